/*
 * Robolectric tests that drive FirstActivity through its public handlers and click listeners, then
 * check what it starts, shows, stores and broadcasts. Before each test the PreferenceFactory
 * singleton is cleared, so settings from earlier tests don't leak, and prefs then writes through
 * the same instance the activity reads. Shadows record started activities, services, toasts and
 * dialogs, and each getNext call consumes one entry, so the assertions follow the order in which
 * the activity issued them.
 */
package com.beldezo.door.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldezo.door.library.pref.PreferenceFactory;
import com.beldezo.door.library.service.PermanentService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class FirstActivityTest {

	private PreferenceFactory prefs;

	@Before
	public void freshPreferences() throws Exception {
		// Reset by reflection before getInstance; otherwise the instance built in an earlier test
		// would be returned.
		Field instance = PreferenceFactory.class.getDeclaredField("_instance");
		instance.setAccessible(true);
		instance.set(null, null);
		prefs = PreferenceFactory.getInstance(RuntimeEnvironment.getApplication());
	}

	private FirstActivity start() {
		// setup() runs create, start, resume and makes the activity visible, so the service start
		// in onCreate has already happened.
		return Robolectric.buildActivity(FirstActivity.class).setup().get();
	}

	/**
	 * Checks the screen by its hint text and by the resource the door image was created from.
	 */
	private void assertScreen(FirstActivity activity, int hint, int door) {
		assertEquals(activity.getString(hint), ((TextView) activity.findViewById(R.id.top)).getText().toString());
		ImageView im = (ImageView) activity.findViewById(R.id.im_ziplock);
		assertEquals(door, shadowOf(im.getDrawable()).getCreatedFromResId());
	}

	private TextView sheetItem(Dialog sheet, int which) {
		// Rows are numbered from 1 like the listener's argument, while child views are 0-based.
		return (TextView) ((LinearLayout) sheet.findViewById(R.id.lLayout_content)).getChildAt(which - 1);
	}

	@Test
	public void freshInstallOpensLockedAndTogglesTheLock() {
		FirstActivity activity = start();
		ShadowActivity shadow = shadowOf(activity);
		// A fresh install starts locked and has already started the lock service during setup.
		assertScreen(activity, R.string.unlock_hint, R.drawable.door_locked);
		assertEquals(PermanentService.class.getName(), shadow.getNextStartedService().getComponent().getClassName());

		activity.findViewById(R.id.im_ziplock).performClick();
		assertEquals("Lock Disabled", ShadowToast.getTextOfLatestToast());
		assertScreen(activity, R.string.lock_hint, R.drawable.door_unlocked);
		assertEquals(PermanentService.class.getName(), shadow.getNextStoppedService().getComponent().getClassName());
		// stored reads the default preferences directly, so this checks the value that was
		// written, not what the activity shows.
		assertFalse(stored(activity));

		activity.findViewById(R.id.im_ziplock).performClick();
		assertEquals("Lock Enabled", ShadowToast.getTextOfLatestToast());
		assertScreen(activity, R.string.unlock_hint, R.drawable.door_locked);
		assertEquals(PermanentService.class.getName(), shadow.getNextStartedService().getComponent().getClassName());
		// The first broadcast of the test must be the enable one, so disabling is expected to send
		// none before it.
		Intent enable = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
		assertEquals("com.lock.ENABLE", enable.getAction());
		assertEquals(activity.getPackageName(), enable.getPackage());
		assertTrue(stored(activity));
	}

	private boolean stored(Activity activity) {
		// Defaults to true, so a missing key reads as locked.
		return PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(PreferenceFactory._P_KEY_LOCK, true);
	}

	@Test
	public void disablingWithPinGoesThroughSecurityActivity() {
		prefs.setPINLockEnabled(true);
		prefs.setPinPassword("1234");
		FirstActivity activity = start();
		// Drops the service start from setup, which this test doesn't check.
		shadowOf(activity).getNextStartedService();

		// With the PIN lock on, disabling first asks SecurityActivity to verify and leaves the
		// lock and the screen as they were until a result arrives.
		activity.onEnable(null);
		ShadowActivity.IntentForResult verify = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(SecurityActivity.class.getName(), verify.intent.getComponent().getClassName());
		assertTrue(verify.intent.getBooleanExtra("unlock", false));
		// The request code whose OK result the activity treats as a verified unlock.
		assertEquals(102, verify.requestCode);
		assertTrue(prefs.isLockEnabled());
		assertScreen(activity, R.string.unlock_hint, R.drawable.door_locked);

		// An OK result for that request switches the screen to unlocked.
		shadowOf(activity).receiveResult(verify.intent, Activity.RESULT_OK, null);
		assertScreen(activity, R.string.lock_hint, R.drawable.door_unlocked);
	}

	@Test
	public void themesSheetOpensGridsAndClearsTheBackground() {
		FirstActivity activity = start();
		activity.onThemes(null);
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.change_theme), ((TextView) sheet.findViewById(R.id.txt_title)).getText().toString());
		// Two rows while no background id is set; a third appears once one is.
		assertEquals(2, ((LinearLayout) sheet.findViewById(R.id.lLayout_content)).getChildCount());
		sheetItem(sheet, 1).performClick();
		assertFalse(sheet.isShowing());
		ShadowActivity.IntentForResult wallpapers = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(WallpaperGridActivity.class.getName(), wallpapers.intent.getComponent().getClassName());
		// The request codes for the two grids are 103 for wallpapers and 105 for doors.
		assertEquals(103, wallpapers.requestCode);

		activity.onThemes(null);
		sheetItem(ShadowDialog.getLatestDialog(), 2).performClick();
		ShadowActivity.IntentForResult doors = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(DoorGridActivity.class.getName(), doors.intent.getComponent().getClassName());
		assertEquals(105, doors.requestCode);

		// A stored background id adds the edit_background row in a different colour; tapping it
		// resets the id to -1 and starts nothing.
		prefs.setBackBgId(4);
		activity.onThemes(null);
		sheet = ShadowDialog.getLatestDialog();
		TextView background = sheetItem(sheet, 3);
		assertEquals(activity.getString(R.string.edit_background), background.getText().toString());
		assertTrue(background.getCurrentTextColor() != sheetItem(sheet, 1).getCurrentTextColor());
		background.performClick();
		assertEquals(-1, prefs.getBackBgId());
		// Null means no activity was started for a result.
		assertNull(shadowOf(activity).getNextStartedActivityForResult());

		activity.onThemes(null);
		sheet = ShadowDialog.getLatestDialog();
		sheet.findViewById(R.id.txt_cancel).performClick();
		assertFalse(sheet.isShowing());
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}

	@Test
	public void shareRateAndAdsHandOnToOtherApps() {
		FirstActivity activity = start();
		activity.onShare(null);
		// Share wraps a plain-text ACTION_SEND in a chooser.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(activity.getString(R.string.app_name)));

		activity.onRate(null);
		// Rate first tries the market: scheme for this package.
		assertEquals(Uri.parse("market://details?id=" + activity.getPackageName()), shadowOf(activity).getNextStartedActivity().getData());

		// with no store app, the web address is opened instead
		shadowOf(activity.getApplication()).checkActivities(true);
		// With checkActivities on, Robolectric refuses intents that have no registered handler, so
		// only the web intent, given a browser here, can start.
		Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName()));
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new android.content.pm.ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
		activity.onRate(null);
		assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());

		activity.onZipper(null);
		assertFalse(activity.isFinishing());
	}

	@Test
	public void backAsksBeforeExiting() {
		FirstActivity activity = start();
		Dialog dialog = null;
		// the rate prompt comes at random, at most once
		for (int i = 0; i < 60 && dialog == null; i++) {
			// Back is pressed until the rate prompt, titled Exit?, turns up, with at most 60
			// presses. Each plain exit prompt before it is declined, which must close it and keep
			// the activity running.
			activity.onBackPressed();
			Dialog shown = ShadowDialog.getLatestDialog();
			if ("Exit?".equals(((TextView) shown.findViewById(R.id.txt_title)).getText().toString())) {
				dialog = shown;
			} else {
				shown.findViewById(R.id.btn_neg).performClick();
				assertFalse(shown.isShowing());
				assertFalse(activity.isFinishing());
			}
		}
		assertEquals(activity.getString(R.string.rate_dialog_str_content), ((TextView) dialog.findViewById(R.id.txt_msg)).getText().toString());
		assertEquals("Rate", ((TextView) dialog.findViewById(R.id.btn_pos)).getText().toString());
		// Rating from the prompt opens the market page and closes the dialog.
		dialog.findViewById(R.id.btn_pos).performClick();
		assertEquals(Uri.parse("market://details?id=" + activity.getPackageName()), shadowOf(activity).getNextStartedActivity().getData());
		assertFalse(dialog.isShowing());

		// As the prompt comes at most once, the next back shows the plain exit question with no
		// message, and its Exit button finishes the activity.
		activity.onBackPressed();
		dialog = ShadowDialog.getLatestDialog();
		assertEquals("Do you want to exit from Lock Screen?", ((TextView) dialog.findViewById(R.id.txt_title)).getText().toString());
		assertEquals(View.GONE, dialog.findViewById(R.id.txt_msg).getVisibility());
		assertEquals("Exit", ((TextView) dialog.findViewById(R.id.btn_pos)).getText().toString());
		dialog.findViewById(R.id.btn_pos).performClick();
		assertTrue(activity.isFinishing());
	}
}
