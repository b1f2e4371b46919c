/*
 * Turns semicolon-separated lines into entries and sorts them by their "name - author" text, using
 * a Turkish-locale collator at tertiary strength, so that case and accents still break ties.
 */
package info.meltanix.thereisonlywelibrary;

import java.text.Collator;
import java.util.Arrays;
import java.util.Locale;

public class Entry implements Comparable<Entry> {
  public final String name;
  public final String author;
  public final int fileSize;
  public final String url;
  public final String lang;
  public final String desc;

  private final Collator collator;

  public Entry(String name, String author, String language, int fileSize, String url, String description) {
    this.name = name;
    this.author = author;
    this.fileSize = fileSize;
    this.url = url;
    lang = language;
    desc = description;
    // Each entry builds its own collator, and compareTo uses the receiver's one.
    collator = Collator.getInstance(new Locale("tr"));
    collator.setStrength(Collator.TERTIARY);
  }

  // Each line is "name;author;lang;fileSize;url[;desc]"
  public static Entry[] getEntries(String[] entries) {
    Entry[] entryList = new Entry[entries.length];
    for (int i = 0; i < entries.length; i++) {
      // Splitting drops trailing empty fields, so a line with fewer than five fields throws
      // ArrayIndexOutOfBoundsException, and a non-numeric size throws NumberFormatException.
      String[] entry = entries[i].split(";");
      entryList[i] = new Entry(entry[0], entry[1], entry[2], Integer.parseInt(entry[3]), entry[4],
          entry.length == 6 ? entry[5] : null);
    }
    // Sorts the array in place through compareTo.
    Arrays.sort(entryList);
    return entryList;
  }

  @Override
  public String toString() {
    return name + " - " + author;
  }

  @Override
  public int compareTo(Entry another) {
    return collator.compare(toString(), another.toString());
  }
}
