package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;

/**
 * Stand-in for the ad service's banner: a plain placeholder strip, shown once an ad is loaded.
 */
public class PublisherAdView extends TextView
{
	public PublisherAdView(Context context)
	{
		super(context);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.rgb(255, 200, 60));
		setTextColor(Color.BLACK);
		setMinHeight((int) (50 * context.getResources().getDisplayMetrics().density));
	}

	public void setAdUnitId(String adUnitId)
	{
	}

	public void setAdSizes(AdSize... adSizes)
	{
	}

	/**
	 * Only sets placeholder text; the ad service's banner fetches and shows an ad.
	 */
	public void loadAd(PublisherAdRequest request)
	{
		setText("Ad");
	}

	public void pause()
	{
	}

	public void resume()
	{
	}

	public void destroy()
	{
	}
}
