package com.google.android.gms.drive;

import android.os.Parcel;
import android.os.Parcelable;

/*
 * Stand-in for Google Play services Drive (not served by any registry reachable here):
 * names a file in the stand-in's store; it travels in intents (extra "response_drive_id").
 */
public class DriveId implements Parcelable {
	private final String mResourceId;

	DriveId(String resourceId) {
		mResourceId = resourceId;
	}

	/**
	 * Package-private here; the Play services getResourceId() is public.
	 */
	String getResourceId() {
		return mResourceId;
	}

	/** The stored file, or (for an id not in the store) a file that cannot be opened. */
	public DriveFile asDriveFile() {
		DriveFile file = DriveFile.find(mResourceId);
		return file != null ? file : new DriveFile(this, null, null);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mResourceId);
	}

	public static final Parcelable.Creator<DriveId> CREATOR = new Parcelable.Creator<DriveId>() {
		@Override
		public DriveId createFromParcel(Parcel source) {
			return new DriveId(source.readString());
		}

		@Override
		public DriveId[] newArray(int size) {
			return new DriveId[size];
		}
	};
}
