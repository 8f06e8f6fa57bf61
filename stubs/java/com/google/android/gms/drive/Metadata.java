package com.google.android.gms.drive;

/*
 * Stand-in for Google Play services Drive (not served by any registry reachable here):
 * a file's metadata (its title).
 */
public class Metadata {
	private final String mTitle;

	Metadata(String title) {
		mTitle = title;
	}

	public String getTitle() {
		return mTitle;
	}
}
