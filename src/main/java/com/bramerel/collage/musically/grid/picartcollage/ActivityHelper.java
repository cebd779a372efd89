/*
 * Each request bundles an activity, the permissions, a request code and the action to run; run
 * checks them and either runs the action or stores the request as the single pending one.
 * onRequestPermissionsResult runs the pending action only when the answer matches its activity and
 * code and every permission was granted. Only one request waits at a time, and a newer one
 * replaces it.
 */
package com.bramerel.collage.musically.grid.picartcollage;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;

import permissions.dispatcher.PermissionRequest;

/**
 * The permission gate of the main screen: an action runs at once when its permissions are granted,
 * else it waits for the user's answer to the request, which may first be explained in the
 * education dialog.
 */
public class ActivityHelper implements PermissionRequest
{
	static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
	static final String[] CAMERA = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
	/**
	 * These codes share the request-code space with the codes passed to requestGalleryAccess and
	 * requestCameraAccess, which are used as given.
	 */
	static final int GALLERY_REQUEST = 1, LAYOUT_REQUEST = 2;

	/** The request that waits for the user's answer, or null. */
	private static ActivityHelper pending;

	final MainCollageActivity activity;
	final String[] permissions;
	final int requestCode;
	final Runnable action;

	ActivityHelper(MainCollageActivity activity, String[] permissions, int requestCode, Runnable action)
	{
		this.activity = activity;
		this.permissions = permissions;
		this.requestCode = requestCode;
		this.action = action;
	}

	static void openImageGallery(final MainCollageActivity activity, final boolean montagensSelected, final boolean forPaidMontagens)
	{
		run(new ActivityHelper(activity, STORAGE, GALLERY_REQUEST, new Runnable()
		{
			public void run()
			{
				activity.showCollageGallery(montagensSelected, forPaidMontagens);
			}
		}));
	}

	static void openCollageLayout(final MainCollageActivity activity, final boolean montagensSelected, final boolean openCollageGallery, final boolean forPaidMontagens)
	{
		run(new ActivityHelper(activity, STORAGE, LAYOUT_REQUEST, new Runnable()
		{
			public void run()
			{
				activity.showCollageEditor(montagensSelected, openCollageGallery, forPaidMontagens);
			}
		}));
	}

	static void requestGalleryAccess(final MainCollageActivity activity, final int code)
	{
		run(new ActivityHelper(activity, STORAGE, code, new Runnable()
		{
			public void run()
			{
				activity.pickFromGallery(code);
			}
		}));
	}

	static void requestCameraAccess(final MainCollageActivity activity, final int code)
	{
		run(new ActivityHelper(activity, CAMERA, code, new Runnable()
		{
			public void run()
			{
				activity.captureFromCamera(code);
			}
		}));
	}

	private static void run(ActivityHelper request)
	{
		boolean granted = true;
		boolean rationale = false;
		// Before Android 6.0 permissions are granted at install, so the check is skipped and the
		// action runs at once.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			for(String permission : request.permissions)
			{
				if(request.activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
				{
					granted = false;
					// OR-ed, so a single permission that needs explaining is enough to show the
					// education dialog first.
					rationale |= request.activity.shouldShowRequestPermissionRationale(permission);
				}
			}
		}
		if(granted)
		{
			request.action.run();
			return;
		}
		// Stored before asking, since the answer arrives later through onRequestPermissionsResult.
		pending = request;
		if(rationale)
			request.activity.requestStoragePermission(request);
		else
			request.proceed();
	}

	/**
	 * Asks for the permissions; the answer comes back in onRequestPermissionsResult.
	 */
	@Override
	public void proceed()
	{
		activity.requestPermissions(permissions, requestCode);
	}

	/**
	 * Drops the action.
	 */
	@Override
	public void cancel()
	{
		// With pending cleared, a later answer to this request does nothing.
		pending = null;
	}

	static void onRequestPermissionsResult(MainCollageActivity activity, int requestCode, int[] grantResults)
	{
		final ActivityHelper request = pending;
		// An answer for another activity or code is ignored and leaves pending in place.
		if(request == null || request.activity != activity || request.requestCode != requestCode)
			return;
		// Cleared before the results are checked, so a denied request is forgotten and must be
		// started again.
		pending = null;
		for(int result : grantResults)
			if(result != PackageManager.PERMISSION_GRANTED)
				return;
		// An empty result array, which the system sends when the request is interrupted, runs
		// nothing.
		if(grantResults.length > 0)
			request.action.run();
	}
}
