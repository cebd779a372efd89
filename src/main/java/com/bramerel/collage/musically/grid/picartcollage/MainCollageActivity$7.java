package com.bramerel.collage.musically.grid.picartcollage;

import android.view.View;

class MainCollageActivity$7 implements View.OnClickListener
{
	final MainCollageActivity activity;

	MainCollageActivity$7(MainCollageActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		// Opens the store listing, falling back to the web page.
		activity.openStoreListing();
	}
}
