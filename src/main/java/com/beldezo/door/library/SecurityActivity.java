/*
 * Runs the PIN lock flow by swapping fragments in R.id.frame_content. On first creation it shows a
 * PasscodeFragment tagged "VERIFY" when a PIN lock is enabled and the stored PIN has exactly four
 * characters; otherwise it goes straight to the SecurityFragment tagged "SECURITY". remove,
 * setPin, onLockCreated and onPinFailedToCreate move between these states: remove(true) drops
 * verification and opens the options, and setPin replaces any shown fragment with a
 * SetPasscodeFragment tagged "CREATE". The boolean "unlock" intent extra changes what a successful
 * check does: it turns the lock off and returns RESULT_OK instead.
 */
package com.beldezo.door.library;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;

import com.beldezo.door.library.fragment.PasscodeFragment;
import com.beldezo.door.library.fragment.SecurityFragment;
import com.beldezo.door.library.fragment.SetPasscodeFragment;
import com.beldezo.door.library.pref.PreferenceFactory;

public class SecurityActivity extends BaseActivity {

	private PreferenceFactory _appPreference;
	/**
	 * Read from the "unlock" extra; when true, remove(true) finishes the activity rather than
	 * showing the options screen.
	 */
	private boolean verifyUnlock = false;

	@Override
	protected Activity getMyActivity() {
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.start_in, R.anim.start_out);
		setContentView(R.layout.activity_security);

		_appPreference = PreferenceFactory.getInstance(this);
		// Reloads the shared preferences so the PIN check below sees values another screen may
		// have written.
		_appPreference.reloadPref();
		verifyUnlock = getIntent().getBooleanExtra("unlock", false);
		// After a configuration change the fragment manager restores the screen that was shown.
		if (savedInstanceState != null)
			return;

		// A stored PIN whose length is not four is treated as no PIN, and the options open without
		// verification.
		if (_appPreference.isPINLockEnabled() && _appPreference.getPinPassword().length() == 4) {
			hide();
			getSupportFragmentManager().beginTransaction().add(R.id.frame_content, new PasscodeFragment(), "VERIFY").commit();

		} else {
			remove(false);
		}
	}

	private void hide() {
	}

	private void show() {
	}

	public PreferenceFactory getAppPreference() {
		return _appPreference;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * With stop false, as called from onCreate, only the options fragment is added. With stop
	 * true, the verification step is taken as passed and is either turned into an unlock or
	 * removed before the options are added.
	 */
	public void remove(boolean stop) {

		if (stop) {

			if (verifyUnlock) {
				// setPackage limits the broadcast to receivers in this app's own package.
				sendBroadcast(new Intent("com.lock.DISABLE").setPackage(getPackageName()));
				_appPreference.setLockEnabled(false);
				setResult(RESULT_OK);
				finish();
				return;

			} else {
				Fragment verifyFragment = getSupportFragmentManager().findFragmentByTag("VERIFY");
				if (verifyFragment != null) {
					getSupportFragmentManager().beginTransaction().remove(verifyFragment).commit();
				}
			}

		}
		show();
		getSupportFragmentManager().beginTransaction().add(R.id.frame_content, new SecurityFragment(), "SECURITY").commit();
	}

	public void onPinFailedToCreate() {
		finish();
		overridePendingTransition(R.anim.end_in, R.anim.end_out);
	}

	public void setNone() {
		_appPreference.setPINLockEnabled(false);
	}

	/**
	 * Each removal and the add are separate transactions. Removing by tag means whichever of
	 * "VERIFY" or "SECURITY" is present is cleared before the "CREATE" screen is added.
	 */
	public void setPin() {
		hide();

		Fragment verifyFragment = getSupportFragmentManager().findFragmentByTag("VERIFY");
		if (verifyFragment != null) {
			getSupportFragmentManager().beginTransaction().remove(verifyFragment).commit();
		}

		Fragment securityFragment = getSupportFragmentManager().findFragmentByTag("SECURITY");
		if (securityFragment != null) {
			getSupportFragmentManager().beginTransaction().remove(securityFragment).commit();
		}

		SetPasscodeFragment fragment = new SetPasscodeFragment();
		getSupportFragmentManager().beginTransaction().add(R.id.frame_content, fragment, "CREATE").commit();
	}

	public void onLockCreated() {
		// The enabled flag is saved before finishing so the caller's onActivityResult reads the
		// new state after reloading.
		_appPreference.setPINLockEnabled(true);
		finish();
		overridePendingTransition(R.anim.end_in, R.anim.end_out);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.end_in, R.anim.end_out);
	}

}
