/*
 * Decoding runs in two passes: a bounds-only pass reads the size, sampleSize picks a power-of-two
 * reduction, and fit scales the sampled result exactly to the limit on its longer side.
 * shareToTwitter builds a send intent aimed at one package and reports whether any activity
 * accepted it.
 */
package com.bramerel.collage.musically.grid.bitmaps;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bramerel.collage.musically.grid.collage.ImageFileHelper;
import com.faceemoji.photobackground.R;

import java.io.File;

/**
 * Decodes pictures within a maximum size, and hands a picture to the Twitter app.
 */
public class BitmapLoader
{
	/**
	 * The picture scaled to fit maxSize, or null when it can't be decoded.
	 */
	public static Bitmap decodeFile(String path, int maxSize)
	{
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set this fills only outWidth and outHeight; no pixels are
		// allocated.
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = sampleSize(options, maxSize);
		options.inJustDecodeBounds = false;
		return fit(BitmapFactory.decodeFile(path, options), maxSize);
	}

	public static Bitmap decodeResource(Resources resources, int id, int maxSize)
	{
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(resources, id, options);
		options.inSampleSize = sampleSize(options, maxSize);
		options.inJustDecodeBounds = false;
		return fit(BitmapFactory.decodeResource(resources, id, options), maxSize);
	}

	private static int sampleSize(BitmapFactory.Options options, int maxSize)
	{
		int sample = 1;
		// Doubles only while halving again still leaves at least maxSize, so the sampled image
		// never drops below the limit: 4000 px with maxSize 1500 gives 2, since 4000/4 = 1000 <
		// 1500 stops the loop, leaving 2000 px for fit to scale.
		while(Math.max(options.outWidth, options.outHeight) / (sample * 2) >= maxSize)
			sample *= 2;
		return sample;
	}

	private static Bitmap fit(Bitmap bitmap, int maxSize)
	{
		if(bitmap == null || Math.max(bitmap.getWidth(), bitmap.getHeight()) <= maxSize)
			return bitmap;
		// E.g. 2000x1000 with maxSize 1500: scale 0.75 gives 1500x750; Math.max(1, ...) keeps a
		// very thin side from rounding to 0.
		final float scale = (float) maxSize / Math.max(bitmap.getWidth(), bitmap.getHeight());
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
	}

	/**
	 * Sends the picture and the message to the Twitter app; false when no activity took it.
	 */
	public static boolean shareToTwitter(Activity activity, String message, String imagePath)
	{
		final Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.setPackage(activity.getString(R.string.twitter_package));
		intent.putExtra(Intent.EXTRA_TEXT, message);
		intent.putExtra(Intent.EXTRA_STREAM, ImageFileHelper.getUri(activity, new File(imagePath), false));
		try
		{
			activity.startActivity(intent);
			return true;
		}
		catch(ActivityNotFoundException e)
		{
			return false;
		}
	}
}
