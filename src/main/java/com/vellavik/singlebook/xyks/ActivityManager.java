package com.vellavik.singlebook.xyks;

import android.app.Activity;

import java.util.Stack;

/**
 * The app's own screen stack (not android.app.ActivityManager): every screen pushes itself, and
 * 退出 or Back on the cover finishes them all.
 */
public class ActivityManager {
	private static ActivityManager instance;
	private Stack<Activity> activityStack = new Stack<Activity>();

	public static synchronized ActivityManager getScreenManager() {
		if (instance == null)
			instance = new ActivityManager();
		return instance;
	}

	public void pushActivity(Activity activity) {
		activityStack.add(activity);
	}

	public void popAllActivityExceptOne() {
		while (!activityStack.isEmpty())
			activityStack.pop().finish();
	}
}
