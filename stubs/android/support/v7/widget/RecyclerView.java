/*
 * Plain stand-in for the support library's RecyclerView: a horizontal LinearLayout that, when an
 * adapter is set, creates and binds a holder for every item at once. No recycling, no scrolling of
 * its own (put it in a HorizontalScrollView).
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends LinearLayout
{
	private final List<ViewHolder> holders = new ArrayList<ViewHolder>();

	public RecyclerView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setAdapter(Adapter adapter)
	{
		removeAllViews();
		holders.clear();
		adapter.onAttachedToRecyclerView(this);
		for(int i = 0; i < adapter.getItemCount(); i++)
		{
			// Every item is created and bound at once with viewType 0, unlike the library, which
			// binds only visible items and asks getItemViewType.
			ViewHolder holder = adapter.onCreateViewHolder(this, 0);
			adapter.onBindViewHolder(holder, i);
			holders.add(holder);
			addView(holder.itemView);
		}
	}

	public int getChildAdapterPosition(View child)
	{
		for(int i = 0; i < holders.size(); i++)
			if(holders.get(i).itemView == child)
				return i;
		return -1;
	}

	public ViewHolder findViewHolderForAdapterPosition(int position)
	{
		return position >= 0 && position < holders.size() ? holders.get(position) : null;
	}

	public abstract static class Adapter
	{
		public abstract int getItemCount();

		public abstract ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

		public abstract void onBindViewHolder(ViewHolder holder, int position);

		public void onAttachedToRecyclerView(RecyclerView recyclerView)
		{
		}
	}

	public static class ViewHolder
	{
		public final View itemView;

		public ViewHolder(View itemView)
		{
			this.itemView = itemView;
		}
	}
}
