/*
 * Sends one message to every connected wearable node except a given one. It is built with the
 * client, path, payload and an id to skip, and it handles a connected-nodes result. onResult sends
 * the payload to each remaining node and logs any failed send with the path and node name.
 */
package gdg.mtg.mtgdoctor.wear.callbacks;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;
import com.pelrero.android.utils.loggers.LoggerManager;

/**
 * A simple listener for responding to get results callback
 */
public class SendMessageNodeCallback implements ResultCallback<NodeApi.GetConnectedNodesResult>
{

	// : Constants :

	public final static String TAG = "SendMsg";

	// : Data Members :

	private String      mPath;
	private byte[]      mData;
	private GoogleApiClient mClient;
	/**
	 * A null value skips no node, since equals with null is false.
	 */
	private String mSkipRemoteId;

	// : Constructors :
	public SendMessageNodeCallback(GoogleApiClient client, String path, byte[] data, String skipRemoteId)
	{
		mPath = path;
		mData = data;
		mClient = client;
		mSkipRemoteId = skipRemoteId;
	}

	// : Methods - Public :

	@Override
	public void onResult(NodeApi.GetConnectedNodesResult result)
	{
		// Loop through each connected node.
		// and send our data.
		for (final Node node : result.getNodes())
		{
			String id=node.getId();
			if(id.equals(mSkipRemoteId)){
				continue;
			}
			// Sends are not awaited. Each one reports on its own callback, so a failure is only
			// logged and nothing is retried.
			Wearable.MessageApi.sendMessage(mClient, node.getId(), mPath, mData).setResultCallback(
					new ResultCallback<MessageApi.SendMessageResult>()
					{
						@Override
						public void onResult(MessageApi.SendMessageResult result)
						{
							if (!result.getStatus().isSuccess())
							{
								LoggerManager.getInstance().getLogger().error(TAG, "Failed to send message: " + mPath + " To " + node.getDisplayName());
							}
						}
					});
		}
	}
}
