/*
 * Shows the stickers in STICKERS as a horizontally scrolling row and turns a tap into a
 * one-sticker StickerInfo for the callback. The host must call setCallback before the first tap or
 * back press. It must also call setStickerCount with the canvas's current count so the limit check
 * sees it. The count is only ever changed through that setter, so the host has to refresh it after
 * each sticker it adds.
 */
package com.bramerel.collage.musically.grid.stickerlibrary;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.Toast;

import com.bramerel.collage.musically.grid.collage.CollageIconAdapter;
import com.faceemoji.photobackground.R;

/**
 * The sticker picker: a row of stickers; a tap hands that sticker to the callback.
 */
public class StickerFragment extends Fragment implements CollageIconAdapter.OnIconSelectListener
{
	/**
	 * Taps are refused once the canvas holds this many stickers; e.g. with 10 already placed, a
	 * tap shows the limit toast and adds nothing.
	 */
	public static final int MAX_STICKERS = 10;
	static final int[] STICKERS = {R.drawable.sticker_1, R.drawable.sticker_2, R.drawable.sticker_3};

	public interface Callback
	{
		void onFinished();

		void onStickersLoaded(StickerInfo[] stickers);
	}

	private Callback callback;
	private int stickerCount;

	public void setCallback(Callback callback)
	{
		this.callback = callback;
	}

	/**
	 * The number of stickers that the canvas holds already.
	 */
	public void setStickerCount(int stickerCount)
	{
		this.stickerCount = stickerCount;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
	{
		final RecyclerView row = new RecyclerView(getActivity(), null);
		row.setAdapter(new CollageIconAdapter(STICKERS, this, getResources().getColor(R.color.icon_default),
				getResources().getColor(R.color.icon_selected), true, false));
		// The row sits in a HorizontalScrollView so that stickers past the screen's width can be
		// scrolled to; the scroll view, not the list, is the fragment's root and carries the
		// background colour.
		final HorizontalScrollView scroll = new HorizontalScrollView(getActivity());
		scroll.setBackgroundColor(getResources().getColor(R.color.icon_default));
		scroll.addView(row);
		return scroll;
	}

	/**
	 * With centerCrop the adapter reports the sticker's drawable id.
	 */
	@Override
	public void onItemClick(int resId)
	{
		if(stickerCount >= MAX_STICKERS)
		{
			Toast.makeText(getActivity(), getString(R.string.sticker_max_message, MAX_STICKERS), Toast.LENGTH_SHORT).show();
			return;
		}
		// Each tap yields an array of one resource-backed sticker (no file, isFile false); a
		// callback must have been set, or this throws NullPointerException.
		callback.onStickersLoaded(new StickerInfo[]{new StickerInfo(resId, null, false)});
	}

	/**
	 * Not a platform override: the host has to forward its own back press here, and it only tells
	 * the callback the picker is done.
	 */
	public void onBackPressed()
	{
		callback.onFinished();
	}
}
