package com.beldezo.door.library;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Started from the PIN pad with the extra key_start: "emergency" hands on to the emergency
 * dialer, "forget" to SecurityActivity. It never unlocks; it finishes once it has handed on.
 */
public class LockActivity extends Activity {

	private static LockActivity _instance;

	public static LockActivity getInstance() {
		return _instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_instance = this;

		String key = getIntent().getStringExtra("key_start");
		try {
			if ("emergency".equals(key)) {
				startActivity(new Intent("com.android.phone.EmergencyDialer.DIAL").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			} else if ("forget".equals(key)) {
				startActivity(new Intent(this, SecurityActivity.class));
			}
		} catch (Exception e) {
		}
		onFinish();
	}

	public void onFinish() {
		finish();
	}

	@Override
	protected void onDestroy() {
		if (_instance == this) {
			_instance = null;
		}
		super.onDestroy();
	}
}
