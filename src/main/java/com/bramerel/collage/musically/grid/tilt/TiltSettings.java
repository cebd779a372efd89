/*
 * Plain mutable holder that TiltView edits in place and reads when drawing; copy gives a view its
 * own instance, so edits there leave the caller's object unchanged.
 */
package com.bramerel.collage.musically.grid.tilt;

/**
 * The tilt effect's mode and focus: the focus point as fractions of the picture's width and
 * height, the radius as a fraction of its shorter side.
 */
public class TiltSettings
{
	/**
	 * In the order of TiltArtFragment's mode buttons.
	 */
	public enum TiltMode
	{
		NONE, RADIAL, LINEAR;

		public int getIndex()
		{
			return ordinal();
		}
	}

	public TiltMode mode = TiltMode.NONE;
	public float focusX = 0.5f;
	public float focusY = 0.5f;
	public float radius = 0.2f;

	TiltSettings copy()
	{
		final TiltSettings copy = new TiltSettings();
		copy.mode = mode;
		copy.focusX = focusX;
		copy.focusY = focusY;
		copy.radius = radius;
		return copy;
	}
}
