package com.google.android.gms.ads.doubleclick;

/**
 * Stand-in for the ad service's banner request: it carries nothing and is never sent.
 */
public class PublisherAdRequest
{
	public static class Builder
	{
		public PublisherAdRequest build()
		{
			return new PublisherAdRequest();
		}
	}
}
