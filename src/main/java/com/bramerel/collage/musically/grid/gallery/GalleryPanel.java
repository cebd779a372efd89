/*
 * setImages may come before or after the view exists, so both it and onCreateView call
 * showCurrent, which decodes only the current picture, on demand. Taps wrap around to the first
 * picture, and close hides the fragment and then shows an ad when a controller was given.
 */
package com.bramerel.collage.musically.grid.gallery;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bramerel.collage.musically.grid.ads.AdController;
import com.faceemoji.photobackground.R;

import java.util.ArrayList;

/**
 * Shows pictures one at a time, full size; a tap shows the next.
 */
public class GalleryPanel extends Fragment implements View.OnClickListener
{
	private ArrayList<GalleryImage> images = new ArrayList<GalleryImage>();
	private int index;
	private AdController adController;
	private ImageView imageView;
	private View emptyView;

	public void setImages(ArrayList<GalleryImage> images, int index, AdController adController)
	{
		this.images = images;
		this.index = index;
		this.adController = adController;
		// Before onCreateView the views are null; the list is kept and shown once the view is
		// made.
		if(imageView != null)
			showCurrent();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
	{
		final View v = inflater.inflate(R.layout.gallery_panel, parent, false);
		imageView = (ImageView) v.findViewById(R.id.gallery_panel_image);
		emptyView = v.findViewById(R.id.gallery_panel_empty);
		v.setOnClickListener(this);
		showCurrent();
		return v;
	}

	private void showCurrent()
	{
		emptyView.setVisibility(images.isEmpty() ? View.VISIBLE : View.GONE);
		// Decodes on every call with no cache, so each tap reads the file again; index must lie
		// within the list.
		imageView.setImageBitmap(images.isEmpty() ? null : images.get(index).decode());
	}

	@Override
	public void onClick(View v)
	{
		if(!images.isEmpty())
		{
			// Wraps around: with 3 pictures, index 2 goes to 0.
			index = (index + 1) % images.size();
			showCurrent();
		}
	}

	public void close()
	{
		getActivity().getFragmentManager().beginTransaction().hide(this).commit();
		if(adController != null)
			adController.showInterstitial(getActivity(), null);
	}
}
