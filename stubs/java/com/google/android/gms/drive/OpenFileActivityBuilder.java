package com.google.android.gms.drive;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;

import com.google.android.gms.common.api.GoogleApiClient;

/*
 * Stand-in for Google Play services Drive (not served by any registry reachable here):
 * the file-picker screen's IntentSender. Its intent (action ACTION, extra "mime_types") is for
 * whoever plays the picker: the picked file's DriveId goes back in the result extra
 * "response_drive_id".
 */
public class OpenFileActivityBuilder {
	public static final String ACTION = "com.google.android.gms.drive.OPEN_FILE";

	private String[] mMimeTypes;

	OpenFileActivityBuilder() {
	}

	public OpenFileActivityBuilder setMimeType(String[] mimeTypes) {
		mMimeTypes = mimeTypes;
		return this;
	}

	public IntentSender build(GoogleApiClient client) {
		// Play services throws here when the client is not connected; this stub does not check.
		Intent intent = new Intent(ACTION).putExtra("mime_types", mMimeTypes);
		return PendingIntent.getActivity(client.getContext(), 0, intent,
				PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT).getIntentSender();
	}
}
