/*
 * Ad calls made by the screens: showAd only forwards to showInterstitial, which first lets the
 * waiting action go on through its AdClosedListener and then reports completion to the
 * AdStateListener, if one was set beforehand.
 */
package com.bramerel.collage.musically.grid.ads;

import android.app.Activity;
import android.widget.LinearLayout;

import com.facebook.ads.AdView;

/**
 * Stand-in for the ad network: no ad network is joined here, so no ad is ever filled. A show call
 * ends at once, the banner slot gets a blank AdView stand-in, and loading, pause, resume and
 * destroy have nothing to do.
 */
public class AdController
{
	private AdStateListener stateListener;

	public void setStateListener(AdStateListener stateListener)
	{
		this.stateListener = stateListener;
	}

	public void showAd(Activity activity, AdClosedListener listener)
	{
		showInterstitial(activity, listener);
	}

	public void showInterstitial(Activity activity, AdClosedListener listener)
	{
		// A null listener is allowed, as GalleryPanel.close passes one; the state listener is
		// still told in that case.
		if(listener != null)
			listener.onAdClosed();
		if(stateListener != null)
			stateListener.onStateChanged(true);
	}

	public void loadBanner(Activity activity, LinearLayout container, int type, String adId)
	{
		// Each call adds one more view to the container, so repeated calls stack views in it.
		container.addView(new AdView(activity));
	}

	public void loadInterstitial(Activity activity, String adId)
	{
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
