/*
 * Lets the user set the lock background from the bundled art or from a photo, and tells its caller
 * when one was set. Every choice comes back through onActivityResult. A picked image's Uri is
 * forwarded to the cropper, and an OK from the cropper or from the single-wallpaper screen is
 * passed up before the grid closes. The cells come from ResourceUtils.images_thumbs, and a cell's
 * position is the index sent on, so that array's order decides which wallpaper each thumbnail
 * opens.
 */
package com.beldezo.door.library;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldezo.door.library.crop.CropWallpaperActivity;
import com.beldezo.door.library.utils.ResourceUtils;
import com.squareup.picasso.Picasso;

/**
 * The bundled wallpapers as a grid. A tap opens that wallpaper in WallpaperActivity; the gallery
 * button picks a photo (100) and hands it to CropWallpaperActivity (101). A wallpaper set either
 * way ends the grid with RESULT_OK.
 */
public class WallpaperGridActivity extends BaseActivity {

	/**
	 * Request code for the single-wallpaper screen; the gallery and crop requests use the bare 100
	 * and 101, so this must stay different from both.
	 */
	private static final int REQUEST_WALLPAPER = 106;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The opening animation; onBackPressed plays the matching end_in/end_out pair on the way
		// out.
		overridePendingTransition(R.anim.start_in, R.anim.start_out);
		setContentView(R.layout.activity_grid_wallpaper);

		GridView mWallGrid = (GridView) findViewById(R.id.grid_wall);
		mWallGrid.setNumColumns(3);
		mWallGrid.setAdapter(new GridAdapter());
		mWallGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent in = new Intent(WallpaperGridActivity.this, WallpaperActivity.class);
				// The grid position, which lines up with the thumbnail in that cell, e.g. the
				// third cell sends 2.
				in.putExtra("index", position);
				startActivityForResult(in, REQUEST_WALLPAPER);
			}
		});
		findViewById(R.id.im_gallery).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
				pick.setType("image/*");
				startActivityForResult(pick, 100);
			}
		});
		((TextView) findViewById(R.id.tv_title)).setText(R.string.title_wallpaper);
	}

	public void onBack(View view) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.end_in, R.anim.end_out);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, or one with no Uri, matches neither branch and leaves the grid open.
		if (requestCode == 100 && resultCode == RESULT_OK && data != null && data.getData() != null) {
			Intent in = new Intent(this, CropWallpaperActivity.class);
			in.setData(data.getData());
			startActivityForResult(in, 101);
		} else if ((requestCode == 101 || requestCode == REQUEST_WALLPAPER) && resultCode == RESULT_OK) {
			// Only an OK result closes the grid; a cancelled crop or wallpaper screen returns here
			// so another can be chosen.
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	protected Activity getMyActivity() {
		return this;
	}

	private class GridAdapter extends BaseAdapter {

		public int getCount() {
			return ResourceUtils.images_thumbs.length;
		}

		public Integer getItem(int position) {
			return ResourceUtils.images_thumbs[position];
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// The GridView recycles cells, so a non-null convertView is reused and only its image
			// is replaced.
			ImageView image = (ImageView) convertView;
			if (image == null) {
				image = (ImageView) getLayoutInflater().inflate(R.layout.layout_grid_item, parent, false);
			}
			// Picasso loads the drawable resource into the cell asynchronously, so scrolling
			// doesn't wait on decoding.
			Picasso.with(getApplicationContext()).load(getItem(position)).into(image);
			return image;
		}
	}
}
