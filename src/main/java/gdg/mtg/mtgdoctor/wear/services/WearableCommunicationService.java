/*
 * Listener service that receives messages from wear nodes. For the player-update path it decodes
 * the payload as JSON into a player and republishes it through EventDispatcher, tagged with the
 * sending node id. Messages on any other path go only to the superclass.
 */
package gdg.mtg.mtgdoctor.wear.services;

import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;

import gdg.mtg.mtgdoctor.battlehelper.nexus.events.EventDispatcher;
import gdg.mtg.mtgdoctor.battlehelper.nexus.events.EventRemotePlayerUpdate;
import gdg.mtg.mtgdoctor.battlehelper.nexus.players.IMtgBattleHelperPlayer;
import gdg.mtg.mtgdoctor.battlehelper.nexus.trackers.factories.JsonPlayerEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class WearableCommunicationService extends WearableListenerService {

    public static final String UPDATE_PLAYER = "/update/Player";
    public WearableCommunicationService() {
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        super.onMessageReceived(messageEvent);
        if (UPDATE_PLAYER.equals(messageEvent.getPath())){
            // Uses the platform default charset to turn the bytes into text.
            String json = new String(messageEvent.getData());
            IMtgBattleHelperPlayer player =null;
            try {
                JSONObject jPlayer = new JSONObject(json);
                player = JsonPlayerEncoder.getInstance().decode(jPlayer);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // player stays null when the JSON fails to parse, so a malformed message is dropped
            // after its stack trace is printed.
            if (player != null){
                // The source node id goes with the update so that observers can tell which remote
                // device sent the player.
                String id = messageEvent.getSourceNodeId();

                EventDispatcher.getInstance().notifyObservers(new EventRemotePlayerUpdate(id, player));
            }
        }
    }
}
