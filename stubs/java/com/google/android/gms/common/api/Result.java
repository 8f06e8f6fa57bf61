package com.google.android.gms.common.api;

/*
 * Stand-in for Google Play services (not served by any registry reachable here):
 * the outcome of a call, with its status.
 */
public interface Result {
	Status getStatus();
}
