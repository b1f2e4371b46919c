package info.meltanix.thereisonlywelibrary;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
