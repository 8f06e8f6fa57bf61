package com.google.android.gms.common.api;

/*
 * Stand-in for Google Play services (not served by any registry reachable here):
 * a status code; 0 is success.
 */
public class Status implements Result {
	private final int mStatusCode;

	public Status(int statusCode) {
		mStatusCode = statusCode;
	}

	public boolean isSuccess() {
		// Unlike Play services, negative codes fail here.
		return mStatusCode == 0;
	}

	@Override
	public Status getStatus() {
		return this;
	}
}
