/*
 * A door-themed lock screen that shows time, date, battery and carrier status over two door
 * panels. Touching the lock view rotates it away. When the rotation ends the view is hidden, and
 * 50 ms later started() slides both doors, optionally with a sound. exit() then hides the zipper
 * view and unlocks through LockView unless PIN lock is on. openLayout must run after inflation: it
 * creates the Handler that the broadcast receiver posts to, registers the receiver for the enabled
 * status items, and applies colors and the background. unRegister undoes the registration, and
 * reset or resetLayout close the doors again.
 */
package com.beldezo.door.library.lock;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.commit451.nativestackblur.NativeStackBlur;
import com.beldezo.door.library.R;
import com.beldezo.door.library.pref.PreferenceFactory;
import com.beldezo.door.library.utils.LoadBitmapTask;
import com.beldezo.door.library.utils.ResourceUtils;
import com.beldezo.door.library.utils.ReverseInterpolator;
import com.beldezo.door.library.utils.StaticMethod;
import com.beldezo.door.library.utils.TimeUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DoorLayout extends FrameLayout {

    private static final int MSG_TIME_UPDATE = 100;
    private static final int MSG_BATTERY_UPDATE = 101;
    private static final int MSG_NETWORK_CHANGE = 102;
    /**
     * Holds the most recent layout from getDoorLayout; each call replaces it.
     */
    private static DoorLayout _instance;

    private TextView tvTime1, tvTime2, tvTimea, tvDate, tvNetwork;
    private TelephonyManager mTelephonyManager;
    private Handler mHandler;
    private FrameLayout frameLock;
    private View relZip;
    private View vDoor1, vDoor2;
    private MediaPlayer mediaPlayer;
    // Picasso keeps only a weak reference to a Target, so the view holds the background's.
    private Target backTarget;
    PreferenceFactory factory;

    /**
     * Read from preferences in initViews and passed to TimeUtils.getTimes to choose 12- or 24-hour
     * output.
     */
    private boolean is24 = false;
    /**
     * A SimpleDateFormat pattern. openLayout replaces this default with the preference value.
     */
    private String dateFormat = "EEEE, MMMM dd ";
    /**
     * Press-counting state for hit(). hitTime starts at 0, so the first press always falls into
     * hit()'s reset branch.
     */
    private int count = 0;
    private long hitTime = 0;
    boolean isDownFromStart = false;

    /**
     * Built once in initViews and restarted on each accepted touch of the lock view.
     */
    RotateAnimation animation;

    public DoorLayout(Context context) {
        super(context);
    }

    public DoorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("NewApi")
    public DoorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint("NewApi")
    public DoorLayout(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @SuppressLint("InflateParams")
    public static DoorLayout getDoorLayout(Context context) {
        // Inflating with a null root means the caller must attach the view to a parent or window;
        // inflation triggers onFinishInflate and therefore initViews.
        _instance = (DoorLayout) LayoutInflater.from(context).inflate(
                R.layout.layout_door, null, false);
        return _instance;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // initViews needs a live LockView instance and its preferences, which the layout editor
        // does not provide.
        if (!this.isInEditMode()) {
            this.initViews();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = true;
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        // Volume keys are intercepted only when emergency mode is enabled; their key-up events
        // then also return true without reaching super.
        if (LockView.getInstance() != null
                && LockView.getInstance().getAppPreference()
                        .isEmergencyEnabled()) {
            switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (action == KeyEvent.ACTION_DOWN) {
                    handled = hit();
                }
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (action == KeyEvent.ACTION_DOWN) {
                    handled = hit();
                }
                break;
            case KeyEvent.KEYCODE_HOME:
                handled = super.dispatchKeyEvent(event);
                break;
            default:
                handled = super.dispatchKeyEvent(event);
                break;
            }
        } else {
            handled = super.dispatchKeyEvent(event);
        }
        return handled;
    }

    /**
     * Each press is compared with the previous press, not the first one. Example: presses at 5000
     * ms and 5600 ms give count 1, then count 2, and the second press unlocks; a press at 6700 ms
     * after one at 5600 ms is 1100 ms apart, so count resets to 1.
     */
    private boolean hit() {
        if (System.currentTimeMillis() - hitTime < 1000) {
            count++;
            hitTime = System.currentTimeMillis();
            if (count > 1) {
                if (LockView.getInstance() != null)
                    LockView.getInstance().unlock(true);
            }
        } else {
            count = 1;
            hitTime = System.currentTimeMillis();
        }
        return true;
    }

    @SuppressLint("NewApi")
    private void initViews() {
        tvDate = (TextView) findViewById(R.id.tv_date);
        tvTime1 = (TextView) findViewById(R.id.tv_time_1);
        tvTime2 = (TextView) findViewById(R.id.tv_time_2);
        tvTimea = (TextView) findViewById(R.id.tv_time_a);
        tvNetwork = (TextView) findViewById(R.id.tv_network);
        imNetwork = (ImageView) findViewById(R.id.im_network);
        imBattery = (ImageView) findViewById(R.id.im_battery);
        // Requires LockView.getInstance() to be non-null at inflation time; factory is used by
        // almost every other method.
        factory = LockView.getInstance().getAppPreference();
        vDoor1 = findViewById(R.id.door1);
        vDoor2 = findViewById(R.id.door2);
        // The pendant id indexes ResourceUtils.door_1 and must be within its range; the second
        // door gets a flipped copy of the same image so the two panels mirror each other.
        int res = ResourceUtils.door_1[factory.getPendantId()];
        vDoor1.setBackgroundResource(res);
        Drawable background = LoadBitmapTask.flipBitmapRes(getContext(), res);
        // setBackground exists only from Jelly Bean on; older versions use the deprecated
        // setBackgroundDrawable.
        if (StaticMethod.API >= Build.VERSION_CODES.JELLY_BEAN) {
            vDoor2.setBackground(background);
        } else {
            vDoor2.setBackgroundDrawable(background);
        }

        tvBatteryStat = (TextView) findViewById(R.id.tv_battery_stat);
        tvBatteryPerc = (TextView) findViewById(R.id.tv_battery_per);
        frameLock = (FrameLayout) findViewById(R.id.passcodeview);
        relZip = findViewById(R.id.relZiper);
        mTelephonyManager = (TelephonyManager) getContext().getSystemService(
                Context.TELEPHONY_SERVICE);
        is24 = factory.isIs24();

        // Rotates 0 to 60 degrees in 1000 ms around a pivot at the view's left edge and 70% of its
        // height. fillAfter keeps the rotated pose until onAnimationEnd clears it.
        animation = new RotateAnimation(0, 60, Animation.ABSOLUTE, 0, Animation.RELATIVE_TO_SELF, 0.7f);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(1000);
        animation.setFillEnabled(true);
        animation.setFillAfter(true);
        animation.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Stays true after the doors open; only resetLayout or the end of reset's
                // animation clears it, so touches are ignored until then.
                isRunning = true;
            }
            
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            
            @Override
            public void onAnimationEnd(Animation animation) {
                // Clears the fill-after pose before hiding; resetLayout makes the view visible
                // again.
                findViewById(R.id.lock).clearAnimation();
                findViewById(R.id.lock).setVisibility(View.GONE);
                new Handler().postDelayed(new Runnable(){
                    public void run() {
                        started();
                    }
                }, 50);
            }
        });
    }
    
    
    private void started() {
        // Releases any player from an earlier opening before possibly creating a new one.
        // MediaPlayer.create can return null, which the null check in onAnimationStart covers.
        if(mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        
        if(factory.isSound())
            mediaPlayer = MediaPlayer.create(getContext(), R.raw.sound);
        
        Animation anime = AnimationUtils.loadAnimation(getContext(),
                R.anim.imgclick);
        Animation anime2 = AnimationUtils.loadAnimation(getContext(),
                R.anim.animation2);
        // Only the first door's animation has a listener, so exit() runs when that door finishes;
        // both animations start together.
        anime.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                if (mediaPlayer != null && factory.isSound()) {
                    mediaPlayer.start();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                exit();
            }
        });
        vDoor1.startAnimation(anime);
        vDoor2.startAnimation(anime2);
    }

    /**
     * With PIN lock enabled, nothing unlocks here; the opened doors only uncover the passcode
     * frame that openLayout set up.
     */
    void exit() {
        relZip.setVisibility(View.GONE);
        if (!factory.isPINLockEnabled())
            if (LockView.getInstance() != null)
                LockView.getInstance().unlock(true);
    }

    private boolean isRunning = false;

    @SuppressLint("HandlerLeak")
    public void openLayout() {
        // The Handler must exist before the receiver is registered below, because onReceive posts
        // to it. The sticky ACTION_BATTERY_CHANGED broadcast is delivered on registration, which
        // gives the battery its first values.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case MSG_TIME_UPDATE:
                    handleTimeUpdate();
                    break;
                case MSG_NETWORK_CHANGE:
                    handleNetworkChanges();
                    break;
                case MSG_BATTERY_UPDATE:
                    handleBatteryUpdate(msg.arg1, msg.arg2);
                    break;
                }
            }
        };
        IntentFilter mFilter = new IntentFilter();
        if (factory.isShowTime()) {
            mFilter.addAction(Intent.ACTION_TIME_TICK);
            mFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            mFilter.addAction(Intent.ACTION_TIME_CHANGED);
        }
        if (factory.isShowBattery()) {
            mFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        }
        if (factory.isShowNetwork()) {
            mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        }
        // If no item is enabled, nothing is registered and mReceiver is nulled, so unRegister
        // skips unregisterReceiver. That call throws for a receiver that was never registered.
        if (mFilter.countActions() > 0)
            getContext().registerReceiver(mReceiver, mFilter);
        else
            mReceiver = null;

        // Must be a valid SimpleDateFormat pattern, or handleTimeUpdate throws when it builds the
        // formatter.
        dateFormat = factory.getFormatName();
        tvTime1.setTextColor(factory.getTimeTextColor());
        tvTime2.setTextColor(factory.getTimeTextColor());
        tvTimea.setTextColor(factory.getTimeTextColor());
        tvDate.setTextColor(factory.getDateTextColor());
        tvNetwork.setTextColor(factory.getNetworkColor());
        tvBatteryStat.setTextColor(factory.getBatteryColor());
        tvBatteryPerc.setTextColor(factory.getBatteryColor());
        // MULTIPLY tints the icon pixels with the chosen color.
        imNetwork.setColorFilter(factory.getNetworkColor(),
                PorterDuff.Mode.MULTIPLY);
        imBattery.setColorFilter(factory.getBatteryColor(),
                PorterDuff.Mode.MULTIPLY);
        if (!factory.isShowBattery()) {
            findViewById(R.id.lin_batteryInfo).setVisibility(View.INVISIBLE);
        }
        if (!factory.isShowNetwork()) {
            findViewById(R.id.lin_networkInfo).setVisibility(View.INVISIBLE);
        } else {
            // Network and time are filled in at once here; otherwise the time would wait for the
            // next minute tick.
            handleNetworkChanges();
        }
        if (!factory.isShowTime()) {
            findViewById(R.id.lin_timeinfo).setVisibility(View.INVISIBLE);
        } else {
            handleTimeUpdate();
        }
        // PIN mode: a dark frame holds the passcode view. The background image loads
        // asynchronously and is blurred with radius 15 into back_image; a null creator or null
        // bitmap leaves a black frame instead.
        if (factory.isPINLockEnabled()) {
            frameLock.setVisibility(View.VISIBLE);
            frameLock.setBackgroundColor(0xFF1E1E1E);
            frameLock.addView(PasscodeView.fromXml(getContext(), frameLock));
            RequestCreator creator = LoadBitmapTask.loadImageWithPlaceHolder(
                    getContext(), factory);
            if (creator != null) {
                creator.into(backTarget = new Target() {
                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                    }

                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        if (bitmap != null) {
                            Bitmap blurredBitmap = NativeStackBlur.process(
                                    bitmap, 15);
                            ((ImageView) findViewById(R.id.back_image))
                                    .setImageBitmap(blurredBitmap);
                        } else {
                            frameLock.setBackgroundColor(Color.BLACK);
                        }
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {
                    }
                });
            } else {
                frameLock.setBackgroundColor(Color.BLACK);
            }

        } else if (!LoadBitmapTask.loadImageWithPlaceHolder(getContext(),
                factory, ((ImageView) findViewById(R.id.back_image)))) {
            // Without PIN lock, the frame is hidden when the image call reports false.
            frameLock.setVisibility(View.GONE);
        }
        
        findViewById(R.id.lock).setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Returning false while an animation runs leaves the touch unconsumed and prevents
                // restarting the rotation.
                if(isRunning)
                    return false;
                view.startAnimation(animation);
                return true;
            }
        });
    }

    protected void handleNetworkChanges() {
        if (tvNetwork == null || mTelephonyManager == null) {
            return;
        }
        // Only a ready SIM shows an operator name, falling back to the SIM operator name when the
        // network name is null; absent and every other state show the no-service text.
        if (mTelephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
            String network = mTelephonyManager.getNetworkOperatorName();
            if (network == null) {
                network = mTelephonyManager.getSimOperatorName();
            }
            if (network != null) {
                tvNetwork.setText(network);
                imNetwork.setImageResource(R.drawable.network);
            } else {
                tvNetwork.setText("Unknown");
                imNetwork.setImageResource(R.drawable.no_network);
            }
        } else if (mTelephonyManager.getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
            imNetwork.setImageResource(R.drawable.no_network);
            tvNetwork.setText(R.string.no_service);
        } else {
            imNetwork.setImageResource(R.drawable.no_network);
            tvNetwork.setText(R.string.no_service);
        }
    }

    private ImageView imNetwork = null;
    private ImageView imBattery = null;
    private TextView tvBatteryStat = null;
    private TextView tvBatteryPerc = null;

    /**
     * Arguments come from the message's arg1 and arg2: a BatteryManager status constant and
     * EXTRA_LEVEL, which is shown directly as a percentage.
     */
    private void handleBatteryUpdate(int pluggedInStatus, int batteryLevel) {
        if (tvBatteryPerc == null) {
            return;
        }

        int resId;
        tvBatteryPerc.setText(String.valueOf(batteryLevel) + "%");

        // Only the CHARGING status shows the charging icon. A plugged but full status takes the
        // else branch, where "Battery Full" needs a level of at least 100.
        if (pluggedInStatus == BatteryManager.BATTERY_STATUS_CHARGING) {
            tvBatteryStat.setText("Charging");
            imBattery.setImageResource(R.drawable.charging);
        } else {
            tvBatteryStat.setText(batteryLevel < 100 ? "Battery"
                    : "Battery Full");
            // Thresholds from the top: level 10 gives battery_10, 20 gives battery_25, 50 gives
            // battery_75 because 50 is not below 50, and 75 gives battery_100.
            if (batteryLevel <= 12)
                resId = R.drawable.battery_10;
            else if (batteryLevel < 25)
                resId = R.drawable.battery_25;
            else if (batteryLevel < 50)
                resId = R.drawable.battery_50;
            else if (batteryLevel < 75)
                resId = R.drawable.battery_75;
            else
                resId = R.drawable.battery_100;
            imBattery.setImageResource(resId);
        }
    }

    private void handleTimeUpdate() {
        if (tvTime1 != null) {
            // The first three returned strings go into the three time views in order.
            final String[] time = TimeUtils.getTimes(is24);
            tvTime1.setText(time[0]);
            tvTime2.setText(time[1]);
            tvTimea.setText(time[2]);
        }

        // A new formatter on each update; Locale.US keeps day and month names in English whatever
        // the device language.
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat,
                Locale.US);
        String currentDate = formatter.format(new Date());

        if (tvDate != null)
            tvDate.setText(currentDate);
    }

    /**
     * Closes the doors instantly without animation and re-enables touch on the lock view.
     */
    public void resetLayout() {
        relZip.setVisibility(View.VISIBLE);
        vDoor1.clearAnimation();
        vDoor2.clearAnimation();
        isRunning = false;
        findViewById(R.id.lock).setVisibility(View.VISIBLE);
    }
    
    /**
     * Plays the opening animations backwards in 700 ms through ReverseInterpolator. isRunning
     * blocks touches meanwhile, and the lock view reappears only when the first door's animation
     * ends.
     */
    public void reset() {
        relZip.setVisibility(View.VISIBLE);
        vDoor1.clearAnimation();
        vDoor2.clearAnimation();

        Animation anime = AnimationUtils.loadAnimation(getContext(),
                R.anim.imgclick);
        Animation anime2 = AnimationUtils.loadAnimation(getContext(),
                R.anim.animation2);
        anime2.setDuration(700);
        anime.setDuration(700);
        anime.setInterpolator(new ReverseInterpolator());
        anime2.setInterpolator(new ReverseInterpolator());
        anime.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                isRunning = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isRunning = false;
                findViewById(R.id.lock).setVisibility(View.VISIBLE);
            }
        });
        vDoor1.startAnimation(anime);
        vDoor2.startAnimation(anime2);
    }

    /**
     * Broadcasts are forwarded to mHandler rather than updating views directly. mHandler is
     * non-null because registration only happens in openLayout after the Handler is created.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null)
                return;

            if (Intent.ACTION_TIME_TICK.equals(action)
                    || Intent.ACTION_TIME_CHANGED.equals(action)
                    || Intent.ACTION_TIMEZONE_CHANGED.equals(action)) {
                mHandler.sendMessage(mHandler.obtainMessage(MSG_TIME_UPDATE));
            } else if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                // Missing extras default to the unknown status and level 0.
                final int pluggedInStatus = intent.getIntExtra(
                        BatteryManager.EXTRA_STATUS,
                        BatteryManager.BATTERY_STATUS_UNKNOWN);
                final int batteryLevel = intent.getIntExtra(
                        BatteryManager.EXTRA_LEVEL, 0);

                Message msg = mHandler.obtainMessage(MSG_BATTERY_UPDATE,
                        pluggedInStatus, batteryLevel);
                mHandler.sendMessage(msg);
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                mHandler.sendMessage(mHandler.obtainMessage(MSG_NETWORK_CHANGE));
            }
        }
    };

    /**
     * If openLayout never ran, mReceiver is still non-null but unregistered, and
     * unregisterReceiver throws. A second call after a successful one throws for the same reason.
     */
    public void unRegister() {
        if (getContext() != null && mReceiver != null)
            getContext().unregisterReceiver(mReceiver);
    }
}
