/*
 * Keeps the lock-screen settings in fields and mirrors them to the app's default
 * SharedPreferences. One shared instance is built from the application context. Its constructor
 * records the first launch and then calls reloadPref, which copies each stored value over its
 * field and keeps the field's current value when the key is absent. Each setter updates the field
 * and commits the same key, so getters never read storage. Values written to storage by other code
 * only show up after reloadPref runs again.
 */
package com.beldezo.door.library.pref;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;

import com.beldezo.door.library.R;
import com.beldezo.door.library.utils.LoadBitmapTask;

public class PreferenceFactory {

	/**
	 * These initializers are the defaults. reloadPref passes each field as the fallback, so a key
	 * that was never written keeps these values.
	 */
	private boolean isLockEnabled = true;
	private boolean isPINLockEnabled = false;
	private boolean isEmergencyEnabled = true;
	private boolean isShowTime = true;
	private boolean isShowNetwork = true;
	private boolean is24 = false;
	private boolean isSound = true;
	private boolean isVibrate = true;
	private boolean isShowBattery = true;
	private boolean isRandomLock = false;
	
	private int timeTextColor = Color.WHITE;
	private int dateTextColor = Color.WHITE;
	private int networkColor = Color.WHITE;
	private int batteryColor = Color.WHITE;
	/**
	 * The constructor replaces this literal with a string resource before any read, so callers
	 * never see it.
	 */
	private String lockScreenText = "My Locker";
	private String bgPath = null;
	private String backBgPath = null;
	private String formatName = "EEEE, MMMM dd";
	private int bgId = 0;
	/**
	 * setBackBgPath stores 0 when a path is given and -1 when the path is cleared, which matches
	 * this default.
	 */
	private int backBgId = -1;
	private int zipperColor = Color.WHITE;
	private int pendantId = 0;
	private String lockSlider = "slide to unlock";
	private String pinPassword = "";

	/**
	 * True only in the process in which the "firstime" key was still absent from storage.
	 */
	private boolean isFirstTime = false;
	
	private SharedPreferences mPref;
	/**
	 * Created lazily by getInstance and then kept for the rest of the process.
	 */
	private static PreferenceFactory _instance;
	/**
	 * getInstance always passes the application context, so the static instance does not hold on
	 * to an Activity.
	 */
	private Context context;
	
	/**
	 * Several key strings differ from the fields they feed. _P_KEY_PENDANT is "zipper" and feeds
	 * pendantId, while _P_KEY_ZIPPER is "pendant" and feeds zipperColor, so go by the constant,
	 * not the string.
	 */
	public final static String _P_KEY_SHOW_TIME = "show_time";
	public final static String _P_KEY_SHOW_NETWORK = "show_network";
	public final static String _P_KEY_EMERGENCY = "emergency_exit";
	public final static String _P_KEY_RANDOM_LOCK = "isRandomLock";
	public static final String _P_KEY_FORMAT_24 = "format";
	public static final String _P_KEY_DATE_FORMAT = "dateFormat";
	public static final String _P_KEY_BG = "bg";
	public static final String _P_KEY_PENDANT = "zipper";
	public static final String _P_KEY_BACK_BG = "back_bg";
	public final static String _P_KEY_CAMERA = "key_camera";
	public final static String _P_KEY_IS_SHOWBATTERY = "key_battery";
	public final static String _P_KEY_TEXT_LOCKNAME = "lock_screen_text";
	public final static String _P_KEY_COLOR_TIME = "timeTextColor";
	public final static String _P_KEY_COLOR_DATE = "dateTextColor";
	public final static String _P_KEY_BATTERY_COLOR = "battery_color";
	public final static String _P_KEY_NETWORK_COLOR = "network_color";
	public final static String _P_KEY_BG_PATH = "bg_path";
	public final static String _P_KEY_BACK_BG_PATH = "back_bg_path";
	public final static String _P_KEY_TEXT_SLIDER_LOCK = "lock_slider";
	public final static String _P_KEY_ZIPPER = "pendant";
	public final static String _P_KEY_SOUND = "sound";
	public final static String _P_KEY_VIBRATE = "vibrate";
	public final static String _P_KEY_LOCK = "lock";
	public final static String _P_KEY_PINLOCKNAME = "pin_lock_screen";
	public final static String _P_KEY_PASSCODE = "passcode";

	/**
	 * The first call builds the instance. Later calls ignore their argument and return that same
	 * object.
	 */
	public static PreferenceFactory getInstance(Context context) {
		if (_instance == null) {
			_instance = new PreferenceFactory(context.getApplicationContext());
		}
		return _instance;
	}

	private PreferenceFactory(Context context) {
		// mPref must be assigned first, because every following step reads from it.
		mPref = PreferenceManager.getDefaultSharedPreferences(context);
		this.context = context;
		// This is set before reloadPref so the resource text becomes the fallback when no custom
		// text has been saved.
		lockScreenText = context.getString(R.string.app_title);
		// The default is true, so a missing key counts as the first launch. The commit writes
		// false at once, so any later process reads false.
		isFirstTime = mPref.getBoolean("firstime", true);
		if (isFirstTime) {
			mPref.edit().putBoolean("firstime", false).commit();
		}
		reloadPref();
	}

