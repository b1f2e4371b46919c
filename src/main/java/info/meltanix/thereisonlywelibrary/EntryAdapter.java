/*
 * Shows the sorted entries in a list, with fast-scroll sections keyed on the first letter of each
 * name. The constructor works out the section letters and their start positions once. getView
 * fills recycled rows and shows "available" when a matching PDF is already in external storage,
 * and the size in megabytes otherwise. The lookup methods map an entry or a url back to its index
 * in the same array.
 */
package info.meltanix.thereisonlywelibrary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import info.meltanix.core.essentials.DataEssentials;
import info.meltanix.core.essentials.IOEssentialsAndroid;
import info.meltanix.core.essentials.LanguageEssentials;
import info.meltanix.core.essentials.StringEssentials;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class EntryAdapter extends ArrayAdapter<Entry> implements SectionIndexer {

  private final String[] sections;
  private final Entry[] entries;
  // Start position of each section
  private final Integer[] criticalPoints;

  public EntryAdapter(Context context, int resource, Entry[] objects) {
    super(context, resource, objects);
    entries = objects;
    if (entries.length > 0) {
      ArrayList<String> sections = new ArrayList<String>();
      ArrayList<Integer> criticalPoints = new ArrayList<Integer>();
      String section, previousSection = "";
      for (int i = 0; i < entries.length; i++) {
        // Takes the first character with diacritics removed and upper-cased in the Turkish locale,
        // which needs a non-empty name. A new section starts whenever this letter differs from the
        // previous entry's, so names Ada, Ali, Bora give sections [A, B] with start points [0, 2].
        section = StringEssentials.removeDiacritics(entries[i].name.substring(0, 1), true, false)
            .toUpperCase(new Locale("tr"));
        if (!section.equals(previousSection)) {
          sections.add(section);
          criticalPoints.add(i);
          previousSection = section;
        }
      }
      this.sections = sections.toArray(new String[0]);
      this.criticalPoints = criticalPoints.toArray(new Integer[0]);
    } else {
      criticalPoints = new Integer[0];
      sections = new String[0];
    }
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    ViewHolder holder;
    // Inflates only when no recycled view is given, and the holder caches the child lookups
    // through the view's tag.
    if (convertView == null) {
      LayoutInflater convertInflater = (LayoutInflater) getContext()
          .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      convertView = convertInflater.inflate(R.layout.list_item, null);
      holder = new ViewHolder();
      holder.name = (TextView) convertView.findViewById(R.id.Entry_Name);
      holder.author = (TextView) convertView.findViewById(R.id.Entry_Author);
      holder.language = (TextView) convertView.findViewById(R.id.Entry_Language);
      holder.size = (TextView) convertView.findViewById(R.id.Entry_Size);
      holder.description = (TextView) convertView.findViewById(R.id.Entry_Description);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }
    holder.name.setText(getItem(position).name);
    holder.author.setText(getItem(position).author);
    holder.language.setText(LanguageEssentials.getNativeLanguageName(getItem(position).lang));
    // The file name must match "name - author.pdf" under meltanix/library. Otherwise the size is
    // shown in MB, for example 3,670,016 bytes is 3.5, which rounds to "4 MB", and anything under
    // half a megabyte still shows "1 MB".
    holder.size.setText(new File(IOEssentialsAndroid.PATH_EXTERNAL_STORAGE + "/meltanix/library/"
        + getItem(position).name + " - " + getItem(position).author + ".pdf").exists() ? getContext().getString(
        R.string.AVAILABLE) : Math.max(1, (int) Math.round(getItem(position).fileSize / (1024.0 * 1024.0)))
        + " MB");
    // Both branches set the visibility of the description and its companion view, because a
    // recycled row keeps whatever visibility it had before.
    if (getItem(position).desc == null) {
      holder.description.setVisibility(View.GONE);
      convertView.findViewById(R.id.Entry_Description_).setVisibility(View.GONE);
    } else {
      holder.description.setText(getItem(position).desc);
      holder.description.setVisibility(View.VISIBLE);
      convertView.findViewById(R.id.Entry_Description_).setVisibility(View.VISIBLE);
    }
    return convertView;
  }

  static class ViewHolder {
    TextView name, author, language, size, description;
  }

  public int getActualPosition(Entry item) {
    return DataEssentials.indexOf(entries, item);
  }

  /**
   * Matches on the url field and returns -1 when nothing matches.
   */
  public int getActualPositionByID(String fileID) {
    for (int i = 0; i < entries.length; i++) {
      if (entries[i].url.equals(fileID)) return i;
    }
    return -1;
  }

  @Override
  public Object[] getSections() {
    return sections;
  }

  @Override
  public int getPositionForSection(int sectionIndex) {
    // An index past the last section is clamped to the final entry, which gives -1 for an empty
    // adapter.
    return sectionIndex >= criticalPoints.length ? entries.length - 1 : criticalPoints[sectionIndex];
  }

  @Override
  public int getSectionForPosition(int position) {
    // Scans from the last section backward for the first start at or before the position. With
    // starts [0, 2], position 3 gives 1 and position 1 gives 0.
    for (int i = criticalPoints.length - 1; i >= 0; i--) {
      if (position >= criticalPoints[i]) {
        return i;
      }
    }
    return 0;
  }

  @Override
  public Entry getItem(int position) {
    // Reads from the constructor's array, the same one the section and lookup methods use.
    return entries[position];
  }
}
