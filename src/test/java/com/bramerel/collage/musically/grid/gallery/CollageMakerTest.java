/*
 * Drives the grid collage flow end to end under Robolectric: the main screen opens the photo
 * gallery, its result is fed back, the preview and layout list are checked and the collage is
 * saved. Other tests cover the gallery with nothing ticked, its cursor handling and thumbnail
 * ordering, and the my-collages viewer. setUp grants storage permissions, installs MediaRows as
 * the media store and registers a red-over-blue PNG as the full image for both photo ids, so every
 * image the app reads here comes from the test.
 */
package com.bramerel.collage.musically.grid.gallery;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.bramerel.collage.musically.grid.TestImages;
import com.bramerel.collage.musically.grid.collage.CollageFragmentHelper;
import com.bramerel.collage.musically.grid.collage.CustomPhotoGalleryActivity;
import com.bramerel.collage.musically.grid.collage.ImageFileHelper;
import com.bramerel.collage.musically.grid.collage.SaveActivity;
import com.bramerel.collage.musically.grid.picartcollage.MainCollageActivity;
import com.faceemoji.photobackground.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageMakerTest
{
	private MainCollageActivity main;

	@Before
	public void setUp()
	{
		// Granted before the activity is built, so permission checks during setup already pass.
		shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
		main = Robolectric.buildActivity(MainCollageActivity.class).setup().get();
		// The media store, as the host would serve it: photo 1 upright, photo 2 taken turned by 90 degrees.
		Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);
		// Both ids serve the same 60x40 picture, each from its own stream that can be read once;
		// only the orientation column, 0 or 90, differs between them.
		for(int id = 1; id <= 2; id++)
			shadowOf(main.getContentResolver()).registerInputStream(
					ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id), new ByteArrayInputStream(redOverBlue()));
	}

	/**
	 * Answers every query with the same two rows whatever the projection or selection, and serves
	 * thumbnails as files; writes change nothing.
	 */
	public static class MediaRows extends ContentProvider
	{
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order)
		{
			// Columns: file path, id and orientation in degrees.
			final MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID, MediaStore.Images.Media.ORIENTATION});
			cursor.addRow(new Object[]{"/1.png", 1, 0});
			cursor.addRow(new Object[]{"/2.png", 2, 90});
			return cursor;
		}

		@Override
		public AssetFileDescriptor openTypedAssetFile(Uri uri, String type, Bundle options) throws FileNotFoundException
		{
			// Thumbnails: photo 1 red, photo 2 blue.
			try
			{
				// Each thumbnail is written to the cache under the Uri's last segment and opened
				// read-only; any id other than 1 gets blue.
				final File file = TestImages.write(new File(getContext().getCacheDir(), uri.getLastPathSegment()), 8, 8, ContentUris.parseId(uri) == 1 ? Color.RED : Color.BLUE);
				return new AssetFileDescriptor(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY), 0, file.length());
			}
			catch(IOException e)
			{
				// The IOException is rethrown as FileNotFoundException, the only checked exception
				// this method may throw.
				throw new FileNotFoundException(e.getMessage());
			}
		}

		@Override
		public boolean onCreate()
		{
			return true;
		}

		@Override
		public String getType(Uri uri)
		{
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values)
		{
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args)
		{
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args)
		{
			return 0;
		}
	}

	private static byte[] redOverBlue()
	{
		// 60x40 with the top half red and the bottom half blue, so a centre crop and a quarter
		// turn give colours the test can tell apart.
		final Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		final Paint blue = new Paint();
		blue.setColor(Color.BLUE);
		new Canvas(bitmap).drawRect(0, 20, 60, 40, blue);
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	private static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	private CustomPhotoGalleryActivity openPhotoGallery(Intent intent)
	{
		final CustomPhotoGalleryActivity gallery = Robolectric.buildActivity(CustomPhotoGalleryActivity.class, intent).setup().get();
		idle();
		return gallery;
	}

	/**
	 * Clicks the second child of the grid row at that position, which the test treats as that
	 * row's tick control.
	 */
	private static void tick(GridView grid, int position)
	{
		((ViewGroup) grid.getChildAt(position)).getChildAt(1).performClick();
	}

	private Bitmap shown(int imageViewId)
	{
		// The bitmap an ImageView on the main screen shows; this throws ClassCastException if the
		// drawable is not a BitmapDrawable.
		return ((BitmapDrawable) ((ImageView) main.findViewById(imageViewId)).getDrawable()).getBitmap();
	}

	@Test
	public void ticksPhotosLaysThemOutInColumnsAndSavesTheCollage()
	{
		main.findViewById(R.id.btn_grids).performClick();
		idle();
		// The picker is started for a result, so the test reads that intent and opens the gallery
		// with it by hand.
		main.findViewById(R.id.gallery_photos).performClick();
		final ShadowActivity shadow = shadowOf(main);
		final Intent pick = shadow.getNextStartedActivityForResult().intent;
		assertEquals(CustomPhotoGalleryActivity.class.getName(), pick.getComponent().getClassName());

		final CustomPhotoGalleryActivity gallery = openPhotoGallery(pick);
		final GridView grid = (GridView) gallery.findViewById(R.id.grdImages);
		// The two rows from MediaRows.
		assertEquals(2, grid.getCount());
		tick(grid, 0);
		tick(grid, 1);
		gallery.findViewById(R.id.btnSelect).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
		final Intent result = shadowOf(gallery).getResultIntent();
		// The second entry carries photo 2's 90-degree orientation from the media rows.
		assertEquals(90, result.getIntArrayExtra("photoOri")[1]);

		// receiveResult hands the picker's result to the main activity as onActivityResult would.
		shadow.receiveResult(pick, Activity.RESULT_OK, result);
		Bitmap collage = shown(R.id.gallery_preview);
		// The first layout gives a 400x800 collage with the photos stacked.
		assertEquals(400, collage.getWidth());
		assertEquals(800, collage.getHeight());
		// Centre-cropped upright: red over blue; turned by 90 degrees: blue left of red.
		assertEquals(Color.RED, collage.getPixel(200, 150));
		assertEquals(Color.BLUE, collage.getPixel(200, 250));
		// Photo 2 fills the bottom cell from y 400, and x 100 and 300 fall on either side of its
		// middle.
		assertEquals(Color.BLUE, collage.getPixel(100, 600));
		assertEquals(Color.RED, collage.getPixel(300, 600));

		final RecyclerView layouts = (RecyclerView) main.findViewById(R.id.gallery_layouts);
		// The second layout makes the collage 800x400; the tapped entry takes the selected colour,
		// and the first goes back to the default.
		layouts.getChildAt(1).performClick();
		collage = shown(R.id.gallery_preview);
		assertEquals(800, collage.getWidth());
		assertEquals(400, collage.getHeight());
		assertEquals(main.getResources().getColor(R.color.icon_selected), ((ColorDrawable) layouts.getChildAt(1).getBackground()).getColor());
		assertEquals(main.getResources().getColor(R.color.icon_default), ((ColorDrawable) layouts.getChildAt(0).getBackground()).getColor());

		// Save starts SaveActivity with the path of a file in the app's image folder; decoding it
		// shows that the 800-wide layout is what got written.
		main.findViewById(R.id.gallery_save).performClick();
		final Intent save = shadow.getNextStartedActivity();
		assertEquals(SaveActivity.class.getName(), save.getComponent().getClassName());
		final File saved = new File(save.getStringExtra("imagePath"));
		assertEquals(ImageFileHelper.prepare(main), saved.getParentFile());
		assertEquals(800, android.graphics.BitmapFactory.decodeFile(saved.getPath()).getWidth());
	}

	@Test
	public void photoGalleryStaysWithNothingTickedAndCancelsOnBack()
	{
		final CustomPhotoGalleryActivity gallery = openPhotoGallery(new Intent(main, CustomPhotoGalleryActivity.class));
		gallery.findViewById(R.id.btnSelect).performClick();
		// With nothing ticked, Select only toasts and the gallery stays; back then finishes it
		// with RESULT_CANCELED.
		assertEquals("Please select at least one image", ShadowToast.getTextOfLatestToast());
		assertFalse(gallery.isFinishing());
		gallery.onBackPressed();
		assertTrue(gallery.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(gallery).getResultCode());
	}

	@Test
	public void photoGalleryComesBackAfterBeingLeftAndShowsEachRowItsOwnThumbnail()
	{
		final List<Runnable> tasks = new ArrayList<>();
		// AsyncTasks are queued instead of run, so the test decides the order in which the
		// thumbnail loads finish.
		ShadowPausedAsyncTask.overrideExecutor(tasks::add);
		final CustomPhotoGalleryActivity gallery = openPhotoGallery(new Intent(main, CustomPhotoGalleryActivity.class));
		// The platform requeries each managed cursor when the screen comes back; this one is closed once read.
		assertTrue(shadowOf(gallery).getManagedCursors().isEmpty());
		final ListAdapter adapter = ((GridView) gallery.findViewById(R.id.grdImages)).getAdapter();
		// Drops the tasks queued while the gallery opened, so indexes 0 and 1 are the two getView
		// loads below.
		tasks.clear();
		// A row shown for photo 1, then reused for photo 2 before photo 1's thumbnail arrives.
		final ViewGroup row = (ViewGroup) adapter.getView(0, null, null);
		adapter.getView(1, row, null);
		// Photo 2's load finishes first, then photo 1's stale one; the row is still expected to
		// show photo 2, so the late result must not overwrite a reused row.
		tasks.get(1).run();
		tasks.get(0).run();
		idle();
		// Pixel (0, 0) of the 8x8 thumbnail: blue is photo 2's, while red would mean the stale
		// load won.
		assertEquals(Color.BLUE, ((BitmapDrawable) ((ImageView) row.getChildAt(0)).getDrawable()).getBitmap().getPixel(0, 0));
	}

	@Test
	public void myCollagesShowsTheSavedPicturesNewestFirstAndATapShowsTheNext() throws Exception
	{
		final File folder = ImageFileHelper.prepare(main);
		// Modification times are set so new.png is the newer file whatever the write order.
		TestImages.write(new File(folder, "old.png"), 20, 20, Color.GREEN).setLastModified(1000000);
		TestImages.write(new File(folder, "new.png"), 20, 20, Color.YELLOW).setLastModified(2000000);
		main.findViewById(R.id.btn_mycollages).performClick();
		idle();
		// Newest first, so the yellow picture is the one the panel opens on.
		assertEquals(Color.YELLOW, shown(R.id.gallery_panel_image).getPixel(5, 5));
		// A tap on the panel moves on to the next, older picture; back then hides the panel.
		CollageFragmentHelper.findGalleryPanel(main).getView().performClick();
		assertEquals(Color.GREEN, shown(R.id.gallery_panel_image).getPixel(5, 5));
		main.onBackPressed();
		idle();
		assertFalse(CollageFragmentHelper.findGalleryPanel(main).isVisible());
	}
}
