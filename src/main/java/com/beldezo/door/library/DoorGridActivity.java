/*
 * Lets the user pick a door image from a two-column grid of thumbnails. A tap stores the tapped
 * position as the pendant id, shows a toast and finishes with RESULT_OK; leaving any other way
 * finishes with RESULT_CANCELED. The adapter sizes cells from the screen width and loads images
 * through Picasso without the memory cache. As a BaseActivity, it also pauses and resumes AdColony
 * with its lifecycle.
 */
package com.beldezo.door.library;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.beldezo.door.library.pref.PreferenceFactory;
import com.beldezo.door.library.utils.ResourceUtils;
import com.beldezo.door.library.utils.ScreenUtil;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

public class DoorGridActivity extends BaseActivity {
	private GridView mWallGrid;
	/**
	 * Handed to setResult in onBackPressed. Only an item tap changes it to RESULT_OK.
	 */
	int result = Activity.RESULT_CANCELED;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.start_in, R.anim.start_out);
		setContentView(R.layout.activity_grid_wallpaper);

		mWallGrid = (GridView) findViewById(R.id.grid_wall);
		mWallGrid.setNumColumns(2);
		mWallGrid.setAdapter(new GridAdapter(this));

		mWallGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				result = Activity.RESULT_OK;
				// The grid position is saved as-is, so the stored id is an index into
				// ResourceUtils.door_thumb.
				PreferenceFactory.getInstance(DoorGridActivity.this).setPendantId(position);
				Toast.makeText(DoorGridActivity.this, R.string.changesuccess, Toast.LENGTH_SHORT).show();
				// Finishes through onBackPressed so the OK result and the exit animation are
				// applied.
				onBackPressed();
			}
		});
		findViewById(R.id.im_gallery).setVisibility(View.GONE);
		((TextView) findViewById(R.id.tv_title)).setText(R.string.title_door);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	public void onBack(View view) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		// setResult has to run before finish for the caller to receive this result.
		setResult(result);
		finish();
		overridePendingTransition(R.anim.end_in, R.anim.end_out);
	}

	private static class GridAdapter extends BaseAdapter {

		private Activity activity;
		private LayoutInflater mInflater;
		private int h, w;

		GridAdapter(Activity activity) {
			this.activity = activity;
			mInflater = activity.getLayoutInflater();
			// The width is the screen width divided by 2.1, leaving a gap between the two columns,
			// and the height is 1.5 times the width. On a 1080-pixel-wide screen, w is 514 and h
			// is 771.
			w = (int) (ScreenUtil.getScreenWidth(activity) / 2.1f);
			h = (int) (w * 1.5f);
			
		}

		public int getCount() {
			return ResourceUtils.door_thumb.length;
		}

		public Integer getItem(int position) {
			return ResourceUtils.door_thumb[position];
		}

		public long getItemId(int position) {
			// Every item reports id 0; the click listener relies on position instead.
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			ViewHolder vh;
			if (row == null) {
				row = mInflater.inflate(R.layout.layout_grid_zip, parent, false);
				// Layout params are set only when a row is inflated, and recycled rows keep their
				// size.
				AbsListView.LayoutParams param = new AbsListView.LayoutParams(
						w, h);
				row.setLayoutParams(param);
				vh = new ViewHolder(row);
				row.setTag(vh);			
			}
			else {
				vh = (ViewHolder)row.getTag();
			}
			
			// With NO_CACHE and NO_STORE, each bind decodes the thumbnail again rather than
			// reusing or storing a memory-cached bitmap.
			Picasso.with(activity.getApplicationContext())
				.load(getItem(position))
				.noPlaceholder()
				.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
				.into(vh.image);
			
			return row;
		}
		
		private static class ViewHolder {
			ImageView image;
			
			ViewHolder(View v) {
				image = (ImageView) v.findViewById(R.id.image);
			}
		}

	}

	@Override
	protected Activity getMyActivity() {
		return this;
	}
}
