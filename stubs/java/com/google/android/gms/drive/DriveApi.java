package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

/*
 * Stand-in for Google Play services Drive (not served by any registry reachable here):
 * new contents and the screens that pick or create a file. The stand-in has no such screens: the
 * builders' IntentSenders carry an intent that only names what was asked (see the builders).
 */
public class DriveApi {
	/** Puts a file in the stand-in's store (e.g. from a test) and gives its id. */
	public static DriveId addFile(String title, String mimeType, byte[] data) {
		return DriveFile.create(title, mimeType, data).getDriveId();
	}

	public PendingResult<DriveContentsResult> newDriveContents(GoogleApiClient client) {
		return contentsResult(new DriveContents(null));
	}

	public OpenFileActivityBuilder newOpenFileActivityBuilder() {
		return new OpenFileActivityBuilder();
	}

	public CreateFileActivityBuilder newCreateFileActivityBuilder() {
		return new CreateFileActivityBuilder();
	}

	/** Success with the contents, or failure when there are none. */
	static PendingResult<DriveContentsResult> contentsResult(final DriveContents contents) {
		final Status status = new Status(contents != null ? 0 : 1);
		return new PendingResult<DriveContentsResult>(new DriveContentsResult() {
			@Override
			public DriveContents getDriveContents() {
				return contents;
			}

			@Override
			public Status getStatus() {
				return status;
			}
		});
	}

	public interface DriveContentsResult extends Result {
		DriveContents getDriveContents();
	}
}
