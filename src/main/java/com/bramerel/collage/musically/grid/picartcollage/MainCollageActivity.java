/*
 * Home screen activity that sends most menu buttons through an ad shown by AdController before
 * opening the chosen collage or art flow. Photos come from a gallery chooser or the camera, and
 * their results arrive in onActivityResult. A gallery result goes to PhotoPicker, whose listener
 * ends in startSquareArtActivity; a camera result is read back from a fixed file and launches the
 * same method. A static useCustomArt flag, set by whichever art button was tapped last, decides
 * which art activity class that launch targets. Back presses close the selection overlay first,
 * then a visible gallery fragment or panel, and only then exit.
 */
package com.bramerel.collage.musically.grid.picartcollage;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.facebook.ads.AdView;
import com.faceemoji.photobackground.R;
import com.bramerel.collage.musically.grid.ads.AdClosedListener;
import com.bramerel.collage.musically.grid.ads.AdController;
import com.bramerel.collage.musically.grid.ads.AdStateListener;
import com.bramerel.collage.musically.grid.bitmaps.PhotoPicker;
import com.bramerel.collage.musically.grid.bitmaps.SelectionOverlay;
import com.bramerel.collage.musically.grid.selection.SelectionState;
import com.bramerel.collage.musically.grid.collage.CollageFragmentHelper;
import com.bramerel.collage.musically.grid.collage.ImageFileHelper;
import com.bramerel.collage.musically.grid.gallery.GalleryFragment;
import com.bramerel.collage.musically.grid.gallery.GalleryPanel;
import com.bramerel.collage.musically.grid.imaging.BitmapSizeDecoder;
import com.bramerel.collage.musically.grid.launcher.ArtActivityLauncher;
import com.bramerel.collage.musically.grid.shapeimage.art.SquareArtActivity;

import java.io.File;

import permissions.dispatcher.PermissionRequest;

/**
 * Main activity for image grid.
 */
@SuppressWarnings("deprecation")
public class MainCollageActivity extends AppCompatActivity
{
	/**
	 * Static, so the value outlives any single instance of this activity. Only the templates
	 * button (false) and the launcher button (true) write it, and only startSquareArtActivity
	 * reads it.
	 */
	private static boolean useCustomArt = false;
	/**
	 * Name of the camera output file at the external storage root. captureFromCamera writes to it
	 * and the camera branch of onActivityResult reads it back, so both must use this same value.
	 */
	private final String photoFileName = "pic.jpg";

	private GalleryFragment galleryFragment;

	private AdView adView;

    /**
     * Public and replaced on each initPhotoPicker call; its imagePath is the path that
     * startSquareArtActivity hands to the art activity.
     */
    public PhotoPicker photoPicker;

    private Handler backHandler;
    /**
     * Set by the first back press and cleared by resetBackPressTask two seconds later; a second
     * press while it is true finishes the activity.
     */
    boolean backPressedOnce = false;
	private final Runnable resetBackPressTask = new BackPressResetTask();

	private AdController adManager = new AdController();

