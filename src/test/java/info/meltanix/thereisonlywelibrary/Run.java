/*
 * Test helper for one start of MainActivity under Robolectric. It gives access to the list, its
 * rows and the text of views, and settle polls a condition while running the main looper, drawing
 * the window and sleeping. Tests empty the library with clearLibrary, build a Run, answer or
 * cancel the login dialog, and then wait with settle.
 */
package info.meltanix.thereisonlywelibrary;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import info.meltanix.core.essentials.IOEssentialsAndroid;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: one run of the app as a user starts it, with a clean library folder.
 */
class Run
{
	/**
	 * The folder where the app keeps downloaded books and catalogue files; clearLibrary empties
	 * it.
	 */
	static final File LIBRARY = new File(IOEssentialsAndroid.PATH_EXTERNAL_STORAGE + "/meltanix/library");
	/**
	 * The folder of served files comes from the drive.dir system property; without it, new File
	 * throws NullPointerException and the class cannot load.
	 */
	static final File DRIVE = new File(System.getProperty("drive.dir"));

	final ActivityController<MainActivity> controller;
	final MainActivity activity;

	Run()
	{
		// setup takes the activity through create, start and resume, so the login dialog may
		// already be showing.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	static void clearLibrary()
	{
		File[] files = LIBRARY.listFiles();
		// A missing folder gives null and nothing happens. Only entries one level down are
		// deleted, and a subfolder stays unless it is empty.
		for (int i = 0; files != null && i < files.length; i++)
			files[i].delete();
	}

	/** Starts the app and cancels the login dialog, as a user without an account does. */
	static Run withoutCloud()
	{
		Run run = new Run();
		run.answerLogin(DialogInterface.BUTTON_NEGATIVE);
		run.waitForList();
		return run;
	}

	void answerLogin(int button)
	{
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Does nothing when there is no dialog or it is closed, so tests can call it in cleanup.
		if (dialog != null && dialog.isShowing())
			((AlertDialog) dialog).getButton(button).performClick();
	}

	void waitForList()
	{
		// The list counts as ready only once it has an adapter and both the list and the books
		// spinner are enabled.
		settle(() -> list().getAdapter() != null && list().isEnabled() && activity.findViewById(R.id.BooksSpinner).isEnabled());
	}

	ListView list()
	{
		return (ListView) activity.findViewById(R.id.List);
	}

	Entry row(int position)
	{
		return (Entry) list().getAdapter().getItem(position);
	}

	String text(View view, int id)
	{
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Lets the app's threads, the main looper and the window's animations run until done holds. */
	void settle(BooleanSupplier done)
	{
		View window = activity.getWindow().getDecorView();
		// Tries 300 rounds of 50 ms looper time and a 20 ms real sleep, at least 6 seconds of real
		// time, before failing.
		for (int i = 0; i < 300; i++)
		{
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			// Draws into a throwaway bitmap each round, so work done while drawing runs too. Until
			// the window has a width, drawing is skipped.
			if (window.getWidth() > 0)
				window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
			if (done.getAsBoolean())
				return;
			try
			{
				// The real sleep lets the app's background threads move on, which idling the
				// looper does not do.
				Thread.sleep(20);
			}
			catch (InterruptedException e)
			{
				throw new RuntimeException(e);
			}
		}
		fail("the app did not settle");
	}
}
