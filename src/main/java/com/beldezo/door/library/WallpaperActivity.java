/*
 * Lets the user browse the bundled wallpapers in a ViewPager and save one. The start page is the
 * stored background index, raised to 0 if negative, unless an "index" intent extra overrides it.
 * The left and right buttons wrap around the ends. onDone saves the current page with setBackBgId,
 * then finishes with RESULT_OK. Each page loads its full image through Picasso with the thumbnail
 * as placeholder and memory caching turned off. onLowMemory clears Picasso's cache.
 */
package com.beldezo.door.library;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.beldezo.door.library.pref.PreferenceFactory;
import com.beldezo.door.library.utils.ParallaxPagerTransformer;
import com.beldezo.door.library.utils.ResourceUtils;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoTools;

@SuppressLint("NewApi")
public class WallpaperActivity extends BaseActivity {

	private ViewPager mPager;
	private CircularPagerAdapter adapter;

	@Override
	protected Activity getMyActivity() {
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.start_bottom_in, android.R.anim.fade_out);
		setContentView(R.layout.activity_wallpaper);

		mPager = (ViewPager) findViewById(R.id.pager);

		int pos = PreferenceFactory.getInstance(this).getBgId();
		if (pos < 0)
			pos = 0;

		// An explicit "index" extra takes precedence over the stored background, even when the
		// extra is 0.
		if (getIntent().hasExtra("index"))
			pos = getIntent().getIntExtra("index", 0);

		adapter = new CircularPagerAdapter(this);

		mPager.setPageTransformer(false, new ParallaxPagerTransformer(R.id.image));
		// Keeps up to four pages on each side of the current one attached, so nearby images stay
		// loaded while swiping.
		mPager.setOffscreenPageLimit(4);
		mPager.setAdapter(adapter);
		mPager.setCurrentItem(pos);
	}

	public void onLeft(View v) {
		if (adapter != null && mPager != null) {
			int item = mPager.getCurrentItem();
			item = item - 1;
			// Stepping left from page 0 wraps to the last page; with 10 images it goes to 9.
			if (item < 0) {
				item = adapter.getCount() - 1;
			}
			mPager.setCurrentItem(item);
		}
	}

	public void onRight(View v) {
		if (adapter != null && mPager != null) {
			int item = mPager.getCurrentItem();
			item = item + 1;
			// Stepping right from the last page wraps back to 0.
			if (item > (adapter.getCount() - 1))
				item = 0;
			mPager.setCurrentItem(item);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(android.R.anim.fade_in, R.anim.start_bottom_out);
	}

	public void onBack(View v) {
		onBackPressed();
	}

	@Override
	public void onLowMemory() {
		PicassoTools.clearCache(Picasso.with(getApplicationContext()));
		System.gc();
		super.onLowMemory();
	}

	public void onDone(View v) {

		int position = mPager.getCurrentItem();

		// The saved index must also be valid for ResourceUtils.images, while the page count comes
		// from images_thumbs. A page outside both ranges is not saved, and the screen stays open.
		if (position >= 0 && position < ResourceUtils.images.length) {

			PreferenceFactory.getInstance(this).setBackBgId(position);
			Toast.makeText(this, R.string.change_success, Toast.LENGTH_SHORT).show();
			setResult(RESULT_OK);
			finish();
			overridePendingTransition(android.R.anim.fade_in, R.anim.start_bottom_out);
		}
	}

	private static class CircularPagerAdapter extends PagerAdapter {

		private LayoutInflater inflater;
		private WallpaperActivity activity;

		public CircularPagerAdapter(WallpaperActivity activity) {
			this.activity = activity;
			inflater = this.activity.getLayoutInflater();
		}

		@Override
		public int getCount() {
			// The page count is the number of thumbnails. instantiateItem indexes both images and
			// images_thumbs with the same position.
			return ResourceUtils.images_thumbs.length;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			final View view = inflater.inflate(R.layout.layout_wallpaper_item, container, false);
			ImageView im = (ImageView) view.findViewById(R.id.image);

			// The thumbnail is shown until the full image loads. NO_CACHE and NO_STORE keep these
			// large bitmaps out of Picasso's memory cache, both for reading and writing.
			Picasso.with(activity.getApplicationContext()).load(ResourceUtils.images[position]).placeholder(ResourceUtils.images_thumbs[position]).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(im);

			container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);

		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are keyed by their own root view, which instantiateItem returns and
			// destroyItem removes.
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

	}
}
