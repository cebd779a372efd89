/*
 * Lets the user pick one or more images from the device's media store and returns their ids and
 * orientations to the caller. onCreate reads every image row once into parallel arrays indexed by
 * cursor position. GalleryAdapter draws a grid over those arrays and loads each micro thumbnail in
 * the background. Checkbox and thumbnail clicks flip the shared thumbnailsselection flag for that
 * position. The select button gathers the flagged entries into the result intent, while back
 * returns RESULT_CANCELED.
 */
package com.bramerel.collage.musically.grid.collage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.faceemoji.photobackground.R;

import java.util.ArrayList;
import java.util.List;

public class CustomPhotoGalleryActivity extends Activity {

	private GridView gridView;
	private GalleryAdapter adapter;
	private Button selectButton;

	private int count;

	/**
	 * Parallel arrays, all sized to count: index i in each one describes the image at cursor
	 * position i.
	 */
	private boolean[] thumbnailsselection;
	private String[] arrPath;
	private int[] imageId;
	private int[] imageOri;

	/**
	 * Fetches the micro thumbnail off the main thread and sets it on the given view once the task
	 * completes, unless the view has since been bound to another image.
	 */
	private void loadThumbnail(final ImageView imView, final int imageId) {
		// The tag must be set before the task starts so showThumbnail has something to compare
		// against; the int is boxed to an Integer, so equals compares the id values.
		imView.setTag(imageId);
		
		new AsyncTask() {
			protected Bitmap decodeThumbnail(Void... params) {
				return MediaStore.Images.Thumbnails.getThumbnail(
						getApplicationContext().getContentResolver(), imageId,
						MediaStore.Images.Thumbnails.MICRO_KIND, null);
			}

			protected void showThumbnail(Bitmap bmp) {
				super.onPostExecute(bmp);

				if (imView.getTag().equals(imageId)) {
					imView.setImageBitmap(bmp);
				}
			}

			@Override
			protected Object doInBackground(Object[] params) {
				// The raw AsyncTask passes Object arrays; these overrides only forward to the
				// typed helpers above.
				return decodeThumbnail((Void[]) params);
			}

			@Override
			protected void onPostExecute(Object obj) {
				showThumbnail((Bitmap) obj);
			}
		}.execute(new Void[0]);

	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);

		super.onBackPressed();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_gallery);

		gridView = (GridView) findViewById(R.id.grdImages);
		selectButton = (Button) findViewById(R.id.btnSelect);

		String[] projection = { MediaStore.Images.Media.DATA,
				MediaStore.Images.Media._ID,
				MediaStore.Images.Media.ORIENTATION };

		Cursor cursor = getContentResolver().query(
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				projection, null, null, MediaStore.Images.Media._ID);
		int column_index_id = cursor
				.getColumnIndex(MediaStore.Images.Media._ID); // get
																		// the
																		// column
																		// id
																		// info
		count = cursor.getCount(); // number of image items


		thumbnailsselection = new boolean[count];
		arrPath = new String[count];
		imageId = new int[count];
		imageOri = new int[count];

		for (int i = 0; i < count; i++) {
			// Each row is visited by absolute position, so i is also the array index.
			cursor.moveToPosition(i);
			imageId[i] = cursor.getInt(column_index_id);

			imageOri[i] = cursor.getInt(cursor
					.getColumnIndex(MediaStore.Images.Media.ORIENTATION));

			int dataColumnIndex = cursor
					.getColumnIndex(MediaStore.Images.Media.DATA);
			arrPath[i] = cursor.getString(dataColumnIndex);
		}

		adapter = new GalleryAdapter();

		gridView.setAdapter(adapter);
		// The cursor can be closed after the adapter is set because every value the adapter needs
		// has already been copied into the arrays.
		cursor.close();

		selectButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				final int len = thumbnailsselection.length;

				List<Long> photoIdList = new ArrayList<Long>();
				List<Integer> photoOriList = new ArrayList<Integer>();
				int selectCount = 0;
				String paths = "";

				// Flags are scanned in index order, so the returned ids keep the grid order: with
				// flags {false, true, true}, photoId holds imageId[1] then imageId[2].
				for (int i = 0; i < len; i++) {
					if (thumbnailsselection[i]) {
						// add to photo IDs
						photoIdList.add((long) imageId[i]);

						// orientation
						photoOriList.add(imageOri[i]);
						selectCount++;

						// paths
						paths +=arrPath[i] +"|";
					}
				}

				// Without a selection the activity stays open and only shows a message.
				if (selectCount == 0) {
					Toast.makeText(getApplicationContext(),
							"Please select at least one image",
							Toast.LENGTH_LONG).show();
				} else {
					Intent intent = new Intent();
					long[] itemArray = new long[photoIdList.size()];
					for (int i = 0; i < photoIdList.size(); i++) {
						itemArray[i] = photoIdList.get(i);
					}

					// Both lists gain one entry per selected image, so photoIdList's size also
					// fits the orientations.
					int[] oriArray = new int[photoIdList.size()];
					for (int i = 0; i < photoOriList.size(); i++) {
						oriArray[i] = photoOriList.get(i);
					}

					// send extras
					intent.putExtra("photoId", itemArray);
					// The two arrays line up, so photoOri[k] is the orientation of the image whose
					// id is photoId[k].
					intent.putExtra("photoOri", oriArray);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
	}

	/**
	 * Stored in each cell's tag so findViewById runs only when a cell is first inflated, not on
	 * every rebind.
	 */
	class GalleryItemHolder {
		ImageView thumbnail;
		CheckBox checkBox;
		int position;
	}

	public class GalleryAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public GalleryAdapter() {
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// The item count equals the number of rows read in onCreate; getItem and getItemId
			// simply return the position.
			return count;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			final GalleryItemHolder holder;
			View view = convertView;
			if (view == null) {
				holder = new GalleryItemHolder();
				view = inflater.inflate(R.layout.custom_gallery_item, null);

				holder.thumbnail = (ImageView) view
						.findViewById(R.id.imgThumb);
				holder.checkBox = (CheckBox) view.findViewById(R.id.chkImage);

				view.setTag(holder);
			} else {
				holder = (GalleryItemHolder) view.getTag();
			}

			// The position is stored as the view ids, and the click handlers read it back from the
			// checkbox id to find which flag to flip.
			holder.checkBox.setId(position);
			holder.thumbnail.setId(position);
			holder.checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					CheckBox checkBox = (CheckBox) view;
					int id = checkBox.getId();

					// By the time this runs the checkbox has already toggled itself; setting it
					// from the flipped flag keeps the box and the array in agreement.
					if (thumbnailsselection[id]) {
						checkBox.setChecked(false);
						thumbnailsselection[id] = false;
					} else {
						checkBox.setChecked(true);
						thumbnailsselection[id] = true;
					}
				}
			});

			holder.thumbnail.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// The thumbnail uses the checkbox's id and flag, so tapping the image toggles
					// the same selection as tapping the box.
					int id = holder.checkBox.getId();

					if (thumbnailsselection[id]) {
						holder.checkBox.setChecked(false);
						thumbnailsselection[id] = false;
					} else {
						holder.checkBox.setChecked(true);
						thumbnailsselection[id] = true;
					}
				}
			});
			
			try {
				loadThumbnail(holder.thumbnail, imageId[position]);
			} catch (Throwable e) {

			}
			// Restores the stored state, because a recycled cell still shows the check mark of the
			// position it last displayed.
			holder.checkBox.setChecked(thumbnailsselection[position]);
			holder.position = position;
			return view;
		}
	}

}
