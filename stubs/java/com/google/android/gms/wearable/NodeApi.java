package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in for Google Play services Wearable (not served by any registry reachable here):
 * the connected devices. The stand-in has none until addNode() adds one (e.g. from a test).
 */
public class NodeApi {
	private static final List<Node> s_nodes = new ArrayList<Node>();

	/** Adds a connected device to the stand-in. */
	public static synchronized Node addNode(final String id, final String displayName) {
		Node node = new Node() {
			@Override
			public String getId() {
				return id;
			}

			@Override
			public String getDisplayName() {
				return displayName;
			}
		};
		s_nodes.add(node);
		return node;
	}

	static synchronized boolean isConnected(String id) {
		for (Node node : s_nodes) {
			if (node.getId().equals(id)) {
				return true;
			}
		}
		return false;
	}

	public PendingResult<GetConnectedNodesResult> getConnectedNodes(GoogleApiClient client) {
		final List<Node> nodes;
		synchronized (NodeApi.class) {
			nodes = new ArrayList<Node>(s_nodes);
		}
		return new PendingResult<GetConnectedNodesResult>(new GetConnectedNodesResult() {
			@Override
			public List<Node> getNodes() {
				return nodes;
			}

			@Override
			public Status getStatus() {
				return new Status(0);
			}
		});
	}

	public interface GetConnectedNodesResult extends com.google.android.gms.common.api.Result {
		List<Node> getNodes();
	}
}
