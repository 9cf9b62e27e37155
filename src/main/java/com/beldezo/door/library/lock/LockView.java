/*
 * Shows the lock screen as a full-screen overlay window added straight to the WindowManager, and
 * removes it again on unlock. initLockView builds a DoorLayout, attaches it with parameters from
 * getViewParam and schedules mClearRunnable; show, resetScreen and reset forward to that view only
 * while it exists; unlock detaches it and notifies the IUnlockListener. The static instance, the
 * window manager and layoutParam are shared with other views (the PIN pad reads preferences and
 * the window manager through getInstance). LockerService.started is kept in step with whether the
 * overlay is showing.
 */
package com.beldezo.door.library.lock;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.beldezo.door.library.pref.PreferenceFactory;
import com.beldezo.door.library.service.LockerService;

public class LockView {

    private DoorLayout mMainView;
    private IUnlockListener mDelegate;

    private WindowManager mWindowManager;
    private WindowManager.LayoutParams layoutParam;
    private static LockView _instance;

    /**
     * Returns null until initLockView has run on some instance, because only that method assigns
     * _instance.
     */
    public static LockView getInstance() {
        return _instance;
    }

    private PreferenceFactory appPreference;

    private Context context;

    public LockView(Context context, IUnlockListener mDelegate) {
        this.context = context;
        this.mDelegate = mDelegate;
        appPreference = PreferenceFactory.getInstance(context);
        appPreference.reloadPref();
    }

    /**
     * Does nothing, not even updating LockerService.started, until initLockView has created the
     * view.
     */
    public void show(boolean isShow) {
        if (mMainView != null) {
            LockerService.started = isShow;
            mMainView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    public void resetScreen() {
        if (mMainView != null) mMainView.resetLayout();
    }

    /**
     * A second call while the overlay is attached only makes it visible again instead of adding a
     * duplicate window.
     */
    public void initLockView() {
        if (mMainView != null && mWindowManager != null) {
            show(true);
        } else {
            LockerService.started = true;
            _instance = this;
            // mWindowManager must be set before getViewParam runs, since that method reads the
            // default display from it on KitKat and later.
            mWindowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            mMainView = DoorLayout.getDoorLayout(context);
            mWindowManager.addView(mMainView, getViewParam(true));
            mMainView.openLayout();

            // Removing first keeps only one pending clear; 30000 ms means the keep-screen-on flag
            // is dropped 30 seconds after the overlay appears.
            mHandler.removeCallbacks(mClearRunnable);
            mHandler.postDelayed(mClearRunnable, 30000L);
        }
    }

    /**
     * The parameters are stored even when no view is attached, so mClearRunnable and unlock work
     * on the latest copy.
     */
    public void updateLayoutParam(WindowManager.LayoutParams param) {
        layoutParam = param;
        if (mMainView != null && mWindowManager != null) {
            mWindowManager.updateViewLayout(mMainView, layoutParam);
        }
    }

    private boolean cleared = false;
    private Handler mHandler = new Handler();
    // Drops the keep-screen-on flag once the lock screen has been shown for a while
    private Runnable mClearRunnable = new Runnable() {
        @Override
        public void run() {
            // withoutOn is nonzero only after getViewParam has run, and cleared makes the flag
            // drop happen at most once per shown overlay.
            if (LockerService.started && !cleared && layoutParam != null && mWindowManager != null && withoutOn != 0) {
                layoutParam.flags = withoutOn & layoutParam.flags;
                cleared = true;
                updateLayoutParam(layoutParam);
            }
        }
    };

    /**
     * Passing false tears the overlay down without calling the listener's onUnlock.
     */
    @SuppressLint("NewApi")
    public void unlock(boolean isCallListener) {
        // Cancelling the pending clear and resetting cleared lets the next initLockView drop the
        // flag again.
        mHandler.removeCallbacks(mClearRunnable);
        cleared = false;
        if (mWindowManager != null) {
            if (mMainView != null) {
                mMainView.unRegister();
                // System UI flags are zeroed on the still-attached window before removal so the
                // hidden bars are restored.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    layoutParam.systemUiVisibility = 0;
                    mWindowManager.updateViewLayout(mMainView, layoutParam);
                }
                mWindowManager.removeView(mMainView);
                mMainView = null;
            }
            mWindowManager = null;
        }
        LockerService.started = false;
        if (mDelegate != null && isCallListener) {
            mDelegate.onUnlock();
        }
    }

    /**
     * True when no PIN lock is enabled; recomputed on each getViewParam call.
     */
    boolean unsecured = true;

    /**
     * Builds the overlay window parameters and also records them in layoutParam and withoutOn as
     * side effects.
     */
    @SuppressLint("NewApi")
    private WindowManager.LayoutParams getViewParam(boolean isNavHide) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);
        // Without a PIN the window uses TYPE_PHONE instead of TYPE_SYSTEM_ERROR.
        unsecured = !appPreference.isPINLockEnabled();
        if (unsecured) {
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (unsecured) {
                params.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            } else {
                params.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            }
            Display display = mWindowManager.getDefaultDisplay();
            Point point = new Point();
            display.getRealSize(point);
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // Height is the longer side of the real screen, e.g. 1080x1920 gives 1920, so the
            // window covers the full screen in the forced portrait orientation.
            params.height = point.y > point.x ? point.y : point.x;

            params.flags |= WindowManager.LayoutParams.FLAG_LOCAL_FOCUS_MODE;
            params.flags |= WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
            params.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        // On API 14 to 18 the KitKat block above has not run, so this sets the only system UI
        // flags for those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            params.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE;
            params.flags |= WindowManager.LayoutParams.FLAG_LOCAL_FOCUS_MODE;
            params.flags |= WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && unsecured) {
                params.systemUiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            params.flags |= WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
        }

        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN;

        params.flags |= WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
        // Flags without FLAG_KEEP_SCREEN_ON, restored later by mClearRunnable
        withoutOn = params.flags;
        params.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;

        params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        params.windowAnimations = android.R.style.Animation_Toast;
        layoutParam = params;
        return layoutParam;
    }

    int withoutOn = 0;

    public WindowManager getWindowManager() {
        return mWindowManager;
    }

    public void reset() {

        if (mMainView != null) {
            mMainView.reset();
        }
    }
    public PreferenceFactory getAppPreference() {
        return appPreference;
    }
}
