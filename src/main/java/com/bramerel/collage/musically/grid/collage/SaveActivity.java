/*
 * Shows an image saved earlier, whose path arrives as the "imagePath" extra, and offers sharing,
 * fullscreen viewing and navigation. onCreate decodes the file into the preview, reads its EXIF
 * orientation into a one-item gallery list for the fullscreen panel, and starts loading banner and
 * interstitial ads. myClickHandler dispatches on the tapped view's id. Several share actions and
 * the home action run only inside an interstitial's close callback. Each share sends an
 * ACTION_SEND intent with the file's URI, and a share that starts without an exception is logged
 * as an analytics event. Pause, resume and destroy are forwarded to the ad controller.
 */
package com.bramerel.collage.musically.grid.collage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.faceemoji.photobackground.R;
import com.bramerel.collage.musically.grid.ads.AdClosedListener;
import com.bramerel.collage.musically.grid.ads.AdConfig;
import com.bramerel.collage.musically.grid.ads.AdController;
import com.bramerel.collage.musically.grid.b.AnalyticsTracker;
import com.bramerel.collage.musically.grid.bitmaps.BitmapLoader;
import com.bramerel.collage.musically.grid.gallery.GalleryImage;
import com.bramerel.collage.musically.grid.gallery.GalleryPanel;
import com.bramerel.collage.musically.grid.picartcollage.MainCollageActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Activity to show the saved image.
 * Also provide option to directly share the image via social media apps.
 */

public class SaveActivity extends AppCompatActivity {
	/**
	 * Set in onCreate from the extras; it stays null when no extras were given, and the
	 * share_image_more branch then sends nothing.
	 */
	String imagePath;
	/**
	 * Sent as the accompanying text by shareToTwitter and by the share_image_instagram branch.
	 */
	String twitterMessage;
	/**
	 * Built only when an image path was supplied; showFullscreen does nothing while it is null.
	 */
	private ArrayList<GalleryImage> galleryItems;
	private AdController adController = new AdController();

	public static String getAppName(Context context) {
		// labelRes is the string resource behind the application label, so the name comes back in
		// the current locale.
		int stringId = context.getApplicationInfo().labelRes;
		return context.getString(stringId);

	}

