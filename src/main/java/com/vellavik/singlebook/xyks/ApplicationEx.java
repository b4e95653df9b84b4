/*
 * Wraps an Android Application and holds the ActivityManager that the activities share. Call
 * onCreate before getActivityManager: onCreate runs the wrapped Application's onCreate and then
 * fetches the manager, and until then (or until setActivityManager is called) the getter returns
 * null.
 */
package com.vellavik.singlebook.xyks;

import android.app.Application;

import org.apache.http.client.HttpClient;

public class ApplicationEx {
	private static final String TAG = "ApplicationEx";
	private ActivityManager activityManager = null;
	private Application application;

	private HttpClient httpClient;

	public ApplicationEx(Application application) {
		this.application = application;
	}

	public ActivityManager getActivityManager() {
		return this.activityManager;
	}

	public void setActivityManager(ActivityManager activityManager) {
		this.activityManager = activityManager;
	}

	public void onCreate() {
		application.onCreate();
		activityManager = ActivityManager.getScreenManager();
	}

}
