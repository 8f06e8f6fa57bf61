package com.google.android.gms.drive;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

/*
 * Stand-in for Google Play services Drive (not served by any registry reachable here):
 * the Drive service's entry points. The stand-in's Drive is a store of files in memory.
 */
public class Drive {
	public static final Api API = new Api("Drive.API");
	public static final Scope SCOPE_FILE = new Scope("drive.file");
	public static final DriveApi DriveApi = new DriveApi();
}
