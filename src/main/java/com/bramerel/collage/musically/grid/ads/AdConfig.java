/*
 * Reads the banner and interstitial ad unit ids from string resources on each call, so nothing is
 * cached here.
 */
package com.bramerel.collage.musically.grid.ads;

import android.content.Context;

import com.faceemoji.photobackground.R;

/**
 * The ad unit ids, read from the app's strings.
 */
public class AdConfig
{
	public static String getBannerAdId(Context context)
	{
		return context.getString(R.string.banner_ad_id);
	}

	public static String getInterstitialAdId(Context context)
	{
		return context.getString(R.string.interstitial_ad_id);
	}
}
