package com.google.android.gms.drive;

/*
 * Stand-in for Google Play services Drive (not served by any registry reachable here):
 * metadata to give a file (only its MIME type is set by the callers).
 */
public class MetadataChangeSet {
	private final String mMimeType;

	private MetadataChangeSet(String mimeType) {
		mMimeType = mimeType;
	}

	String getMimeType() {
		return mMimeType;
	}

	public static class Builder {
		private String mMimeType;

		public Builder setMimeType(String mimeType) {
			mMimeType = mimeType;
			return this;
		}

		public MetadataChangeSet build() {
			return new MetadataChangeSet(mMimeType);
		}
	}
}
