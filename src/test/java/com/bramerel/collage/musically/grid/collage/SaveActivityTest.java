/*
 * Runs SaveActivity under Robolectric against a small magenta PNG in the app's image folder,
 * covering the display, missing extras, sharing and navigation. Each open drives the activity
 * through setup and then idles the main looper, so posted work such as image loading has run
 * before the assertions.
 */
package com.bramerel.collage.musically.grid.collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bramerel.collage.musically.grid.TestImages;
import com.bramerel.collage.musically.grid.picartcollage.MainCollageActivity;
import com.facebook.ads.AdView;
import com.faceemoji.photobackground.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveActivityTest
{
	/**
	 * Recreated before every test in the folder that ImageFileHelper.prepare returns.
	 */
	private File picture;

	@Before
	public void setUp() throws Exception
	{
		picture = TestImages.write(new File(ImageFileHelper.prepare(RuntimeEnvironment.getApplication()), "saved.png"), 30, 20, Color.MAGENTA);
	}

	private SaveActivity open(Intent intent)
	{
		final SaveActivity activity = Robolectric.buildActivity(SaveActivity.class, intent).setup().get();
		// Without idling, work the activity posts to the main looper would not have run yet.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private SaveActivity openPicture()
	{
		// The picture's path plus a message for the share text; the message comes back as
		// EXTRA_TEXT in the sharing test.
		return open(new Intent(RuntimeEnvironment.getApplication(), SaveActivity.class)
				.putExtra("imagePath", picture.getAbsolutePath()).putExtra("twitter_message", "look"));
	}

	@Test
	public void showsTheSavedPictureOverTheBanner()
	{
		final SaveActivity activity = openPicture();
		final ImageView image = (ImageView) activity.findViewById(R.id.imvSaveImage);
		// Reading a pixel checks that the picture itself was loaded, not merely some drawable.
		assertEquals(Color.MAGENTA, ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(3, 3));
		// The banner is expected as the first child of that layout.
		assertTrue(((LinearLayout) activity.findViewById(R.id.ll_save_sp)).getChildAt(0) instanceof AdView);
	}

	@Test
	public void closesWithoutImagePathAndShowsTheIconWithoutExtras()
	{
		// A message without imagePath closes the screen at once, while an intent with no extras at
		// all keeps it open with a drawable shown.
		assertTrue(open(new Intent().putExtra("twitter_message", "look")).isFinishing());
		final SaveActivity activity = open(new Intent());
		assertFalse(activity.isFinishing());
		assertNotNull(((ImageView) activity.findViewById(R.id.imvSaveImage)).getDrawable());
	}

	@Test
	public void sharesThePictureToEachAppOrSaysTheAppIsMissing()
	{
		final SaveActivity activity = openPicture();
		final ShadowActivity shadow = shadowOf(activity);
		// Each share button in turn; the first sends ACTION_SEND to a fixed package with the
		// file's Uri as the stream.
		activity.findViewById(R.id.share_image_whatsapp).performClick();
		Intent sent = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("com.whatsapp", sent.getPackage());
		assertEquals(Uri.fromFile(picture), sent.getParcelableExtra(Intent.EXTRA_STREAM));

		activity.findViewById(R.id.share_image_instagram).performClick();
		// This button starts its activity for a result, so the intent is read from the for-result
		// queue.
		assertEquals("com.instagram.android", shadow.getNextStartedActivityForResult().intent.getPackage());
		activity.findViewById(R.id.share_image_more).performClick();
		assertEquals(Intent.ACTION_CHOOSER, shadow.getNextStartedActivity().getAction());

		// Before the package is installed this button only toasts; after installPackage the same
		// click sends an intent to that package carrying the message.
		activity.findViewById(R.id.share_image_twitter).performClick();
		assertEquals(activity.getString(R.string.save_image_no_twitter_app), ShadowToast.getTextOfLatestToast());
		final PackageInfo twitter = new PackageInfo();
		twitter.packageName = activity.getString(R.string.twitter_package);
		shadowOf(activity.getPackageManager()).installPackage(twitter);
		activity.findViewById(R.id.share_image_twitter).performClick();
		sent = shadow.getNextStartedActivity();
		assertEquals(twitter.packageName, sent.getPackage());
		assertEquals("look", sent.getStringExtra(Intent.EXTRA_TEXT));

		// checkActivities makes a start that nothing can handle throw ActivityNotFoundException,
		// and the next two buttons are expected to answer that with their toasts.
		shadowOf((Application) RuntimeEnvironment.getApplication()).checkActivities(true);
		activity.findViewById(R.id.share_image_facebook).performClick();
		assertEquals(activity.getString(R.string.no_face_app), ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.share_image_more).performClick();
		assertEquals(activity.getString(R.string.no_email_intent), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void fullScreenClosesOnBackThenBackFinishesAndHomeReturnsToTheMainScreen()
	{
		SaveActivity activity = openPicture();
		// The freestyle button opens the full-screen gallery panel; the first back closes it
		// without finishing, and the second finishes.
		activity.findViewById(R.id.btn_freestyle).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(CollageFragmentHelper.findGalleryPanel(activity).isVisible());
		activity.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(CollageFragmentHelper.findGalleryPanel(activity).isVisible());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());

		activity = openPicture();
		// Home finishes this screen and starts the main activity.
		activity.findViewById(R.id.menu_home).performClick();
		assertTrue(activity.isFinishing());
		assertEquals(MainCollageActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
