package com.google.android.gms.common.api;

/*
 * Stand-in for Google Play services (not served by any registry reachable here):
 * receives a result once it is ready.
 */
public interface ResultCallback<R extends Result> {
	void onResult(R result);
}
