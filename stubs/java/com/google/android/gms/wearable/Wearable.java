package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Api;

/*
 * Stand-in for Google Play services Wearable (not served by any registry reachable here):
 * the watch service's entry points.
 */
public class Wearable {
	public static final Api API = new Api("Wearable.API");
	public static final NodeApi NodeApi = new NodeApi();
	public static final MessageApi MessageApi = new MessageApi();
}
