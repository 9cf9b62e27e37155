package com.beldezo.door.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldezo.door.library.service.PermanentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FirstActivityTest {

	@Test
	public void freshInstallOpensLockedAndTogglesTheLock() {
		FirstActivity activity = Robolectric.buildActivity(FirstActivity.class).setup().get();
		TextView top = (TextView) activity.findViewById(R.id.top);
		ImageView door = (ImageView) activity.findViewById(R.id.im_ziplock);
		assertEquals(activity.getString(R.string.unlock_hint), top.getText().toString());
		assertEquals(R.drawable.door_locked, shadowOf(door.getDrawable()).getCreatedFromResId());
		Intent started = shadowOf(activity).getNextStartedService();
		assertEquals(PermanentService.class.getName(), started.getComponent().getClassName());

		activity.findViewById(R.id.im_ziplock).performClick();
		assertEquals("Lock Disabled", ShadowToast.getTextOfLatestToast());
		assertEquals(activity.getString(R.string.lock_hint), top.getText().toString());
	}
}
