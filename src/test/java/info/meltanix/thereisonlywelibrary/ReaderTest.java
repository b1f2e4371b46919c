/*
 * Robolectric tests of the PDF reader. Opening a book from the list downloads it into the library
 * behind a progress dialog, slides the menu open, and places a ReaderView in PDFView whose page
 * label reads current/total. Helpers drive taps, the back key and the page slider. The tests check
 * paging, search, progress kept across runs and fed to the books spinner's filters, and the
 * refetch of local copies whose size is wrong. Each test starts with an emptied library.
 */
package info.meltanix.thereisonlywelibrary;

import android.app.ProgressDialog;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.artifex.mupdfdemo.PageView;
import com.artifex.mupdfdemo.ReaderView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReaderTest
{
	@Before
	public void cleanLibrary()
	{
		Run.clearLibrary();
	}

	private static String page(Run run)
	{
		// The page label as shown, for example "2/4".
		return ((TextView) run.activity.findViewById(R.id.pageNumber)).getText().toString();
	}

	private static ReaderView reader(Run run)
	{
		// The reader is PDFView's first child. Opening a book replaces it, so callers compare
		// instances to detect a reopen; it is null when nothing opened.
		return (ReaderView) ((ViewGroup) run.activity.findViewById(R.id.PDFView)).getChildAt(0);
	}

	private static void open(Run run, int position, String firstPage)
	{
		View before = reader(run);
		run.list().performItemClick(run.list().getAdapter().getView(position, null, run.list()), position, position);
		// Waits for a new reader instance that is laid out (width above 0) and shows the expected
		// page. Checking the page alone could pass on the old reader.
		run.settle(() -> run.activity.getSlidingMenu().isMenuShowing() && reader(run) != before && reader(run).getWidth() > 0
				&& page(run).equals(firstPage));
	}

	private static void tap(Run run, float fractionOfWidth)
	{
		View screen = run.activity.findViewById(R.id.PDFView);
		long now = SystemClock.uptimeMillis();
		// The tap lands at mid-height. In these tests 0.9 of the width turns forward, 0.1 turns
		// back and 0.5 toggles the controls.
		float x = screen.getWidth() * fractionOfWidth, y = screen.getHeight() / 2f;
		screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
		// A condition that is always true still runs one round of looper time and drawing, so the
		// tap has taken effect on return.
		run.settle(() -> true);
	}

	/** How many of this process's open files are the given one. */
	private static int openCount(File file) throws Exception
	{
		int count = 0;
		// Each entry in /proc/self/fd is a link to an open file, so this works only where /proc
		// exists.
		for (File descriptor : new File("/proc/self/fd").listFiles())
			if (descriptor.getCanonicalPath().equals(file.getCanonicalPath()))
				count++;
		return count;
	}

	private static void back(Run run)
	{
		run.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Sends a full press, down then up, straight to the activity without going through the
		// window.
		run.activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void openTurnJumpSearchAndGoBack() throws Exception
	{
		Run run = Run.withoutCloud();
		run.list().performItemClick(null, 0, 0);
		// The progress dialog is checked right after the click, before settle lets the download
		// finish.
		assertEquals(run.activity.getString(R.string.DOWNLOADING), shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
		run.settle(() -> run.activity.getSlidingMenu().isMenuShowing() && reader(run).getWidth() > 0 && page(run).equals("1/4"));
		// The downloaded copy has the length of the served file.
		assertEquals(1777, new File(Run.LIBRARY, "A Garden of Numbers - Mary Hill.pdf").length());
		// The title matches limitCharacters(name, 28): 27 characters of "A Garden of Numbers -
		// Mary Hill" and then the ellipsis.
		assertEquals("A Garden of Numbers - Mary …", ((TextView) run.activity.findViewById(R.id.docNameText)).getText().toString());
		tap(run, 0.9f);
		assertEquals("2/4", page(run));
		tap(run, 0.1f);
		assertEquals("1/4", page(run));
		View slider = run.activity.findViewById(R.id.pageSlider);
		assertEquals(View.VISIBLE, slider.getVisibility());
		tap(run, 0.5f);
		// The middle tap hides the controls as INVISIBLE, not GONE.
		run.settle(() -> slider.getVisibility() == View.INVISIBLE);

		run.activity.findViewById(R.id.searchButton).performClick();
		EditText search = (EditText) run.activity.findViewById(R.id.searchText);
		View forward = run.activity.findViewById(R.id.searchForward);
		// Both search directions stay disabled while the search text is empty.
		assertFalse(forward.isEnabled());
		search.setText("Zebra");
		forward.performClick();
		// The search boxes are set after the jump, so the code waits for both the page and the
		// boxes.
		run.settle(() -> page(run).equals("3/4") && ((PageView) reader(run).getDisplayedView()).getSearchBoxes() != null);
		// Page 3 has a single match for "Zebra".
		assertEquals(1, ((PageView) reader(run).getDisplayedView()).getSearchBoxes().length);
		search.setText("unicorn");
		// The keyboard's done action runs the same forward search; a miss toasts and leaves the
		// page where it was.
		search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
		run.settle(() -> "Text not found".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("3/4", page(run));
		search.setText("");
		assertFalse(forward.isEnabled());
		assertFalse(run.activity.findViewById(R.id.searchBack).isEnabled());

		SeekBar bar = (SeekBar) slider;
		SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
		listener.onStartTrackingTouch(bar);
		bar.setProgress(bar.getMax());
		// The listener's start and stop are called around setProgress, as a drag would call them.
		listener.onStopTrackingTouch(bar);
		assertEquals("4/4", page(run));
		// The displayed index counts from 0, so page 4 is index 3.
		assertEquals(3, reader(run).getDisplayedViewIndex());

		// Back closes the sliding menu and keeps the activity running.
		back(run);
		assertFalse(run.activity.getSlidingMenu().isMenuShowing());
		assertFalse(run.activity.isFinishing());

		// A damaged copy of the right size opens nothing, and the book before it is closed once
		Files.write(new File(Run.LIBRARY, "Bright Rivers - John Stone.pdf").toPath(), new byte[1387]);
		View before = reader(run);
		run.list().performItemClick(null, 1, 1);
		run.settle(() -> reader(run) != before);
		// The failed open leaves PDFView with no reader at all.
		assertEquals(0, ((ViewGroup) run.activity.findViewById(R.id.PDFView)).getChildCount());
		// The first book reopens at 4/4, the page the slider left it on.
		open(run, 0, "4/4");
		// A single descriptor shows that the earlier opens of this file were released and only the
		// current one holds it.
		assertEquals(1, openCount(new File(Run.LIBRARY, "A Garden of Numbers - Mary Hill.pdf")));
	}

	@Test
	public void progressIsSavedReopenedAndFiltered()
	{
		Run run = Run.withoutCloud();
		// Position 7 is Şehrin Işıkları, which has 3 pages.
		open(run, 7, "1/3");
		tap(run, 0.9f);
		// Back a day later, a tap before the catalogue is fetched and the book reopened
		PreferenceManager.getDefaultSharedPreferences(run.activity).edit().putLong("lastUpdate", 0).commit();
		run.controller.pause().resume();
		tap(run, 0.9f);
		// The tap made during the refetch must still turn the page once the book is reopened.
		run.settle(() -> reader(run) != null && page(run).equals("2/3"));
		// A full teardown, so the next Run must restore everything from preferences.
		run.controller.pause().stop().destroy();

		Run again = Run.withoutCloud();
		// A new start reopens the last book at its saved page without a click.
		again.settle(() -> again.activity.getSlidingMenu().isMenuShowing() && page(again).equals("2/3"));
		// The list is scrolled so the last read row, position 7, is in view.
		again.settle(() -> again.list().getLastVisiblePosition() == 7);
		Spinner books = (Spinner) again.activity.findViewById(R.id.BooksSpinner);
		books.setSelection(1);
		// Selection 1 lists only the book read so far, and selection 2 the other seven.
		again.settle(() -> again.list().getAdapter().getCount() == 1 && again.row(0).url.equals("HVsehrin0isikl"));
		books.setSelection(2);
		again.settle(() -> again.list().getAdapter().getCount() == 7);
		books.setSelection(4);
		again.settle(() -> again.list().getAdapter().getCount() == 1 && again.row(0).url.equals("HVsehrin0isikl"));
		// A book whose file is in the library shows AVAILABLE in place of its size.
		assertEquals("AVAILABLE", again.text(again.list().getAdapter().getView(0, null, again.list()), R.id.Entry_Size));

		open(again, 0, "2/3");
		tap(again, 0.9f);
		back(again);
		books.setSelection(3);
		// After turning to 3/3, selection 3 lists the book and selection 1 lists nothing, so these
		// filters follow the saved page.
		again.settle(() -> again.list().getAdapter().getCount() == 1 && again.row(0).url.equals("HVsehrin0isikl"));
		books.setSelection(1);
		again.settle(() -> again.list().getAdapter().getCount() == 0);
	}

	@Test
	public void aLocalCopyOfTheWrongSizeIsFetchedAgain() throws Exception
	{
		File local = new File(Run.LIBRARY, "Bright Rivers - John Stone.pdf");
		local.getParentFile().mkdirs();
		// A 7-byte file stands where the full book should be.
		Files.write(local.toPath(), "partial".getBytes());
		Run run = Run.withoutCloud();
		// The row says AVAILABLE even for the short file; the size only matters when the book is
		// opened.
		assertEquals("AVAILABLE", run.text(run.list().getAdapter().getView(1, null, run.list()), R.id.Entry_Size));
		open(run, 1, "1/3");
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		// Opening fetched the book again, as the progress dialog shows, and the copy now has the
		// full length.
		assertEquals(1387, local.length());
	}
}
