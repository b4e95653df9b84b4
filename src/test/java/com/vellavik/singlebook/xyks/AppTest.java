package com.vellavik.singlebook.xyks;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as the launcher does and follows the screens that it opens. */
public abstract class AppTest {
	Home home;

	/** Launches the manifest's launcher activity and returns the screen that Home opens. */
	Intent start() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
		launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		home = (Home) Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launcher)
				.setup().get();
		return nextStarted(home);
	}

	/** Waits for the next screen that activity starts, from any thread. */
	static Intent nextStarted(Activity activity) throws InterruptedException {
		Intent next = null;
		for (int i = 0; i < 200 && next == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(activity).getNextStartedActivity();
		}
		assertNotNull("no screen opened", next);
		return next;
	}

	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static void addPageteg(int pagetag, int type) {
		ContentValues values = new ContentValues();
		values.put("pagetag", pagetag);
		values.put("type", type);
		Home.database.insert("pagetegtable", null, values);
	}
}
