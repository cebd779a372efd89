/*
 * Fragments are found again by fixed tags, so each kind exists at most once per activity: the
 * first call adds it to the container, and later calls unhide the same instance and reconfigure
 * it. The picture panel is fed either every saved picture, newest first with its EXIF orientation,
 * or a given list starting at a given index.
 */
package com.bramerel.collage.musically.grid.collage;

import android.app.Activity;
import android.app.Fragment;
import android.media.ExifInterface;

import com.bramerel.collage.musically.grid.ads.AdController;
import com.bramerel.collage.musically.grid.gallery.GalleryFragment;
import com.bramerel.collage.musically.grid.gallery.GalleryImage;
import com.bramerel.collage.musically.grid.gallery.GalleryPanel;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Shows the collage maker and the picture panel in a container of the activity.
 */
public class CollageFragmentHelper
{
	static final String GALLERY_FRAGMENT_TAG = "galleryFragment";
	static final String GALLERY_PANEL_TAG = "galleryPanel";

	/**
	 * Shows the fragment under the tag again, or adds the given one; returns the one shown.
	 */
	private static Fragment show(Activity activity, int containerId, String tag, Fragment fragment)
	{
		final Fragment found = activity.getFragmentManager().findFragmentByTag(tag);
		if(found == null)
			activity.getFragmentManager().beginTransaction().add(containerId, fragment, tag).commit();
		else
			activity.getFragmentManager().beginTransaction().show(found).commit();
		// Returning the found instance matters: the fragment made by the caller is thrown away
		// when one already exists, so setters must act on the returned one.
		return found == null ? fragment : found;
	}

	public static GalleryFragment showGalleryFragment(Activity activity, int containerId, AdController adController)
	{
		final GalleryFragment fragment = (GalleryFragment) show(activity, containerId, GALLERY_FRAGMENT_TAG, new GalleryFragment());
		// Set on every call, since a reused fragment would otherwise keep whatever controller it
		// had before.
		fragment.setAdController(adController);
		return fragment;
	}

	public static GalleryFragment findGalleryFragment(Activity activity)
	{
		return (GalleryFragment) activity.getFragmentManager().findFragmentByTag(GALLERY_FRAGMENT_TAG);
	}

	/**
	 * Shows the pictures saved in the app's folder, newest first.
	 */
	public static void showGalleryPanel(Activity activity, int containerId, AdController adController)
	{
		final File[] files = ImageFileHelper.prepare(activity).listFiles();
		Arrays.sort(files, new Comparator<File>()
		{
			@Override
			public int compare(File a, File b)
			{
				// Arguments are swapped so that larger timestamps come first; Long.compare avoids
				// the overflow that subtracting could cause.
				return Long.compare(b.lastModified(), a.lastModified());
			}
		});
		final ArrayList<GalleryImage> images = new ArrayList<GalleryImage>();
		for(File file : files)
		{
			int orientation = 0;
			try
			{
				// A missing tag gives 0, which GalleryImage.decode treats as no rotation.
				orientation = new ExifInterface(file.getAbsolutePath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
			}
			catch(IOException e)
			{
				// no EXIF data: upright
			}
			images.add(new GalleryImage(activity, orientation, file.getAbsolutePath()));
		}
		showPanel(activity, containerId, images, 0, adController);
	}

	public static void openFullscreen(Activity activity, int containerId, ArrayList<GalleryImage> images, int index)
	{
		// A null controller means GalleryPanel.close shows no ad after fullscreen viewing.
		showPanel(activity, containerId, images, index, null);
	}

	private static void showPanel(Activity activity, int containerId, ArrayList<GalleryImage> images, int index, AdController adController)
	{
		final GalleryPanel panel = (GalleryPanel) show(activity, containerId, GALLERY_PANEL_TAG, new GalleryPanel());
		// The add has only been committed, not executed, so setImages may reach the panel before
		// its view exists; GalleryPanel then shows the images in onCreateView.
		panel.setImages(images, index, adController);
	}

	public static GalleryPanel findGalleryPanel(Activity activity)
	{
		return (GalleryPanel) activity.getFragmentManager().findFragmentByTag(GALLERY_PANEL_TAG);
	}
}
