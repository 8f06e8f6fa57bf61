package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

/*
 * Stand-in for the crash-report service Fabric (not served by any registry reachable here):
 * with() keeps the application context and the kits it is given; the kits need nothing started.
 */
public class Fabric {
	private static Fabric s_instance;

	private final Context mContext;
	private final List<Kit> mKits;

	private Fabric(Context context, Kit[] kits) {
		mContext = context.getApplicationContext();
		mKits = Arrays.asList(kits);
	}

	public static synchronized Fabric with(Context context, Kit... kits) {
		// Replaces the instance on each call; Fabric keeps its first one and starts its kits.
		s_instance = new Fabric(context, kits);
		return s_instance;
	}
}
