package com.bramerel.collage.musically.grid.picartcollage;

import com.bramerel.collage.musically.grid.ads.AdStateListener;

class MainCollageActivity$3 implements AdStateListener
{

	/**
	 * Every state change is ignored.
	 */
	@Override
	public void onStateChanged(boolean completed)
	{
	}
}