    /**
     * Posted through backHandler from onBackPressed; clearing the flag means the next back press
     * starts the two-press sequence over.
     */
    class BackPressResetTask implements Runnable
    {
        @Override
        public void run()
        {
            backPressedOnce = false;
        }
    }
	/**
	 * The positive button calls callback.proceed() and the negative button calls
	 * callback.cancel(); the chosen button alone decides which runs.
	 */
	private void showPermissionEducation(final PermissionRequest callback)
	{
		// Setup the education dialog
		final AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setPositiveButton(R.string.positive_dialog_button, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialogInterface, int i)
					{
						// On ACCEPT notify the callback
						callback.proceed();
					}
				})
				.setNegativeButton(R.string.negative_dialog_button, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialogInterface, int i)
					{
						// On CANCEL notify the callback
						callback.cancel();
					}
				})
				.setTitle(R.string.permission_education_title)
				.setCancelable(false)
				.setMessage(R.string.permission_education_message);
		builder.show();
	}
	/**
	 * Reached through PhotoPickedHandler once a pick completes. It decodes the image bounds
	 * against the limit from getMaxSize(this, 1, 1500), then launches the art activity whether or
	 * not a size came back.
	 */
	private void openSelectedImage()
	{
		final Point size = BitmapSizeDecoder.decodeSize(new File(photoPicker.imagePath), ImageFileHelper.getMaxSize(this, 1, 1500));

		if(size != null)
		{
			int width = size.x;
		}
		startSquareArtActivity();

	}
	/**
	 * Both fields start null and are filled lazily, in handleSelection and onBackPressed, on first
	 * use.
	 */
	View selectImageView;
	SelectionOverlay selectionOverlay;

	/**
	 * The first parameter shadows the field, so a null argument is looked up by id for this call
	 * only. MODE_CLICK routes to handleClick and MODE_SHOW to show; any other choice does nothing.
	 */
	void handleSelection(View selectImageView, View viewOnScreen, int id, int choice)
	{
		if(selectImageView == null)
			selectImageView = findViewById(R.id.select_image_container);
		if(selectionOverlay == null)
			initSelectionOverlay();
		if(selectionOverlay != null)
		{
			if(choice == SelectionOverlay.MODE_CLICK)
				selectionOverlay.handleClick(selectImageView, viewOnScreen, id);
			if(choice == SelectionOverlay.MODE_SHOW)
				selectionOverlay.show(selectImageView);
		}

	}
	/**
	 * Shows the education dialog; the callback is then told to proceed or cancel, depending on the
	 * button the user taps.
	 */
	public void requestStoragePermission(PermissionRequest callback)
	{
		showPermissionEducation(callback);
	}

	public void openImageGallery(boolean montagensSelected, boolean forPaidMontagens)
	{
		ActivityHelper.openImageGallery(this, montagensSelected, forPaidMontagens);
	}

	public void openCollageLayout(boolean montagensSelected, boolean openCollageGallery, boolean forPaidMontagens)
	{
		ActivityHelper.openCollageLayout(this, montagensSelected, openCollageGallery, forPaidMontagens);
	}

	public void showCollageGallery(boolean montagensSelected, boolean forPaidMontagens)
	{
		// Brings the container to the front so the panel added into it draws above the menu
		// buttons.
		View v = findViewById(getContainerId());
		v.bringToFront();
		CollageFragmentHelper.showGalleryPanel(this, getContainerId(), adManager);
	}
	public void showCollageEditor(boolean montagensSelected, boolean showEditor, boolean forPaidMontagens)
	{
		View v = findViewById(getContainerId());
		v.bringToFront();
		// Flags are applied to the fragment after the helper returns it. When the editor is
		// hidden, selection mode is also reset to the default.
		galleryFragment = CollageFragmentHelper.showGalleryFragment(this, getContainerId(), adManager);
		galleryFragment.setMontagensSelected(montagensSelected);
		galleryFragment.setShowEditor(showEditor);
		galleryFragment.setForPaidMontagens(forPaidMontagens);
		if(!showEditor)
			galleryFragment.setSelectionMode(GalleryFragment.DEFAULT_SELECTION_MODE);
	}

	public void requestGalleryAccess(int requestCode)
	{
		ActivityHelper.requestGalleryAccess(this, requestCode);
	}

	/**
	 * Launches an activity to select an image from the gallery.
	 */
	public void pickFromGallery(int choice)
	{
		// choice is used as the request code, so onActivityResult receives it back; its gallery
		// branch handles code 102.
		final Intent pickIntent = new Intent();
		// Pick image with content type
		pickIntent.setType("image/*");
		pickIntent.setAction(Intent.ACTION_GET_CONTENT);
		try
		{
			// Create the chooser and start activity
			Intent pickOptionIntent = Intent.createChooser(pickIntent, "Select Picture");
			// Wrapping in a chooser lets the user pick among apps; if no app handles GET_CONTENT,
			// the catch below shows a toast instead.
			startActivityForResult(pickOptionIntent, choice);
		}
		catch(ActivityNotFoundException ae)
		{
			Toast.makeText(this, getString(R.string.save_image_lib_no_gallery), Toast.LENGTH_SHORT).show();
		}
	}

	public void requestCameraAccess(int code)
	{
		ActivityHelper.requestCameraAccess(this, code);
	}

	/**
	 * Launches an activity to take a photo from camera.
	 */
	public void captureFromCamera(int code)
	{
		try
		{
			// EXTRA_OUTPUT tells the camera app to write the full image to the fixed file, which
			// the code-54 branch of onActivityResult reads back. The broad catch turns a missing
			// camera app, or a failure while building the URI, into a toast.
			final Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// From Android N on, grant the camera app read access to the output URI
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				cameraIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			}
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, ImageFileHelper.getUri(this, new File(Environment.getExternalStorageDirectory(), photoFileName), false));
			startActivityForResult(cameraIntent, code);
		}
		catch(Exception ex)
		{
			Toast.makeText(getApplicationContext(), getString(R.string.photo_activity_no_camera), Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * The art activity receives the image path, isSession false and MAX_SIZE, and is started for
	 * result with code 45.
	 */
	protected void startSquareArtActivity()
	{
		final int MAX_SIZE = ImageFileHelper.getMaxSize(this, 1, 1500);
		Intent squareIntent;
		// In custom mode, ArtActivityLauncher may supply the class, with SquareArtActivity as the
		// fallback, and the pending selected position is forwarded as an extra.
		if(useCustomArt)
		{
			Class<?> artActivityClass = ArtActivityLauncher.getActivityClass();
			if(artActivityClass == null)
				artActivityClass = SquareArtActivity.class;
			squareIntent = new Intent(getApplicationContext(), artActivityClass);
			squareIntent.putExtra("selected_position", SelectionState.selectedPosition);
		}
		else
		{
			squareIntent = new Intent(getApplicationContext(), SquareArtActivity.class);
		}
		// Reset only after it was read above, so one selection is passed on once and not reused by
		// the next launch.
		SelectionState.selectedPosition = -1;
		squareIntent.putExtra("selectedImagePath", photoPicker.imagePath);
		squareIntent.putExtra("isSession", false);
		squareIntent.putExtra("MAX_SIZE", MAX_SIZE);
		ImageFileHelper.prepare(this);
		startActivityForResult(squareIntent, 45);
	}

	/**
	 * Tries the market scheme first. If no app handles it, the web store page is tried, and if
	 * that also fails a toast is shown.
	 */
	void openStoreListing()
	{
		try
		{
			Intent rateIntent = new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + getPackageName()));
			startActivity(rateIntent);
		}
		catch (ActivityNotFoundException e)
		{
			try
			{
				Intent rateIntent = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
				startActivity(rateIntent);
			}
			catch (Exception ex)
			{
				// Give up
				Toast.makeText(this, "Can't open browser to go to store", Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * Creates a fresh picker, so any earlier imagePath is dropped, and wires its pick callback to
	 * openSelectedImage.
	 */
	public void initPhotoPicker() {
	    photoPicker = new PhotoPicker(this);
	    photoPicker.setListener(new PhotoPickedHandler());
    }
    class PhotoPickedHandler implements PhotoPicker.PhotoPickerListener
    {
        @Override
        public void onPhotoPicked() {
            openSelectedImage();
        }
    }
	/**
	 * The gallery and camera buttons tell the overlay about the click, then request access with
	 * codes 102 and 54, the same codes that onActivityResult matches.
	 */
	public void myClickHandler(View view)
	{
		// Handle clicks for various click events.
		final int viewId = view.getId();
		if(viewId == R.id.select_dialog_button_gallery)
		{
			handleSelection(selectImageView, view, viewId, SelectionOverlay.MODE_CLICK);
			requestGalleryAccess(102);
		}
		else if(viewId == R.id.select_dialog_button_camera)
		{
			handleSelection(selectImageView, view, viewId, SelectionOverlay.MODE_CLICK);
			requestCameraAccess(54);
		}
		else if(viewId == R.id.select_image_container)
		{
			handleSelection(selectImageView, view, viewId, SelectionOverlay.MODE_CLICK);
		}
	}
	void initSelectionOverlay()
	{
		selectionOverlay = new SelectionOverlay(this);
	}
	/**
	 * Returning false here makes one back press finish the activity, skipping the two-second
	 * confirmation.
	 */
	public boolean isDoubleBackExitEnabled()
	{
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

        // Makes sure a picker exists before either branch uses it.
        if(photoPicker == null)
            initPhotoPicker();

        // Non-OK results are ignored, and request codes other than 102 and 54 (such as 45) fall
        // through with no action.
        if(requestCode == 102)
        {
            // on return from gallery picker
            if(resultCode == RESULT_OK)
                photoPicker.handleResult(data);
        }
        else if(requestCode == 54)
        {
            if(resultCode == RESULT_OK)
            {
                // The camera path is read back from the fixed file; the art activity starts only
                // when the bounds decode returns a size.
                final Uri imageUri = ImageFileHelper.getUri(this, new File(Environment.getExternalStorageDirectory(), photoFileName), true);
                photoPicker.imagePath = imageUri.getPath();
                if(photoPicker.imagePath != null)
                {
                    final Point size = BitmapSizeDecoder.decodeSize(new File(photoPicker.imagePath), ImageFileHelper.getMaxSize(this, 1, 1500));

                    if(size != null)
                        startSquareArtActivity();
                }
            }
        }
	}

	@Override
	public void onBackPressed()
	{
        // Same lazy setup as handleSelection, so the overlay can take the first back press even if
        // no selection happened yet.
        if(selectImageView == null)
            selectImageView = findViewById(R.id.select_image_container);
        if(selectionOverlay == null)
            initSelectionOverlay();
        if(selectionOverlay.handleBack(selectImageView))
			return;

		GalleryFragment fragment = CollageFragmentHelper.findGalleryFragment(this);
		if(fragment != null && fragment.isVisible())
		{
			fragment.close();
			return;
		}
		GalleryPanel panel = CollageFragmentHelper.findGalleryPanel(this);
		if(panel != null && panel.isVisible()) {
			panel.close();
			return;
		}
		// Example: a press at 0 s shows the toast, and a press at 1.5 s finishes the activity. A
		// press at 2.5 s instead finds the flag already cleared and starts over.
		if(isDoubleBackExitEnabled())
		{
			if(backPressedOnce)
			{
				finish();
			}
			else
			{
				// reset and set flag
				backPressedOnce = true;
				Toast.makeText(this, R.string.save_image_lib_press_back, Toast.LENGTH_SHORT).show();
				// A new Handler on the main thread for each first press; the shared Runnable
				// clears the flag after 2000 ms.
				backHandler = new Handler();
				backHandler.postDelayed(resetBackPressTask, 2000);
			}
		}
		else
		{
			finish();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The grant results are forwarded after super so the helper can act on the permission
		// outcome.
		ActivityHelper.onRequestPermissionsResult(this, requestCode, grantResults);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_main);
		// AdStateHandler ignores state changes.
		adManager.setStateListener(new AdStateHandler());
		findViewById(R.id.btn_rate).setOnClickListener(new RateButtonHandler(this));

         ImageButton myBtnGrids = (ImageButton)findViewById(R.id.btn_grids);
         myBtnGrids.setOnClickListener(new View.OnClickListener()
         {
             public void onClick(View view)
             {
                 // The collage layout opens only after the ad closes; it is not opened at click
                 // time.
                 MainCollageActivity.this.adManager.showAd(MainCollageActivity.this, new AdClosedListener()
                 {
                     public void onAdClosed()
                     {
                         openCollageLayout(false, false, false);
                     }
                 });
             }
         });

        ImageButton myBtnTemplates = (ImageButton)findViewById(R.id.btn_templates);
        myBtnTemplates.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(final View view)
            {
                MainCollageActivity.this.adManager.showAd(MainCollageActivity.this, new AdClosedListener()
                {
                    public void onAdClosed()
                    {
                        handleSelection(selectImageView, view, view.getId(), SelectionOverlay.MODE_SHOW);
                    }
                });
                // Set at click time, before the ad closes, so the flag is already false when the
                // user later picks a photo from the overlay.
                MainCollageActivity.useCustomArt = false;
            }
        });

        ImageButton btnShapes = (ImageButton)findViewById(R.id.btn_shapes);
        btnShapes.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                MainCollageActivity.this.adManager.showAd(MainCollageActivity.this, new AdClosedListener()
                {
                    public void onAdClosed()
                    {
                        openCollageLayout(true, false, true);
                    }
                });
            }
        });

        findViewById(R.id.btn_mycollages).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(final View view)
            {
                // This button opens the image gallery directly, without an ad.
                MainCollageActivity.this.openImageGallery(true, false);
            }
        });

        findViewById(R.id.btn_create).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                MainCollageActivity.this.adManager.showAd(MainCollageActivity.this, new AdClosedListener()
                {
                    public void onAdClosed()
                    {
                        openCollageLayout(false, false, false);
                    }
                });
            }
        });
        // May return null; then no listener is attached, and useCustomArt is only ever set to
        // false, by the templates button.
        View button = ArtActivityLauncher.findButton(this);
        if(button != null)
        {
            button.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(final View view)
                {
                    MainCollageActivity.this.adManager.showAd(MainCollageActivity.this, new AdClosedListener()
                    {
                        public void onAdClosed()
                        {
                            handleSelection(selectImageView, view, view.getId(), SelectionOverlay.MODE_SHOW);
                        }
                    });
					// Example: tapping this button sets the flag true, the overlay opens after the
					// ad, and the picked photo then opens in the class ArtActivityLauncher
					// supplies.
					MainCollageActivity.useCustomArt = true;
                }
            });
        }
        initPhotoPicker();
	}

	@Override
	protected void onDestroy()
	{
		// The ad controller follows the activity lifecycle: it pauses before super.onPause,
		// resumes after super.onResume, and is destroyed on exit.
		if(adManager != null) adManager.destroy();
		super.onDestroy();
	}

	@Override
	protected void onPause()
	{
		if(adManager != null) adManager.pause();
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if(adManager != null) adManager.resume();
	}

	/**
	 * The container used for both the gallery panel and the gallery fragment. Overriding this
	 * changes where both are placed.
	 */
	protected int getContainerId()
	{
		return R.id.montagens_gallery_fragment_container;
	}

	static class AdStateHandler implements AdStateListener
	{

		@Override
		public void onStateChanged(boolean completed)
		{
		}
	}

	/**
	 * Keeps a reference to the activity so that clicks can call its package-private
	 * openStoreListing.
	 */
	static class RateButtonHandler implements View.OnClickListener
	{
		final MainCollageActivity activity;

		RateButtonHandler(MainCollageActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void onClick(View v)
		{
			activity.openStoreListing();
		}
	}
}
