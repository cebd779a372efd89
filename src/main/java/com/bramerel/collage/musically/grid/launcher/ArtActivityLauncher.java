/*
 * Points the main screen at the custom art button by its view id, and at SquareArtActivity as the
 * editor class to start for it.
 */
package com.bramerel.collage.musically.grid.launcher;

import android.app.Activity;
import android.view.View;

import com.bramerel.collage.musically.grid.shapeimage.art.SquareArtActivity;
import com.faceemoji.photobackground.R;

/**
 * The custom art button of the main screen and the editor that it opens.
 */
public class ArtActivityLauncher
{
	public static View findButton(Activity activity)
	{
		return activity.findViewById(R.id.btn_custom_art);
	}

	public static Class<?> getActivityClass()
	{
		return SquareArtActivity.class;
	}
}
