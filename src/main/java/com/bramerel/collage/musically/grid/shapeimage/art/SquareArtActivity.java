/*
 * onCreate sizes a square canvas, decodes the picked photo and restores a background choice passed
 * in as an extra. The tilt button opens TiltArtFragment with the photo and a blurred copy made
 * once; applying stores the settings and replaces the shown photo, and both apply and cancel
 * remove the fragment. Save takes every sticker out of edit mode and then draws the whole canvas
 * view into one bitmap, and back closes the sticker picker, then the tilt panel, before leaving.
 */
package com.bramerel.collage.musically.grid.shapeimage.art;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bramerel.collage.musically.grid.bitmaps.BitmapLoader;
import com.bramerel.collage.musically.grid.collage.CollageIconAdapter;
import com.bramerel.collage.musically.grid.collage.ImageFileHelper;
import com.bramerel.collage.musically.grid.selection.SelectionState;
import com.bramerel.collage.musically.grid.stickerlibrary.StickerManager;
import com.bramerel.collage.musically.grid.stickerlibrary.StickerView;
import com.bramerel.collage.musically.grid.tilt.TiltArtFragment;
import com.bramerel.collage.musically.grid.tilt.TiltSettings;
import com.bramerel.collage.musically.grid.tilt.TiltView;
import com.faceemoji.photobackground.R;

/**
 * Square art: the picked photo fitted in a square canvas over a chosen background, with a tilt
 * effect and stickers, saved as one picture.
 */
