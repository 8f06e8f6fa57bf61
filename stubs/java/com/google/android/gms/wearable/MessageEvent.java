package com.google.android.gms.wearable;

/*
 * Stand-in for Google Play services Wearable (not served by any registry reachable here):
 * a message from a device: who sent it, on which path, with what bytes. To deliver one, make it
 * and pass it to the service's onMessageReceived.
 */
public class MessageEvent {
	private final String mSourceNodeId;
	private final String mPath;
	private final byte[] mData;

	/**
	 * Play services' MessageEvent is an interface with no such constructor.
	 */
	public MessageEvent(String sourceNodeId, String path, byte[] data) {
		mSourceNodeId = sourceNodeId;
		mPath = path;
		mData = data;
	}

	public String getSourceNodeId() {
		return mSourceNodeId;
	}

	public String getPath() {
		return mPath;
	}

	public byte[] getData() {
		return mData;
	}
}
