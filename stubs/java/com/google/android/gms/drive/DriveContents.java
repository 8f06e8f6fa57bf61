package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/*
 * Stand-in for Google Play services Drive (not served by any registry reachable here):
 * the bytes of a file opened for reading or writing, or of new contents for a file not yet made.
 */
public class DriveContents {
	private final DriveFile mFile;
	private ByteArrayOutputStream mOut;

	DriveContents(DriveFile file) {
		mFile = file;
	}

	public InputStream getInputStream() {
		return new ByteArrayInputStream(mFile == null ? new byte[0] : mFile.getData());
	}

	public OutputStream getOutputStream() {
		if (mOut == null) {
			mOut = new ByteArrayOutputStream();
		}
		return mOut;
	}

	/** What was written so far. */
	byte[] getWritten() {
		return mOut == null ? new byte[0] : mOut.toByteArray();
	}

	/** Stores what was written as the file's bytes; fails for contents that belong to no file. */
	public PendingResult<Status> commit(GoogleApiClient client, MetadataChangeSet changes) {
		// The changes argument is ignored here, while Play services applies it to the file's
		// metadata on commit.
		if (mFile != null && mOut != null) {
			mFile.setData(getWritten());
		}
		return new PendingResult<Status>(new Status(mFile != null ? 0 : 1));
	}
}
