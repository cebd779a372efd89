/*
 * Abstract View base with only the one-argument constructor, so it cannot be inflated from XML.
 */
package com.bramerel.collage.musically.grid.canvas;

import android.content.Context;
import android.view.View;

/**
 * An item that the user places on the canvas.
 */
public abstract class CanvasItem extends View
{
	public CanvasItem(Context context)
	{
		super(context);
	}
}
