/*
 * Wraps a TiltSettings in a Controller that switches mode; touches write the focus into the same
 * settings, and every change redraws. Both onDraw and the static apply go through draw, so the
 * preview and the baked bitmap use the same geometry at different sizes: the view's fitted size
 * versus the source's full size. Because focus and radius are fractions, the effect lands in the
 * same place at either size.
 */
package com.bramerel.collage.musically.grid.tilt;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws the source fitted into the given size and, unless the mode is NONE, the overlay over all
 * but the focus, with a soft edge. A touch moves the focus.
 */
@SuppressLint("ViewConstructor")
public class TiltView extends View
{
	/**
	 * For LINEAR the mask is opaque from 2r above the focus line to r above it, clear within r of
	 * it, and opaque again from r below to 2r below; CLAMP keeps it opaque beyond.
	 */
	private static final int[] EDGE_COLORS = {Color.BLACK, Color.TRANSPARENT, Color.TRANSPARENT, Color.BLACK};
	private static final float[] EDGE_STOPS = {0f, 0.25f, 0.75f, 1f};

	public final Controller controller;
	private final Bitmap source;
	private final Bitmap overlay;
	private final int maxWidth;
	private final int maxHeight;

	public class Controller
	{
		public final TiltSettings settings;

		Controller(TiltSettings settings)
		{
			this.settings = settings;
		}

		public void setMode(TiltSettings.TiltMode mode)
		{
			settings.mode = mode;
			invalidate();
		}
	}

	public TiltView(Context context, Bitmap source, Bitmap overlay, int width, int height, TiltSettings settings)
	{
		super(context);
		this.source = source;
		this.overlay = overlay;
		this.maxWidth = width;
		this.maxHeight = height;
		// Settings are copied, so touches and mode changes here do not reach the object passed in
		// and are visible only through controller.settings.
		controller = new Controller(settings == null ? new TiltSettings() : settings.copy());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Fits the source inside the smaller of the given size and the parent's limit, keeping its
		// aspect ratio: a 1000x500 source with 600x600 allowed gives scale 0.6 and 600x300. An
		// UNSPECIFIED spec leaves that side at its given maximum.
		int width = maxWidth;
		int height = maxHeight;
		if(MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED)
			width = Math.min(width, MeasureSpec.getSize(widthMeasureSpec));
		if(MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED)
			height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
		final float scale = Math.min((float) width / source.getWidth(), (float) height / source.getHeight());
		setMeasuredDimension(Math.round(source.getWidth() * scale), Math.round(source.getHeight() * scale));
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// Bounds are the view's own size, which onMeasure gave the source's aspect ratio, so the
		// source is not distorted.
		draw(canvas, source, overlay, controller.settings, new RectF(0, 0, getWidth(), getHeight()));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Focus is stored as a fraction of the view, clamped to 0..1 so a drag past an edge keeps
		// it on the border; every event, not only a tap, moves it.
		controller.settings.focusX = Math.max(0f, Math.min(1f, event.getX() / getWidth()));
		controller.settings.focusY = Math.max(0f, Math.min(1f, event.getY() / getHeight()));
		invalidate();
		return true;
	}

	/**
	 * The source with the effect baked in, at the source's own size.
	 */
	public static Bitmap apply(Bitmap source, Bitmap overlay, TiltSettings settings)
	{
		// A new bitmap at the source's size; the effect is drawn into it, and the source bitmap is
		// not drawn into.
		final Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		draw(new Canvas(result), source, overlay, settings, new RectF(0, 0, source.getWidth(), source.getHeight()));
		return result;
	}

	static void draw(Canvas canvas, Bitmap source, Bitmap overlay, TiltSettings settings, RectF bounds)
	{
		// Source first; NONE stops here and draws no overlay.
		canvas.drawBitmap(source, null, bounds, null);
		if(settings.mode == TiltSettings.TiltMode.NONE)
			return;
		final float x = bounds.left + settings.focusX * bounds.width();
		final float y = bounds.top + settings.focusY * bounds.height();
		// E.g. bounds 800x600 and radius 0.2 give r = 120: with RADIAL the overlay is hidden
		// within 120 pixels of the focus and fully shown beyond 240.
		final float r = settings.radius * Math.min(bounds.width(), bounds.height());
		// The mask keeps the overlay where it is opaque: clear inside r, full past 2r.
		final Paint mask = new Paint();
		// DST_IN keeps what is already in the layer only as far as the mask is opaque, so the
		// mask's alpha becomes the overlay's.
		mask.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		if(settings.mode == TiltSettings.TiltMode.RADIAL)
			mask.setShader(new RadialGradient(x, y, 2 * r, new int[]{Color.TRANSPARENT, Color.TRANSPARENT, Color.BLACK},
					new float[]{0f, 0.5f, 1f}, Shader.TileMode.CLAMP));
		else
			mask.setShader(new LinearGradient(0, y - 2 * r, 0, y + 2 * r, EDGE_COLORS, EDGE_STOPS, Shader.TileMode.CLAMP));
		// The overlay and mask go into a separate layer so DST_IN trims only the overlay; drawn
		// straight onto the canvas it would also cut away the source beneath.
		final int layer = canvas.saveLayer(bounds, null);
		canvas.drawBitmap(overlay, null, bounds, null);
		canvas.drawRect(bounds, mask);
		canvas.restoreToCount(layer);
	}
}
