/*
 * Keeps one Matrix mapping the sticker bitmap into view coordinates; drawing, the frame used for
 * hit tests and all gestures go through it, so moving or scaling only posts onto it. A view built
 * without a placement is centred and sized on its first size change, while one given a placement
 * keeps it. Touch-down picks remove, scale or drag from the icons at the frame's corners, enters
 * edit mode and reports to the listeners. Moves update the matrix and report MOVED or SCALED, and
 * any other action ends the gesture.
 */
package com.bramerel.collage.musically.grid.stickerlibrary;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.bramerel.collage.musically.grid.canvas.CanvasEvent;
import com.bramerel.collage.musically.grid.canvas.CanvasEvents;
import com.bramerel.collage.musically.grid.canvas.CanvasItem;

/**
 * A sticker on the canvas. A touch selects it and puts it in edit mode, where its frame, remove
 * icon (top left) and scale icon (bottom right) show; dragging moves it, dragging the scale icon
 * resizes it, a tap on the remove icon removes it.
 */
@SuppressLint("ViewConstructor")
public class StickerView extends CanvasItem
{
	/**
	 * Gesture kinds chosen on ACTION_DOWN and held in action until the next up, cancel or other
	 * non-move event.
	 */
	private static final int NONE = 0, DRAG = 1, SCALE = 2;

	/**
	 * Told when a sticker enters edit mode.
	 */
	public interface EditModeListener
	{
		void onEditModeEntered(StickerView view);
	}

	private final Bitmap bitmap;
	private final Bitmap removeIcon;
	private final Bitmap scaleIcon;
	public final int resId;
	public final String file;
	/** Maps the sticker's bitmap onto the view; with no placement given it is centred on layout. */
	private final Matrix matrix;
	/**
	 * Set once the matrix holds a real position, either from the constructor's placement or the
	 * first onSizeChanged, so later resizes do not recentre a sticker the user has moved.
	 */
	private boolean placed;
	private boolean editMode;
	private int action = NONE;
	/**
	 * Last touch point; each move applies only the change since it, not since touch-down.
	 */
	private float lastX, lastY;
	private final Paint framePaint = new Paint();
	private CanvasEvents.Listener listener;
	private EditModeListener editModeListener;

	public StickerView(Context context, Bitmap bitmap, Matrix placement, Bitmap removeIcon, Bitmap scaleIcon, int resId, String file)
	{
		super(context);
		this.bitmap = bitmap;
		this.removeIcon = removeIcon;
		this.scaleIcon = scaleIcon;
		this.resId = resId;
		this.file = file;
		// The placement is copied into a new Matrix so later drags and scales leave the caller's
		// matrix unchanged.
		matrix = placement == null ? new Matrix() : new Matrix(placement);
		placed = placement != null;
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(3);
		framePaint.setColor(Color.WHITE);
	}

	public void setTextAndStickerSelectedListner(CanvasEvents.Listener listener)
	{
		this.listener = listener;
	}

	public void setStickerViewEditModeListener(EditModeListener editModeListener)
	{
		this.editModeListener = editModeListener;
	}

	public void setEditMode(boolean editMode)
	{
		this.editMode = editMode;
		// Redraws because edit mode adds or removes the frame and corner icons.
		invalidate();
	}