	private void shareToWhatsapp(String message) {
		boolean shared = false;
		try {
			Intent waIntent = new Intent();
			File image = new File(imagePath);

			// On Android N and later the flag grants the receiving app read access to the URI
			// placed in EXTRA_STREAM.
			waIntent.setType("image/*");
			waIntent.setAction(Intent.ACTION_SEND);
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				waIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			}

			waIntent.putExtra(Intent.EXTRA_STREAM,
					ImageFileHelper.getUri(this, image, false));
			waIntent.putExtra(Intent.EXTRA_TEXT, message);

			// With a single target package, startActivity throws when that app is not installed;
			// the catch turns this into the not-installed message.
			waIntent.setPackage("com.whatsapp");
			startActivity(waIntent);
			shared = true;
		} catch (Exception e) {
			Toast toast = Toast.makeText(this,
					getString(R.string.no_whatsapp_app), Toast.LENGTH_LONG);
			// Centres the toast and halves its default offsets.
			toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2,
					toast.getYOffset() / 2);
			toast.show();
		}

		// The event is logged only when startActivity returned without throwing.
		if (shared) {
			AnalyticsTracker.logEvent(this, "ShareMethod", "Whatsapp");
		}
	}

	public static boolean isPackageInstalled(String packagename, Activity activity) {
		try {
			// getPackageInfo throws NameNotFoundException for a package that is not installed, and
			// that case becomes false.
			activity.getPackageManager().getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private void showFullscreen() {
		if (galleryItems != null) {
			// Opens the fullscreen panel in the fml_save_fullscreen container at index 0, which is
			// the only gallery item.
			CollageFragmentHelper.openFullscreen(this, R.id.fml_save_fullscreen, galleryItems, 0);
		}
	}

	private void shareToFacebook() {
		boolean shared = false;
		try {
			Intent facebookIntent = new Intent(Intent.ACTION_SEND);
			facebookIntent.setType("image/*");
			File image = new File(imagePath);

			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				facebookIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			}

			facebookIntent.putExtra(Intent.EXTRA_STREAM,
					ImageFileHelper.getUri(this, image, false));
			facebookIntent.setPackage("com.facebook.katana");
			startActivity(facebookIntent);
			shared = true;
		} catch (Exception e) {
			Toast toast = Toast.makeText(this, getString(R.string.no_face_app),
					Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2,
					toast.getYOffset() / 2);
			toast.show();
		}

		if (shared) {
			AnalyticsTracker.logEvent(this, "ShareMethod", "Facebook");
		}
	}
	
	private void shareToTwitter() {
		// Installation is checked first, so a missing app produces a message instead of a failed
		// launch; the event is logged only when BitmapLoader reports success.
		if (isPackageInstalled(getString(R.string.twitter_package), this)) {
			if (BitmapLoader.shareToTwitter(this, twitterMessage, imagePath)) {
				AnalyticsTracker.logEvent(this, "ShareMethod", "Twitter");
			}
		} else {
			Toast toast = Toast.makeText(this,
					getString(R.string.save_image_no_twitter_app),
					Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2,
					toast.getYOffset() / 2);
			toast.show();
		}
	}

	/**
	 * Request code that lets onActivityResult recognise the return from the share started with
	 * startActivityForResult.
	 */
	int instagramRequestCode = 335;
	
	public void myClickHandler(View v)
	{
		String appName = getAppName(this);
		
		// The text holds two blank lines, the created-with string, a space, the app label, a
		// period, and then a store link built from this package name.
		final String shareText = "\n\n" + getString(R.string.save_image_created) + " " + appName +
				".\n\n https://play.google.com/store/apps/details?id=" + getPackageName();
		
		int id = v.getId();
		
		if (id == R.id.share_image_whatsapp) {
			// The share runs inside onAdClosed, so it starts only after the interstitial flow
			// calls back.
			adController.showInterstitial(this, new AdClosedListener() {
				@Override
				public void onAdClosed() {
					shareToWhatsapp(shareText);
				}
			});
		} else if (id == R.id.share_image_instagram) {
			boolean success = false;
			try {

				Intent instagramIntent = new Intent(Intent.ACTION_SEND);
				instagramIntent.setType("image/*");
				File image = new File(imagePath);


				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					instagramIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				}

				
				instagramIntent.putExtra(Intent.EXTRA_STREAM,
						ImageFileHelper.getUri(this, image, false));
				instagramIntent.putExtra(Intent.EXTRA_TEXT, twitterMessage);
				instagramIntent.setPackage("com.instagram.android");
				// Started for a result so the return reaches onActivityResult, which then shows an
				// interstitial.
				startActivityForResult(instagramIntent, instagramRequestCode);
				success = true;
			} catch (Exception e) {
				Toast toast = Toast.makeText(this,
						getString(R.string.no_instagram_app), Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2,
						toast.getYOffset() / 2);
				toast.show();
			}

			if (success) {
				AnalyticsTracker.logEvent(this, "ShareMethod", "Instagram");
			}
		} else if (id == R.id.share_image_facebook) {
			adController.showInterstitial(this, new AdClosedListener() {
				@Override
				public void onAdClosed() {
					shareToFacebook();
				}
			});
		} else if (id == R.id.share_image_more) {
			boolean shared = false;
			try {
				Intent share = new Intent(Intent.ACTION_SEND);
				share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				share.setType("image/jpeg");
				// Without a path nothing is sent and no event is logged.
				if (imagePath != null) {
					File file = new File(imagePath);
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
						share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					}

					share.putExtra(Intent.EXTRA_STREAM,
							ImageFileHelper.getUri(this, file, false));
					// The chooser lets the user pick any app that accepts image/jpeg.
					startActivity(Intent.createChooser(share, "Share"));
					shared = true;
				}
			} catch (Exception e) {
				Toast toast = Toast.makeText(this,
						getString(R.string.no_email_intent), Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2,
						toast.getYOffset() / 2);
				toast.show();
			}

			if (shared) {
				AnalyticsTracker.logEvent(this, "ShareMethod", "More");
			}
		} else if (id == R.id.share_image_twitter) {
			adController.showInterstitial(this, new AdClosedListener() {
				@Override
				public void onAdClosed() {
					shareToTwitter();
				}
			});
		} else if (id == R.id.menu_back) {
			// Back closes this screen directly, while home goes through an interstitial first.
			finish();
		} else if (id == R.id.menu_home) {
			adController.showInterstitial(this, new AdClosedListener() {
				@Override
				public void onAdClosed() {
					// finish removes this screen, and CLEAR_TOP drops any activities above an
					// existing MainCollageActivity in the task instead of stacking a new copy on
					// top.
					finish();

					Intent intent = new Intent(getApplicationContext(),
							MainCollageActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			});
		}
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		
		if (requestCode == instagramRequestCode) {
			// With a null listener the ad is shown with nothing to run after it closes.
			adController.showInterstitial(this, null);
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open gallery panel and leaves the activity only when no panel is
		// visible.
		GalleryPanel galleryPanel = CollageFragmentHelper.findGalleryPanel(this);
		if (galleryPanel != null && galleryPanel.isVisible()) {
			galleryPanel.close();
		} else {
			super.onBackPressed();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_save);
		ImageView iv = (ImageView) findViewById(R.id.imvSaveImage);
		Bundle extras = getIntent().getExtras();
		// Without extras the screen falls back to showing the launcher icon and builds no gallery
		// list.
		if (extras != null) { // show file using path
			imagePath = extras.getString("imagePath");

			// A missing path ends the activity at once, before any ads are loaded.
			if (imagePath == null) {
				finish();
				return;
			}

			twitterMessage = extras.getString("twitter_message");
			File file = new File(imagePath);
			if (file.exists()) {
				ImageUtil.prepareFile(file.getAbsolutePath());
				// If the file does not exist the preview stays empty, but the gallery item is
				// still built from the path.
				Bitmap myBitmap = BitmapFactory.decodeFile(file
						.getAbsolutePath());
				iv.setImageBitmap(myBitmap);
			}

			// Orientation stays 0 when the EXIF data cannot be read.
			int orientation = 0;
			try {
				ExifInterface exif = new ExifInterface(imagePath);
				orientation = exif
						.getAttributeInt(
								ExifInterface.TAG_ORIENTATION, 0);
			} catch (IOException e) {
				e.printStackTrace();
			}

			galleryItems = new ArrayList<GalleryImage>();
			galleryItems.add(new GalleryImage(this, orientation, imagePath));
		} else { // show the launcher icon
			BitmapFactory.Options options = new BitmapFactory.Options();
			// An inSampleSize of 4 decodes each dimension at a quarter: a 192x192 icon becomes
			// 48x48.
			options.inSampleSize = 4;
			final Bitmap bitmap = BitmapFactory.decodeResource(
					this.getResources(), R.mipmap.ic_launcher,
					options);
			if (bitmap != null){
				iv.setImageBitmap(bitmap);
			}
		}

		final LinearLayout child = (LinearLayout) findViewById(R.id.ll_save_sp);

		adController.loadBanner(this, child, 2, AdConfig.getBannerAdId(this));

		// Loaded up front so the interstitials requested by myClickHandler and onActivityResult
		// can be shown later.
		adController.loadInterstitial(this, AdConfig.getInterstitialAdId(this));

		findViewById(R.id.btn_freestyle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showFullscreen();
			}
		});
	}

	@Override
	protected void onDestroy() {
		if (this.adController != null){
			this.adController.destroy();
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		if (this.adController != null){
			this.adController.pause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		// Ads resume after super.onResume, while pause and destroy reach the controller before
		// their super calls.
		super.onResume();
		if (this.adController != null){
			this.adController.resume();
		}
	}
}
