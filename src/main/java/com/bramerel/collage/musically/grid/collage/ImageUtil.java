/*
 * Sets the file readable by every user, not only the owner, through setReadable with ownerOnly
 * false.
 */
package com.bramerel.collage.musically.grid.collage;

import java.io.File;

public class ImageUtil
{
	/**
	 * Makes the saved file readable by the app that receives the share through a file Uri.
	 */
	public static void prepareFile(String path)
	{
		new File(path).setReadable(true, false);
	}
}
