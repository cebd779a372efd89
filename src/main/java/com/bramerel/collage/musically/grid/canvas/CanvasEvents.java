/*
 * Holder class whose only member is the Listener interface that canvas code reports through.
 */
package com.bramerel.collage.musically.grid.canvas;

public class CanvasEvents
{
	/**
	 * Told what happens to the items of a canvas.
	 */
	public interface Listener
	{
		void onEvent(CanvasEvent event);

		void onItemSelected(CanvasItem item);
	}
}
