/*
 * Builds the launcher activity through Robolectric's full create-start-resume setup, then draws
 * its window's decor view into a bitmap of the same size and saves that as a PNG. NATIVE graphics
 * mode lets the drawing produce real pixels.
 */
package com.bramerel.collage.musically.grid;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.bramerel.collage.musically.grid.picartcollage.MainCollageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app in its host, Robolectric, as the launcher does, and writes what the main screen
 * shows to target/main-screen.png. Not part of the test run: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp
{
	@Test
	public void start() throws Exception
	{
		// The intent carries the launcher action and category, as a home-screen launch would.
		final Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		final MainCollageActivity activity = Robolectric.buildActivity(MainCollageActivity.class, launch).setup().get();
		final View screen = activity.getWindow().getDecorView();
		// Setup has laid the decor view out, so its size is known here; a zero width or height
		// would make createBitmap throw.
		final Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		final File file = new File("target/main-screen.png");
		try(FileOutputStream out = new FileOutputStream(file))
		{
			// PNG is lossless, so the quality argument of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("The main screen is in " + file.getAbsolutePath());
	}
}