	/**
	 * Each read falls back to the current field. On a fresh install there is no "lock" key, so
	 * isLockEnabled stays true. Calling this again after a setter keeps that setter's value unless
	 * storage now holds something else.
	 */
	public void reloadPref() {
		isLockEnabled = mPref.getBoolean(_P_KEY_LOCK, isLockEnabled);
		isPINLockEnabled = mPref.getBoolean(_P_KEY_PINLOCKNAME, isPINLockEnabled);
		isEmergencyEnabled = mPref.getBoolean(_P_KEY_EMERGENCY, isEmergencyEnabled);
		isShowTime = mPref.getBoolean(_P_KEY_SHOW_TIME, isShowTime);
		isShowNetwork = mPref.getBoolean(_P_KEY_SHOW_NETWORK, isShowNetwork);
		isRandomLock = mPref.getBoolean(_P_KEY_RANDOM_LOCK, isRandomLock);
		is24 = mPref.getBoolean(_P_KEY_FORMAT_24, is24);
		formatName = mPref.getString(_P_KEY_DATE_FORMAT, formatName);
		bgId = mPref.getInt(_P_KEY_BG, bgId);
		backBgId = mPref.getInt(_P_KEY_BACK_BG, backBgId);
		pendantId = mPref.getInt(_P_KEY_PENDANT, pendantId);
		zipperColor = mPref.getInt(_P_KEY_ZIPPER, zipperColor);
		lockScreenText = mPref.getString(_P_KEY_TEXT_LOCKNAME, lockScreenText);
		isShowBattery = mPref.getBoolean(_P_KEY_IS_SHOWBATTERY, isShowBattery);
		timeTextColor = mPref.getInt(_P_KEY_COLOR_TIME, timeTextColor);
		dateTextColor = mPref.getInt(_P_KEY_COLOR_DATE, dateTextColor);
		batteryColor = mPref.getInt(_P_KEY_BATTERY_COLOR, batteryColor);
		networkColor = mPref.getInt(_P_KEY_NETWORK_COLOR, networkColor);
		bgPath = mPref.getString(_P_KEY_BG_PATH, bgPath);
		backBgPath = mPref.getString(_P_KEY_BACK_BG_PATH, backBgPath);
		lockSlider = mPref.getString(_P_KEY_TEXT_SLIDER_LOCK, lockSlider);
		pinPassword = mPref.getString(_P_KEY_PASSCODE, pinPassword);
		
		isSound = mPref.getBoolean(_P_KEY_SOUND, isSound);
		isVibrate = mPref.getBoolean(_P_KEY_VIBRATE, isVibrate);
	}

	public void setSlideText(String slideText) {
		this.lockSlider = slideText;
		// commit() writes synchronously on the calling thread. Every setter below does the same,
		// so none of them should run where blocking matters.
		mPref.edit().putString(_P_KEY_TEXT_SLIDER_LOCK, slideText).commit();
	}

	public String getSliderLock() {
		return lockSlider;
	}

	public boolean isLockEnabled() {
		return isLockEnabled;
	}

	public boolean isSound() {
		return isSound;
	}

	public boolean isVibrate() {
		return isVibrate;
	}
	
	public void setVibrate(boolean vibrate) {
		this.isVibrate = vibrate;
		mPref.edit().putBoolean(_P_KEY_VIBRATE, vibrate).commit();
	}
	
	public void setSound(boolean sound) {
		this.isSound = sound;
		mPref.edit().putBoolean(_P_KEY_SOUND, sound).commit();
	}
	
	public void setLockEnabled(boolean enable) {
		this.isLockEnabled = enable;
		mPref.edit().putBoolean(_P_KEY_LOCK, enable).commit();
	}

	public boolean isPINLockEnabled() {
		return isPINLockEnabled;
	}

	public void setPINLockEnabled(boolean enabled) {
		this.isPINLockEnabled = enabled;
		mPref.edit().putBoolean(_P_KEY_PINLOCKNAME, enabled).commit();
	}

	public boolean isEmergencyEnabled() {
		return isEmergencyEnabled;
	}

	public void setEmergencyEnabled(boolean enabled) {
		this.isEmergencyEnabled = enabled;
		mPref.edit().putBoolean(_P_KEY_EMERGENCY, enabled).commit();
	}

	public boolean isShowTime() {
		return isShowTime;
	}

	public void setShowTime(boolean showTime) {
		this.isShowTime = showTime;
		mPref.edit().putBoolean(_P_KEY_SHOW_TIME, showTime).commit();
	}

	public boolean isShowNetwork() {
		return isShowNetwork;
	}

	public void setShowNetwork(boolean showNetwork) {
		this.isShowNetwork = showNetwork;
		mPref.edit().putBoolean(_P_KEY_SHOW_NETWORK, showNetwork).commit();
	}

