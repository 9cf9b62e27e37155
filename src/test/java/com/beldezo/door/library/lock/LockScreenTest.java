/*
 * Robolectric tests that drive the lock screen end to end: each test stores preferences, clicks
 * the preview button in FirstActivity, builds the LockerService that this click starts, and then
 * inspects the DoorLayout that the service adds to the window manager. Helpers fake touches,
 * volume key presses, battery broadcasts and looper time, and find keypad buttons by their
 * artwork. Static singletons and the service's started flag are cleared before and after each
 * test, so stored settings and views from one test never reach the next.
 */
package com.beldezo.door.library.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldezo.door.library.FirstActivity;
import com.beldezo.door.library.LockActivity;
import com.beldezo.door.library.R;
import com.beldezo.door.library.SecurityActivity;
import com.beldezo.door.library.pref.PreferenceFactory;
import com.beldezo.door.library.service.LockerService;
import com.beldezo.door.library.service.PermanentService;
import com.beldezo.door.library.utils.DpiUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

	/**
	 * Set by preview(); tests that call shadowOf(service) must call preview() first, or they
	 * dereference null.
	 */
	private Application app;
	private PreferenceFactory prefs;
	private LockerService service;

	@Before
	public void setUp() throws Exception {
		// Clearing first makes PreferenceFactory.getInstance build a new instance for this test's
		// application instead of returning one left over from an earlier test.
		resetSingletons();
		app = RuntimeEnvironment.getApplication();
		prefs = PreferenceFactory.getInstance(app);
	}

	@After
	public void resetSingletons() throws Exception {
		// Nulls the private static "_instance" of each listed class by reflection; if one of these
		// classes has no field by that name, getDeclaredField throws and every test fails in
		// setup.
		for (Class<?> c : new Class<?>[] {PreferenceFactory.class, LockView.class, LockActivity.class}) field(c, "_instance").set(null, null);
		LockerService.started = false;
	}

	@Test
	public void previewShowsClockDateStatusDoorAndBackgroundAsStored() throws Exception {
		prefs.setIs24(true);
		prefs.setFormatName("yyyy-MM-dd");
		prefs.setPendantId(2);
		prefs.setBackBgId(3);
		prefs.setTimeTextColor(0xFFFF0000);
		prefs.setBatteryColor(0xFF0000FF);
		// With no SIM the network label is expected to read the no_service string.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		// The clock is read before and after the preview, and either value is accepted, so a
		// minute turning during rendering passes: before 09:59, shown 10:00, after 10:00.
		String before = now("HH:mm");
		DoorLayout door = preview();
		String shown = text(door, R.id.tv_time_1) + ":" + text(door, R.id.tv_time_2);
		assertTrue(shown, shown.equals(before) || shown.equals(now("HH:mm")));
		// With 24-hour time stored, the AM/PM field is expected to be empty.
		assertEquals("", text(door, R.id.tv_time_a));
		assertEquals(now("yyyy-MM-dd"), text(door, R.id.tv_date));
		assertEquals(0xFFFF0000, color(door, R.id.tv_time_1));
		assertEquals(app.getString(R.string.no_service), text(door, R.id.tv_network));
		assertEquals(R.drawable.theme_3, shadowOf(door.findViewById(R.id.door1).getBackground()).getCreatedFromResId());

		ImageView battery = (ImageView) door.findViewById(R.id.im_battery);
		// A level of 60 while discharging is expected to show the battery_75 image in the stored
		// battery colour; switching to charging swaps the status text and the image.
		battery(60, BatteryManager.BATTERY_STATUS_DISCHARGING);
		assertEquals("60%", text(door, R.id.tv_battery_per));
		assertEquals(0xFF0000FF, color(door, R.id.tv_battery_per));
		assertEquals(R.drawable.battery_75, shadowOf(battery.getDrawable()).getCreatedFromResId());
		battery(60, BatteryManager.BATTERY_STATUS_CHARGING);
		assertEquals("Charging", text(door, R.id.tv_battery_stat));
		assertEquals(R.drawable.charging, shadowOf(battery.getDrawable()).getCreatedFromResId());

		ImageView back = (ImageView) door.findViewById(R.id.back_image);
		// The background appears only after asynchronous loading, so this polls up to 100 times,
		// advancing the looper 50 ms and sleeping 20 ms of real time each round, about two seconds
		// of real waiting at most.
		for (int i = 0; i < 100 && !(back.getDrawable() instanceof BitmapDrawable); i++) {
			idle(50);
			Thread.sleep(20);
		}
		assertEquals(R.drawable.wp_image_4, shadowOf(((BitmapDrawable) back.getDrawable()).getBitmap()).getCreatedFromResId());
	}

	@Test
	public void partsWithTheirSettingOffAreHidden() {
		prefs.setShowTime(false);
		prefs.setShowBattery(false);
		prefs.setShowNetwork(false);
		DoorLayout door = preview();
		for (int id : new int[] {R.id.lin_timeinfo, R.id.lin_batteryInfo, R.id.lin_networkInfo}) {
			// Hidden parts are INVISIBLE rather than GONE, so they keep their space in the layout.
			assertEquals(View.INVISIBLE, door.findViewById(id).getVisibility());
		}
	}

	@Test
	public void touchingTheLockOpensTheDoorsWithSoundAndUnlocks() throws Exception {
		// Gives every data source a 100000 ms duration so the shadow player can prepare and report
		// isPlaying.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100000, 0));
		DoorLayout door = preview();
		openDoors(door);
		assertEquals(View.GONE, vis(door, R.id.lock));
		assertTrue(((MediaPlayer) field(DoorLayout.class, "mediaPlayer").get(door)).isPlaying());
		// Without a PIN, opening the doors removes the lock window and the service stops itself.
		assertTrue(windows().isEmpty());
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void pinPadUnlocksOnTheRightPinShakesOnAWrongOneAndCancelClosesTheDoors() {
		setPin();
		DoorLayout door = preview();
		String channel = shadowOf(service).getLastForegroundNotification().getChannelId();
		assertNotNull(((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel(channel));
		// Touches on the keypad and the emergency button while the doors are still closed must
		// neither select a PIN dot nor start an activity.
		for (int id : new int[] {R.id.pin_btn1, R.id.fac}) {
			touch(door, door.findViewById(id), MotionEvent.ACTION_DOWN);
			touch(door, door.findViewById(id), MotionEvent.ACTION_UP);
		}
		idle(10);
		assertFalse(door.findViewById(R.id.pin_1).isSelected());
		assertNull(shadowOf(app).getNextStartedActivity());
		openDoors(door);
		assertEquals(View.GONE, vis(door, R.id.relZiper));
		assertEquals(app.getString(R.string.enter_passcode), text(door, R.id.pin_title));
		door.findViewById(R.id.cancel).performClick();
		idle(1000);
		assertEquals(View.VISIBLE, vis(door, R.id.relZiper));
		assertEquals(View.VISIBLE, vis(door, R.id.lock));

		openDoors(door);
		// A wrong PIN is expected to shake the indicator with a TranslateAnimation and vibrate for
		// 500 ms; after 500 ms the dots are cleared and the window stays.
		enter(door, "9999");
		assertTrue(door.findViewById(R.id.pin_indicate).getAnimation() instanceof TranslateAnimation);
		assertEquals(500L, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		idle(500);
		assertFalse(door.findViewById(R.id.pin_1).isSelected());
		assertEquals(1, windows().size());
		enter(door, "1234");
		idle(600);
		assertTrue(windows().isEmpty());
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void doorsOpenAgainAfterTheSoundIsTurnedOff() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100000, 0));
		setPin();
		DoorLayout door = preview();
		openDoors(door);
		// From here the shadow player emulates how a real player responds to calls made in an
		// invalid state; with sound then turned off, two close-and-open cycles must still leave
		// the doors open.
		shadowOf((MediaPlayer) field(DoorLayout.class, "mediaPlayer").get(door)).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		prefs.setSound(false);
		for (int i = 0; i < 2; i++) {
			door.findViewById(R.id.cancel).performClick();
			idle(1000);
			openDoors(door);
		}
		assertEquals(View.GONE, vis(door, R.id.relZiper));
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void pxToDipDividesByTheDensity() {
		// xhdpi has a density of 2, so 20 px becomes 10 dip.
		assertEquals(10, DpiUtil.pxToDip(app, 20));
	}

	@Test
	public void randomKeypadArtFollowsTheDigitEachButtonEnters() {
		setPin();
		prefs.setRandomLock(true);
		DoorLayout door = preview();
		openDoors(door);
		int moved = 0;
		// Counts the digits whose artwork sits on a button other than its own; a shuffled keypad
		// must move at least one, and the correct PIN must still unlock when entered by artwork.
		for (int d = 0; d < 10; d++) moved += digitButton(door, d).getId() == BUTTONS[d] ? 0 : 1;
		assertTrue(moved > 0);
		enter(door, "1234");
		idle(600);
		assertTrue(windows().isEmpty());
	}

	@Test
	public void emergencyAndForgetHandOnThroughLockActivityAndTheLockStays() {
		setPin();
		DoorLayout door = preview();
		openDoors(door);
		// The emergency button hands over to LockActivity with key_start "emergency", which is
		// expected to start the emergency dialer and finish.
		door.findViewById(R.id.fac).performClick();
		LockActivity lock = startedLockActivity("emergency");
		assertEquals("com.android.phone.EmergencyDialer.DIAL", shadowOf(lock).getNextStartedActivity().getAction());
		assertTrue(lock.isFinishing());

		// Six wrong entries, each followed by 500 ms, are expected to show the wait message and
		// hide the emergency button.
		for (int i = 0; i < 6; i++) {
			enter(door, "9999");
			idle(500);
		}
		assertEquals(app.getString(R.string.wait_sec), text(door, R.id.pin_title));
		assertEquals(View.GONE, vis(door, R.id.fac));
		door.findViewById(R.id.forget).performClick();
		lock = startedLockActivity("forget");
		assertEquals(SecurityActivity.class.getName(), shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
		assertTrue(lock.isFinishing());
		// After "forget" the lock window stays visible, the service keeps running and the stored
		// PIN is unchanged.
		assertEquals(View.VISIBLE, windows().get(0).getVisibility());
		assertFalse(shadowOf(service).isStoppedBySelf());
		assertEquals("1234", prefs.getPinPassword());
	}

	@Test
	public void twoQuickVolumePressesUnlockOnlyWithQuickUnlockOn() throws Exception {
		// With this setting off, volume-down is not consumed and two presses leave the lock in
		// place.
		prefs.setEmergencyEnabled(false);
		DoorLayout door = preview();
		assertFalse(volume(door));
		assertFalse(volume(door));
		assertEquals(1, windows().size());
		prefs.setEmergencyEnabled(true);
		assertTrue(volume(door));
		// Real time passes here, not looper time, so this press only starts a new pair; the press
		// that follows quickly is the one that unlocks.
		Thread.sleep(1100);
		volume(door);
		assertEquals(1, windows().size());
		volume(door);
		assertTrue(windows().isEmpty());
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void bootAndScreenOffStartTheLockACallHidesItAndDisableStopsTheWatch() {
		setPin();
		// Boot is expected to start PermanentService and then LockerService, in that order; the
		// PermanentService is built from its intent so that its self-stop can be checked at the
		// end.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle(10);
		Intent permanentIntent = nextService();
		assertEquals(PermanentService.class.getName(), permanentIntent.getComponent().getClassName());
		assertEquals(LockerService.class.getName(), nextService().getComponent().getClassName());
		PermanentService permanent = Robolectric.buildService(PermanentService.class, permanentIntent).create().startCommand(0, 1).get();

		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle(10);
		Intent started = nextService();
		assertEquals(LockerService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(LockerService.class, started).create().startCommand(0, 1);
		idle(10);
		DoorLayout door = (DoorLayout) windows().get(0);
		ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
		// A ringing call hides the whole DoorLayout, and going idle shows it again.
		phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
		idle(10);
		assertEquals(View.GONE, door.getVisibility());
		phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
		idle(10);
		assertEquals(View.VISIBLE, door.getVisibility());

		openDoors(door);
		// Reports LockerService as already running, so the next screen-off must start no new
		// service and instead close the opened doors again.
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(app, LockerService.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle(10);
		assertNull(nextService());
		assertEquals(View.VISIBLE, vis(door, R.id.relZiper));
		assertEquals(View.VISIBLE, vis(door, R.id.lock));
		// The disable broadcast is expected to make PermanentService stop itself.
		app.sendBroadcast(new Intent("com.lock.DISABLE"));
		idle(10);
		assertTrue(shadowOf(permanent).isStoppedBySelf());
	}

	/**
	 * Indexed by digit; ART holds the artwork of each digit at the same index.
	 */
	private static final int[] BUTTONS = {R.id.pin_btn0, R.id.pin_btn1, R.id.pin_btn2, R.id.pin_btn3, R.id.pin_btn4,
			R.id.pin_btn5, R.id.pin_btn6, R.id.pin_btn7, R.id.pin_btn8, R.id.pin_btn9};
	private static final int[] ART = {R.drawable.button0, R.drawable.button1, R.drawable.button2, R.drawable.button3,
			R.drawable.button4, R.drawable.button5, R.drawable.button6, R.drawable.button7, R.drawable.button8, R.drawable.button9};

	/**
	 * Finds the preview button by its text, clicks it, and skips started services until
	 * LockerService comes up, throwing if the queue runs out first; exactly one DoorLayout window
	 * must then be present.
	 */
	private DoorLayout preview() {
		FirstActivity activity = Robolectric.buildActivity(FirstActivity.class).setup().get();
		ArrayList<View> found = new ArrayList<>();
		activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(R.string.preview), View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		Intent started;
		do {
			started = shadowOf(activity).getNextStartedService();
		} while (!LockerService.class.getName().equals(started.getComponent().getClassName()));
		service = Robolectric.buildService(LockerService.class, started).create().startCommand(0, 1).get();
		idle(10);
		assertEquals(1, windows().size());
		return (DoorLayout) windows().get(0);
	}

	private void setPin() {
		prefs.setPinPassword("1234");
		prefs.setPINLockEnabled(true);
	}

	/**
	 * ACTION_DOWN on the lock is enough to start opening; 30 steps of 100 ms give three seconds of
	 * looper time for the doors to finish.
	 */
	private void openDoors(DoorLayout door) {
		touch(door, door.findViewById(R.id.lock), MotionEvent.ACTION_DOWN);
		for (int i = 0; i < 30; i++) idle(100);
	}

	/**
	 * Aims at the target's centre in window coordinates and sends the event through the door, so
	 * the door's own hit testing picks the view.
	 */
	private static void touch(View door, View target, int action) {
		int[] at = new int[2];
		target.getLocationInWindow(at);
		door.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + target.getWidth() / 2f, at[1] + target.getHeight() / 2f, 0));
	}

	private void battery(int level, int status) {
		app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_STATUS, status));
		idle(10);
	}

	private LockActivity startedLockActivity(String key) {
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(LockActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(key, intent.getStringExtra("key_start"));
		return Robolectric.buildActivity(LockActivity.class, intent).create().get();
	}

	/**
	 * Matches by background resource, not by id, so it finds the right button even when the keypad
	 * is shuffled.
	 */
	private static View digitButton(View door, int digit) {
		for (int id : BUTTONS) {
			View b = door.findViewById(id);
			if (shadowOf(b.getBackground()).getCreatedFromResId() == ART[digit]) return b;
		}
		throw new AssertionError("no button shows " + digit);
	}

	private static void enter(View door, String pin) {
		// c - '0' turns a digit character into its index; any non-digit gives an out-of-range
		// index and throws.
		for (char c : pin.toCharArray()) digitButton(door, c - '0').performClick();
	}

	/**
	 * Returns whether the door consumed the key press.
	 */
	private static boolean volume(View door) {
		return door.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
	}

	/**
	 * Keeps only DoorLayout views from the window manager, so other windows never count toward the
	 * sizes asserted.
	 */
	private List<View> windows() {
		List<View> locks = new ArrayList<>();
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
			if (v instanceof DoorLayout) locks.add(v);
		}
		return locks;
	}

	/**
	 * Advances the main looper's fake clock and runs the tasks that fall due; no real time passes.
	 */
	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * Removes the intent from the queue on each call; null once the queue is empty.
	 */
	private Intent nextService() {
		return shadowOf(app).getNextStartedService();
	}

	private static int vis(View root, int id) {
		return root.findViewById(id).getVisibility();
	}

	private static int color(View root, int id) {
		return ((TextView) root.findViewById(id)).getCurrentTextColor();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String now(String pattern) {
		// Uses the US locale and the default time zone.
		return new SimpleDateFormat(pattern, Locale.US).format(Calendar.getInstance().getTime());
	}

	private static Field field(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		// Lets the tests read and write private fields such as mediaPlayer and _instance.
		f.setAccessible(true);
		return f;
	}
}
