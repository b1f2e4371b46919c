/*
 * Robolectric tests of the store links, the ad banner and interstitial, and the options menu. Each
 * test empties the library, then stages the default preferences, such as runCount, before starting
 * runs, and values carry from one Run to the next within a test. Installing a package named after
 * the app's package plus ".adfree" in the shadow package manager makes isAdFree true for runs
 * started afterwards.
 */
package info.meltanix.thereisonlywelibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StoreAndAdsTest
{
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * The same default preferences the activity reads, so values put here are seen by the next
	 * Run.
	 */
	private final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

	@Before
	public void cleanLibrary()
	{
		Run.clearLibrary();
	}

	private static String nextStore(Run run)
	{
		run.settle(() -> shadowOf(run.activity).peekNextStartedActivity() != null);
		// peek only waits for the intent; get removes it from the queue, so the next call sees the
		// following one.
		return shadowOf(run.activity).getNextStartedActivity().getDataString();
	}

	@Test
	public void aPlainInstallShowsTheBannerAndTheUnlockHidesIt()
	{
		ViewGroup banner = (ViewGroup) Run.withoutCloud().activity.findViewById(R.id.DfpAD);
		// Without the unlock, the banner holds a child that reads "Ad".
		assertEquals("Ad", ((TextView) banner.getChildAt(0)).getText().toString());
		PackageInfo unlock = new PackageInfo();
		unlock.packageName = context.getPackageName() + ".adfree";
		shadowOf(context.getPackageManager()).installPackage(unlock);
		// A run started after the install gets no banner child at all.
		assertEquals(0, ((ViewGroup) Run.withoutCloud().activity.findViewById(R.id.DfpAD)).getChildCount());
	}

	@Test
	public void theInterstitialShowsOnDestroyAtMostOnceADayAfterThreeRuns()
	{
		// A run count of 3 is the threshold the test's name gives for the interstitial.
		pref.edit().putInt("runCount", 3).commit();
		Run.withoutCloud().controller.pause().stop().destroy();
		// The interstitial shows up here as an "Ad" toast when the activity is destroyed.
		assertEquals("Ad", ShadowToast.getTextOfLatestToast());
		long shown = pref.getLong("InterstitialLastRun", 0);
		// The show time is stored in InterstitialLastRun and is within a minute of now.
		assertTrue(System.currentTimeMillis() - shown < 60000);
		ShadowToast.reset();
		Run.withoutCloud().controller.pause().stop().destroy();
		// A second destroy on the same day shows nothing and leaves the stored time unchanged.
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals(shown, pref.getLong("InterstitialLastRun", 0));
	}

	@Test
	public void titleBarAndRateDialogOpenTheStore()
	{
		// With runCount at 10, the rate dialog is expected once the icon's store link has been
		// followed.
		pref.edit().putInt("runCount", 10).commit();
		Run run = Run.withoutCloud();
		run.activity.findViewById(R.id.title_bar_website).performClick();
		assertEquals("market://search?q=pub:meltanix", nextStore(run));
		run.activity.findViewById(R.id.title_icon).performClick();
		assertEquals("market://details?id=info.meltanix.thereisonlywelibrary", nextStore(run));
		// The rate dialog appears after the click, so the test waits for it.
		run.settle(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(context.getString(R.string.RATEAPP), shadowOf(rate).getMessage().toString());
		// The positive button opens the same app page in the store as the icon.
		rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("market://details?id=info.meltanix.thereisonlywelibrary", nextStore(run));
	}

	@Test
	public void theOptionsMenuInflates()
	{
		// The menu inflates, and the method returns true so it would be shown.
		assertTrue(Run.withoutCloud().activity.onCreateOptionsMenu(new RoboMenu(context)));
	}
}
