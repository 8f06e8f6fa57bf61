package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in for Google Play services Wearable (not served by any registry reachable here):
 * sends messages to devices. A send to a connected device succeeds (one to an unknown device
 * fails) and is kept in a log that getSentMessages() returns.
 */
public class MessageApi {
	private static final List<MessageEvent> s_sent = new ArrayList<MessageEvent>();

	/** The messages sent so far; each one's node id is the device it was sent to. */
	public static synchronized List<MessageEvent> getSentMessages() {
		return new ArrayList<MessageEvent>(s_sent);
	}

	public PendingResult<SendMessageResult> sendMessage(GoogleApiClient client, String nodeId, String path, byte[] data) {
		boolean sent = NodeApi.isConnected(nodeId);
		if (sent) {
			synchronized (MessageApi.class) {
				s_sent.add(new MessageEvent(nodeId, path, data));
			}
		}
		// Success is code 0 as in Play services, but an unknown node gets 1 here, not Wearable's
		// own failure code.
		final Status status = new Status(sent ? 0 : 1);
		return new PendingResult<SendMessageResult>(new SendMessageResult() {
			@Override
			public Status getStatus() {
				return status;
			}
		});
	}

	public interface SendMessageResult extends com.google.android.gms.common.api.Result {
	}
}
