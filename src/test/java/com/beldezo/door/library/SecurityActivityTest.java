/*
 * Drives SecurityActivity through its PIN screens by clicking digit buttons and advancing the main
 * looper clock. It then checks titles, indicator dots, the option rows and the stored preferences.
 * Each test clears the PreferenceFactory singleton first, so values written with the editor before
 * start() are the ones the activity sees. Screen switches and timed resets only appear once idle()
 * has run the looper past their delays, so each test's order of typing and idling is what paces
 * the flow.
 */
package com.beldezo.door.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldezo.door.library.pref.PreferenceFactory;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
// Instrumented so PasscodeFragment's System.currentTimeMillis follows the looper clock.
@Config(instrumentedPackages = "com.beldezo.door.library.fragment")
public class SecurityActivityTest {

	/**
	 * Button ids in slot order, so DIGITS[d] is the slot that shows d on an unshuffled pad. type()
	 * clicks by slot, while digitButton() finds a button by the digit drawn on it.
	 */
	private static final int[] DIGITS = { R.id.pin_btn0, R.id.pin_btn1, R.id.pin_btn2, R.id.pin_btn3, R.id.pin_btn4, R.id.pin_btn5, R.id.pin_btn6,
			R.id.pin_btn7, R.id.pin_btn8, R.id.pin_btn9 };

	/**
	 * Default shared preferences of the test application: the store the tests seed and read back.
	 */
	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		// PreferenceFactory caches a static instance; nulling it keeps an instance cached by an
		// earlier test out of this one.
		Field field = PreferenceFactory.class.getDeclaredField("_instance");
		field.setAccessible(true);
		field.set(null, null);
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	@Test
	public void withoutPinTheOptionsShowAtOnce() {
		// No passcode is stored, so the random keypad flag is seeded here only to check that the
		// switch art follows it.
		prefs.edit().putBoolean(PreferenceFactory._P_KEY_RANDOM_LOCK, true).commit();
		SecurityActivity activity = start(false);
		// Without a stored passcode no PIN screen appears and the option list is shown straight
		// away.
		assertNull(activity.findViewById(R.id.pin_title));
		LinearLayout options = options(activity);
		// Three rows: None, Passcode, and the random keypad switch. The check sits on None because
		// no PIN lock is on.
		assertEquals(3, options.getChildCount());
		assertOption(options, 0, R.string.none, View.VISIBLE);
		assertOption(options, 1, R.string.passcode, View.INVISIBLE);
		assertEquals(activity.getString(R.string.pref_random_kayboard), ((TextView) options.getChildAt(2).findViewById(R.id.title)).getText().toString());
		assertEquals(R.drawable.on_switch, switchArt(options));
	}

