package com.google.android.gms.wearable;

/*
 * Stand-in for Google Play services Wearable (not served by any registry reachable here):
 * a connected device.
 */
public interface Node {
	String getId();

	String getDisplayName();
}
