/*
 * Opens SetttingsActivity and checks its rows, switches, pickers and outgoing intents against
 * shared preferences. It also checks them against the lock screen window that LockerService adds
 * when started with the preview extra. Rows are looked up by numeric id and each switch image by
 * row id plus 100. Drawables are identified through the resource id the Robolectric shadow
 * records. Both singletons are cleared before each test, and again wherever a test reopens the
 * screen to prove that state comes from storage.
 */
package com.beldezo.door.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	/**
	 * One application is shared by every activity and service built in a test, so preferences
	 * written through it are visible to all of them.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void resetSingletons() throws Exception {
		// Both classes keep a static _instance; nulling them keeps objects cached by one test or
		// screen from reaching the next.
		setStatic(PreferenceFactory.class, "_instance", null);
		setStatic(LockView.class, "_instance", null);
	}

	@Test
	public void rowsShowInOrderWithStoredStates() {
		// Seeds vibrate off, 24-hour on and PIN lock on, so row states can't all be defaults.
		prefs().edit().putBoolean(PreferenceFactory._P_KEY_VIBRATE, false).putBoolean(PreferenceFactory._P_KEY_FORMAT_24, true)
				.putBoolean(PreferenceFactory._P_KEY_PINLOCKNAME, true).commit();
		SetttingsActivity a = open();
		// Each section is checked by child position, id and title, so order matters; for example,
		// the clock section starts with row 15 ahead of 11.
		assertRows(a, R.id.lin_lock, new int[] { 3, 4, 5, 6, 7 }, R.string.quick_unlock, R.string.disable_lock_sreen,
				R.string.security_lock_title, R.string.vibrater, R.string.sound);
		assertRows(a, R.id.lin_clock, new int[] { 15, 11, 12, 13, 14, 16, 17, 18, 19 }, R.string.show_time, R.string.hr_format,
				R.string.date_format, R.string.time_color, R.string.date_color, R.string.show_network, R.string.network_color,
				R.string.show_battery, R.string.battery_color);
		assertRows(a, R.id.lin_other, new int[] { 51, 52, 53, 54 }, R.string.rate_app, R.string.share_app, R.string.free_locker,
				R.string.more_app);
		// Row 6 (vibrate) is off and row 11 (24-hour) is on from the seeds; the rest are defaults,
		// all expected on.
		assertSwitches(a, new int[] { 3, 6, 7, 11, 15, 16, 18 }, new boolean[] { true, false, true, true, true, true, true });
		// Row 5 is the security row; with the PIN flag stored true, its subtitle is visible and
		// reads On.
		TextView sub = (TextView) a.findViewById(5).findViewById(R.id.subtitle);
		assertEquals(View.VISIBLE, sub.getVisibility());
		assertEquals("On", sub.getText().toString());
	}

	@Test
	public void tappingEachSwitchFlipsAndSavesIt() throws Exception {
		SetttingsActivity a = open();
		// Parallel arrays: row id, the key it writes, and the value after one tap from defaults.
		// Only the 24-hour row starts off and flips on.
		int[] rows = { 3, 6, 7, 11, 15, 16, 18 };
		String[] keys = { PreferenceFactory._P_KEY_EMERGENCY, PreferenceFactory._P_KEY_VIBRATE, PreferenceFactory._P_KEY_SOUND,
				PreferenceFactory._P_KEY_FORMAT_24, PreferenceFactory._P_KEY_SHOW_TIME, PreferenceFactory._P_KEY_SHOW_NETWORK,
				PreferenceFactory._P_KEY_IS_SHOWBATTERY };
		boolean[] flipped = { false, false, false, true, false, false, false };
		String[] toasts = { "Quick Unlock Disabled", "Vibration Disabled", "Unlock Sound Disabled" };
		for (int i = 0; i < rows.length; i++) {
			a.findViewById(rows[i]).performClick();
			// The fallback is the opposite of the expected value, so a key that was never written
			// fails the check.
			assertEquals(keys[i], flipped[i], prefs().getBoolean(keys[i], !flipped[i]));
			// Only the first three rows show a toast when turned off.
			if (i < toasts.length)
				assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
		}
		assertSwitches(a, rows, flipped);
		// A second tap turns quick unlock back on; only the toast's prefix is checked.
		a.findViewById(3).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Quick Unlock Enabled"));
		flipped[0] = true;
		// Clearing the singletons before reopening shows that the states come from stored
		// preferences, not from cached objects.
		resetSingletons();
		assertSwitches(open(), rows, flipped);
	}

	@Test
	public void dateFormatSheetStoresTheChosenPatternForTheLockScreen() {
		SetttingsActivity a = open();
		// Row 12 opens the date sheet. Each item previews today's date in one pattern from
		// dateValue, and the current pattern, here the default EEEE, MMMM dd, is drawn in the
		// highlight colour.
		a.findViewById(12).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertTrue(sheet.isShowing());
		assertEquals(a.getString(R.string.change_date), ((TextView) sheet.findViewById(R.id.txt_title)).getText().toString());
		String[] patterns = a.getResources().getStringArray(R.array.dateValue);
		LinearLayout items = (LinearLayout) sheet.findViewById(R.id.lLayout_content);
		assertEquals(patterns.length, items.getChildCount());
		for (int i = 0; i < patterns.length; i++) {
			TextView item = (TextView) items.getChildAt(i);
			assertEquals(new SimpleDateFormat(patterns[i], Locale.getDefault()).format(new Date()), item.getText().toString());
			boolean stored = patterns[i].equals("EEEE, MMMM dd");
			assertEquals(Color.parseColor(stored ? "#FD4A2E" : "#037BFF"), item.getCurrentTextColor());
		}
		items.getChildAt(1).performClick();
		// Runs pending looper work so the sheet's dismissal has completed before isShowing is
		// read.
		idle();
		assertTrue(!sheet.isShowing());
		assertEquals(patterns[1], prefs().getString(PreferenceFactory._P_KEY_DATE_FORMAT, null));
		TextView date = (TextView) lockScreen().findViewById(R.id.tv_date);
		// The lock screen's date is expected in Locale.US formatting, while the sheet items above
		// use the default locale.
		assertEquals(new SimpleDateFormat(patterns[1], Locale.US).format(new Date()), date.getText().toString());
	}

	@Test
	public void colourPickerStoresTheTouchedColourForEachRow() {
		// Parallel arrays of picker rows, dialog titles and colour keys. Each key is seeded with
		// its own colour, 0xFF123450 + i, so the preview must show that row's stored value.
		int[] rows = { 13, 14, 17, 19 };
		int[] titles = { R.string.time_color, R.string.date_color, R.string.color_network, R.string.color_battery };
		String[] keys = { PreferenceFactory._P_KEY_COLOR_TIME, PreferenceFactory._P_KEY_COLOR_DATE,
				PreferenceFactory._P_KEY_NETWORK_COLOR, PreferenceFactory._P_KEY_BATTERY_COLOR };
		SharedPreferences.Editor e = prefs().edit();
		for (int i = 0; i < rows.length; i++)
			e.putInt(keys[i], 0xFF123450 + i);
		e.commit();
		SetttingsActivity a = open();
		int[] chosen = new int[rows.length];
		for (int i = 0; i < rows.length; i++) {
			AlertDialog d = openPicker(a, rows[i]);
			assertEquals(a.getString(titles[i]), shadowOf(d).getTitle().toString());
			assertEquals(0xFF123450 + i, preview(d));
			// A touch at the centre, then one 90% out at 1.2 + i radians, must give two different
			// colours; the second one is saved with OK.
			int first = touchWheel(d, 0, 0);
			chosen[i] = touchWheel(d, 0.9f, 1.2 + i);
			assertNotEquals(first, chosen[i]);
			d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			idle();
			assertEquals(chosen[i], prefs().getInt(keys[i], 0));
		}
		// Reopening the first picker shows the saved colour; a touch followed by Cancel leaves the
		// stored value unchanged.
		AlertDialog d = openPicker(a, 13);
		assertEquals(chosen[0], preview(d));
		touchWheel(d, 0, 0);
		d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(!d.isShowing());
		assertEquals(chosen[0], prefs().getInt(keys[0], 0));

		// The lock screen text takes the four chosen colours in row order: time, date, network,
		// battery.
		DoorLayout door = lockScreen();
		int[] views = { R.id.tv_time_1, R.id.tv_date, R.id.tv_network, R.id.tv_battery_per };
		for (int i = 0; i < views.length; i++)
			assertEquals(chosen[i], ((TextView) door.findViewById(views[i])).getCurrentTextColor());
	}

	@Test
	public void securityStoreShareAdAndBackRows() throws Exception {
		Robolectric.buildActivity(FirstActivity.class).setup();
		SetttingsActivity a = open();
		ShadowActivity sa = shadowOf(a);
		TextView sub = (TextView) a.findViewById(5).findViewById(R.id.subtitle);
		assertEquals("Off", sub.getText().toString());
		a.findViewById(5).performClick();
		// Row 5 starts SecurityActivity for result with code 101. The test runs it, creates the
		// lock through onLockCreated and hands its result code back, which turns the subtitle to
		// On.
		ShadowActivity.IntentForResult sec = sa.getNextStartedActivityForResult();
		assertEquals(SecurityActivity.class.getName(), sec.intent.getComponent().getClassName());
		assertEquals(101, sec.requestCode);
		SecurityActivity security = Robolectric.buildActivity(SecurityActivity.class, sec.intent).setup().get();
		security.onLockCreated();
		sa.receiveResult(sec.intent, shadowOf(security).getResultCode(), null);
		assertEquals("On", sub.getText().toString());

		// Row 4 opens the system security settings and shows a hint toast.
		a.findViewById(4).performClick();
		assertEquals(Settings.ACTION_SECURITY_SETTINGS, sa.getNextStartedActivity().getAction());
		assertEquals(a.getString(R.string.disable_lock_screen_summary), ShadowToast.getTextOfLatestToast());

		// Row 51 views this app's store page. Row 52 starts a chooser for result with code 200,
		// wrapping an ACTION_SEND whose text links that page.
		a.findViewById(51).performClick();
		Intent rate = sa.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=" + a.getPackageName(), rate.getDataString());
		a.findViewById(52).performClick();
		ShadowActivity.IntentForResult share = sa.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_CHOOSER, share.intent.getAction());
		assertEquals(200, share.requestCode);
		Intent send = share.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=" + a.getPackageName()));
		a.findViewById(53).performClick();
		assertEquals("market://search?q=pub:ExampleDeveloper", sa.getNextStartedActivity().getDataString());
		// Row 54 is checked only by the static AdManager index growing by one per tap.
		int tried = (Integer) getStatic(AdManager.class, "index");
		a.findViewById(54).performClick();
		assertEquals(tried + 1, getStatic(AdManager.class, "index"));

		// The first child of the content frame is taken as the header, and its first child's first
		// child as the back control, which finishes the activity.
		ViewGroup header = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
		((ViewGroup) header.getChildAt(0)).getChildAt(0).performClick();
		assertTrue(a.isFinishing());
	}

	private SetttingsActivity open() {
		return Robolectric.buildActivity(SetttingsActivity.class).setup().get();
	}

	private SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(app);
	}

	private void idle() {
		// Runs every task already due on the main looper without moving the clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Checks a section's child count, then each child's id and title in order; titles must be
	 * passed in the same order as ids.
	 */
	private void assertRows(SetttingsActivity a, int parent, int[] ids, int... titles) {
		LinearLayout lin = (LinearLayout) a.findViewById(parent);
		assertEquals(ids.length, lin.getChildCount());
		for (int i = 0; i < ids.length; i++) {
			assertEquals(ids[i], lin.getChildAt(i).getId());
			assertEquals(a.getString(titles[i]), ((TextView) lin.getChildAt(i).findViewById(R.id.title)).getText().toString());
		}
	}

	private void assertSwitches(SetttingsActivity a, int[] rows, boolean[] on) {
		for (int i = 0; i < rows.length; i++) {
			// A row's switch image has the row id plus 100; its drawable must be on_switch or
			// off_switch to match the expected state.
			ImageView sw = (ImageView) a.findViewById(rows[i]).findViewById(rows[i] + 100);
			assertEquals("row " + rows[i], on[i] ? R.drawable.on_switch : R.drawable.off_switch,
					shadowOf(sw.getDrawable()).getCreatedFromResId());
		}
	}

	private AlertDialog openPicker(SetttingsActivity a, int row) {
		// Clicks a colour row, runs the looper so the dialog shows, and returns the latest
		// AlertDialog Robolectric tracked.
		a.findViewById(row).performClick();
		idle();
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		return d;
	}

	private int preview(AlertDialog d) {
		// Assumes the picker sets the preview background to a ColorDrawable; any other background
		// fails the cast.
		return ((ColorDrawable) d.findViewById(R.id.color_priview).getBackground()).getColor();
	}

	/** Returns the preview colour after a touch at a fraction of the radius and an angle. */
	private int touchWheel(AlertDialog d, float radius, double angle) {
		View wheel = d.findViewById(R.id.color_picker);
		// Touches are placed around the wheel centre (half, half), with y inverted because screen
		// y grows downward. For example, on a 400 px wheel, radius 0.9 at angle 1.2 lands at about
		// (265.2, 32.2).
		float half = wheel.getWidth() / 2f;
		// A zero width means the wheel was never laid out, and every touch would land at the
		// corner.
		assertTrue(half > 0);
		float x = half + (float) (half * radius * Math.cos(angle));
		float y = half - (float) (half * radius * Math.sin(angle));
		long now = SystemClock.uptimeMillis();
		// DOWN then UP at the same point make one tap; the preview is read after the UP.
		wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
		return preview(d);
	}

	private DoorLayout lockScreen() {
		// The test expects the preview start to add a DoorLayout window. The shadow window manager
		// lists every added view, and the first DoorLayout among them is returned.
		Robolectric.buildService(LockerService.class, new Intent(app, LockerService.class).putExtra("preview", true)).create()
				.startCommand(0, 1);
		WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews())
			if (v instanceof DoorLayout)
				return (DoorLayout) v;
		throw new AssertionError("no lock screen window");
	}

	/**
	 * Reflection helpers for private static fields; null is passed as the instance because the
	 * fields are static.
	 */
	private static void setStatic(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	private static Object getStatic(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(null);
	}
}
