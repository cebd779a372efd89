/*
 * Robolectric tests of the square art editor, started on a 128 by 128 PNG of two-pixel green and
 * blue stripes with MAX_SIZE 64 and selected position 2. Tests click the editor's footer buttons,
 * open the sticker picker fragment and the tilt panel, and drive stickers by sending MotionEvents
 * straight to each StickerView in its own coordinates. The canvas holds the photo and every added
 * sticker, and the newest or last tapped sticker is its last child, which the helpers and
 * assertions rely on.
 */
package com.bramerel.collage.musically.grid.stickerlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bramerel.collage.musically.grid.collage.ImageFileHelper;
import com.bramerel.collage.musically.grid.collage.SaveActivity;
import com.bramerel.collage.musically.grid.selection.SelectionState;
import com.bramerel.collage.musically.grid.shapeimage.art.SquareArtActivity;
import com.faceemoji.photobackground.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SquareArtTest
{
	private SquareArtActivity activity;
	private ViewGroup canvas;

	@Before
	public void setUp() throws Exception
	{
		// Green and blue stripes: sharp where the tilt keeps focus, a mix where it blurs.
		final Bitmap stripes = Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888);
		// x / 2 % 2 gives two-pixel columns: x 0 and 1 green, 2 and 3 blue; halved to 64 pixels,
		// each stripe is one pixel wide, so any blur changes the colour.
		for(int x = 0; x < 128; x++)
			for(int y = 0; y < 128; y++)
				stripes.setPixel(x, y, x / 2 % 2 == 0 ? Color.GREEN : Color.BLUE);
		final File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
		try(FileOutputStream out = new FileOutputStream(photo))
		{
			stripes.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The test checks that selected_position 2 lands in SelectionState and that MAX_SIZE 64
		// sets the shown photo's width.
		activity = Robolectric.buildActivity(SquareArtActivity.class, new Intent()
				.putExtra("selectedImagePath", photo.getPath()).putExtra("isSession", false)
				.putExtra("MAX_SIZE", 64).putExtra("selected_position", 2)).setup().get();
		canvas = (ViewGroup) activity.findViewById(R.id.square_canvas);
		idle();
	}

	private static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void click(int id)
	{
		activity.findViewById(id).performClick();
		idle();
	}

	private Bitmap shown(int id)
	{
		return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
	}

	/**
	 * Coordinates are in the sticker's own frame; the event is dispatched to that view directly,
	 * not routed through the canvas.
	 */
	private static void touch(StickerView sticker, int action, float x, float y)
	{
		sticker.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
	}

	private static void tap(StickerView sticker, float x, float y)
	{
		touch(sticker, MotionEvent.ACTION_DOWN, x, y);
		touch(sticker, MotionEvent.ACTION_UP, x, y);
	}

	/**
	 * Opens the picker, clicks item index in its row (the first child of the fragment's view) and
	 * returns the canvas's last child; when the sticker is refused that is an older child.
	 */
	private StickerView addSticker(int index)
	{
		click(R.id.square_stickers);
		((ViewGroup) ((ViewGroup) picker().getView()).getChildAt(0)).getChildAt(index).performClick();
		idle();
		return (StickerView) canvas.getChildAt(canvas.getChildCount() - 1);
	}

	/**
	 * Looks the picker up by its tag through the platform FragmentManager, not a support one.
	 */
	private StickerFragment picker()
	{
		return (StickerFragment) activity.getFragmentManager().findFragmentByTag("myStickerFragmentTag");
	}

	@Test
	public void fitsThePhotoOverTheChosenBackground()
	{
		// 64 is MAX_SIZE: the 128-pixel photo is scaled down to it.
		assertEquals(64, shown(R.id.square_photo).getWidth());
		assertEquals(2, SelectionState.selectedPosition);
		assertEquals(0xFF8BC34A, shown(R.id.square_background).getPixel(1, 1));
		((ViewGroup) activity.findViewById(R.id.square_backgrounds)).getChildAt(0).performClick();
		assertEquals(0, SelectionState.selectedPosition);
		assertEquals(0xFFE91E63, shown(R.id.square_background).getPixel(1, 1));
	}

	@Test
	public void tiltBlursAllButTheFocusOnOkAndCancelLeavesThePhoto()
	{
		final Bitmap before = shown(R.id.square_photo);
		click(R.id.square_tilt);
		click(R.id.tilt_button_linear);
		// Cancel removes the tilt panel, so its none button is no longer found, and must leave the
		// very same bitmap shown, not a copy.
		click(R.id.tilt_cancel);
		assertNull(activity.findViewById(R.id.tilt_button_none));
		assertSame(before, shown(R.id.square_photo));

		click(R.id.square_tilt);
		click(R.id.tilt_button_radial);
		click(R.id.tilt_ok);
		final Bitmap tilted = shown(R.id.square_photo);
		// Radial focus keeps the centre (32, 32) sharp while corner (1, 1), among one-pixel
		// stripes, blurs into a mix of green and blue.
		assertEquals(before.getPixel(32, 32), tilted.getPixel(32, 32));
		assertNotEquals(before.getPixel(1, 1), tilted.getPixel(1, 1));

		click(R.id.square_tilt);
		final int pressed = activity.getResources().getColor(R.color.lib_footer_button_color_pressed);
		// Reopening the panel shows the last applied mode, radial, in the pressed colour.
		assertEquals(pressed, ((ColorDrawable) activity.findViewById(R.id.tilt_button_radial).getBackground()).getColor());
		activity.onBackPressed();
		idle();
		assertNull(activity.findViewById(R.id.tilt_button_none));
	}

	@Test
	public void stickersAreAddedMovedScaledSelectedOneAtATimeAndRemoved()
	{
		final StickerView first = addSticker(0);
		assertFalse(picker().isVisible());
		final RectF start = first.frame();
		// A drag from the centre moves the frame by exactly the finger's offset, 10 by 5.
		touch(first, MotionEvent.ACTION_DOWN, start.centerX(), start.centerY());
		touch(first, MotionEvent.ACTION_MOVE, start.centerX() + 10, start.centerY() + 5);
		touch(first, MotionEvent.ACTION_UP, start.centerX() + 10, start.centerY() + 5);
		final RectF moved = first.frame();
		assertEquals(start.left + 10, moved.left, 0.01);
		assertEquals(start.top + 5, moved.top, 0.01);
		// A drag from the bottom-right corner scales rather than moves: 20 pixels outward make the
		// frame more than 20 wider.
		touch(first, MotionEvent.ACTION_DOWN, moved.right, moved.bottom);
		touch(first, MotionEvent.ACTION_MOVE, moved.right + 20, moved.bottom + 20);
		assertTrue(first.frame().width() > moved.width() + 20);

		final StickerView second = addSticker(1);
		// The picker's row reports the click but keeps its highlight.
		final ViewGroup row = (ViewGroup) ((ViewGroup) picker().getView()).getChildAt(0);
		assertEquals(activity.getResources().getColor(R.color.icon_default), ((ColorDrawable) row.getChildAt(1).getBackground()).getColor());
		// Tapping a sticker brings it to the top of the canvas.
		tap(second, second.frame().centerX(), second.frame().centerY());
		assertSame(second, canvas.getChildAt(canvas.getChildCount() - 1));
		// The first left edit mode: a tap on its remove icon selects it instead, a second removes it.
		tap(first, first.frame().left + 2, first.frame().top + 2);
		assertSame(first, canvas.getChildAt(canvas.getChildCount() - 1));
		tap(first, first.frame().left + 2, first.frame().top + 2);
		assertEquals(-1, canvas.indexOfChild(first));
	}

	@Test
	public void stickersPastTheMaximumOrUndecodableAreRefused()
	{
		for(int i = 0; i < StickerFragment.MAX_STICKERS; i++)
			addSticker(2);
		final int count = canvas.getChildCount();
		// One past MAX_STICKERS must add nothing and show the maximum message with the count
		// filled in.
		addSticker(2);
		assertEquals(count, canvas.getChildCount());
		assertEquals(activity.getString(R.string.sticker_max_message, StickerFragment.MAX_STICKERS), ShadowToast.getTextOfLatestToast());

		final int toasts = ShadowToast.shownToastCount();
		// Feeds the loader callback directly with a selector drawable resource and a path that
		// does not exist; neither gives a sticker, each shows a toast, and the last toast is the
		// loading error.
		new StickerManager().createCallback(activity, canvas).onStickersLoaded(new StickerInfo[]{
				new StickerInfo(R.drawable.selector_btn_tilt_mode, null, false), new StickerInfo(0, "/no/such.png", true)});
		assertEquals(count, canvas.getChildCount());
		assertEquals(toasts + 2, ShadowToast.shownToastCount());
		assertEquals(activity.getString(R.string.sticker_loading_error_message), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backClosesThePickerThenTheTiltThenTheEditor()
	{
		click(R.id.square_stickers);
		click(R.id.square_tilt);
		// The picker is closed before the tilt panel even though the tilt was opened after it;
		// only the third press finishes.
		activity.onBackPressed();
		idle();
		assertFalse(picker().isVisible());
		activity.onBackPressed();
		idle();
		assertNull(activity.findViewById(R.id.tilt_button_none));
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void savesTheCanvasWithStickersOutOfEditModeAndOpensTheSaveScreen()
	{
		final StickerView sticker = addSticker(0);
		final RectF frame = sticker.frame();
		// The tap puts the sticker in edit mode, so its frame and remove icon are showing when
		// save is pressed.
		tap(sticker, frame.centerX(), frame.centerY());
		click(R.id.square_save);
		final Intent save = shadowOf(activity).getNextStartedActivity();
		assertEquals(SaveActivity.class.getName(), save.getComponent().getClassName());
		final File file = new File(save.getStringExtra("imagePath"));
		// The file goes in the folder ImageFileHelper.prepare returns and is saved at the canvas's
		// width.
		assertEquals(ImageFileHelper.prepare(activity), file.getParentFile());
		final Bitmap saved = BitmapFactory.decodeFile(file.getPath());
		assertEquals(canvas.getWidth(), saved.getWidth());
		// No frame (white) and no remove icon (red) at the sticker's corner.
		assertTrue(Color.red(saved.getPixel((int) frame.left, (int) frame.top)) < 128);
	}
}
