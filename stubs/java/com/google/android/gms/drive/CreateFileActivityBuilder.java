package com.google.android.gms.drive;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;

import com.google.android.gms.common.api.GoogleApiClient;

/*
 * Stand-in for Google Play services Drive (not served by any registry reachable here):
 * the create-file screen's IntentSender. The stand-in has no screen to ask for a title, so build()
 * makes the (untitled) file from the initial contents at once; its intent (action ACTION) carries
 * the new file's DriveId in the extra "response_drive_id", the result that screen would give.
 */
public class CreateFileActivityBuilder {
	public static final String ACTION = "com.google.android.gms.drive.CREATE_FILE";

	private MetadataChangeSet mMetadata;
	private DriveContents mContents;

	CreateFileActivityBuilder() {
	}

	public CreateFileActivityBuilder setInitialMetadata(MetadataChangeSet metadata) {
		mMetadata = metadata;
		return this;
	}

	public CreateFileActivityBuilder setInitialDriveContents(DriveContents contents) {
		mContents = contents;
		return this;
	}

	public IntentSender build(GoogleApiClient client) {
		DriveFile file = DriveFile.create("", mMetadata == null ? null : mMetadata.getMimeType(),
				mContents == null ? new byte[0] : mContents.getWritten());
		Intent intent = new Intent(ACTION).putExtra("response_drive_id", file.getDriveId());
		return PendingIntent.getActivity(client.getContext(), 0, intent,
				PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT).getIntentSender();
	}
}
