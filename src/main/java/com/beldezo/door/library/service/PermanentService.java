/*
 * Stays alive as a sticky service and disables the system keyguard for as long as it runs. On each
 * screen-off, if enabled and no call is active, it makes sure LockerService is running; if it was
 * already running, it broadcasts locker.poweroff to reset the view. A call-state listener hides
 * the lock view while the phone rings and shows it again when the call ends. A com.lock.DISABLE
 * broadcast stops the service, and onDestroy then unregisters, re-enables the keyguard and stops
 * call listening.
 */
package com.beldezo.door.library.service;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

public class PermanentService extends Service {

	private KeyguardManager mKeyguardManager;
	private KeyguardManager.KeyguardLock mLock;
	private BroadcastReceiver broadcastReceiver;
	private TelephonyManager tm;
	private PhoneListener listener;
	private boolean enabled = true;
	/**
	 * Static, so every instance synchronises onCall on the same monitor.
	 */
	private static Object callStateLock = new Object();
	private boolean isOnCall = false;

	@Override
	public void onCreate() {
		super.onCreate();

		mKeyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
		mLock = mKeyguardManager.newKeyguardLock(KEYGUARD_SERVICE);
		mLock.disableKeyguard();

		tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		listener = new PhoneListener();
		tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		intentFilter.addAction(Intent.ACTION_SCREEN_ON);
		intentFilter.addAction("com.lock.ENABLE");
		intentFilter.addAction("com.lock.DISABLE");

		broadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				// The filter admits only these exact actions, so endsWith and contains behave like
				// equals here.
				if (action.endsWith("com.lock.ENABLE")) {
					enabled = true;
				} else if (action.contains("com.lock.DISABLE")) {
					enabled = false;
					PermanentService.this.stopSelf();
				} else if (action.equals(Intent.ACTION_SCREEN_ON)) {
				} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
					if (enabled) {
						// The disable branch leaves enabled false, and from then on screen-off
						// events do nothing.
						init(context);
					}
				}
			}
		};
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(broadcastReceiver, intentFilter);
		}
	}

	private void init(Context context) {
		// isOnCall covers a ringing phone, and the OFFHOOK check covers a call in progress,
		// including an outgoing one.
		if (!isOnCall) {
			if (tm.getCallState() != TelephonyManager.CALL_STATE_OFFHOOK) {
				// When the service was not running, checkAndStartService starts it and returns
				// false, so no reset is sent. The new service sets up its view in onCreate.
				if (checkAndStartService(LockerService.class))
					sendBroadcast(new Intent("locker.poweroff").setPackage(context.getPackageName()));
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		if (broadcastReceiver != null) {
			unregisterReceiver(broadcastReceiver);
			broadcastReceiver = null;
		}
		if (mLock != null) {
			mLock.reenableKeyguard();
		}
		// Passing LISTEN_NONE unregisters the listener added in onCreate.
		tm.listen(listener, PhoneStateListener.LISTEN_NONE);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	// Returns true if the service is already running; otherwise tries to start it and returns false.
	boolean checkAndStartService(Class<?> serviceClass) {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// The name match compares fully qualified class names, so only this exact service class
		// counts.
		for (ActivityManager.RunningServiceInfo runningServiceInfo : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(runningServiceInfo.service.getClassName())) {
				return true;
			}
		}
		try {
			Intent intent = new Intent(this, serviceClass);
			startService(intent);
		} catch (Exception e) {
			Log.e("PermanentService", "The lock service could not be started", e);
		}
		return false;
	}

	class PhoneListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			synchronized (callStateLock) {
				onCall(state);
			}
		}
	}

	private void onCall(int state) {
		// Ringing sets isOnCall and hides the view. Answering gives OFFHOOK, which changes
		// nothing. Idle then shows the view and clears the flag. An outgoing call goes from
		// OFFHOOK to IDLE with the flag still false, so no show is sent.
		if (state == TelephonyManager.CALL_STATE_IDLE) {
			if (isOnCall) {
				sendBroadcast(new Intent("locker.show").setPackage(getPackageName()));
			}
			isOnCall = false;
		} else if (state == TelephonyManager.CALL_STATE_RINGING) {
			isOnCall = true;
			sendBroadcast(new Intent("locker.hide").setPackage(getPackageName()));
		}
	}
}