	/**
	 * The sticker's bounds on the view.
	 */
	RectF frame()
	{
		// Maps the bitmap's own rectangle through the matrix, giving its bounds after every move
		// and scale so far.
		final RectF frame = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		matrix.mapRect(frame);
		return frame;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		// Only the first size change of an unplaced sticker sets its position; later ones leave
		// the matrix alone.
		if(placed)
			return;
		// At most half the canvas, centred.
		final float scale = Math.min(1f, Math.min(w, h) / 2f / Math.max(bitmap.getWidth(), bitmap.getHeight()));
		// E.g. a 400x300 bitmap in an 800x600 view: min(800, 600) / 2 / 400 = 0.75, so it is drawn
		// 300x225 at (250, 187.5); a small bitmap is never enlarged because the scale is capped at
		// 1.
		matrix.setScale(scale, scale);
		matrix.postTranslate((w - bitmap.getWidth() * scale) / 2, (h - bitmap.getHeight() * scale) / 2);
		placed = true;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// The sticker is drawn first so the frame and icons sit above it.
		canvas.drawBitmap(bitmap, matrix, null);
		if(editMode)
		{
			final RectF frame = frame();
			canvas.drawRect(frame, framePaint);
			// Each icon is centred on its corner of the frame, so half of it lies outside the
			// sticker; onIcon tests the same centred box.
			canvas.drawBitmap(removeIcon, frame.left - removeIcon.getWidth() / 2f, frame.top - removeIcon.getHeight() / 2f, null);
			canvas.drawBitmap(scaleIcon, frame.right - scaleIcon.getWidth() / 2f, frame.bottom - scaleIcon.getHeight() / 2f, null);
		}
	}

	private static boolean onIcon(Bitmap icon, float iconX, float iconY, float x, float y)
	{
		// True when (x, y) lies within the icon's width and height centred on (iconX, iconY),
		// edges included.
		return Math.abs(x - iconX) <= icon.getWidth() / 2f && Math.abs(y - iconY) <= icon.getHeight() / 2f;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		final float x = event.getX();
		final float y = event.getY();
		// Taken before the matrix changes, so a scale step uses the frame's centre as it was at
		// the start of this event.
		final RectF frame = frame();
		switch(event.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				// The remove icon is tested first, so where it overlaps the frame a tap removes
				// rather than drags; both icons respond only in edit mode.
				if(editMode && onIcon(removeIcon, frame.left, frame.top, x, y))
				{
					((ViewGroup) getParent()).removeView(this);
					// The view is detached before the listener hears REMOVED.
					if(listener != null)
						listener.onEvent(new CanvasEvent(this, CanvasEvent.REMOVED));
					return true;
				}
				// A touch outside both the scale icon and the frame returns false, so the event
				// goes to views beneath and this sticker stays as it was.
				if(editMode && onIcon(scaleIcon, frame.right, frame.bottom, x, y))
					action = SCALE;
				else if(frame.contains(x, y))
					action = DRAG;
				else
					return false;
				lastX = x;
				lastY = y;
				// Only the first touch on a sticker not in edit mode enters it and tells
				// editModeListener; onItemSelected fires on every accepted touch-down.
				if(!editMode)
				{
					setEditMode(true);
					if(editModeListener != null)
						editModeListener.onEditModeEntered(this);
				}
				if(listener != null)
					listener.onItemSelected(this);
				return true;
			case MotionEvent.ACTION_MOVE:
				if(action == DRAG)
				{
					matrix.postTranslate(x - lastX, y - lastY);
				}
				else if(action == SCALE)
				{
					// Scaling follows the finger's distance from the frame centre: moving from 50
					// to 75 pixels away scales by 1.5 about the centre, so the centre stays put. A
					// zero distance would divide by zero, so that step is skipped.
					final float before = (float) Math.hypot(lastX - frame.centerX(), lastY - frame.centerY());
					final float after = (float) Math.hypot(x - frame.centerX(), y - frame.centerY());
					if(before > 0 && after > 0)
						matrix.postScale(after / before, after / before, frame.centerX(), frame.centerY());
				}
				lastX = x;
				lastY = y;
				invalidate();
				// With action NONE a move changes nothing and reports nothing.
				if(listener != null && action != NONE)
					listener.onEvent(new CanvasEvent(this, action == DRAG ? CanvasEvent.MOVED : CanvasEvent.SCALED));
				return true;
			default:
				// Up, cancel and every other action end the gesture, so moves are ignored until
				// the next accepted touch-down.
				action = NONE;
				return true;
		}
	}
}
