/*
 * Callback set through AdController.setStateListener; the shown code always passes true.
 */
package com.bramerel.collage.musically.grid.ads;

/**
 * Told each time a show call of the AdController has ended.
 */
public interface AdStateListener
{
	void onStateChanged(boolean completed);
}
