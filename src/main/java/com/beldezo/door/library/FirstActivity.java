/*
 * Main screen that sets up the ad SDKs and toggles the lock. onCreate starts the StartApp splash,
 * initialises AppBrain and AdManager, and reads the saved lock state to decide whether to start
 * PermanentService and which hint and door image to show. Button handlers share, rate, preview the
 * locker, open settings or a theme sheet, and enable or disable the lock; disabling while a PIN is
 * set first goes through SecurityActivity. onActivityResult reacts to returning screens by their
 * request code.
 */
package com.beldezo.door.library;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.appbrain.AppBrain;
import com.beldezo.door.library.crop.CropWallpaperActivity;
import com.beldezo.door.library.dialog.ActionSheetDialog;
import com.beldezo.door.library.dialog.AlertExitDialog;
import com.beldezo.door.library.pref.PreferenceFactory;
import com.beldezo.door.library.service.LockerService;
import com.beldezo.door.library.service.PermanentService;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.splash.SplashConfig;

import java.util.Random;

public class FirstActivity extends Activity {
	private ImageView imZipLock;
	private TextView tvTop;
	private PreferenceFactory mAppPrefences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The StartApp SDK is initialised and its splash requested before the content view is set.
		StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID");
		SplashConfig splashConfig = SplashConfig.getDefaultSplashConfig();
		splashConfig.setTheme(SplashConfig.Theme.GLOOMY);
		StartAppAd.showSplash(this, savedInstanceState, splashConfig);

		setContentView(R.layout.activity_first);
		AppBrain.init(this);
		imZipLock = (ImageView) findViewById(R.id.im_ziplock);
		tvTop = (TextView) findViewById(R.id.top);
		// Creates the shared AdManager instance and resets its rotation counter, so the first ad
		// after start falls on the AdColony slot.
		AdManager.init(this);

		mAppPrefences = PreferenceFactory.getInstance(this);

