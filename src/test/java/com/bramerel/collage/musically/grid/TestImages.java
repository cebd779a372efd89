/*
 * Fills a bitmap of the given size with one colour and saves it as a lossless PNG, creating
 * missing parent folders first, so tests can read back exact pixel colours; the file is returned
 * for chaining.
 */
package com.bramerel.collage.musically.grid;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes the pictures that the tests hand to the app.
 */
public class TestImages
{
	public static File write(File file, int width, int height, int color) throws IOException
	{
		file.getParentFile().mkdirs();
		final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try(FileOutputStream out = new FileOutputStream(file))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
