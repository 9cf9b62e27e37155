/*
 * Finds the app's own MAIN/LAUNCHER activity through the package manager and starts it with
 * Robolectric. It then reads the hint text, the door image's source drawable and the first service
 * the screen started.
 */
package com.beldezo.door.library;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric as a launcher does, from the manifest's MAIN/LAUNCHER entry,
 * and prints what its first screen shows. Run: mvn -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

	@Test
	public void launch() throws Exception {
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
		// resolveActivity returns null when nothing matches, so a manifest with no launcher entry
		// fails here with a NullPointerException.
		ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0).activityInfo;
		launcher.setClassName(pkg, info.name);
		// setup() runs create, start, postCreate, resume and visible, so views and any service
		// started during them can be read at once.
		Activity screen = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), launcher).setup().get();

		ImageView door = (ImageView) screen.findViewById(R.id.im_ziplock);
		// The shadow records which resource the drawable was inflated from; any resource other
		// than door_locked prints as unlocked.
		boolean locked = shadowOf(door.getDrawable()).getCreatedFromResId() == R.drawable.door_locked;
		System.out.println("Started " + info.name);
		System.out.println("Hint: " + ((TextView) screen.findViewById(R.id.top)).getText());
		System.out.println("Door icon: " + (locked ? "locked" : "unlocked"));
		// Fails with a NullPointerException if the screen started no service.
		System.out.println("Service started: " + shadowOf(screen).getNextStartedService().getComponent().getShortClassName());
	}
}
