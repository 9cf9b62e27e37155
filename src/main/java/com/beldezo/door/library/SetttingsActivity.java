/*
 * Builds the settings screen in code. Each row is inflated and given a numeric view id: 3–19 for
 * lock and clock rows, 51–54 for the other rows. onClick switches on that id. Toggle rows keep
 * their shown on/off state in the switch image's tag, seeded from PreferenceFactory by initPref. A
 * click flips the stored preference first and then flips the image with changeCheckState. Color
 * rows open a color picker pre-filled with the stored color. The date-format row opens an action
 * sheet showing the current time in each pattern. Returning from SecurityActivity (request 101)
 * reloads preferences and refreshes the PIN row's "On"/"Off" summary.
 */
package com.beldezo.door.library;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beldezo.door.library.color.OnColorSelectedListener;
import com.beldezo.door.library.color.builder.ColorPickerClickListener;
import com.beldezo.door.library.color.builder.ColorPickerDialogBuilder;
import com.beldezo.door.library.dialog.ActionSheetDialog;
import com.beldezo.door.library.pref.PreferenceFactory;
import com.beldezo.door.library.service.LockerService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SetttingsActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Section containers; the helpers below look rows up inside them by the numeric ids given at
	 * creation.
	 */
	private LinearLayout linLock, linClock, linOther;
	private PreferenceFactory mAppPrefences;

	public void onBack(View v) {
		onBackPressed();
	}

	@Override
	protected Activity getMyActivity() {
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.start_bottom_in, android.R.anim.fade_out);
		setContentView(R.layout.activity_settings);

		mAppPrefences = PreferenceFactory.getInstance(this);

		linLock = (LinearLayout) findViewById(R.id.lin_lock);
		linClock = (LinearLayout) findViewById(R.id.lin_clock);
		linOther = (LinearLayout) findViewById(R.id.lin_other);

		// The first argument becomes the row's view id and is the value onClick and the change
		// helpers match on.
		linLock.addView(initItemSwitch(3, R.string.quick_unlock));
		linLock.addView(initItem(4, R.string.disable_lock_sreen));
		linLock.addView(initItem(5, R.string.security_lock_title));

		linLock.addView(initItemSwitch(6, R.string.vibrater));
		linLock.addView(initItemSwitch(7, R.string.sound));

		linClock.addView(initItemSwitch(15, R.string.show_time));
		linClock.addView(initItemSwitch(11, R.string.hr_format));
		linClock.addView(initItem(12, R.string.date_format));
		linClock.addView(initItem(13, R.string.time_color));
		linClock.addView(initItem(14, R.string.date_color));

		linClock.addView(initItemSwitch(16, R.string.show_network));
		linClock.addView(initItem(17, R.string.network_color));

		linClock.addView(initItemSwitch(18, R.string.show_battery));
		linClock.addView(initItem(19, R.string.battery_color));

		linOther.addView(initItem(51, R.string.rate_app));
		linOther.addView(initItem(52, R.string.share_app));
		linOther.addView(initItem(53, R.string.free_locker));
		linOther.addView(initItem(54, R.string.more_app));

		// Runs after every row is added, because changeCheck and changeSummary find rows by id and
		// skip any id not yet in the layout.
		initPref();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(android.R.anim.fade_in, R.anim.start_bottom_out);
	}

	private void initPref() {

		changeCheck(linLock, 3, mAppPrefences.isEmergencyEnabled());
		changeCheck(linLock, 6, mAppPrefences.isVibrate());
		changeCheck(linLock, 7, mAppPrefences.isSound());

		changeCheck(linClock, 11, mAppPrefences.isIs24());
		changeCheck(linClock, 15, mAppPrefences.isShowTime());
		changeCheck(linClock, 16, mAppPrefences.isShowNetwork());
		changeCheck(linClock, 18, mAppPrefences.isShowBattery());

		changeSummary(linLock, 5, mAppPrefences.isPINLockEnabled());
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		switch (id) {

		case 1:
			startService(new Intent(this, LockerService.class).putExtra("preview", true));
			break;

		case 51:
			AdManager.rate(this);
			break;

		case 52:
			AdManager.share(this);
			break;

		case 53:
			AdManager.moreLocker(this);
			break;

		case 54:
			AdManager.showAd(this);
			break;

		case 3:
			// The preference is inverted from its stored value, while changeCheckState inverts the
			// image tag. The two stay in step only because initPref seeded the tag from the same
			// preference.
			boolean emergency = !mAppPrefences.isEmergencyEnabled();
			mAppPrefences.setEmergencyEnabled(emergency);
			changeCheckState(linLock, 3);
			showMessage("Quick Unlock " + (emergency ? "Enabled \nDouble volume key(+/-) to unlock" : "Disabled"));
			break;

		case 6:
			boolean vib = !mAppPrefences.isVibrate();
			mAppPrefences.setVibrate(vib);
			changeCheckState(linLock, 6);
			showMessage("Vibration " + (vib ? "Enabled" : "Disabled"));
			break;

		case 7:
			boolean sound = !mAppPrefences.isSound();
			mAppPrefences.setSound(sound);
			changeCheckState(linLock, 7);
			showMessage("Unlock Sound " + (sound ? "Enabled" : "Disabled"));
			break;

		case 4:
			// startActivity throws when no activity handles the intent. The exception is caught,
			// so the toast appears only when the system settings screen actually starts.
			try {
				startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS));
				Toast.makeText(this, R.string.disable_lock_screen_summary, Toast.LENGTH_LONG).show();
			} catch (Exception e) {
			}
			break;

		case 5:
			// Request code 101 is matched in onActivityResult, which refreshes the PIN summary
			// whatever the result code.
			startActivityForResult(new Intent(this, SecurityActivity.class), 101);
			break;

		case 11:
			boolean hr = !mAppPrefences.isIs24();
			mAppPrefences.setIs24(hr);
			changeCheckState(linClock, 11);
			break;

		case 12:
			showDateFormatDialog();
			break;

		case 14:
			changeColor(14);
			break;

		case 13:
			changeColor(13);
			break;

		case 17:
			changeColor(17);
			break;

		case 19:
			changeColor(19);
			break;

		case 15:
			boolean showTime = !mAppPrefences.isShowTime();
			mAppPrefences.setShowTime(showTime);
			changeCheckState(linClock, 15);
			break;

		case 16:
			boolean show = !mAppPrefences.isShowNetwork();
			mAppPrefences.setShowNetwork(show);
			changeCheckState(linClock, 16);
			break;

		case 18:
			boolean showBattery = !mAppPrefences.isShowBattery();
			mAppPrefences.setShowBattery(showBattery);
			changeCheckState(linClock, 18);
			break;

		}

	}

	/**
	 * Holds the last message toast so showMessage can cancel it; rapid toggles then replace the
	 * message instead of queueing several.
	 */
	private Toast toast;

	private void showMessage(String string) {
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(this, string, Toast.LENGTH_SHORT);
		toast.show();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 101) {
			security();

		} else if (requestCode == 102) {

		} else if (requestCode == 10) {
			// Settings.canDrawOverlays exists only from API 23. On older versions the lock flag is
			// left unchanged.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (!Settings.canDrawOverlays(this)) {
					mAppPrefences.setLockEnabled(false);
				}
			}
		} else if (requestCode == 333 && resultCode == RESULT_OK) {
			mAppPrefences.reloadPref();
		}
	}

	private void security() {
		mAppPrefences.reloadPref();
		boolean pinEnable = mAppPrefences.isPINLockEnabled();
		changeSummary(linLock, 5, pinEnable);
	}

	/**
	 * initItemSwitch re-ids the switch image to row id + 100, so the lookup by R.id.img_select
	 * inside the row returns null and the fallback finds it by that id across the whole activity.
	 * For example, row 6 has its switch at id 106.
	 */
	private void changeCheck(LinearLayout parent, int id, boolean check) {
		View v = parent.findViewById(id);
		if (v != null) {
			ImageView swich = (ImageView) v.findViewById(R.id.img_select);
			if (swich == null) {
				swich = (ImageView) findViewById(id + 100);
			}
			if (swich != null) {
				// Images are updated only when the tag is missing or differs from check, so
				// calling initPref again with unchanged values redraws nothing.
				if (!(swich.getTag() != null && (Boolean) swich.getTag() == check)) {
					swich.setVisibility(View.VISIBLE);
					swich.setTag(check);
					swich.setImageResource(!check ? R.drawable.off_switch : R.drawable.on_switch);
				}
			}
		}
	}

	/**
	 * Derives the new state from the tag, not from preferences. A tag of false shows on_switch and
	 * stores true; a missing tag counts as false.
	 */
	private void changeCheckState(LinearLayout parent, int id) {
		View v = parent.findViewById(id);
		if (v != null) {
			ImageView swich = (ImageView) v.findViewById(R.id.img_select);
			if (swich == null) {
				swich = (ImageView) findViewById(id + 100);
			}
			if (swich != null) {
				swich.setVisibility(View.VISIBLE);
				boolean state = false;
				if (swich.getTag() != null) {
					state = (Boolean) swich.getTag();
				}
				swich.setImageResource(state ? R.drawable.off_switch : R.drawable.on_switch);
				swich.setTag(!state);
			}
		}
	}

	private View initItem(int id, int title) {
		return initItem(id, getString(title));
	}

	/**
	 * Writes "On" or "Off" into the row's subtitle and makes it visible; rows without a subtitle
	 * view are left alone.
	 */
	private void changeSummary(LinearLayout parent, int id, boolean summary) {
		View v = parent.findViewById(id);
		if (v != null) {
			TextView tvSubTitle = (TextView) v.findViewById(R.id.subtitle);
			if (tvSubTitle != null) {
				tvSubTitle.setVisibility(View.VISIBLE);
				tvSubTitle.setText(summary ? "On" : "Off");
			}
		}
	}

	@SuppressLint("InflateParams")
	private View initItem(int id, String title) {

		// Inflated with a null parent, so layout attributes on the item's root are not applied.
		// The row takes the default parameters of the LinearLayout it is added to.
		View v = getLayoutInflater().inflate(R.layout.layout_setting_item, null);
		TextView tvTitle = (TextView) v.findViewById(R.id.title);

		tvTitle.setText(title);
		v.setId(id);
		v.setOnClickListener(this);

		return v;
	}

	private View initItemSwitch(int id, int title) {
		return initItemSwitch(id, getString(title));
	}

	@SuppressLint("InflateParams")
	private View initItemSwitch(int id, String title) {

		View v = getLayoutInflater().inflate(R.layout.layout_setting_item2, null);
		TextView tvTitle = (TextView) v.findViewById(R.id.title);
		ImageView swich = (ImageView) v.findViewById(R.id.img_select);

		// The switch image gets its own id (item id + 100) so it can be found later
		if (swich != null) {
			// Setting the tag to false here keeps changeCheck's comparison valid before initPref
			// runs.
			swich.setId(id + 100);
			swich.setTag(false);
			swich.setImageResource(R.drawable.off_switch);
		}

		tvTitle.setText(title);
		v.setId(id);
		v.setOnClickListener(this);

		return v;
	}

	/**
	 * The same id picks both the preference the chosen color is written to and the dialog's title
	 * and starting color. An id outside 13, 14, 17 and 19 opens the picker with white and the
	 * time-color title, and its selection is not saved.
	 */
	public void changeColor(final int id) {
		OnColorSelectedListener listener = new OnColorSelectedListener() {

			@Override
			public void onColorSelected(int color) {

				switch (id) {

				case 13:
					mAppPrefences.setTimeTextColor(color);
					break;

				case 14:
					mAppPrefences.setDateTextColor(color);
					break;

				case 17:
					mAppPrefences.setNetworkColor(color);
					break;

				case 19:
					mAppPrefences.setBatteryColor(color);
					break;

				}
			}
		};

		int color = Color.WHITE;
		int title = R.string.time_color;

		switch (id) {

		case 13:
			color = mAppPrefences.getTimeTextColor();
			break;

		case 14:
			title = R.string.date_color;
			color = mAppPrefences.getDateTextColor();
			break;

		case 17:
			title = R.string.color_network;
			color = mAppPrefences.getNetworkColor();
			break;

		case 19:
			title = R.string.color_battery;
			color = mAppPrefences.getBatteryColor();
			break;
		}

		showColorDialog(color, title, listener);
	}

	private void showDateFormatDialog() {
		ActionSheetDialog mBuilder = new ActionSheetDialog(this).builder();

		mBuilder.setTitle(getString(R.string.change_date));

		// Entries are SimpleDateFormat patterns. The stored format name is one of these strings,
		// and it is compared by exact string equality to highlight the current choice.
		final String[] formate = getResources().getStringArray(R.array.dateValue);

		String name = mAppPrefences.getFormatName();

		ActionSheetDialog.OnSheetItemClickListener listener = new ActionSheetDialog.OnSheetItemClickListener() {

			@Override
			public void onClick(int which) {
				// sheet items are numbered from 1
				int index = (which - 1);
				// The guard ignores any sheet index that does not map into the pattern array.
				if (index >= 0 && index < formate.length)
					mAppPrefences.setFormatName(formate[index]);
			}
		};

		for (int i = 0; i < formate.length; i++) {
			// Each pattern is shown by formatting the current date and time with it, so the user
			// picks from live examples. A pattern string SimpleDateFormat rejects throws
			// IllegalArgumentException here.
			SimpleDateFormat formatter = new SimpleDateFormat(formate[i], Locale.getDefault());
			String currentTime = formatter.format(new Date());
			if (name.equals(formate[i])) {
				mBuilder.addSheetItem(currentTime, ActionSheetDialog.SheetItemColor.Red, listener);
			} else {
				mBuilder.addSheetItem(currentTime, ActionSheetDialog.SheetItemColor.Blue, listener);
			}
		}
		mBuilder.setCancelable(true);
		mBuilder.show();
	}

	private void showColorDialog(int color, int title, final OnColorSelectedListener listener) {

		ColorPickerDialogBuilder mDialog = ColorPickerDialogBuilder.with(this);

		mDialog.builder(color);
		mDialog.setTitle(getString(title));
		mDialog.setPositiveButton(getString(R.string.btn_set), new ColorPickerClickListener() {

			@Override
			public void onClick(DialogInterface d, int lastSelectedColor, Integer[] allColors) {
				// Only the last selected color is passed on; the full color list from the picker
				// is ignored.
				if (listener != null)
					listener.onColorSelected(lastSelectedColor);
			}
		});
		mDialog.setNegativeButton(getString(R.string.cancel), null);
		mDialog.show();
	}
}