	@Test
	public void passcodeCreatesAndConfirmsAPin() {
		// First pass: open Passcode and cancel the create screen. This finishes the activity and
		// stores neither the passcode nor the PIN-lock flag.
		SecurityActivity cancelled = start(false);
		options(cancelled).getChildAt(1).performClick();
		idle(100);
		cancelled.findViewById(R.id.cancel).performClick();
		assertTrue(cancelled.isFinishing());
		assertFalse(prefs.contains(PreferenceFactory._P_KEY_PASSCODE));
		assertFalse(prefs.getBoolean(PreferenceFactory._P_KEY_PINLOCKNAME, false));

		SecurityActivity activity = start(false);
		options(activity).getChildAt(1).performClick();
		idle(100);
		assertNull(activity.findViewById(R.id.lin_passcode));
		assertTitle(activity, R.string.create_pass);
		// Typing 1, 2 then clear drops only the last digit, so the first dot stays lit and the
		// entry is 1; typing 2, 3, 4 next makes it 1234.
		type(activity, 1, 2);
		activity.findViewById(R.id.pin_btnclear).performClick();
		assertTrue(dot(activity, R.id.pin_1).isSelected());
		assertFalse(dot(activity, R.id.pin_2).isSelected());
		type(activity, 2, 3, 4);
		// After the fourth digit the create screen waits before switching to confirm; 1000 ms
		// covers that wait, and the dots come back cleared.
		idle(1000);
		assertTitle(activity, R.string.confirm_pass);
		assertFalse(dot(activity, R.id.pin_1).isSelected());
		// Confirming 1235 against 1234 goes back to create after the 1500 ms idle, stores nothing
		// and keeps the activity open.
		type(activity, 1, 2, 3, 5);
		idle(1500);
		assertTitle(activity, R.string.create_pass);
		assertFalse(prefs.contains(PreferenceFactory._P_KEY_PASSCODE));
		assertFalse(activity.isFinishing());

		// Create 1234 again and confirm it. No idle follows the confirm digits, so the save and
		// finish happen on the fourth digit itself.
		type(activity, 1, 2, 3, 4);
		idle(1000);
		type(activity, 1, 2, 3, 4);
		assertEquals("1234", prefs.getString(PreferenceFactory._P_KEY_PASSCODE, null));
		assertTrue(prefs.getBoolean(PreferenceFactory._P_KEY_PINLOCKNAME, false));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void storedPinIsAskedForAndLocksOutAfterSixFailures() {
		storePin();
		SecurityActivity activity = start(false);
		assertNull(activity.findViewById(R.id.lin_passcode));
		assertTitle(activity, R.string.enter_passcode);
		View dots = activity.findViewById(R.id.pin_indicate);
		// Five wrong entries: each sets a shake animation on the dot row, and 600 ms later the
		// dots are cleared and the title is still enter.
		for (int i = 0; i < 5; i++) {
			type(activity, 1, 1, 1, 1);
			assertNotNull(dots.getAnimation());
			idle(600);
			assertFalse(dot(activity, R.id.pin_1).isSelected());
			assertTitle(activity, R.string.enter_passcode);
		}
		// The sixth failure shows the wait title. One second on, the countdown reads 29, and 30.5
		// s in total brings the enter title back.
		type(activity, 1, 1, 1, 1);
		assertTitle(activity, R.string.wait_sec);
		idle(1000);
		assertEquals("29 " + activity.getString(R.string.more_wait), title(activity));
		// Digits typed during the lockout do not unlock; the PIN screen is still up once the wait
		// ends.
		type(activity, 1, 2, 3, 4);
		idle(29500);
		assertNull(activity.findViewById(R.id.lin_passcode));
		assertTitle(activity, R.string.enter_passcode);
		// The correct PIN after the lockout replaces the PIN screen with the option list 600 ms
		// later.
		type(activity, 1, 2, 3, 4);
		idle(600);
		assertNotNull(activity.findViewById(R.id.lin_passcode));
		assertNull(activity.findViewById(R.id.pin_title));

		// With the unlock extra, a correct PIN finishes with RESULT_OK after sending the DISABLE
		// broadcast and storing the lock flag as false.
		SecurityActivity unlock = start(true);
		type(unlock, 1, 2, 3, 4);
		idle(600);
		// The application shadow keeps every broadcast sent so far, so the last entry is the one
		// sent by this unlock.
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals("com.lock.DISABLE", sent.get(sent.size() - 1).getAction());
		assertEquals(unlock.getPackageName(), sent.get(sent.size() - 1).getPackage());
		assertFalse(prefs.getBoolean(PreferenceFactory._P_KEY_LOCK, true));
		ShadowActivity shadow = shadowOf(unlock);
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		assertTrue(unlock.isFinishing());
	}

	@Test
	public void noneTurnsPinOffAndSwitchFlipsRandomKeypad() {
		storePin();
		SecurityActivity activity = start(false);
		// Unlock with the stored PIN to reach the options, where Passcode carries the check.
		type(activity, 1, 2, 3, 4);
		idle(600);
		LinearLayout options = options(activity);
		assertOption(options, 1, R.string.passcode, View.VISIBLE);
		// Choosing None moves the check and stores the PIN-lock flag as false.
		options.getChildAt(0).performClick();
		assertOption(options, 0, R.string.none, View.VISIBLE);
		assertOption(options, 1, R.string.passcode, View.INVISIBLE);
		assertFalse(prefs.getBoolean(PreferenceFactory._P_KEY_PINLOCKNAME, true));

		// The switch starts off because nothing stored the flag; each click flips both the
		// preference and the art.
		assertEquals(R.drawable.off_switch, switchArt(options));
		options.getChildAt(2).performClick();
		assertTrue(prefs.getBoolean(PreferenceFactory._P_KEY_RANDOM_LOCK, false));
		assertEquals(R.drawable.on_switch, switchArt(options));
		options.getChildAt(2).performClick();
		assertFalse(prefs.getBoolean(PreferenceFactory._P_KEY_RANDOM_LOCK, true));
		assertEquals(R.drawable.off_switch, switchArt(options));
	}

	@Test
	public void randomKeypadShufflesTheDigitsOfBothPinScreens() {
		storePin();
		prefs.edit().putBoolean(PreferenceFactory._P_KEY_RANDOM_LOCK, true).commit();
		SecurityActivity activity = start(false);
		// At least one digit drawn away from its own slot proves the enter screen is shuffled.
		assertTrue(shuffled(activity));
		// Buttons are found by the digit drawn on them, because slots no longer match digits on a
		// shuffled pad.
		for (int digit : new int[] { 1, 2, 3, 4 }) {
			digitButton(activity, digit).performClick();
		}
		idle(600);
		options(activity).getChildAt(1).performClick();
		idle(100);
		assertTitle(activity, R.string.create_pass);
		// The create screen reached from the options is shuffled too.
		assertTrue(shuffled(activity));
	}

	@Test
	public void aRecreatedScreenIsShownOnceAndLeavingStopsTheWait() {
		storePin();
		// Recreating the activity after the PIN screen is built must leave exactly one child in
		// frame_content.
		ActivityController<SecurityActivity> controller = Robolectric.buildActivity(SecurityActivity.class).setup();
		idle(100);
		controller.recreate();
		idle(100);
		SecurityActivity activity = controller.get();
		assertEquals(1, ((ViewGroup) activity.findViewById(R.id.frame_content)).getChildCount());
		// Six wrong entries start the lockout. The activity is then torn down and 2 s pass, so the
		// pending countdown runs after destroy; the test passes if nothing throws.
		for (int i = 0; i < 6; i++) {
			type(activity, 1, 1, 1, 1);
			idle(600);
		}
		assertTitle(activity, R.string.wait_sec);
		controller.pause().stop().destroy();
		idle(2000);
	}

	/**
	 * True as soon as any of the ten digits sits on a button other than its own slot; false only
	 * for the plain layout.
	 */
	private static boolean shuffled(Activity activity) {
		for (int digit = 0; digit < 10; digit++) {
			if (digitButton(activity, digit).getId() != DIGITS[digit]) {
				return true;
			}
		}
		return false;
	}

	private static View digitButton(Activity activity, int digit) {
		for (int id : DIGITS) {
			View button = activity.findViewById(id);
			// Relies on button0 to button9 having consecutive resource ids, so button0 + digit is
			// the drawable for that digit.
			if (shadowOf(button.getBackground()).getCreatedFromResId() == R.drawable.button0 + digit) {
				return button;
			}
		}
		throw new AssertionError("no button shows " + digit);
	}

	private void storePin() {
		prefs.edit().putString(PreferenceFactory._P_KEY_PASSCODE, "1234").putBoolean(PreferenceFactory._P_KEY_PINLOCKNAME, true).commit();
	}

	/**
	 * The extra is added only when asked for, so a plain start carries no unlock extra at all.
	 */
	private SecurityActivity start(boolean unlock) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SecurityActivity.class);
		if (unlock) {
			intent.putExtra("unlock", true);
		}
		SecurityActivity activity = Robolectric.buildActivity(SecurityActivity.class, intent).setup().get();
		// Advances the looper 100 ms so work that setup posted with a short delay has run before
		// the caller reads views.
		idle(100);
		return activity;
	}

	private static void idle(long millis) {
		// Moves the paused looper clock forward, running each task that falls due within the span
		// in time order.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static void type(Activity activity, int... digits) {
		for (int digit : digits) {
			// Clicks by slot, so on a shuffled pad the digits entered differ from the ones passed
			// in.
			activity.findViewById(DIGITS[digit]).performClick();
		}
	}

	private static ImageView dot(Activity activity, int id) {
		return (ImageView) activity.findViewById(id);
	}

	private static String title(Activity activity) {
		return ((TextView) activity.findViewById(R.id.pin_title)).getText().toString();
	}

	private static void assertTitle(Activity activity, int res) {
		assertEquals(activity.getString(res), title(activity));
	}

	private static LinearLayout options(Activity activity) {
		return (LinearLayout) activity.findViewById(R.id.lin_passcode);
	}

	private static void assertOption(LinearLayout options, int index, int title, int check) {
		View row = options.getChildAt(index);
		assertEquals(row.getContext().getString(title), ((TextView) row.findViewById(R.id.title)).getText().toString());
		assertEquals(check, row.findViewById(R.id.image_check).getVisibility());
	}

	private static int switchArt(LinearLayout options) {
		// Reads the source resource of the image with id 103 in the third row, the random keypad
		// switch.
		ImageView art = (ImageView) options.getChildAt(2).findViewById(103);
		return shadowOf(art.getDrawable()).getCreatedFromResId();
	}
}
