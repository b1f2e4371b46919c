/*
 * Robolectric tests of the catalogue screen. Each test starts from an emptied library folder,
 * starts MainActivity through Run, and checks several things: the fetched catalogue files, the
 * sorted list with its section index and row views, the language and small-screen filters, the
 * finish when no catalogue can be had, and the download policies of IOEssentials.update. The tests
 * share the library folder and the served files under Run.DRIVE, so a test that renames a served
 * file restores it in finally.
 */
package info.meltanix.thereisonlywelibrary;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.SectionIndexer;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import info.meltanix.core.essentials.IOEssentials;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CatalogueTest
{
	@Before
	public void cleanLibrary()
	{
		// Runs before each test, so no test sees files that an earlier one downloaded or wrote.
		Run.clearLibrary();
	}

	/**
	 * Reads each row's name through the adapter, so the result follows whatever filter the adapter
	 * applies at that moment.
	 */
	private static List<String> names(Run run)
	{
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < run.list().getAdapter().getCount(); i++)
			names.add(run.row(i).name);
		return names;
	}

	@Test
	public void startFetchesAndShowsTheSortedCatalogue()
	{
		Run run = Run.withoutCloud();
		assertTrue(new File(Run.LIBRARY, "LibraryInfo.txt").exists());
		assertTrue(new File(Run.LIBRARY, "LibrarySmallScreenSupport.txt").exists());
		// Çınar Altında comes after both plain C titles but still belongs to section C, as
		// sectionsMapPositionsBothWays checks.
		assertEquals(Arrays.asList("A Garden of Numbers", "Bright Rivers", "Cold Harbour", "Contes du Soir",
				"Çınar Altında", "Der Leise Wald", "İstanbul Mektupları", "Şehrin Işıkları"), names(run));
		assertArrayEquals(new Object[] {"A", "B", "C", "D", "I", "S"}, ((SectionIndexer) run.list().getAdapter()).getSections());
		ListAdapter adapter = run.list().getAdapter();
		View garden = adapter.getView(0, null, run.list());
		assertEquals("Mary Hill", run.text(garden, R.id.Entry_Author));
		assertEquals("English", run.text(garden, R.id.Entry_Language));
		assertEquals("1 MB", run.text(garden, R.id.Entry_Size));
		assertEquals("Counting stories for young readers", run.text(garden, R.id.Entry_Description));
		// A book with a description shows both the text view and its companion view
		// Entry_Description_.
		assertEquals(View.VISIBLE, garden.findViewById(R.id.Entry_Description_).getVisibility());
		// A recycled row loses the description of a book that has none
		View contes = adapter.getView(3, garden, run.list());
		// Passing garden as convertView makes the adapter reuse it, so any field the adapter
		// forgets to reset would keep garden's value.
		assertEquals("Français", run.text(contes, R.id.Entry_Language));
		assertEquals(View.GONE, contes.findViewById(R.id.Entry_Description).getVisibility());
		assertEquals(View.GONE, contes.findViewById(R.id.Entry_Description_).getVisibility());
		// The language is named in itself and capitalised, as getNativeLanguageName returns for
		// "tr".
		assertEquals("Türkçe", run.text(adapter.getView(4, null, run.list()), R.id.Entry_Language));
	}

	@Test
	public void sectionsMapPositionsBothWays()
	{
		SectionIndexer sections = (SectionIndexer) Run.withoutCloud().list().getAdapter();
		// C holds Cold Harbour, Contes du Soir and Çınar Altında (positions 2 to 4)
		assertEquals(2, sections.getPositionForSection(2));
		// Position 4 is Çınar Altında, which is in C, the section at index 2.
		assertEquals(2, sections.getSectionForPosition(4));
		// Position 5, Der Leise Wald, opens section D at index 3.
		assertEquals(3, sections.getSectionForPosition(5));
		// Section 9 is past the last index, 5, and maps to the last row, 7, without throwing.
		assertEquals(7, sections.getPositionForSection(9));
	}

	@Test
	public void filtersNarrowTheList()
	{
		Run run = Run.withoutCloud();
		Spinner languages = (Spinner) run.activity.findViewById(R.id.LanguagesSpinner);
		languages.setSelection(1);
		// Filtering finishes later, so each step waits on the new count instead of asserting at
		// once on the old list.
		run.settle(() -> run.list().getAdapter().getCount() == 3);
		assertEquals(Arrays.asList("A Garden of Numbers", "Bright Rivers", "Cold Harbour"), names(run));
		languages.setSelection(2);
		// For selection 2 only the count and the first row's language are checked: three rows, the
		// first with lang "tr".
		run.settle(() -> run.list().getAdapter().getCount() == 3 && run.row(0).lang.equals("tr"));
		languages.setSelection(3);
		run.settle(() -> run.list().getAdapter().getCount() == 2);
		assertEquals(Arrays.asList("Contes du Soir", "Der Leise Wald"), names(run));
		languages.setSelection(0);
		// Going back to selection 0 restores all eight books, so the checkbox below filters the
		// whole catalogue and not the previous two.
		run.settle(() -> run.list().getAdapter().getCount() == 8);
		((CheckBox) run.activity.findViewById(R.id.SmallScreenSupportCheckBox)).setChecked(true);
		// Small-screen support leaves the same three books as language selection 1.
		run.settle(() -> run.list().getAdapter().getCount() == 3);
		assertEquals(Arrays.asList("A Garden of Numbers", "Bright Rivers", "Cold Harbour"), names(run));
	}

	@Test
	public void noCatalogueAndNoneFetchedFinishes() throws Exception
	{
		// Renaming this served file away means no catalogue can be fetched during this test.
		File catalogue = new File(Run.DRIVE, "0B3mlke46X-HVUmZoN04wX2Qxbnc");
		File hidden = new File(Run.DRIVE, "hidden");
		assertTrue(catalogue.renameTo(hidden));
		try
		{
			Run run = new Run();
			// Cancelling the login lets the app go on without the cloud. Unlike withoutCloud,
			// there is no waitForList, because no list ever comes.
			run.answerLogin(android.content.DialogInterface.BUTTON_NEGATIVE);
			// With an empty library and no catalogue fetched, the activity finishes and toasts the
			// no-connection message.
			run.settle(() -> run.activity.isFinishing() && "No internet connection".equals(ShadowToast.getTextOfLatestToast()));
		}
		finally
		{
			// Restores the served file even when an assertion fails, because the other tests fetch
			// it.
			hidden.renameTo(catalogue);
		}
	}

	@Test
	public void updateFollowsItsPolicy() throws Exception
	{
		File file = new File(Run.LIBRARY, "policy.txt");
		String url = MainActivity.URL_PREFIX + "HVS0lPUUdBaUF5ZVk";
		// cleanLibrary removed policy.txt, so policy 0 downloads it here.
		assertTrue(IOEssentials.update(file, IOEssentials.toURL(url), 0));
		// Overwrites the file with a marker, so the next calls show whether they fetched again.
		Files.write(file.toPath(), "old".getBytes());
		// Policy 0 keeps a copy that is there; policy 1 fetches again
		assertTrue(IOEssentials.update(file, IOEssentials.toURL(url), 0));
		assertEquals("old", new String(Files.readAllBytes(file.toPath())));
		assertTrue(IOEssentials.update(file, IOEssentials.toURL(url), 1));
		// Policy 1 replaced the marker with the served content.
		assertEquals("HVgarden0numbr", IOEssentials.readStrings(file)[0]);
		// A failed download says so and leaves the copy as it was
		assertFalse(IOEssentials.update(file, IOEssentials.toURL(url + "-missing"), 1));
		// update copies into a ".part" file and moves it over only after a full copy, so the
		// failed fetch only deletes the part file.
		assertEquals("HVgarden0numbr", IOEssentials.readStrings(file)[0]);
	}
}