public class SquareArtActivity extends AppCompatActivity implements View.OnClickListener,
		CollageIconAdapter.OnIconSelectListener, TiltArtFragment.TiltListener, StickerView.EditModeListener
{
	static final int[] BACKGROUNDS = {R.drawable.background_1, R.drawable.background_2, R.drawable.background_3};

	private final StickerManager stickerManager = new StickerManager();
	private ViewGroup canvasView;
	private ImageView backgroundView;
	private ImageView photoView;
	/** The photo as decoded, and its blurred copy; the tilt effect is always applied to these. */
	private Bitmap photo;
	private Bitmap blurred;
	/**
	 * Null until the first apply; passed into each new tilt panel so it opens with the last
	 * values.
	 */
	private TiltSettings tiltSettings;
	/**
	 * Non-null exactly while the tilt panel is attached; showTilt and onBackPressed test it.
	 */
	private TiltArtFragment tiltFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_square_art);
		canvasView = (ViewGroup) findViewById(R.id.square_canvas);
		backgroundView = (ImageView) findViewById(R.id.square_background);
		photoView = (ImageView) findViewById(R.id.square_photo);
		stickerManager.reattachStickers(this, canvasView);
		final DisplayMetrics metrics = getResources().getDisplayMetrics();
		// The side is the screen width or half its height, whichever is smaller: 1080x1920 gives
		// min(1080, 960) = 960.
		final int side = Math.min(metrics.widthPixels, metrics.heightPixels / 2);
		// Set in onCreate before the first layout pass, so no requestLayout is needed.
		canvasView.getLayoutParams().width = side;
		canvasView.getLayoutParams().height = side;

		// An unreadable file leaves photo null, and showTilt then does nothing.
		photo = BitmapLoader.decodeFile(getIntent().getStringExtra("selectedImagePath"), getIntent().getIntExtra("MAX_SIZE", 1500));
		photoView.setImageBitmap(photo);

		final RecyclerView backgrounds = (RecyclerView) findViewById(R.id.square_backgrounds);
		final CollageIconAdapter adapter = new CollageIconAdapter(BACKGROUNDS, this,
				getResources().getColor(R.color.icon_default), getResources().getColor(R.color.icon_selected), true, true);
		backgrounds.setAdapter(adapter);
		final int position = getIntent().getIntExtra("selected_position", -1);
		// Positions out of range, including the default -1, leave the background unset.
		if(position >= 0 && position < BACKGROUNDS.length)
			adapter.onClick(backgrounds.getChildAt(position));

		findViewById(R.id.square_tilt).setOnClickListener(this);
		findViewById(R.id.square_stickers).setOnClickListener(this);
		findViewById(R.id.square_save).setOnClickListener(this);
	}

	/**
	 * With centerCrop the adapter reports the background's drawable id.
	 */
	@Override
	public void onItemClick(int resId)
	{
		backgroundView.setImageResource(resId);
		// Maps the id back to its index so the next editor can restore it; an id not in the list
		// leaves the stored position unchanged.
		for(int i = 0; i < BACKGROUNDS.length; i++)
			if(BACKGROUNDS[i] == resId)
				SelectionState.selectedPosition = i;
	}

	@Override
	public void onClick(View v)
	{
		final int id = v.getId();
		if(id == R.id.square_tilt)
			showTilt();
		else if(id == R.id.square_stickers)
			stickerManager.showStickers(this, canvasView, R.id.square_sticker_container, this);
		else if(id == R.id.square_save)
			save();
	}

	private void showTilt()
	{
		// Ignores a second tap while the panel is open, and does nothing without a photo.
		if(tiltFragment != null || photo == null)
			return;
		if(blurred == null)
		{
			// Shrinking to 1/16 and scaling back with filtering gives a cheap blur: a 1600x1200
			// photo goes through 101x76, and the +1 keeps a small photo at least 1 px wide and
			// high.
			final Bitmap small = Bitmap.createScaledBitmap(photo, photo.getWidth() / 16 + 1, photo.getHeight() / 16 + 1, true);
			blurred = Bitmap.createScaledBitmap(small, photo.getWidth(), photo.getHeight(), true);
		}
		tiltFragment = new TiltArtFragment();
		tiltFragment.setBitmaps(photo, blurred);
		tiltFragment.setSettings(tiltSettings);
		tiltFragment.setListener(this);
		getFragmentManager().beginTransaction().add(R.id.square_tilt_container, tiltFragment, "tiltFragment").commit();
	}

	@Override
	public void onApply(TiltSettings settings)
	{
		tiltSettings = settings;
		// Applied to the untouched photo, not the shown bitmap, so repeated applies do not stack.
		photoView.setImageBitmap(TiltView.apply(photo, blurred, settings));
		closeTilt();
	}

	@Override
	public void onCancel()
	{
		closeTilt();
	}

	private void closeTilt()
	{
		getFragmentManager().beginTransaction().remove(tiltFragment).commit();
		// Cleared so that showTilt can open a new panel and back no longer routes to the tilt
		// panel.
		tiltFragment = null;
	}

	/**
	 * Only one sticker at a time is in edit mode.
	 */
	@Override
	public void onEditModeEntered(StickerView view)
	{
		leaveEditMode(view);
	}

	private void leaveEditMode(StickerView except)
	{
		// Walks only the direct children of the canvas, so a sticker is found only when added
		// straight to it.
		for(int i = 0; i < canvasView.getChildCount(); i++)
		{
			final View child = canvasView.getChildAt(i);
			if(child instanceof StickerView && child != except)
				((StickerView) child).setEditMode(false);
		}
	}

	private void save()
	{
		// null matches no sticker, so every sticker is drawn out of edit mode into the saved
		// picture.
		leaveEditMode(null);
		// Uses the canvas's laid-out size, so the saved picture matches the square on screen, e.g.
		// 960x960.
		final Bitmap result = Bitmap.createBitmap(canvasView.getWidth(), canvasView.getHeight(), Bitmap.Config.ARGB_8888);
		canvasView.draw(new Canvas(result));
		ImageFileHelper.saveAndShow(this, result);
	}

	@Override
	public void onBackPressed()
	{
		if(stickerManager.dismissIfShowing())
			return;
		if(tiltFragment != null)
		{
			tiltFragment.cancel();
			return;
		}
		super.onBackPressed();
	}
}
