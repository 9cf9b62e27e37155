/*
 * Hosts the custom LockView in a sticky service. The view is built at creation and initialised
 * only when locking is enabled. App-internal locker.show, locker.hide and locker.poweroff
 * broadcasts show, hide or reset the view. The service stops itself when LockView reports an
 * unlock or when locking is disabled. With PIN lock enabled it runs in the foreground behind a
 * minimal notification.
 */
package com.beldezo.door.library.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import com.beldezo.door.library.R;
import com.beldezo.door.library.lock.IUnlockListener;
import com.beldezo.door.library.lock.LockView;

public class LockerService extends Service implements IUnlockListener {

	private LockView lockView;
	private BroadcastReceiver broadcastReceiver;
	/**
	 * Static, and read by the receiver to skip redundant show and hide calls. This class only sets
	 * it, to false, in onDestroy.
	 */
	public static boolean started = false;
	boolean isForeground = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("locker.show");
		intentFilter.addAction("locker.hide");
		intentFilter.addAction("locker.poweron");
		intentFilter.addAction("locker.poweroff");

		broadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (lockView != null) {
					String action = intent.getAction();
					if (action.equals("locker.show")) {
						if (!started) {
							lockView.show(true);
						}
					} else if (action.equals("locker.hide")) {
						if (started) {
							lockView.show(false);
						}
					} else if (action.equals("locker.poweroff")) {
						if (lockView != null)
							lockView.resetScreen();
					}
				}
			}
		};

		// From Android 13 the receiver is not exported, so the app's own broadcasts, which its
		// senders scope with setPackage, are what reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(broadcastReceiver, intentFilter);
		}
		// The receiver is already registered by now, which is why it null-checks lockView.
		lockView = new LockView(this, this);
		if (lockView.getAppPreference().isLockEnabled()) {
			lockView.initLockView();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		if (lockView != null && lockView.getAppPreference().isPINLockEnabled()) {
			initNotification();
		}
		// The "preview" extra forces initLockView even when locking is disabled. A sticky restart
		// delivers a null intent, which takes the else branch and stops the service if locking is
		// off.
		if (intent != null && intent.hasExtra("preview") && lockView != null) {
			lockView.initLockView();
		} else {
			if (!lockView.getAppPreference().isLockEnabled()) {
				this.stopSelf();
			}
		}
		return Service.START_STICKY;
	}

	@SuppressLint("NewApi")
	private void initNotification() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			Notification.Builder builder = new Notification.Builder(this);
			builder.setSmallIcon(R.drawable.locker_icon);
			builder.setPriority(Notification.PRIORITY_MIN);
			builder.setShowWhen(false);
			builder.setContentIntent(null);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				// From Android 8 a notification without a channel makes startForeground throw.
				((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(new NotificationChannel("locker", getString(R.string.app_name), NotificationManager.IMPORTANCE_MIN));
				builder.setChannelId("locker");
			}
			// Uses a fixed id. onDestroy removes the notification through stopForeground(true).
			startForeground(257, builder.build());
			isForeground = true;
		}
	}

	@Override
	public void onDestroy() {
		started = false;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			stopForeground(true);
		}
		if (lockView != null) {
			// The view is unlocked before the reference is dropped, so nothing stays on screen
			// after the service ends.
			lockView.unlock(false);
			lockView = null;
		}
		if (broadcastReceiver != null)
			unregisterReceiver(broadcastReceiver);

		super.onDestroy();
	}

	@Override
	public void onUnlock() {
		this.stopSelf();
	}
}
