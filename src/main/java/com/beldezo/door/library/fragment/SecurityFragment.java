/*
 * Builds a security settings list from three programmatic rows, "none", "passcode" and a
 * random-keypad switch, identified by the plain ids 1, 2 and 3. On creation the check marks and
 * switch reflect PreferenceFactory's PIN and random-lock flags. Clicks on rows 1 and 2 delegate to
 * SecurityActivity's setNone and setPin, and row 3 flips the random-lock preference and then
 * toggles the switch image. The switch's current state is kept as a Boolean in its tag, and its
 * view id is shifted to row id plus 100.
 */
package com.beldezo.door.library.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldezo.door.library.R;
import com.beldezo.door.library.SecurityActivity;
import com.beldezo.door.library.pref.PreferenceFactory;

public class SecurityFragment extends Fragment implements View.OnClickListener {

	private LinearLayout linLock;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.fragment_security, container, false);
		v.findViewById(R.id.im_nav_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});
		linLock = (LinearLayout) v.findViewById(R.id.lin_passcode);
		// Rows get the literal ids 1 to 3 that onClick switches on, so these numbers must stay in
		// step with the cases there.
		linLock.addView(initItem(1, R.string.none));
		linLock.addView(initItem(2, R.string.passcode));

		linLock.addView(initItemSwitch(3, R.string.pref_random_kayboard));
		boolean pin = PreferenceFactory.getInstance(getActivity()).isPINLockEnabled();
		// Exactly one of the two rows shows its check mark, chosen by whether a PIN lock is
		// enabled.
		changeSummary(linLock, 1, !pin);
		changeSummary(linLock, 2, pin);
		changeCheck(linLock, 3, PreferenceFactory.getInstance(getActivity()).isRandomLock());
		return v;
	}

	@Override
	public void onClick(View v) {
		SecurityActivity activity = (SecurityActivity) getActivity();
		switch (v.getId()) {
		case 1:
			// Only row 1 updates the marks in this fragment; row 2 changes none here.
			changeSummary(linLock, 1, true);
			changeSummary(linLock, 2, false);
			activity.setNone();
			break;
		case 2:
			activity.setPin();
			break;
		case 3:
			// The preference is written first and the switch is then toggled from its tag, so both
			// agree only while the tag matched the preference beforehand, as changeCheck ensures
			// at creation.
			boolean checked = !PreferenceFactory.getInstance(activity).isRandomLock();
			PreferenceFactory.getInstance(activity).setRandomLock(checked);
			changeCheckState(linLock, 3);
			break;
		}
	}

	private void changeCheck(LinearLayout parent, int id, boolean check) {
		View v = parent.findViewById(id);
		if (v != null) {
			ImageView swich = (ImageView) v.findViewById(R.id.img_select);
			if (swich == null) {
				// initItemSwitch renames the switch to id + 100 (103 for row 3), so the
				// R.id.img_select lookup normally finds nothing and this fallback locates it.
				swich = (ImageView) linLock.findViewById(id + 100);
			}
			// Redraws only when the tag is unset or differs from the wanted state.
			if (swich != null && (swich.getTag() == null || (Boolean) swich.getTag() != check)) {
				swich.setVisibility(View.VISIBLE);
				swich.setTag(check);
				swich.setImageResource(!check ? R.drawable.off_switch : R.drawable.on_switch);
			}
		}
	}

	private void changeCheckState(LinearLayout parent, int id) {
		View v = parent.findViewById(id);
		if (v != null) {
			ImageView swich = (ImageView) v.findViewById(R.id.img_select);
			if (swich == null) {
				swich = (ImageView) linLock.findViewById(id + 100);
			}
			if (swich != null) {
				swich.setVisibility(View.VISIBLE);
				boolean check = false;
				if (swich.getTag() != null) {
					check = (Boolean) swich.getTag();
				}
				// Shows the opposite of the stored state and stores the flipped value: a tag of
				// true draws off_switch and becomes false.
				swich.setImageResource(check ? R.drawable.off_switch : R.drawable.on_switch);
				swich.setTag(!check);
			}
		}
	}

	private View initItem(int id, int title) {
		return initItem(id, getString(title));
	}

	@SuppressLint("InflateParams")
	private View initItem(int id, String title) {
		View v = getActivity().getLayoutInflater().inflate(R.layout.layout_setting_item3, null);
		TextView tvTitle = (TextView) v.findViewById(R.id.title);
		tvTitle.setText(title);
		v.setId(id);
		v.setOnClickListener(this);
		return v;
	}

	private View initItemSwitch(int id, int title) {
		return initItemSwitch(id, getString(title));
	}

	private void changeSummary(LinearLayout parent, int id, boolean summary) {
		View v = parent.findViewById(id);
		if (v != null) {
			// Rows without an image_check view, such as the switch row, are skipped.
			View imageCheck = v.findViewById(R.id.image_check);
			if (imageCheck != null)
				imageCheck.setVisibility(summary ? View.VISIBLE : View.INVISIBLE);
		}
	}

	@SuppressLint("InflateParams")
	private View initItemSwitch(int id, String title) {
		View v = getActivity().getLayoutInflater().inflate(R.layout.layout_setting_item2, null);
		TextView tvTitle = (TextView) v.findViewById(R.id.title);
		ImageView swich = (ImageView) v.findViewById(R.id.img_select);
		if (swich != null) {
			// Moves the switch to id + 100 so changeCheck and changeCheckState can find it; the
			// tag starts false with the off image until changeCheck syncs it.
			swich.setId(id + 100);
			swich.setTag(false);
			swich.setImageResource(R.drawable.off_switch);
		}
		tvTitle.setText(title);
		v.setId(id);
		v.setOnClickListener(this);
		return v;
	}

}
