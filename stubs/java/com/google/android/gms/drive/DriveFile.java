package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;

/*
 * Stand-in for Google Play services Drive (not served by any registry reachable here):
 * a file in the stand-in's in-memory store: title, MIME type and bytes. Opening or reading the
 * metadata of a file that is not in the store fails.
 */
public class DriveFile implements DriveResource {
	public static final int MODE_READ_ONLY = 1;
	public static final int MODE_WRITE_ONLY = 2;

	private static final Map<String, DriveFile> s_files = new HashMap<String, DriveFile>();

	private final DriveId mDriveId;
	private final String mTitle;
	private final String mMimeType;
	private byte[] mData = new byte[0];

	DriveFile(DriveId driveId, String title, String mimeType) {
		mDriveId = driveId;
		mTitle = title;
		mMimeType = mimeType;
	}

	static synchronized DriveFile find(String resourceId) {
		return s_files.get(resourceId);
	}

	/** Puts a new file with these contents in the store. */
	static synchronized DriveFile create(String title, String mimeType, byte[] data) {
		DriveFile file = new DriveFile(new DriveId("file" + (s_files.size() + 1)), title, mimeType);
		file.mData = data;
		s_files.put(file.mDriveId.getResourceId(), file);
		return file;
	}

	DriveId getDriveId() {
		return mDriveId;
	}

	synchronized byte[] getData() {
		return mData;
	}

	synchronized void setData(byte[] data) {
		mData = data;
	}

	private boolean isStored() {
		return find(mDriveId.getResourceId()) == this;
	}

	/** The contents read the file's bytes; what is written to them replaces the bytes on commit. */
	public PendingResult<DriveApi.DriveContentsResult> open(GoogleApiClient client, int mode, DownloadProgressListener listener) {
		// Mode and listener are ignored: the contents give both a readable and a writable stream
		// in any mode, whereas in Play services the mode decides which of the two works.
		return DriveApi.contentsResult(isStored() ? new DriveContents(this) : null);
	}

	@Override
	public PendingResult<MetadataResult> getMetadata(GoogleApiClient client) {
		final Status status = new Status(isStored() ? 0 : 1);
		final Metadata metadata = isStored() ? new Metadata(mTitle) : null;
		return new PendingResult<MetadataResult>(new MetadataResult() {
			@Override
			public Metadata getMetadata() {
				return metadata;
			}

			@Override
			public Status getStatus() {
				return status;
			}
		});
	}

	/** Told of a download's progress; the stand-in's files are local, so it is never called. */
	public interface DownloadProgressListener {
	}
}
