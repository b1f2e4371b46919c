/*
 * Robolectric tests of the Parse-backed login and cloud sync. Each test empties the library,
 * starts MainActivity and expects the login dialog. The tests sign up a fresh account on the Parse
 * server that ParseUtils is set to, log in through the dialog, and check the login toasts, the
 * progress row saved on pause and pulled on resume, and the removal of the banner for staff.
 * @After cancels any dialog still showing and logs out, so the next test again finds nobody logged
 * in and gets the dialog.
 */
package info.meltanix.thereisonlywelibrary;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.EditText;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import info.meltanix.parse.ParseUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CloudTest
{
	private Run run;

	@Before
	public void startWithLoginDialog() throws ParseException
	{
		Run.clearLibrary();
		run = new Run();
		// The latest dialog right after setup is the login dialog; logIn below fills its Emails
		// and Password fields.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Log in", shadowOf(dialog).getTitle().toString());
	}

	@After
	public void logOut()
	{
		// answerLogin does nothing when no dialog is showing, so this is harmless after a
		// completed login.
		run.answerLogin(DialogInterface.BUTTON_NEGATIVE);
		ParseUser.logOut();
	}

	private static String signUp(boolean staff) throws ParseException
	{
		ParseUser user = new ParseUser();
		// System.nanoTime makes each name unique, so sign-ups against the same server never hit an
		// existing username.
		user.setUsername("reader" + System.nanoTime() + "@example.org");
		user.setPassword("secret");
		user.put("staff", staff);
		user.signUp();
		// signUp leaves the new user logged in. Logging out makes the dialog's login the one under
		// test and keeps the password unknown to the session.
		ParseUser.logOut();
		return user.getUsername();
	}

	private void logIn(String email, String password, String toast)
	{
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.Emails)).setText(email);
		((EditText) dialog.findViewById(R.id.Password)).setText(password);
		run.answerLogin(DialogInterface.BUTTON_POSITIVE);
		// The toast is posted from the login thread onto the main looper, so the code waits for
		// it, then for the list to be usable.
		run.settle(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
		run.waitForList();
	}

	@Test
	public void aWrongPasswordSyncsNothing() throws ParseException
	{
		logIn(signUp(false), "wrong", "Invalid login");
		assertFalse(ParseUtils.isSuccessfulLogin());
		// Pausing while nobody is logged in must not sync, so the latest toast is still the login
		// one and not a cloud message.
		run.controller.pause();
		assertEquals("Invalid login", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pauseSavesTheRowAndResumePullsANewerOne() throws ParseException
	{
		logIn(signUp(false), "secret", "Logged in");
		run.list().performItemClick(null, 0, 0);
		run.settle(() -> run.activity.getSlidingMenu().isMenuShowing());
		// Pausing with a user logged in uploads the progress to that user's row and toasts on
		// success.
		run.controller.pause();
		run.settle(() -> "Saved to the cloud".equals(ShadowToast.getTextOfLatestToast()));
		ParseObject row = ParseQuery.getQuery("MeltanixLibrary").whereEqualTo("user", ParseUser.getCurrentUser()).getFirst();
		assertEquals("A Garden of Numbers - Mary Hill", row.getString("fileName"));
		assertEquals("HVgarden0numbr", row.getString("fileID"));
		assertEquals(1, row.getInt("runCount"));
		assertEquals(0, row.getInt("booksSpinnerIndex"));
		// Progress keys are per book: currentPage_ or pageCount_ followed by the fileID. The first
		// book was opened at page 1 of 4.
		assertEquals(1, row.getInt("currentPage_HVgarden0numbr"));
		assertEquals(4, row.getInt("pageCount_HVgarden0numbr"));

		// Saving another book's page and a new spinner index on the server gives resume something
		// that differs from the device's preferences.
		row.put("currentPage_HVcold000harbr", 3);
		row.put("booksSpinnerIndex", 2);
		row.save();
		run.controller.resume();
		run.settle(() -> "Retrieved from the cloud".equals(ShadowToast.getTextOfLatestToast()));
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(run.activity);
		// The default 1 differs from 3, so this fails if the key was not pulled from the row.
		assertEquals(3, pref.getInt("currentPage_HVcold000harbr", 1));
		assertEquals(2, pref.getInt("booksSpinnerIndex", 0));
	}

	@Test
	public void staffSeeNoBanner() throws ParseException
	{
		ViewGroup banner = (ViewGroup) run.activity.findViewById(R.id.DfpAD);
		// Before login the banner holds one child.
		assertEquals(1, banner.getChildCount());
		logIn(signUp(true), "secret", "Logged in");
		assertTrue(ParseUtils.isStaff());
		// A staff login empties the banner without restarting the activity.
		assertEquals(0, banner.getChildCount());
	}
}
