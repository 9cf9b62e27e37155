/*
 * Walks the theme flows from FirstActivity: the theme sheet leads to the door grid, the wallpaper
 * grid and pager, the gallery pick and the crop screen. Robolectric only records
 * startActivityForResult, so each result is passed back by hand with receiveResult, one level at a
 * time. Most flows end on the lock screen window that LockerService adds after the preview button,
 * where doors and background are read along with the stored preferences. setUp clears both
 * singletons, marks external storage as mounted and builds the FirstActivity that every helper
 * acts on.
 */
package com.beldezo.door.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldezo.door.library.crop.CropWallpaperActivity;
import com.beldezo.door.library.lock.DoorLayout;
import com.beldezo.door.library.lock.LockView;
import com.beldezo.door.library.pref.PreferenceFactory;
import com.beldezo.door.library.service.LockerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ThemesTest {

	/**
	 * The launcher screen each test starts from; content(), sheetItem() and lockScreen() all work
	 * through it.
	 */
	private FirstActivity first;

	@Before
	public void setUp() throws Exception {
		// Both classes cache a static _instance; nulling them keeps state from an earlier test out
		// of this one.
		for (Class<?> c : new Class<?>[] { PreferenceFactory.class, LockView.class }) {
			Field f = c.getDeclaredField("_instance");
			f.setAccessible(true);
			f.set(null, null);
		}
		// as on a phone; Robolectric reports external storage as removed
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		first = Robolectric.buildActivity(FirstActivity.class).setup().get();
	}

	@Test
	public void doorGridSetsTheDoorsOfTheLockScreen() throws Exception {
		// Sheet item 1 opens the door grid for result with code 105. The grid lists six doors in
		// two columns.
		sheetItem(1).performClick();
		IntentForResult started = next(first);
		assertEquals(105, started.requestCode);
		DoorGridActivity grid = open(DoorGridActivity.class, started);
		GridView gv = (GridView) grid.findViewById(R.id.grid_wall);
		assertEquals(6, gv.getAdapter().getCount());
		assertEquals(2, gv.getNumColumns());
		assertEquals(R.drawable.door_t3, cellRes(gv, 2));

		// Choosing position 2, which shows door_t3, stores pendant id 2 and finishes the grid with
		// RESULT_OK.
		assertTrue(shadowOf(gv).performItemClick(2));
		assertEquals(2, PreferenceFactory.getInstance(grid).getPendantId());
		assertEquals(grid.getString(R.string.changesuccess), ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(grid).getResultCode());
		assertTrue(grid.isFinishing());
		// Handing the result back lets FirstActivity see the grid's RESULT_OK.
		shadowOf(first).receiveResult(started.intent, Activity.RESULT_OK, null);

		DoorLayout door = lockScreen();
		// Pendant 2 puts theme_3 on the first door; the second door holds a bitmap derived from
		// theme_3 through a matrix.
		assertEquals(R.drawable.theme_3, shadowOf(door.findViewById(R.id.door1).getBackground()).getCreatedFromResId());
		Bitmap theme = BitmapFactory.decodeResource(first.getResources(), R.drawable.theme_3);
		Bitmap mirrored = ((BitmapDrawable) door.findViewById(R.id.door2).getBackground()).getBitmap();
		Bitmap src = shadowOf(mirrored).getCreatedFromBitmap();
		// Comparing every pixel shows the source bitmap has theme_3's content, not just its size.
		for (int x = 0; x < theme.getWidth(); x++)
			for (int y = 0; y < theme.getHeight(); y++)
				assertEquals(theme.getPixel(x, y), src.getPixel(x, y));
		// Mapping (1, 2) through the recorded matrix gives (-1, 2): x is negated and y kept, so
		// the second door is a horizontal mirror.
		float[] p = { 1, 2 };
		shadowOf(mirrored).getCreatedFromMatrix().mapPoints(p);
		assertEquals(-1f, p[0], 0f);
		assertEquals(2f, p[1], 0f);
	}

	@Test
	public void wallpaperPagerSetsTheBackgroundAndTheSheetClearsIt() throws Exception {
		// With no background chosen, the sheet holds two items; the third, the remove item, is
		// used once a background is set.
		assertEquals(2, content().getChildCount());
		sheetItem(0).performClick();
		IntentForResult toGrid = next(first);
		// Item 0 opens the wallpaper grid with code 103. It has twelve cells, and position 4 shows
		// wp_thumb_5.
		assertEquals(103, toGrid.requestCode);
		WallpaperGridActivity grid = open(WallpaperGridActivity.class, toGrid);
		GridView gv = (GridView) grid.findViewById(R.id.grid_wall);
		assertEquals(12, gv.getAdapter().getCount());
		assertEquals(R.drawable.wp_thumb_5, cellRes(gv, 4));
		assertTrue(shadowOf(gv).performItemClick(4));
		IntentForResult toPager = next(grid);

		WallpaperActivity pager = open(WallpaperActivity.class, toPager);
		ViewPager vp = (ViewPager) pager.findViewById(R.id.pager);
		// The pager opens on the tapped position, and its arrows wrap: next from 11 goes to 0, and
		// previous from 0 goes back to 11.
		assertEquals(4, vp.getCurrentItem());
		vp.setCurrentItem(11);
		click(pager, "›");
		assertEquals(0, vp.getCurrentItem());
		click(pager, "‹");
		assertEquals(11, vp.getCurrentItem());
		vp.setCurrentItem(4);
		// Set stores the page index 4 as the background id. The pager and then the grid finish
		// with RESULT_OK, each handed one level up.
		click(pager, pager.getString(R.string.btn_set));
		assertEquals(4, PreferenceFactory.getInstance(pager).getBackBgId());
		assertEquals(pager.getString(R.string.change_success), ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(pager).getResultCode());
		assertTrue(pager.isFinishing());
		shadowOf(grid).receiveResult(toPager.intent, Activity.RESULT_OK, null);
		assertEquals(Activity.RESULT_OK, shadowOf(grid).getResultCode());
		assertTrue(grid.isFinishing());
		shadowOf(first).receiveResult(toGrid.intent, Activity.RESULT_OK, null);

		// The third item, drawn in the highlight colour, clears the background id to -1.
		TextView remove = sheetItem(2);
		assertEquals(first.getString(R.string.edit_background), remove.getText().toString());
		assertEquals(Color.parseColor("#FD4A2E"), remove.getCurrentTextColor());
		remove.performClick();
		assertEquals(-1, PreferenceFactory.getInstance(first).getBackBgId());
	}

	@Test
	public void galleryPhotoIsCroppedIntoTheLockBackground() throws Exception {
		sheetItem(0).performClick();
		IntentForResult toGrid = next(first);
		WallpaperGridActivity grid = open(WallpaperGridActivity.class, toGrid);
		// The gallery button asks for any image with code 100; the picked Uri goes unchanged to
		// the crop screen.
		grid.findViewById(R.id.im_gallery).performClick();
		IntentForResult pick = next(grid);
		assertEquals(100, pick.requestCode);
		assertEquals("image/*", pick.intent.getType());

		Uri uri = photo();
		shadowOf(grid).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
		IntentForResult toCrop = next(grid);
		assertEquals(CropWallpaperActivity.class.getName(), toCrop.intent.getComponent().getClassName());
		assertEquals(uri, toCrop.intent.getData());

		CropWallpaperActivity crop = open(CropWallpaperActivity.class, toCrop);
		assertNotNull(((ImageView) crop.findViewById(R.id.crop_image)).getDrawable());
		// Done writes IMG_PHOTO_back.jpg in the app's external files dir and stores its absolute
		// path.
		crop.findViewById(R.id.btn_done).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		File saved = new File(crop.getExternalFilesDir(null), "IMG_PHOTO_back.jpg");
		assertEquals(saved.getAbsolutePath(), PreferenceFactory.getInstance(crop).getBackBgPath());
		byte[] jpeg = Files.readAllBytes(saved.toPath());
		// 0xFF 0xD8 is the JPEG start-of-image marker.
		assertTrue(jpeg[0] == (byte) 0xFF && jpeg[1] == (byte) 0xD8);
		Bitmap cut = BitmapFactory.decodeFile(saved.getPath());
		DisplayMetrics screen = crop.getResources().getDisplayMetrics();
		// The cut keeps the 300 px height and takes the screen's aspect ratio; a 480x800 screen
		// gives width 180. Centred, that spans x 210 to 390, inside the red band, so both corners
		// are red.
		assertEquals(300, cut.getHeight());
		assertEquals(300f * screen.widthPixels / screen.heightPixels, cut.getWidth(), 1f);
		assertTrue(isRed(cut.getPixel(0, 0)) && isRed(cut.getPixel(cut.getWidth() - 1, 299)));
		shadowOf(grid).receiveResult(toCrop.intent, Activity.RESULT_OK, null);
		assertTrue(grid.isFinishing());

		// The background drawable may arrive after the window is added, so it is polled for.
		ImageView back = (ImageView) lockScreen().findViewById(R.id.back_image);
		Bitmap shown = ((BitmapDrawable) waitForDrawable(back)).getBitmap();
		assertEquals(cut.getWidth(), shown.getWidth());
		assertTrue(isRed(shown.getPixel(0, 0)));

		// A Uri to a file that was never written. FirstActivity forwards it from code 100 to the
		// crop screen under 101, which cannot read it, cancels with a toast and keeps the earlier
		// path.
		Uri gone = Uri.fromFile(new File(first.getCacheDir(), "gone.png"));
		shadowOf(first).callOnActivityResult(100, Activity.RESULT_OK, new Intent().setData(gone));
		IntentForResult fromFirst = next(first);
		assertEquals(101, fromFirst.requestCode);
		assertEquals(CropWallpaperActivity.class.getName(), fromFirst.intent.getComponent().getClassName());
		assertEquals(gone, fromFirst.intent.getData());
		CropWallpaperActivity bad = open(CropWallpaperActivity.class, fromFirst);
		assertTrue(bad.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(bad).getResultCode());
		assertEquals("The image can't be read", ShadowToast.getTextOfLatestToast());
		assertEquals(saved.getAbsolutePath(), PreferenceFactory.getInstance(bad).getBackBgPath());
	}

	@Test
	public void backingOutKeepsTheThemeAndTheGridOpen() throws Exception {
		sheetItem(0).performClick();
		// Cancel in the pager and back in the crop screen both leave the grid open with no
		// background id and no path stored.
		WallpaperGridActivity grid = open(WallpaperGridActivity.class, next(first));
		shadowOf((GridView) grid.findViewById(R.id.grid_wall)).performItemClick(4);
		IntentForResult toPager = next(grid);
		WallpaperActivity pager = open(WallpaperActivity.class, toPager);
		click(pager, pager.getString(R.string.cancel));
		assertTrue(pager.isFinishing());
		shadowOf(grid).receiveResult(toPager.intent, shadowOf(pager).getResultCode(), null);
		grid.findViewById(R.id.im_gallery).performClick();
		shadowOf(grid).receiveResult(next(grid).intent, Activity.RESULT_OK, new Intent().setData(photo()));
		IntentForResult toCrop = next(grid);
		CropWallpaperActivity crop = open(CropWallpaperActivity.class, toCrop);
		crop.findViewById(R.id.btn_back).performClick();
		assertTrue(crop.isFinishing());
		shadowOf(grid).receiveResult(toCrop.intent, shadowOf(crop).getResultCode(), null);
		assertFalse(grid.isFinishing());
		assertEquals(-1, PreferenceFactory.getInstance(grid).getBackBgId());
		assertNull(PreferenceFactory.getInstance(grid).getBackBgPath());

		// Back from the door grid finishes with RESULT_CANCELED and leaves the pendant id at 0.
		sheetItem(1).performClick();
		DoorGridActivity doors = open(DoorGridActivity.class, next(first));
		click(doors, "‹");
		assertTrue(doors.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(doors).getResultCode());
		assertEquals(0, PreferenceFactory.getInstance(doors).getPendantId());
	}

	private Uri photo() throws Exception {
		// Writes a 600x300 PNG to the cache dir and returns its file Uri. The blue outer quarters
		// mean a cut taken off-centre would show blue at a corner.
		File png = new File(first.getCacheDir(), "try.png");
		Bitmap photo = Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.BLUE);
		// red in the middle half, so only a centred cut is all red
		for (int x = 150; x < 450; x++)
			for (int y = 0; y < 300; y++)
				photo.setPixel(x, y, Color.RED);
		FileOutputStream out = new FileOutputStream(png);
		photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return Uri.fromFile(png);
	}

	private IntentForResult next(Activity activity) {
		// Pops the next startActivityForResult call the shadow recorded, or null when none is
		// left.
		return shadowOf(activity).getNextStartedActivityForResult();
	}

	private <T extends Activity> T open(Class<T> type, IntentForResult started) {
		return Robolectric.buildActivity(type, started.intent).setup().get();
	}

	private int cellRes(GridView gv, int position) throws InterruptedException {
		// Cell bitmaps load later, so the cell's drawable is awaited before reading which resource
		// it was decoded from.
		Bitmap b = ((BitmapDrawable) waitForDrawable((ImageView) gv.getChildAt(position))).getBitmap();
		return shadowOf(b).getCreatedFromResId();
	}

	private boolean isRed(int c) {
		// A loose red test, because JPEG compression shifts colour values slightly.
		return Color.red(c) > 200 && Color.blue(c) < 50;
	}

	private LinearLayout content() {
		// Each call clicks the button labelled theme_settings again, so the sheet is rebuilt from
		// current preferences, and its item list is read from the latest dialog.
		click(first, first.getString(R.string.theme_settings));
		return (LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content);
	}

	private TextView sheetItem(int index) {
		return (TextView) content().getChildAt(index);
	}

	private void click(Activity activity, String text) {
		ArrayList<View> found = new ArrayList<>();
		// Matches views whose text contains the given text, ignoring case, and clicks the first
		// one; it throws IndexOutOfBoundsException when none matches.
		activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
	}

	private DoorLayout lockScreen() {
		// Other services may be started first, so entries are popped until LockerService's turns
		// up; if it never does, the loop ends in a NullPointerException.
		click(first, first.getString(R.string.preview));
		Intent service;
		do {
			service = shadowOf(first).getNextStartedService();
		} while (!LockerService.class.getName().equals(service.getComponent().getClassName()));
		Robolectric.buildService(LockerService.class, service).create().startCommand(0, 1);
		WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews())
			if (v instanceof DoorLayout) return (DoorLayout) v;
		throw new AssertionError("no lock screen");
	}

	private Drawable waitForDrawable(ImageView image) throws InterruptedException {
		// Up to 100 rounds, each advancing the looper 50 ms and sleeping 20 ms of real time so a
		// background thread can post its result; at most about 2 s of real time.
		for (int i = 0; i < 100 && image.getDrawable() == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
		}
		assertNotNull(image.getDrawable());
		return image.getDrawable();
	}
}
