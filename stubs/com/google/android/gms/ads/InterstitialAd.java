package com.google.android.gms.ads;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for the ad service's full-screen ad: it counts as loaded once loadAd is called, and
 * show() only toasts a placeholder, which blocks nothing.
 */
public class InterstitialAd
{
	private final Context context;
	private boolean loaded;

	public InterstitialAd(Context context)
	{
		this.context = context.getApplicationContext();
	}

	/**
	 * Ignored here; the ad service requires an ID before loadAd.
	 */
	public void setAdUnitId(String adUnitId)
	{
	}

	public void loadAd(AdRequest request)
	{
		loaded = true;
	}

	public boolean isLoaded()
	{
		return loaded;
	}

	public void show()
	{
		Toast.makeText(context, "Ad", Toast.LENGTH_SHORT).show();
	}
}
