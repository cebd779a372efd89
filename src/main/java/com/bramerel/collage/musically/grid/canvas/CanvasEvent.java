/*
 * Immutable pair of an item and one of the MOVED, SCALED or REMOVED codes, passed to
 * CanvasEvents.Listener.onEvent.
 */
package com.bramerel.collage.musically.grid.canvas;

/**
 * Which item, and what happened to it.
 */
public class CanvasEvent
{
	public static final int MOVED = 0;
	public static final int SCALED = 1;
	public static final int REMOVED = 2;

	public final CanvasItem item;
	public final int type;

	public CanvasEvent(CanvasItem item, int type)
	{
		this.item = item;
		this.type = type;
	}
}
