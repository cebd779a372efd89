/*
 * decode reads the file within a size limit taken from the display and turns it upright from the
 * stored EXIF orientation; rotate is shared with GalleryFragment.
 */
package com.bramerel.collage.musically.grid.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.bramerel.collage.musically.grid.bitmaps.BitmapLoader;
import com.bramerel.collage.musically.grid.collage.ImageFileHelper;

/**
 * A picture file with its EXIF orientation.
 */
public class GalleryImage
{
	private final Context context;
	private final int orientation;
	public final String path;

	public GalleryImage(Context context, int orientation, String path)
	{
		this.context = context;
		this.orientation = orientation;
		this.path = path;
	}

	/**
	 * The picture turned upright, within ImageFileHelper.getMaxSize; null when it can't be decoded.
	 */
	public Bitmap decode()
	{
		// EXIF orientations 3, 6 and 8 map to 180, 90 and 270 degrees; any other value, including
		// 0 for a missing tag, leaves the picture as it is.
		final int degrees = orientation == 3 ? 180 : orientation == 6 ? 90 : orientation == 8 ? 270 : 0;
		return rotate(BitmapLoader.decodeFile(path, ImageFileHelper.getMaxSize(context, 1, 1500)), degrees);
	}

	static Bitmap rotate(Bitmap bitmap, int degrees)
	{
		if(bitmap == null || degrees % 360 == 0)
			return bitmap;
		final Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		// The filter flag smooths the rotated pixels; 90 and 270 degrees swap width and height.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
