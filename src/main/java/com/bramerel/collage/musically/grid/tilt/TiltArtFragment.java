package com.bramerel.collage.musically.grid.tilt;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.faceemoji.photobackground.R;

/**
 * Fragment for adding TiltArt to the image.
 * Displays the image and the buttons to set up the TiltArt mode.
 */
public class TiltArtFragment extends Fragment
{
	View.OnClickListener clickListener;
	/**
	 * Order must match the index each TiltMode reports, because highlightMode looks up its button
	 * by mode.getIndex().
	 */
	Button[] modeButtons;
	/**
	 * Resets every mode button before highlighting one, so only one is marked at a time. Call it
	 * only after the view is created, since modeButtons is set there.
	 */
	private void highlightMode(TiltSettings.TiltMode mode)
	{
		// Reset all the background to the original one
		for(Button b : modeButtons)
			b.setBackgroundResource(R.drawable.selector_btn_tilt_mode);
		// Highlight the button of the given mode
			modeButtons[mode.getIndex()].setBackgroundResource(R.color.lib_footer_button_color_pressed);
	}
	TiltView tiltView;
	/**
	 * Initial settings from setSettings. May be null, in which case the highlight falls back to
	 * the view's own settings.
	 */
	TiltSettings settings;
	/**
	 * Handles clicks on the mode, apply and cancel buttons.
	 */
	class TiltClickHandler implements View.OnClickListener
	{
		/**
		 * Applies the clicked mode or reports apply/cancel to the listener.
		 */
		@Override
		public void onClick(View view)
		{
			// Identify clicked button and handle accordingly
			final int id = view.getId();
			if(id == R.id.tilt_button_none)
			{
				tiltView.controller.setMode(TiltSettings.TiltMode.NONE);
				highlightMode(TiltSettings.TiltMode.NONE);
			}
			else if(id == R.id.tilt_button_radial)
			{
				tiltView.controller.setMode(TiltSettings.TiltMode.RADIAL);
				highlightMode(TiltSettings.TiltMode.RADIAL);
			}
			else if(id == R.id.tilt_button_linear)
			{
				tiltView.controller.setMode(TiltSettings.TiltMode.LINEAR);
				highlightMode(TiltSettings.TiltMode.LINEAR);
			}
			// Apply button clicked
			else if(id == R.id.tilt_ok)
			{
				// Reports the settings held by the view's controller, which reflect the mode
				// buttons, not the object given to setSettings.
				listener.onApply(tiltView.controller.settings);
			}
			// Cancel button clicked
			else if(id == R.id.tilt_cancel)
			{
				if(listener != null)
					listener.onCancel();
			}
		}
	}
	/**
	 * Creates the fragment view and registers the listeners for the buttons.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
	{
		// Inflate the layout
		final View v = inflater.inflate(R.layout.fragment_tilt_art, parent, false);
		// Get the screen size to initialize the view accordingly
		final Display display = getActivity().getWindowManager().getDefaultDisplay();
		// Initialize the TiltView with the screen size, bitmaps and the settings
		tiltView = new TiltView(getActivity(), sourceBitmap, overlayBitmap, display.getWidth(), display.getHeight(), settings);
		// Get the tilt view container in the layout
		final FrameLayout tiltViewContainer = (FrameLayout) v.findViewById((R.id.tilt_view_container));
		// Create layout parameters
		final FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		// Keeps the wrap-content TiltView centered in its container.
		containerParams.gravity = Gravity.CENTER;
		// Add the TiltView into the container
		tiltViewContainer.addView(tiltView, containerParams);
		// Set click listeners to various clickable elements
		clickListener = new TiltClickHandler();
		final Button buttonNone = (Button) v.findViewById(R.id.tilt_button_none);
		buttonNone.setOnClickListener(clickListener);
		final Button buttonRadial = (Button) v.findViewById(R.id.tilt_button_radial);
		buttonRadial.setOnClickListener(clickListener);
		final Button buttonLinear = (Button) v.findViewById(R.id.tilt_button_linear);
		buttonLinear.setOnClickListener(clickListener);
		// Built before the highlight below, because highlightMode indexes this array.
		modeButtons = new Button[]{buttonNone, buttonRadial, buttonLinear};
		// Highlight the last selected mode
		if(settings == null)
		{
			// With no initial settings, highlight the view's current mode if one exists; otherwise
			// no button is highlighted.
			if(tiltView != null && tiltView.controller != null && tiltView.controller.settings != null)
			{
				highlightMode(tiltView.controller.settings.mode);
			}
		}
		else
		{
			highlightMode(settings.mode);
		}
		final View buttonApply = v.findViewById(R.id.tilt_ok);
		buttonApply.setOnClickListener(clickListener);
		final View buttonCancel = v.findViewById(R.id.tilt_cancel);
		buttonCancel.setOnClickListener(clickListener);
		return v;
	}
	/**
	 * Both bitmaps are read only when the view is created, so setBitmaps must come before that.
	 */
	public Bitmap sourceBitmap;
	public Bitmap overlayBitmap;
	/**
	 * Sets the source and overlay bitmaps to be used for TiltArt.
	 * @param source Source bitmap
	 * @param overlay Overlay bitmap.
	 */
	public void setBitmaps(final Bitmap source, final Bitmap overlay)
	{
		this.sourceBitmap = source;
		this.overlayBitmap = overlay;
	}
	/**
	 * Sets the initial TiltArt settings to be used for initializing the view.
	 */
	public void setSettings(final TiltSettings settings)
	{
		// Read only when the view is created; a later call does not change the view.
		this.settings = settings;
	}
	/**
	 * Listener for reporting back if the TiltArt should be applied or cancelled.
	 */
	public interface TiltListener
	{
		void onApply(TiltSettings settings);
		void onCancel();
	}
	/**
	 * Instance of the listener that will be notified.
	 */
	TiltListener listener;
	/**
	 * Sets the listener for getting notified about TiltArt apply/cancel events.
	 */
	public void setListener(TiltListener listener)
	{
		this.listener = listener;
	}
	/**
	 * Notifies the listener that TiltArt was cancelled.
	 */
	public void cancel()
	{
		if(listener != null)
			listener.onCancel();
	}
}
