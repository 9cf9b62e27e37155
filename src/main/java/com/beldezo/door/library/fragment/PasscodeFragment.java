/*
 * Shows a four-digit PIN pad and checks the typed code against the PIN stored in the host
 * activity's preferences. Digit buttons are mapped to digits through randoms, optionally shuffled,
 * and each press appends to mPassword; onPwdChange then updates the dot indicators and, at four
 * digits, onPinLockInserted compares. A match calls activity.remove(true) after a short delay. A
 * miss shakes the dots and resets, and after more than MAX_ATTEMPT misses a one-second runnable
 * counts down a 30-second wait before clearing attempt and startTime.
 */
package com.beldezo.door.library.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.util.SparseArrayCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldezo.door.library.R;
import com.beldezo.door.library.SecurityActivity;
import com.beldezo.door.library.utils.MyAnim;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PasscodeFragment extends Fragment {

	/**
	 * A miss only starts the lockout once attempt exceeds this, so the sixth wrong PIN since the
	 * last lockout begins the wait.
	 */
	private static final int MAX_ATTEMPT = 5;

	/**
	 * Indexed by digit: resIds[d] is the drawable for digit d, used to paint whichever button
	 * enters d.
	 */
	private Integer[] resIds = new Integer[] { R.drawable.button0, R.drawable.button1, R.drawable.button2, R.drawable.button3, R.drawable.button4, R.drawable.button5, R.drawable.button6,
			R.drawable.button7, R.drawable.button8, R.drawable.button9 };
	private Integer[] btnIds = new Integer[] { R.id.pin_btn0, R.id.pin_btn1, R.id.pin_btn2, R.id.pin_btn3, R.id.pin_btn4, R.id.pin_btn5, R.id.pin_btn6, R.id.pin_btn7, R.id.pin_btn8, R.id.pin_btn9 };
	/**
	 * Maps each digit button's view id to the digit string it enters; filled in initView and read
	 * by initTheme and the click listener.
	 */
	private SparseArrayCompat<String> randoms = new SparseArrayCompat<>(10);

	private SecurityActivity activity;
	private View linPinGroup;
	private TextView topMessage;
	private ImageView mPinStep1;
	private ImageView mPinStep2;
	private ImageView mPinStep3;
	private ImageView mPinStep4;
	private TextView cancel;
	private Button btn;

	private int attempt = 0;

	public StringBuilder mPassword = new StringBuilder();

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.fragment_lock_pin, container, false);
		// The activity must be set before initView, which reads its preferences to decide whether
		// to shuffle.
		activity = (SecurityActivity) getActivity();
		v.setBackgroundColor(Color.BLACK);
		initView(v);
		return v;
	}

	private void initView(View v) {
		topMessage = (TextView) v.findViewById(R.id.pin_title);
		linPinGroup = v.findViewById(R.id.pin_indicate);

		mPinStep1 = (ImageView) v.findViewById(R.id.pin_1);
		mPinStep2 = (ImageView) v.findViewById(R.id.pin_2);
		mPinStep3 = (ImageView) v.findViewById(R.id.pin_3);
		mPinStep4 = (ImageView) v.findViewById(R.id.pin_4);

		cancel = (TextView) v.findViewById(R.id.cancel);
		btn = (Button) v.findViewById(R.id.pin_btnclear);
		btn.setBackgroundResource(R.drawable.buttonx);
		btn.setOnClickListener(clickListener);
		btn.setVisibility(View.INVISIBLE);
		cancel.setOnClickListener(clickListener);
		topMessage.setText(R.string.enter_passcode);
		topMessage.setTextColor(Color.WHITE);
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < btnIds.length; i++) {
			v.findViewById(btnIds[i]).setOnClickListener(clickListener);
			texts.add(i + "");
		}
		// With random layout on, button positions enter different digits, e.g. pin_btn0 may enter
		// "7".
		if (activity.getAppPreference().isRandomLock()) {
			Collections.shuffle(texts);
		}

		int i = 0;
		for (String text : texts) {
			// Position i in the (possibly shuffled) list becomes the digit for btnIds[i].
			randoms.put(btnIds[i], text);
			i++;
		}

		initTheme(v);
	}

	private void initTheme(View v) {
		for (int i = 0; i < btnIds.length; i++) {
			Button btn = (Button) v.findViewById(btnIds[i]);
			// Paints each button with the drawable of the digit it enters, so in the shuffled
			// example pin_btn0 shows button7.
			btn.setBackgroundResource(resIds[Integer.parseInt(randoms.get(btnIds[i]))]);
		}
	}

	/**
	 * Called after every change to mPassword: lengths 1 and 0 swap between the clear button and
	 * cancel, and length 4 triggers the check.
	 */
	public void onPwdChange(String password) {
		onStepChange(password.length());
		if (password.length() == 4) {
			onPinLockInserted();
		} else if (password.length() == 1) {
			cancel.setText(R.string.clear);
			btn.setVisibility(View.VISIBLE);
			cancel.setVisibility(View.INVISIBLE);
		} else if (password.length() == 0) {
			cancel.setText(R.string.cancel);
			cancel.setVisibility(View.VISIBLE);
			btn.setVisibility(View.INVISIBLE);
		}
	}
 
	private void onPinLockInserted() {

		String passLock = mPassword.toString();
		if (passLock.equals(activity.getAppPreference().getPinPassword())) {
			// A correct PIN hands off to activity.remove(true) after a 500 ms delay.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					activity.remove(true);
				}
			}, 500);
		} else {
			attempt++;
			if (attempt > MAX_ATTEMPT) {
				// A startTime of zero means no countdown is running; the guard keeps later misses
				// during the wait from posting a second runnable.
				if (startTime <= 0) {
					startTime = System.currentTimeMillis();
					mHandler.postDelayed(runnable, 1000);
					topMessage.setText(R.string.wait_sec);
				}
			} else {
				// Below the limit, the shake's end listener resets the dots and buffer so the next
				// try starts empty.
				shakeView(linPinGroup);
			}
		}
	}

	private void shakeView(View v) {
		Animation shake = new TranslateAnimation(0.0f, 5.0f, 0.0f, 0.0f);
		shake.setInterpolator(new CycleInterpolator(5.0f));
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
				reset();
			}
		});
		v.startAnimation(shake);
	}

	/**
	 * Selects dots 1 through step and zooms the newest one; step 0, or any value outside 1 to 4,
	 * leaves all dots cleared.
	 */
	public void onStepChange(int step) {
		mPinStep1.setSelected(false);
		mPinStep2.setSelected(false);
		mPinStep3.setSelected(false);
		mPinStep4.setSelected(false);

		switch (step) {
		case 1:
			mPinStep1.setSelected(true);
			MyAnim.animZoom(activity, mPinStep1);
			break;
		case 2:
			mPinStep1.setSelected(true);
			mPinStep2.setSelected(true);
			MyAnim.animZoom(activity, mPinStep2);
			break;
		case 3:
			mPinStep1.setSelected(true);
			mPinStep2.setSelected(true);
			mPinStep3.setSelected(true);
			MyAnim.animZoom(activity, mPinStep3);
			break;
		case 4:
			mPinStep1.setSelected(true);
			mPinStep2.setSelected(true);
			mPinStep3.setSelected(true);
			mPinStep4.setSelected(true);
			MyAnim.animZoom(activity, mPinStep4);
			break;
		}
	}

	public void reset() {
		onStepChange(0);
		topMessage.setText(R.string.enter_passcode);
		// Clearing mPassword here lets the next four presses form a fresh attempt.
		mPassword.delete(0, mPassword.length());
	}

	private long startTime = 0;
	private Handler mHandler = new Handler();
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// Runs once a second; after 30000 ms it ends the lockout by zeroing attempt and
			// startTime and resetting the pad.
			if (System.currentTimeMillis() - startTime >= 1000 * 30) {
				attempt = 0;
				startTime = 0;
				reset();
			} else {
				// Elapsed milliseconds are divided first with long division, so 4500 ms elapsed
				// shows 30 - 4 = 26.
				String message = (30 - ((System.currentTimeMillis() - startTime)) / 1000) + " " + getString(R.string.more_wait);
				topMessage.setText(message);
				mHandler.postDelayed(this, 1000);
			}
		}
	};

	@Override
	public void onDestroy() {
		// Stops a pending countdown so it cannot touch the views after the fragment is destroyed.
		mHandler.removeCallbacks(runnable);
		super.onDestroy();
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (v.getId() == R.id.cancel) {
				activity.onPinFailedToCreate();
			} else if (v.getId() == R.id.pin_btnclear) {
				if (mPassword.length() > 0) {
					mPassword.delete(mPassword.length() - 1, mPassword.length());
					onPwdChange(mPassword.toString());
				}
			} else {
				// The null check skips ids without a mapped digit, while onPwdChange still runs to
				// refresh the display.
				if (randoms.get(v.getId()) != null) {
					mPassword.append(randoms.get(v.getId()));
				}
				onPwdChange(mPassword.toString());
			}
		}
	};
}
