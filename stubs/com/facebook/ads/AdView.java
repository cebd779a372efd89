/*
 * Plain stand-in for the ad network's banner view: a blank view that loads no ad.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View
{
	/**
	 * Takes only a context; the SDK's constructors also take a placement id.
	 */
	public AdView(Context context)
	{
		super(context);
	}
}
