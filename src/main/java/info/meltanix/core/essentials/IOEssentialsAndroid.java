/*
 * Holds the absolute path of the device's external storage directory.
 */
package info.meltanix.core.essentials;

import android.os.Environment;

public class IOEssentialsAndroid
{
	public static final String PATH_EXTERNAL_STORAGE = Environment.getExternalStorageDirectory().getAbsolutePath();
}
