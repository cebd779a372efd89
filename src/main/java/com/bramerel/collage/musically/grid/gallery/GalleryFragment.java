/*
 * Picking photos starts CustomPhotoGalleryActivity; its result carries media store ids and
 * orientations, and each is loaded into a square CELL_SIZE cell. render redraws the whole collage
 * from those cells whenever the photos or the column count change, and the save button goes
 * through an interstitial before writing it. With no photos render clears collage, which turns
 * save taps into no-ops.
 */
package com.bramerel.collage.musically.grid.gallery;

import android.app.Activity;
import android.app.Fragment;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bramerel.collage.musically.grid.ads.AdClosedListener;
import com.bramerel.collage.musically.grid.ads.AdController;
import com.bramerel.collage.musically.grid.collage.CollageIconAdapter;
import com.bramerel.collage.musically.grid.collage.CustomPhotoGalleryActivity;
import com.bramerel.collage.musically.grid.collage.ImageFileHelper;
import com.faceemoji.photobackground.R;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * The collage maker: photos picked from the gallery, centre-cropped into square cells of a grid
 * of one, two or three columns, saved as one picture.
 */
public class GalleryFragment extends Fragment implements View.OnClickListener, CollageIconAdapter.OnIconSelectListener
{
	public static final int DEFAULT_SELECTION_MODE = 0;
	static final int PICK_PHOTOS_REQUEST = 7;
	/**
	 * Side in pixels of each cell; the collage is columns by rows cells of this size.
	 */
	static final int CELL_SIZE = 400;
	static final int[] LAYOUT_ICONS = {R.drawable.layout_1, R.drawable.layout_2, R.drawable.layout_3};

	boolean montagensSelected;
	boolean showEditor;
	boolean forPaidMontagens;
	int selectionMode;
	private AdController adController;
	private final ArrayList<Bitmap> photos = new ArrayList<Bitmap>();
	private int columns = 1;
	private ImageView preview;
	/**
	 * Null whenever there are no photos; onClick checks it to ignore save taps.
	 */
	Bitmap collage;

	public void setMontagensSelected(boolean montagensSelected)
	{
		this.montagensSelected = montagensSelected;
	}

	public void setShowEditor(boolean showEditor)
	{
		this.showEditor = showEditor;
	}

	public void setForPaidMontagens(boolean forPaidMontagens)
	{
		this.forPaidMontagens = forPaidMontagens;
	}

	public void setSelectionMode(int selectionMode)
	{
		this.selectionMode = selectionMode;
	}

	public void setAdController(AdController adController)
	{
		this.adController = adController;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
	{
		final View v = inflater.inflate(R.layout.fragment_gallery, parent, false);
		preview = (ImageView) v.findViewById(R.id.gallery_preview);
		v.findViewById(R.id.gallery_photos).setOnClickListener(this);
		v.findViewById(R.id.gallery_save).setOnClickListener(this);
		((RecyclerView) v.findViewById(R.id.gallery_layouts)).setAdapter(new CollageIconAdapter(LAYOUT_ICONS, this,
				getResources().getColor(R.color.icon_default), getResources().getColor(R.color.icon_selected), false, true));
		// render needs preview, so it must run after findViewById; on a recreated view it redraws
		// the photos the fragment still holds.
		render();
		return v;
	}

	/**
	 * A layout icon's position sets the number of columns.
	 */
	@Override
	public void onItemClick(int position)
	{
		// Icon positions 0, 1 and 2 give 1, 2 and 3 columns, matching the LAYOUT_ICONS order.
		columns = position + 1;
		render();
	}

	@Override
	public void onClick(View v)
	{
		if(v.getId() == R.id.gallery_photos)
		{
			startActivityForResult(new Intent(getActivity(), CustomPhotoGalleryActivity.class), PICK_PHOTOS_REQUEST);
		}
		else if(collage != null)
		{
			// The save runs only once the ad reports closed, and the collage is read at that
			// moment, not when the button was tapped.
			adController.showInterstitial(getActivity(), new AdClosedListener()
			{
				@Override
				public void onAdClosed()
				{
					ImageFileHelper.saveAndShow(getActivity(), collage);
				}
			});
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Other requests and cancelled picks return early and keep the current photos.
		if(requestCode != PICK_PHOTOS_REQUEST || resultCode != Activity.RESULT_OK)
			return;
		// The two arrays are parallel: orientations[i] belongs to ids[i].
		final long[] ids = data.getLongArrayExtra("photoId");
		final int[] orientations = data.getIntArrayExtra("photoOri");
		// A new pick replaces all cells rather than adding to them; photos that fail to load are
		// skipped, so later ones move up a position.
		photos.clear();
		for(int i = 0; i < ids.length; i++)
		{
			final Bitmap cell = loadCell(ids[i], orientations[i]);
			if(cell != null)
				photos.add(cell);
		}
		render();
	}

	/**
	 * The photo of the media store turned upright and centre-cropped into a square cell.
	 */
	private Bitmap loadCell(long id, int degrees)
	{
		Bitmap bitmap;
		try(InputStream in = getActivity().getContentResolver().openInputStream(
				ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id)))
		{
			// decodeStream gives null for a non-image and rotate passes null through, so the check
			// below catches it.
			bitmap = GalleryImage.rotate(BitmapFactory.decodeStream(in), degrees);
		}
		catch(Exception e)
		{
			return null;
		}
		if(bitmap == null)
			return null;
		final int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		// Crops the centred square: a 1200x800 photo gives side 800 taken from x = 200, y = 0,
		// then scaled to 400x400.
		final Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
		return Bitmap.createScaledBitmap(square, CELL_SIZE, CELL_SIZE, true);
	}

	private void render()
	{
		if(photos.isEmpty())
		{
			collage = null;
			preview.setImageBitmap(null);
			return;
		}
		// Ceiling division: 5 photos in 2 columns gives (5 + 1) / 2 = 3 rows, the last one half
		// empty.
		final int rows = (photos.size() + columns - 1) / columns;
		collage = Bitmap.createBitmap(columns * CELL_SIZE, rows * CELL_SIZE, Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(collage);
		// White fills the empty cells of a short last row, which would otherwise stay transparent.
		canvas.drawColor(Color.WHITE);
		for(int i = 0; i < photos.size(); i++)
			canvas.drawBitmap(photos.get(i), (i % columns) * CELL_SIZE, (i / columns) * CELL_SIZE, null);
		preview.setImageBitmap(collage);
	}

	public void close()
	{
		// Hides rather than removes, so CollageFragmentHelper finds and reuses the instance with
		// its photos.
		getActivity().getFragmentManager().beginTransaction().hide(this).commit();
	}
}
