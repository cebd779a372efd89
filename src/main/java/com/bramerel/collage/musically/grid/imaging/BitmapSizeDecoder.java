/*
 * A bounds-only decode fills outWidth and outHeight, which stay zero or negative when the file is
 * missing or not an image.
 */
package com.bramerel.collage.musically.grid.imaging;

import android.graphics.BitmapFactory;
import android.graphics.Point;

import java.io.File;

/**
 * Reads an image's size from its header without decoding its pixels.
 */
public class BitmapSizeDecoder
{
	/**
	 * The size scaled down to fit maxSize with its aspect kept, or null when the file holds no
	 * image.
	 */
	public static Point decodeSize(File file, int maxSize)
	{
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), options);
		if(options.outWidth <= 0 || options.outHeight <= 0)
			return null;
		// Never scales up: 3000x2000 with maxSize 1500 gives scale 0.5 and 1500x1000, while a 100
		// px image stays 100 px.
		final float scale = Math.min(1f, (float) maxSize / Math.max(options.outWidth, options.outHeight));
		return new Point(Math.max(1, Math.round(options.outWidth * scale)), Math.max(1, Math.round(options.outHeight * scale)));
	}
}
