/*
 * A static field, so it lasts only while the process lives and is shared by every screen.
 */
package com.bramerel.collage.musically.grid.selection;

/**
 * The background position last chosen in the art editor, carried into the next one; -1 when
 * nothing is selected.
 */
public class SelectionState
{
	public static int selectedPosition = -1;
}
