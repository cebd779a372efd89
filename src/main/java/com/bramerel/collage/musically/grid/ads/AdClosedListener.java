/*
 * One-method callback that AdController.showInterstitial calls first, before anything else it
 * does.
 */
package com.bramerel.collage.musically.grid.ads;

/**
 * Told when an ad has closed, so the action that waited for it can go on.
 */
public interface AdClosedListener
{
	void onAdClosed();
}
