/*
 * Pictures live in a folder named after the app inside the shared Pictures directory; prepare
 * creates it on demand and every other path builds on it. saveAndShow writes a timestamped JPEG
 * there and hands its path and a share message to SaveActivity.
 */
package com.bramerel.collage.musically.grid.collage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.faceemoji.photobackground.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Where the app's pictures go, and how other apps are given them.
 */
public class ImageFileHelper
{
	/**
	 * The display's longer side times scale, at most limit.
	 */
	public static int getMaxSize(Context context, int scale, int limit)
	{
		final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// E.g. a 1080x1920 display with scale 1 and limit 1500 gives min(1920, 1500) = 1500.
		return Math.min(Math.max(metrics.widthPixels, metrics.heightPixels) * scale, limit);
	}

	public static Uri getUri(Context context, File file, boolean forResult)
	{
		return Uri.fromFile(file);
	}

	/**
	 * Makes and returns the folder where the app saves its pictures.
	 */
	public static File prepare(Context context)
	{
		final File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				context.getString(R.string.app_name));
		// Creates missing parent folders too; an existing folder is left as it is.
		folder.mkdirs();
		return folder;
	}

	/**
	 * Writes the picture as a JPEG into the app's folder and opens SaveActivity on it.
	 */
	public static void saveAndShow(Activity activity, Bitmap bitmap)
	{
		// Milliseconds in the name keep saves distinct unless two land in the same millisecond.
		final File file = new File(prepare(activity), "collage_" + System.currentTimeMillis() + ".jpg");
		try(OutputStream out = new FileOutputStream(file))
		{
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		catch(IOException e)
		{
			Toast.makeText(activity, R.string.save_image_failed, Toast.LENGTH_LONG).show();
			return;
		}
		final Intent intent = new Intent(activity, SaveActivity.class);
		intent.putExtra("imagePath", file.getAbsolutePath());
		intent.putExtra("twitter_message", activity.getString(R.string.save_image_created) + " " + activity.getString(R.string.app_name));
		activity.startActivity(intent);
	}
}
