/*
 * Toggles one overlay view's visibility: show makes it visible and raises it above its siblings,
 * any button click hides it, and back hides it only when it is visible.
 */
package com.bramerel.collage.musically.grid.bitmaps;

import android.app.Activity;
import android.view.View;

/**
 * Shows and hides the select-image overlay with its Gallery and Camera buttons.
 */
public class SelectionOverlay
{
	public static final int MODE_CLICK = 0;
	public static final int MODE_SHOW = 1;

	public SelectionOverlay(Activity activity)
	{
	}

	public void show(View overlay)
	{
		overlay.setVisibility(View.VISIBLE);
		// bringToFront moves it last in its parent's drawing order, so it covers its siblings.
		overlay.bringToFront();
	}

	public void handleClick(View overlay, View view, int id)
	{
		overlay.setVisibility(View.GONE);
	}

	/**
	 * Hides the overlay; true when it was showing.
	 */
	public boolean handleBack(View overlay)
	{
		if(overlay.getVisibility() != View.VISIBLE)
			return false;
		overlay.setVisibility(View.GONE);
		return true;
	}
}
