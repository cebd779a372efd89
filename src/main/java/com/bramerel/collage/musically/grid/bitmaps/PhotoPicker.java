/*
 * handleResult streams the picked content Uri into one fixed cache file, checks that the copy
 * decodes as an image, and only then publishes its path in imagePath and calls the listener. Each
 * pick overwrites the same file.
 */
package com.bramerel.collage.musically.grid.bitmaps;

import android.app.Activity;
import android.content.Intent;

import com.bramerel.collage.musically.grid.imaging.BitmapSizeDecoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes the picture that the system picker returns: copies it into the app's cache and tells the
 * listener where it is.
 */
public class PhotoPicker
{
	public String imagePath;
	private final Activity activity;
	private PhotoPickerListener listener;

	public interface PhotoPickerListener
	{
		void onPhotoPicked();
	}

	public PhotoPicker(Activity activity)
	{
		this.activity = activity;
	}

	public void setListener(PhotoPickerListener listener)
	{
		this.listener = listener;
	}

	/**
	 * A result with no readable image is dropped and the listener is not called.
	 */
	public void handleResult(Intent data)
	{
		if(data == null || data.getData() == null)
			return;
		final File file = new File(activity.getCacheDir(), "picked_image");
		try(InputStream in = activity.getContentResolver().openInputStream(data.getData());
			OutputStream out = new FileOutputStream(file))
		{
			final byte[] buffer = new byte[8192];
			for(int n; (n = in.read(buffer)) > 0; )
				out.write(buffer, 0, n);
		}
		catch(Exception e)
		{
			// Any open, read or write failure drops the result silently, and imagePath keeps its
			// previous value.
			return;
		}
		// maxSize 1 is enough here, as only a non-null result matters; a copy that is not an image
		// is rejected.
		if(BitmapSizeDecoder.decodeSize(file, 1) == null)
			return;
		imagePath = file.getAbsolutePath();
		if(listener != null)
			listener.onPhotoPicked();
	}
}
