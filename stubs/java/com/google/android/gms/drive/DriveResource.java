package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

/*
 * Stand-in for Google Play services Drive (not served by any registry reachable here):
 * something stored in Drive, whose metadata can be read.
 */
public interface DriveResource {
	PendingResult<MetadataResult> getMetadata(GoogleApiClient client);

	interface MetadataResult extends Result {
		Metadata getMetadata();
	}
}