		Intent lockIntent = new Intent(this, PermanentService.class);
		boolean enable = mAppPrefences.isLockEnabled();
		// The service is started only when the saved state says enabled, and the hint and image
		// below follow the same flag.
		if (enable) {
			startService(lockIntent);
		}
		tvTop.setText(enable ? R.string.unlock_hint : R.string.lock_hint);
		imZipLock.setImageResource(enable ? R.drawable.door_locked
				: R.drawable.door_unlocked);
	}

	public void onShare(View v) {
		AdManager.share(this);
	}

	public void onRate(View v) {
		AdManager.rate(this);
	}

	public void onPreview(View v) {
		// Starts LockerService with preview set to true, leaving the saved lock state unchanged.
		startService(new Intent(this, LockerService.class).putExtra("preview",
				true));
	}

	public void onEnable(View v) {
		// The toggle direction comes from the saved state, not from what the screen shows.
		boolean enable = mAppPrefences.isLockEnabled();
		Intent lockIntent = new Intent(this, PermanentService.class);
		if (enable) {
			// With a PIN set, the lock is not turned off here. SecurityActivity opens with unlock
			// set to true under request 102, and only an OK result switches the image and hint in
			// onActivityResult.
			if (mAppPrefences.isPINLockEnabled()) {
				Intent unlock = new Intent(FirstActivity.this,
						SecurityActivity.class);
				unlock.putExtra("unlock", true);
				startActivityForResult(unlock, 102);
				showMessage("Verify Passcode to disable lock");
			} else {
				mAppPrefences.setLockEnabled(false);
				imZipLock.setImageResource(R.drawable.door_unlocked);
				tvTop.setText(R.string.lock_hint);
				stopService(lockIntent);
				showMessage("Lock Disabled");
			}
		}

		else {
			mAppPrefences.setLockEnabled(true);
			tvTop.setText(R.string.unlock_hint);
			imZipLock.setImageResource(R.drawable.door_locked);
			startService(lockIntent);
			showMessage("Lock Enabled");
			// The broadcast is restricted to this app's package, so only its own receivers get the
			// enable action.
			sendBroadcast(new Intent("com.lock.ENABLE").setPackage(getPackageName()));
		}

	}

	private void showMessage(String string) {
		Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
	}

	public void onSettings(View v) {
		Intent intent = new Intent(FirstActivity.this,
				SetttingsActivity.class);
		startActivityForResult(intent, 104);
	}

	public void onThemes(View v) {
		showThemeDialog();
	}

	/**
	 * Stays true until the rate dialog has been shown once in this activity instance.
	 */
	private boolean rate = true;

	@Override
	public void onBackPressed() {
		// While rate is true, each back press has a 50% chance of showing the rate dialog. Once
		// that dialog is shown, rate becomes false and later presses always get the plain exit
		// dialog.
		if (new Random().nextBoolean() && rate) {
			new AlertExitDialog(this)
					.builder()
					.setTitle("Exit?")
					.setMsg(getString(R.string.rate_dialog_str_content))
					.setCancelable(true)
					.setPositiveButton("Rate", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							AdManager.rate(FirstActivity.this);
						}
					})
					.setNegativeButton("Exit", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							finish();
						}
					}).show();

			rate = false;
		} else
			new AlertExitDialog(this)
					.builder()
					.setTitle("Do you want to exit from Lock Screen?")
					.setCancelable(true)
					.setPositiveButton("Exit", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							finish();
						}
					}).setNegativeButton("Cancel", new View.OnClickListener() {

						@Override
						public void onClick(View v) {

						}
					}).show();
	}

	private void showThemeDialog() {
		ActionSheetDialog mBuilder = new ActionSheetDialog(this).builder();
		mBuilder.setTitle(getString(R.string.change_theme));
		final int[] items = { R.string.edit_wallapaper, R.string.edit_door,
				R.string.edit_background };

		// the "reset background" entry is only offered when a backup background exists
		boolean showBackBg = mAppPrefences.getBackBgId() != -1;
		ActionSheetDialog.OnSheetItemClickListener listener = new ActionSheetDialog.OnSheetItemClickListener() {
			@Override
			public void onClick(int which) {
				// The sheet reports a 1-based index. It is shifted to index items: 0 opens the
				// wallpaper grid (103), 1 opens the door grid (105), 2 clears the backup
				// background to -1.
				which--;
				if (which >= 0 || which < items.length) {
					if (which == 0) {
						Intent intent = new Intent(FirstActivity.this,
								WallpaperGridActivity.class);
						startActivityForResult(intent, 103);
					} else {
						if (which == 2)
							mAppPrefences.setBackBgId(-1);
						else {
							Intent in = new Intent(FirstActivity.this,
									DoorGridActivity.class);
							startActivityForResult(in, 105);
						}
					}
				}
			}
		};
		// With a backup background, size is 3 and the third, red reset entry is added. With id -1,
		// size is 2 and only the wallpaper and door entries appear.
		int size = showBackBg ? items.length : items.length - 1;
		for (int i = 0; i < size; i++) {
			if (i == 2) {
				mBuilder.addSheetItem(getString(items[i]), ActionSheetDialog.SheetItemColor.Red,
						listener);
			} else {
				mBuilder.addSheetItem(getString(items[i]), ActionSheetDialog.SheetItemColor.Blue,
						listener);
			}

		}

		mBuilder.setCancelable(true);
		mBuilder.show();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A picked image (request 100) that carries a data URI is passed on to
		// CropWallpaperActivity under request 101.
		if (requestCode == 100 && resultCode == RESULT_OK && data != null
				&& data.getData() != null) {
			Intent in = new Intent(this, CropWallpaperActivity.class);
			in.setData(data.getData());
			startActivityForResult(in, 101);
		} else if (requestCode == 102) {
			if (resultCode == RESULT_OK) {
				imZipLock.setImageResource(R.drawable.door_unlocked);
				tvTop.setText(R.string.lock_hint);
			}

		} else if (requestCode == 10) {
			// On API 23 and up, returning from request 10 without overlay permission turns the
			// saved lock state off.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (!Settings.canDrawOverlays(FirstActivity.this)) {
					mAppPrefences.setLockEnabled(false);

				}
			}
		} else if (requestCode == 103) {
			// Reloads the saved preferences after the wallpaper grid returns OK. Other codes, such
			// as 101, 104 and 105, only reach super.
			if (resultCode == RESULT_OK) {
				mAppPrefences.reloadPref();
			}
		}
	}

	public void onZipper(View v) {
		// Goes straight to showAd, bypassing the seven-call throttle.
		AdManager.showAd(this);
	}
}
