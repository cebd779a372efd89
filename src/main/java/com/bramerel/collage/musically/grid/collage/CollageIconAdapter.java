/*
 * Supplies a RecyclerView with one clickable cell per entry of an int array of drawable resource
 * ids, and paints the selected cell in one colour and the rest in another. createHolder inflates
 * each cell and sets the adapter itself as its click listener. onClick looks up the clicked cell
 * through the RecyclerView saved in onAttachedToRecyclerView, so clicks depend on the adapter
 * being attached first. The listener receives either the icon's resource id or its position, and
 * selectedPosition, which bindItem also reads, decides which rebound cell gets the selected
 * colour.
 */
package com.bramerel.collage.musically.grid.collage;

import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.faceemoji.photobackground.R;
import com.bramerel.collage.musically.grid.g.RecyclerAdapterBase;

@SuppressLint("InflateParams")
public class CollageIconAdapter extends RecyclerAdapterBase implements
		View.OnClickListener {
	private static final String TAG = "CollageIconAdapter";
	View selectedView;
	OnIconSelectListener listener;
	/**
	 * selectedPosition starts at 0, so the first cell binds with selectedColor until a click or
	 * reset changes it; reset's -1 matches no index.
	 */
	int selectedPosition, defaultColor, selectedColor;
	public int[] icons;
	RecyclerView recyclerView;
	/**
	 * When true, icons are center-cropped and clicks report the icon's resource id instead of its
	 * position.
	 */
	boolean centerCrop = false;
	/**
	 * When false, clicks still notify the listener but never move the highlight to the clicked
	 * cell.
	 */
	boolean selectable = true;

	public CollageIconAdapter(int[] icons,
			OnIconSelectListener listener, int defaultColor, int selectedColor, boolean centerCrop, boolean selectable) {
		this.icons = icons;
		this.listener = listener;
		this.defaultColor = defaultColor;
		this.selectedColor = selectedColor;
		this.centerCrop = centerCrop;
		this.selectable = selectable;
	}

	@Override
	public int getItemCount() {
		return this.icons.length;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int index) {
		bindItem((IconViewHolder) holder, index);
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView rv) {
		recyclerView = rv;
	}

	public interface OnIconSelectListener {
		void onItemClick(int type);
	}

	public static class IconViewHolder extends RecyclerView.ViewHolder {

		private static final String TAG = "IconViewHolder";
		public ImageView icon;
		private int iconResId;

		public IconViewHolder(View itemView, boolean centerCrop) {
			super(itemView);
			icon = (ImageView) itemView
					.findViewById(R.id.image_view_collage_icon);
			if (centerCrop) {
				icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
		}

		public void setIcon(int iconResId) {
			this.iconResId = iconResId;
			icon.setImageResource(this.iconResId);
		}
	}

	public void bindItem(IconViewHolder holder, int index) {
		holder.setIcon(this.icons[index]);
		// Both branches set a colour because a recycled view keeps whatever background it had at
		// its last binding.
		if (selectedPosition == index) {
			holder.itemView
					.setBackgroundColor(this.selectedColor);
		} else {
			holder.itemView
					.setBackgroundColor(this.defaultColor);
		}

	}

	@Override
	public void reset() {
		selectedView = null;
		selectedPosition = -1;
	}

	public void setIcons(int[] icons) {
		this.icons = icons;
	}

	public CollageIconAdapter.IconViewHolder createHolder(ViewGroup parent,
			int viewType) {
		View layout = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.item_recycler_view, null);
		IconViewHolder viewHolder = new IconViewHolder(layout, centerCrop);
		layout.setOnClickListener(this);
		return viewHolder;
	}

	@Override
	public void onClick(View v) {
		final int newPosition = recyclerView.getChildAdapterPosition(v);
		final RecyclerView.ViewHolder oldSelectedHolder = recyclerView
				.findViewHolderForAdapterPosition(selectedPosition);
		if (oldSelectedHolder != null
				&& oldSelectedHolder.itemView != null) {
			oldSelectedHolder.itemView.setBackgroundColor(this.defaultColor);
		}

		// Example: with icons {a, b, c} and a click on the second cell, the listener gets b when
		// centerCrop is set and 1 otherwise.
		if (centerCrop){
			this.listener.onItemClick(icons[newPosition]);
		} else {
			this.listener.onItemClick(newPosition);
		}
		
		if (this.selectable){
			selectedPosition = newPosition;
			v.setBackgroundColor(this.selectedColor);
			selectedView = v;
		}
	}
}
