/*
 * Lets the user create a four-digit PIN by typing it twice. randoms maps each keypad button to a
 * digit, optionally shuffled, and each press appends to mPassword and goes through onPwdChange. In
 * MODE_CREATE the first four digits are stored in enteredPin and the mode switches to
 * MODE_CONFIRM; in MODE_CONFIRM a match saves the PIN through the activity's preferences and calls
 * onLockCreated, while a mismatch returns to MODE_CREATE with a shake. Each transition runs a
 * slide-out then slide-in animation, during which isAnimating makes the click listener ignore
 * input.
 */
package com.beldezo.door.library.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.SparseArrayCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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

public class SetPasscodeFragment extends Fragment {

	/**
	 * Digit button ids by position; with random layout off, btnIds[i] enters digit i.
	 */
	private int[] btnIds = new int[] { R.id.pin_btn0, R.id.pin_btn1, R.id.pin_btn2, R.id.pin_btn3, R.id.pin_btn4, R.id.pin_btn5, R.id.pin_btn6, R.id.pin_btn7, R.id.pin_btn8, R.id.pin_btn9 };
	private SparseArrayCompat<String> randoms = new SparseArrayCompat<>(10);

	private Integer[] resIds = new Integer[] { R.drawable.button0, R.drawable.button1, R.drawable.button2, R.drawable.button3, R.drawable.button4, R.drawable.button5, R.drawable.button6,
			R.drawable.button7, R.drawable.button8, R.drawable.button9 };

	/**
	 * Digits typed so far in the current phase; cleared by reset after each transition.
	 */
	public StringBuilder mPassword = new StringBuilder();

	enum MODE {
		MODE_CREATE, MODE_CONFIRM
	}

	private SecurityActivity activity;

	/**
	 * Starts in MODE_CREATE; onPinLockInserted moves it to MODE_CONFIRM and back on a mismatch.
	 */
	private MODE currentMode = MODE.MODE_CREATE;

	private View linPinGroup;

	private TextView topMessage;
	private ImageView mPinStep1;
	private ImageView mPinStep2;
	private ImageView mPinStep3;
	private ImageView mPinStep4;
	private TextView cancel;
	private Button btn;

	private String getTitleForMode(MODE mode) {
		return mode == MODE.MODE_CREATE ? getString(R.string.create_pass) : getString(R.string.confirm_pass);

	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		// Assigned before initView because initView reads the activity's preferences to decide on
		// shuffling.
		activity = (SecurityActivity) getActivity();
		final View v = inflater.inflate(R.layout.fragment_lock_pin, container, false);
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
		cancel.setOnClickListener(clickListener);
		btn = (Button) v.findViewById(R.id.pin_btnclear);
		btn.setBackgroundResource(R.drawable.buttonx);
		btn.setOnClickListener(clickListener);
		btn.setVisibility(View.INVISIBLE);
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < btnIds.length; i++) {
			v.findViewById(btnIds[i]).setOnClickListener(clickListener);
			texts.add(i + "");
		}
		if (activity.getAppPreference().isRandomLock()) {
			// With random layout on, positions enter different digits, e.g. pin_btn3 may enter
			// "8".
			Collections.shuffle(texts);
		}

		int i = 0;
		for (String text : texts) {
			randoms.put(btnIds[i], text);
			i++;
		}

		initTheme(v);
	}

	private void initTheme(View v) {
		for (int i = 0; i < btnIds.length; i++) {
			Button btn = (Button) v.findViewById(btnIds[i]);
			// Each button shows the drawable for the digit it enters, keeping faces and input in
			// agreement.
			btn.setBackgroundResource(resIds[Integer.parseInt(randoms.get(btnIds[i]))]);
		}
	}

	/**
	 * Length 4 ends a phase; lengths 1 and 0 swap between the clear button and cancel.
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

	/**
	 * Null until the first phase completes; holds the first entry for comparison in MODE_CONFIRM.
	 */
	private String enteredPin = null;

	private void onPinLockInserted() {
		// Any entry made in MODE_CREATE, or with no stored first entry, is taken as the first
		// entry.
		if (currentMode != MODE.MODE_CREATE && enteredPin != null) {
			if (currentMode == MODE.MODE_CONFIRM && enteredPin != null) {
				String passLock = mPassword.toString();
				// Example: 1234 then 1234 saves "1234"; 1234 then 1243 returns to MODE_CREATE, and
				// the next four digits replace enteredPin.
				if (passLock.equals(enteredPin)) {
					activity.getAppPreference().setPinPassword(passLock);
					activity.onLockCreated();
				} else {
					currentMode = MODE.MODE_CREATE;
					// The title is set before the shake; onAnimEnd sets it again once the
					// slide-out finishes.
					topMessage.setText(getTitleForMode(currentMode));
					shakeView(linPinGroup);
				}
			}
		} else {
			currentMode = MODE.MODE_CONFIRM;
			enteredPin = mPassword.toString();
			// The slide animation's end handler clears the dots and buffer and shows the confirm
			// title.
			startAgainAnim(linPinGroup);
		}
	}

	private void shakeView(View v) {
		Animation shake = new TranslateAnimation(0.0f, 10.0f, 0.0f, 0.0f);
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
				// After the shake, the same slide-out and slide-in sequence clears the entry for a
				// new first attempt.
				startAgainAnim(linPinGroup);
			}
		});
		v.startAnimation(shake);
	}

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

	/**
	 * Clears dots and digits but not the title; onAnimEnd sets the title right after.
	 */
	private void reset() {
		onStepChange(0);
		mPassword.delete(0, mPassword.length());
	}

	/**
	 * Runs when the slide-out ends, so the cleared dots and new title appear as the group slides
	 * back in.
	 */
	private void onAnimEnd() {
		reset();
		topMessage.setText(getTitleForMode(currentMode));
	}

	/**
	 * True for the whole slide-out plus slide-in sequence; the click listener drops presses while
	 * it is set.
	 */
	private boolean isAnimating = false;

	private void startAgainAnim(final View view) {

		isAnimating = true;
		Animation animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.set_pin_right_out);

		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The in-animation starts first, then state is reset; isAnimating stays true until
				// the in-animation finishes.
				startEndAnim(view);
				onAnimEnd();
			}
		});

		view.startAnimation(animation);
	}

	private void startEndAnim(final View view) {
		Animation animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.set_pin_in_anim);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				isAnimating = false;
			}
		});
		view.startAnimation(animation);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Dropping clicks mid-animation keeps digits out of a buffer that onAnimEnd is about
			// to clear.
			if (isAnimating) {
				return;
			}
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
