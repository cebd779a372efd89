/*
 * Robolectric tests of the collage home screen: each test launches the activity, clicks its
 * buttons by id and checks what appears, which permission requests or activities it starts, and
 * which toasts it shows. Permission and result answers go through the ShadowActivity queue of
 * started-for-result intents, so a test must read that queue in the order the activity fills it.
 * Tests that grant storage up front reach the feature directly; the others drive the request, the
 * rationale dialog or the camera permission themselves.
 */
package com.bramerel.collage.musically.grid.picartcollage;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import com.bramerel.collage.musically.grid.TestImages;
import com.bramerel.collage.musically.grid.collage.CollageFragmentHelper;
import com.bramerel.collage.musically.grid.selection.SelectionState;
import com.bramerel.collage.musically.grid.shapeimage.art.SquareArtActivity;
import com.faceemoji.photobackground.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainCollageActivityTest
{
	private MainCollageActivity activity;
	private ShadowActivity shadow;

	@Before
	public void setUp()
	{
		// setup() runs create, start, resume and visible, so the buttons are laid out and
		// clickable when a test begins.
		activity = Robolectric.buildActivity(MainCollageActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		shadow = shadowOf(activity);
	}

	/**
	 * Runs everything posted to the main looper; fragment transactions and click follow-ups wait
	 * there, so checks made before it would see the old state.
	 */
	private static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Clicks, then drains the looper so the click's effects are visible to the next assertion; an
	 * id missing from the current layout throws a NullPointerException.
	 */
	private void click(int id)
	{
		activity.findViewById(id).performClick();
		idle();
	}

	/**
	 * Grants on the application shadow, so later checks of these permissions pass and no request
	 * screen is started for them.
	 */
	private void grant(String... permissions)
	{
		shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(permissions);
	}

	/**
	 * Takes, and so removes, the next started-for-result intent and returns the result to the
	 * activity as if that screen had finished; throws if nothing was started.
	 */
	private void answer(int resultCode, Intent data)
	{
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, resultCode, data);
		idle();
	}

	/**
	 * Answers the permission request as the platform's permission screen does.
	 */
	private void answerPermissions(int... results)
	{
		// The result carries the requested names copied from the request, with the results matched
		// to them by index; peek leaves the request queued so that answer can take it.
		final String names = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
		final Intent request = shadow.peekNextStartedActivityForResult().intent;
		answer(Activity.RESULT_OK, new Intent().putExtra(names, request.getStringArrayExtra(names))
				.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
	}

	@Test
	public void gridsShowTheCollageMakerAndBackClosesIt()
	{
		grant(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
		click(R.id.btn_grids);
		assertTrue(CollageFragmentHelper.findGalleryFragment(activity).isVisible());
		activity.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(CollageFragmentHelper.findGalleryFragment(activity).isVisible());
	}

	@Test
	public void myCollagesShowsThePanelSayingThereAreNone()
	{
		grant(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
		click(R.id.btn_mycollages);
		assertTrue(CollageFragmentHelper.findGalleryPanel(activity).isVisible());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.gallery_panel_empty).getVisibility());
	}

	@Test
	public void refusedPermissionShowsNothingAndGrantedRunsTheWaitingAction()
	{
		click(R.id.btn_shapes);
		final ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
		assertEquals(READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);
		// One refusal out of two is enough to drop the waiting action, so no gallery fragment is
		// ever added and the finder gives null.
		answerPermissions(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED);
		assertNull(CollageFragmentHelper.findGalleryFragment(activity));

		// The second press asks again, and with both entries granted the waiting action runs and
		// the fragment shows.
		click(R.id.btn_shapes);
		answerPermissions(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED);
		assertTrue(CollageFragmentHelper.findGalleryFragment(activity).isVisible());
	}

	@Test
	public void rationaleDialogAsksOnPositiveAndDropsTheActionOnNegative()
	{
		// With the rationale flag set and nothing granted, the button shows a dialog instead of
		// requesting at once; the negative button must leave no request behind.
		shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(READ_EXTERNAL_STORAGE, true);
		click(R.id.btn_create);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertNull(shadow.getLastRequestedPermission());

		click(R.id.btn_create);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertNotNull(shadow.getLastRequestedPermission());
	}

	@Test
	public void templatesGalleryPickOpensTheArtEditorAndANonImageDoesNot() throws Exception
	{
		grant(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
		click(R.id.btn_templates);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.select_image_container).getVisibility());
		click(R.id.select_dialog_button_gallery);
		assertEquals(View.GONE, activity.findViewById(R.id.select_image_container).getVisibility());
		// The gallery is started for result with request code 102, and the choice overlay is
		// already hidden by then.
		assertEquals(102, shadow.peekNextStartedActivityForResult().requestCode);

		// A real text file behind a file URI: the activity must turn it down as not an image and
		// start no editor.
		final File notImage = new File(activity.getCacheDir(), "note.txt");
		java.nio.file.Files.write(notImage.toPath(), "text".getBytes());
		answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notImage)));
		assertNull(shadow.getNextStartedActivityForResult());

		click(R.id.select_dialog_button_gallery);
		final File photo = TestImages.write(new File(activity.getCacheDir(), "photo.png"), 40, 30, Color.RED);
		answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		final Intent art = shadow.getNextStartedActivityForResult().intent;
		assertEquals(SquareArtActivity.class.getName(), art.getComponent().getClassName());
		assertNotNull(art.getStringExtra("selectedImagePath"));
		assertFalse(art.hasExtra("selected_position"));
	}

	@Test
	public void cameraPhotoOpensTheArtEditorOnlyAfterTheCameraPermission() throws Exception
	{
		grant(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
		click(R.id.btn_templates);
		click(R.id.select_dialog_button_camera);
		// Storage is granted but the camera is not, so the camera button starts a request whose
		// first name is CAMERA; the refused first entry must leave no camera intent queued.
		assertEquals(CAMERA, shadow.getLastRequestedPermission().requestedPermissions[0]);
		answerPermissions(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED);
		assertNull(shadow.peekNextStartedActivityForResult());

		grant(CAMERA);
		click(R.id.btn_templates);
		click(R.id.select_dialog_button_camera);
		final Intent camera = shadow.peekNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// Acts as the camera: writes a 30 by 40 image to the EXTRA_OUTPUT file URI, then returns
		// RESULT_OK with no data, as capture apps do when given an output.
		TestImages.write(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 30, 40, Color.BLUE);
		answer(Activity.RESULT_OK, null);
		assertEquals(SquareArtActivity.class.getName(), shadow.getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void customArtButtonCarriesTheSelectedPosition() throws Exception
	{
		grant(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
		// SelectionState.selectedPosition is static and read by the activity; the test checks that
		// it is passed as the extra and reset to -1 once used.
		SelectionState.selectedPosition = 2;
		click(R.id.btn_custom_art);
		click(R.id.select_dialog_button_gallery);
		final File photo = TestImages.write(new File(activity.getCacheDir(), "photo.png"), 40, 30, Color.RED);
		answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		assertEquals(2, shadow.getNextStartedActivityForResult().intent.getIntExtra("selected_position", -1));
		assertEquals(-1, SelectionState.selectedPosition);
	}

	@Test
	public void rateOpensTheStoreListingElseATellsTheUser()
	{
		click(R.id.btn_rate);
		assertEquals("market", shadow.getNextStartedActivity().getData().getScheme());
		// With activity checking on, a start that no installed activity resolves throws
		// ActivityNotFoundException, so the second press reaches the activity's failure toast.
		shadowOf((Application) RuntimeEnvironment.getApplication()).checkActivities(true);
		click(R.id.btn_rate);
		assertEquals("Can't open browser to go to store", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backHidesTheOverlayThenAsksAgainThenFinishes()
	{
		// Each back press is used by one layer: the overlay first, with no toast, then the exit
		// warning without finishing, and only the third press finishes.
		click(R.id.btn_templates);
		activity.onBackPressed();
		assertEquals(View.GONE, activity.findViewById(R.id.select_image_container).getVisibility());
		assertNull(ShadowToast.getLatestToast());
		activity.onBackPressed();
		assertEquals(activity.getString(R.string.save_image_lib_press_back), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
