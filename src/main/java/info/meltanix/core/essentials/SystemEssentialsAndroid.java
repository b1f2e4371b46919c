package info.meltanix.core.essentials;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

public class SystemEssentialsAndroid
{
	/**
	 * Whether the screen's size class is large or bigger.
	 */
	public static boolean isTablet(Context context)
	{
		// The size class sits in the masked bits of screenLayout; large and xlarge compare above
		// small and normal.
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * Purchase check: true only when the app's ad-free unlock package ("<package>.adfree") is
	 * installed.
	 */
	public static boolean isAdFree(Context context)
	{
		try
		{
			// Only the package's existence matters; an absent package throws
			// NameNotFoundException.
			context.getPackageManager().getPackageInfo(context.getPackageName() + ".adfree", 0);
			return true;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return false;
		}
	}
}
