package com.beldezo.door.library.lock;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.support.v4.util.SparseArrayCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldezo.door.library.LockActivity;
import com.beldezo.door.library.R;
import com.beldezo.door.library.utils.DeviceUtil;
import com.beldezo.door.library.utils.DpiUtil;
import com.beldezo.door.library.utils.MyAnim;
import com.beldezo.door.library.utils.StaticMethod;
import com.beldezo.door.library.utils.ViewClickCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PasscodeView extends LinearLayout {


    private TextView topMessage, cancel;
    private TextView forget, emergency;
    private Button btn;
    private View linPinGroup;
    private ImageView mPinStep1, mPinStep2, mPinStep3, mPinStep4;
    private Integer[] btnIds = {R.id.pin_btn0, R.id.pin_btn1, R.id.pin_btn2, R.id.pin_btn3, R.id.pin_btn4, R.id.pin_btn5, R.id.pin_btn6, R.id.pin_btn7,
            R.id.pin_btn8, R.id.pin_btn9};


    public PasscodeView(Context context) {
        super(context);
    }

    public PasscodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("NewApi")
    public PasscodeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @SuppressLint("NewApi")
    public PasscodeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView(this);
    }

    /**
     * The context passed here is kept in a static field shared by every PasscodeView, and initView
     * falls back to getContext only when it is still null.
     */
    public static PasscodeView fromXml(Context context, ViewGroup viewGroup) {
        mContext = context;
        return (PasscodeView) LayoutInflater.from(context).inflate(R.layout.layout_passcodeview, viewGroup, false);
    }

    private LockView lockView;


    private static Context mContext;
    /**
     * Maps each digit button's view id to the digit that button enters.
     */
    private SparseArrayCompat<Integer> randoms = new SparseArrayCompat<>(10);
    private int attempt = 0;
    private final static int MAX_ATTEMPT = 5; // wrong attempts allowed before the wait
    public StringBuilder mPassword = new StringBuilder();

    /**
     * Requires LockView.initLockView to have run, since lockView comes from LockView.getInstance
     * and its preferences are read below.
     */
    private void initView(View v) {
        lockView = LockView.getInstance();

        if (mContext == null) {
            mContext = getContext();
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            setBackgroundColor(0xB4000000);  // background
        }
        topMessage = (TextView) v.findViewById(R.id.pin_title);
        linPinGroup = v.findViewById(R.id.pin_indicate);
        mPinStep1 = (ImageView) v.findViewById(R.id.pin_1);
        mPinStep2 = (ImageView) v.findViewById(R.id.pin_2);
        mPinStep3 = (ImageView) v.findViewById(R.id.pin_3);
        mPinStep4 = (ImageView) v.findViewById(R.id.pin_4);


        cancel = (TextView) v.findViewById(R.id.cancel);
        emergency = (TextView) v.findViewById(R.id.fac);
        forget = (TextView) v.findViewById(R.id.forget);
        emergency.setVisibility(View.VISIBLE);
        forget.setVisibility(View.GONE);
        ViewClickCompat.setOnClickListener(emergency, clickListener);
        ViewClickCompat.setOnClickListener(forget, clickListener);
        ViewClickCompat.setOnClickListener(cancel, clickListener);

        btn = (Button) v.findViewById(R.id.pin_btnclear);
        btn.setBackgroundResource(R.drawable.buttonx);
        ViewClickCompat.setOnClickListener(btn, clickListener);
        // The clear button stays hidden until the first digit is entered.
        btn.setVisibility(View.INVISIBLE);
        topMessage.setText(R.string.enter_passcode);

        List<Integer> texts = new ArrayList<>();
        for (int i = 0; i < btnIds.length; i++) {
            View b = v.findViewById(btnIds[i]);
            ViewClickCompat.setOnClickListener(b, clickListener);
            texts.add(i);
        }
        // With random lock on, digits are dealt to buttons in shuffled order; otherwise pin_btn0
        // enters 0 and so on.
        if (lockView.getAppPreference().isRandomLock()) {
            Collections.shuffle(texts);
        }
        int i = 0;

        // Map each button id to the digit it stands for
        for (Integer text : texts) {
            randoms.put(btnIds[i], text);
            i++;
        }
        initTheme(v);

    }

    private Integer[] resIds = {R.drawable.button0, R.drawable.button1, R.drawable.button2, R.drawable.button3, R.drawable.button4, R.drawable.button5, R.drawable.button6, R.drawable.button7, R.drawable.button8, R.drawable.button9};

    private void initTheme(View v) {
        for (int i = 0; i < btnIds.length; i++) {
            Button b = (Button) v.findViewById(btnIds[i]);
            // The drawable follows the mapped digit, so a shuffled button still shows the digit it
            // enters.
            int key = randoms.get(btnIds[i]);
            b.setBackgroundResource(resIds[key]);
        }
        // On devices with on-screen navigation keys, pin_frame gets a 25 dp bottom margin.
        if (StaticMethod.hasSoftKeys(mContext, LockView.getInstance().getWindowManager())) {
            LayoutParams l = (LayoutParams) v.findViewById(R.id.pin_frame).getLayoutParams();
            l.bottomMargin = (int) DpiUtil.dipToPx(mContext, 25);
            v.findViewById(R.id.pin_frame).setLayoutParams(l);
        }
    }

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Cancel, emergency and forget work at any time; digit and clear presses are ignored
            // while a lockout is running (startTime above zero).
            if (v.getId() == R.id.cancel) {
                lockView.reset();
            } else if (v.getId() == R.id.fac) {
                launchEmergency(mContext);
            } else if (v.getId() == R.id.forget) {
                launchForget(mContext);
            } else if (startTime <= 0) {
                if (v.getId() == R.id.pin_btnclear) {
                    if (mPassword.length() > 0) {
                        mPassword.delete(mPassword.length() - 1, mPassword.length());
                        onPwdChange(mPassword.toString());
                    }
                } else {
                    // An id missing from the map appends nothing, but onPwdChange still refreshes
                    // the display.
                    if (randoms.get(v.getId()) != null) mPassword.append(randoms.get(v.getId()));
                    onPwdChange(mPassword.toString());
                }
            }
        }
    };


    /**
     * Finishes any current LockActivity and starts a new one in a new task with key_start set to
     * emergency; any exception is caught and ignored.
     */
    private void launchEmergency(Context context) {
        try {
            if (LockActivity.getInstance() != null) {
                LockActivity.getInstance().onFinish();
            }
            Intent in = new Intent(context, LockActivity.class);
            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            in.putExtra("key_start", "emergency");
            context.startActivity(in);
        } catch (Exception e) {

        }
    }

    /**
     * Same flow as launchEmergency, but with key_start set to forget.
     */
    private void launchForget(Context context) {
        try {
            if (LockActivity.getInstance() != null) {
                LockActivity.getInstance().onFinish();
            }
            Intent in = new Intent(context, LockActivity.class);
            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            in.putExtra("key_start", "forget");
            context.startActivity(in);
        } catch (Exception e) {

        }
    }

    /**
     * Lengths 2 and 3 only move the dots; the button swap happens at 1 and 0.
     */
    public void onPwdChange(String pwd) {
        onStepChange(pwd.length());
        if (pwd.length() == 4) {
            onPinLockInserted();
        } else if (pwd.length() == 1) {
            cancel.setText(R.string.clear);
            btn.setVisibility(View.VISIBLE);
            cancel.setVisibility(View.INVISIBLE);
        } else if (pwd.length() == 0) {
            cancel.setText(R.string.cancel);
            cancel.setVisibility(View.VISIBLE);
            btn.setVisibility(View.INVISIBLE);
        }
    }

    private void onPinLockInserted() {
        String passLock = mPassword.toString();
        // The 500 ms delay leaves time for the fourth dot's animation before the overlay is
        // removed.
        if (passLock.equals(lockView.getAppPreference().getPinPassword())) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    lockView.unlock(true);
                }
            }, 500);
        } else {
            attempt++;
            // The sixth consecutive wrong entry (attempt 6) starts the lockout.
            if (attempt > MAX_ATTEMPT) {
                // Stops a lockout that is already running from being restarted, and skips the
                // shake.
                if (startTime > 0) return;
                forget.setVisibility(View.VISIBLE);
                emergency.setVisibility(View.GONE);
                // startTime above zero is the lockout flag checked by the click listener and
                // reset.
                startTime = System.currentTimeMillis();
                mHandler.postDelayed(runnable, 1000);
                topMessage.setText(R.string.wait_sec);
            }
            shakeView(linPinGroup);
        }
    }

    private long startTime = 0;
    private Handler mHandler = new Handler();
    // Counts down the 30 second lockout after too many wrong attempts
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // E.g. 12.4 s elapsed shows 30 - 12 = 18, since the long division truncates.
            if ((System.currentTimeMillis() - startTime) >= 30000) {
                attempt = 0;
                // startTime is zeroed before reset so that reset restores the title and the
                // emergency button.
                startTime = 0;
                reset();
            } else {
                String time = new StringBuilder(30 - (System.currentTimeMillis() - startTime) / 1000 + " ").append(mContext.getString(R.string.more_wait)).toString();
                topMessage.setText(time);
                mHandler.postDelayed(runnable, 1000);
            }
        }
    };

    private void shakeView(View v) {
        if (lockView.getAppPreference().isVibrate()) {
            DeviceUtil.runVibrate(mContext);
        }
        // A 5-pixel horizontal shift with CycleInterpolator(5) makes five back-and-forth swings
        // over 400 ms.
        Animation shake = new TranslateAnimation(0, 5, 0, 0);
        shake.setInterpolator(new CycleInterpolator(5));
        shake.setDuration(400);
        shake.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The wrong entry is only cleared once the shake finishes.
                reset();
            }
        });

        v.startAnimation(shake);
    }

    /**
     * Lights the first step dots and zooms the newest one; 0 or any value above 4 leaves all dots
     * off, and only a positive step vibrates.
     */
    public void onStepChange(int step) {

        mPinStep1.setSelected(false);
        mPinStep2.setSelected(false);
        mPinStep3.setSelected(false);
        mPinStep4.setSelected(false);
        if (step > 0 && lockView.getAppPreference().isVibrate()) {
            DeviceUtil.runVibrateDot(mContext);
        }
        switch (step) {
            case 1:
                mPinStep1.setSelected(true);
                MyAnim.animZoom(mContext, mPinStep1);
                break;
            case 2:
                mPinStep1.setSelected(true);
                mPinStep2.setSelected(true);
                MyAnim.animZoom(mContext, mPinStep2);
                break;
            case 3:
                mPinStep1.setSelected(true);
                mPinStep2.setSelected(true);
                mPinStep3.setSelected(true);
                MyAnim.animZoom(mContext, mPinStep3);
                break;
            case 4:
                mPinStep1.setSelected(true);
                mPinStep2.setSelected(true);
                mPinStep3.setSelected(true);
                mPinStep4.setSelected(true);
                MyAnim.animZoom(mContext, mPinStep4);
                break;
            default:
                break;
        }
    }

    /**
     * During a lockout, the countdown text and forget button are left as they are.
     */
    public void reset() {
        onStepChange(0);
        mPassword.delete(0, mPassword.length());
        if (startTime <= 0) {
            forget.setVisibility(View.GONE);
            emergency.setVisibility(View.VISIBLE);
            topMessage.setText(R.string.enter_passcode);
        }
    }
}
