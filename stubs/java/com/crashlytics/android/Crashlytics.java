package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

/*
 * Stand-in for the crash-report service Crashlytics (not served by any registry reachable here):
 * a Fabric kit whose reported exceptions are written to the device log (tag "Crashlytics").
 */
public class Crashlytics extends Kit {
	public static final String TAG = "Crashlytics";

	public static void logException(Throwable throwable) {
		Log.e(TAG, "Exception reported", throwable);
	}
}
