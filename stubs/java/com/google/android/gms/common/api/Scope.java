package com.google.android.gms.common.api;

/*
 * Stand-in for Google Play services (not served by any registry reachable here):
 * names one access right a GoogleApiClient asks for (e.g. Drive.SCOPE_FILE).
 */
public class Scope {
	private final String mUri;

	public Scope(String uri) {
		mUri = uri;
	}

	@Override
	public String toString() {
		return mUri;
	}
}
