package com.google.android.gms.common.api;

/*
 * Stand-in for Google Play services (not served by any registry reachable here):
 * a call's result. The stand-in's calls finish at once, so await() returns straight away and
 * setResultCallback calls back before it returns, on the caller's thread.
 */
public class PendingResult<R extends Result> {
	private final R mResult;

	public PendingResult(R result) {
		mResult = result;
	}

	public R await() {
		return mResult;
	}

	public void setResultCallback(ResultCallback<? super R> callback) {
		callback.onResult(mResult);
	}
}
