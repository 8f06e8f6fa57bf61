package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/*
 * Stand-in for Google Play services Wearable (not served by any registry reachable here):
 * a service that is handed the messages devices send. The stand-in has no devices of its own:
 * whoever delivers a message calls onMessageReceived.
 */
public abstract class WearableListenerService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		// Always null; the Play services one returns a binder.
		return null;
	}

	public void onMessageReceived(MessageEvent messageEvent) {
	}
}
