/*
 * Immutable value passed from the sticker picker to its callback; readers check isFile to choose
 * between resId and file.
 */
package com.bramerel.collage.musically.grid.stickerlibrary;

/**
 * A sticker: a drawable resource, or a picture file when isFile.
 */
public class StickerInfo
{
	public final int resId;
	public final String file;
	public final boolean isFile;

	public StickerInfo(int resId, String file, boolean isFile)
	{
		this.resId = resId;
		this.file = file;
		this.isFile = isFile;
	}
}