	public boolean isIs24() {
		return is24;
	}

	public void setIs24(boolean is24) {
		this.is24 = is24;
		mPref.edit().putBoolean(_P_KEY_FORMAT_24, is24).commit();
	}

	public String getFormatName() {
		return formatName;
	}

	public void setFormatName(String formatName) {
		this.formatName = formatName;
		mPref.edit().putString(_P_KEY_DATE_FORMAT, formatName).commit();
	}

	public int getBgId() {
		return bgId;
	}

	public int getPendantId() {
		return pendantId;
	}

	public void setPendantId(int pendantId) {
		this.pendantId = pendantId;
		mPref.edit().putInt(_P_KEY_PENDANT, pendantId).commit();
	}

	public int getZipperColor() {
		return zipperColor;
	}

	public void setZipperColor(int zipperColor) {
		this.zipperColor = zipperColor;
		mPref.edit().putInt(_P_KEY_ZIPPER, zipperColor).commit();
	}

	public int getBackBgId() {
		return backBgId;
	}

	/**
	 * The custom path is cleared in memory and in storage, so a resource id and a path are never
	 * both set for the front background. Passing null to putString removes the key.
	 */
	public void setBgId(int bgId) {
		this.bgId = bgId;
		this.bgPath = null;
		mPref.edit().putInt(_P_KEY_BG, bgId).putString(_P_KEY_BG_PATH, null).commit();
	}

	/**
	 * loadCache is called only after the new id and the removed path are committed.
	 */
	public void setBackBgId(int backBgId) {
		this.backBgId = backBgId;
		this.backBgPath = null;
		mPref.edit().putInt(_P_KEY_BACK_BG, backBgId).putString(_P_KEY_BACK_BG_PATH, null).commit();
		LoadBitmapTask.loadCache(context, backBgId);
	}

	public String getBgPath() {
		return bgPath;
	}

	public String getBackBgPath() {
		return backBgPath;
	}

	/**
	 * Unlike setBackBgPath, this leaves bgId unchanged.
	 */
	public void setBgPath(String bgPath) {
		this.bgPath = bgPath;
		mPref.edit().putString(_P_KEY_BG_PATH, bgPath).commit();
	}

	/**
	 * With a file path, back_bg becomes 0 and the path is stored. With null, back_bg becomes -1
	 * and the path key is removed. loadCache then receives the same path, which may be null.
	 */
	public void setBackBgPath(String backBgPath) {
		this.backBgPath = backBgPath;
		if (backBgPath != null) {
			this.backBgId = 0;
		} else {
			this.backBgId = -1;
		}
		mPref.edit().putInt(_P_KEY_BACK_BG, backBgId).putString(_P_KEY_BACK_BG_PATH, backBgPath).commit();

		LoadBitmapTask.loadCache(context, backBgPath);
	}

	public boolean isShowBattery() {
		return isShowBattery;
	}

	public void setShowBattery(boolean status) {
		this.isShowBattery = status;
		mPref.edit().putBoolean(_P_KEY_IS_SHOWBATTERY, status).commit();
	}

	public String getLockScreenText() {
		return lockScreenText;
	}

	/**
	 * The text is written under lock_screen_text, so on the next reloadPref it takes precedence
	 * over the resource default.
	 */
	public void setCustomText(String text) {
		this.lockScreenText = text;
		mPref.edit().putString(_P_KEY_TEXT_LOCKNAME, text).commit();
	}

	public int getTimeTextColor() {
		return timeTextColor;
	}

	public int getDateTextColor() {
		return dateTextColor;
	}

	public int getNetworkColor() {
		return networkColor;
	}

	public void setDateTextColor(int color) {
		this.dateTextColor = color;
		mPref.edit().putInt(_P_KEY_COLOR_DATE, color).commit();
	}

	public void setTimeTextColor(int color) {
		this.timeTextColor = color;
		mPref.edit().putInt(_P_KEY_COLOR_TIME, color).commit();
	}

	public void setNetworkColor(int color) {
		this.networkColor = color;
		mPref.edit().putInt(_P_KEY_NETWORK_COLOR, color).commit();
	}

	public int getBatteryColor() {
		return batteryColor;
	}

	public void setBatteryColor(int color) {
		this.batteryColor = color;
		mPref.edit().putInt(_P_KEY_BATTERY_COLOR, color).commit();
	}

	public boolean isRandomLock() {
		return isRandomLock;
	}

	public void setRandomLock(boolean isRandomLock) {
		this.isRandomLock = isRandomLock;
		mPref.edit().putBoolean(_P_KEY_RANDOM_LOCK, isRandomLock).commit();
	}

	public String getPinPassword() {
		return pinPassword;
	}

	public void setPinPassword(String pinPassword) {
		this.pinPassword = pinPassword;
		mPref.edit().putString(_P_KEY_PASSCODE, pinPassword).commit();
	}
}
