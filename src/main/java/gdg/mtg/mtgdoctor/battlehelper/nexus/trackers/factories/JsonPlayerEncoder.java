/*
 * Turns a player into a JSONObject and rebuilds a player from one, using class simple names as
 * type tags for the player and for each tracker. encode writes the id, name, defeat flag, active
 * tracker name and an array of type/value pairs. decode reads the same keys, builds a fresh player
 * of the matching class, then copies the stored values onto the trackers that player already has,
 * matching them by name. On a JSON error the stack trace is printed and whatever was built so far
 * is returned, so a caller can receive null or a partly restored player.
 */
package gdg.mtg.mtgdoctor.battlehelper.nexus.trackers.factories;

import gdg.mtg.mtgdoctor.battlehelper.nexus.players.IMtgBattleHelperPlayer;
import gdg.mtg.mtgdoctor.battlehelper.nexus.players.PlayerBasic;
import gdg.mtg.mtgdoctor.battlehelper.nexus.players.PlayerBrawl;
import gdg.mtg.mtgdoctor.battlehelper.nexus.players.PlayerCommander;
import gdg.mtg.mtgdoctor.battlehelper.nexus.players.PlayerTwoHeadedGiant;
import gdg.mtg.mtgdoctor.battlehelper.nexus.trackers.IMtgTracker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonPlayerEncoder implements IPlayerEncoder<JSONObject>{

    /**
     * TAG_PLAYER_TYPE and TAG_TRACKER_TYPE share one key; they don't clash because one sits on the
     * player object and the other on each tracker entry.
     */
    public static final String TAG_PLAYER_TYPE = "type";
    public static final String TAG_PLAYER_ID = "id";
    public static final String TAG_PLAYER_NAME = "name";
    public static final String TAG_PLAYER_LOST = "lost";
    public static final String TAG_TRACKER_ACTIVE = "active_tracker";
    public static final String TAG_TRACKERS = "trackers";
    public static final String TAG_TRACKER_TYPE = "type";
    public static final String TAG_TRACKER_VALUE = "value";

    /**
     * The holder is initialized on the first getInstance call, giving one lazily created encoder.
     */
    private static class Holder {
        public static final IPlayerEncoder<JSONObject> INSTANCE = new JsonPlayerEncoder();
    }


    /**
     * The raw return type means encode yields Object unless the caller assigns the result to
     * IPlayerEncoder<JSONObject>.
     */
    public static IPlayerEncoder getInstance(){
        return Holder.INSTANCE;
    }

    private JsonPlayerEncoder(){
    }

    @Override
    public JSONObject encode(IMtgBattleHelperPlayer player) {
        JSONObject encode = null;
        try {
            encode = new JSONObject();
            // decode matches against these simple names, so renaming a player or tracker class
            // makes saved data decode to null or leave trackers at their defaults.
            encode.put(TAG_PLAYER_TYPE, player.getClass().getSimpleName());
            encode.put(TAG_PLAYER_ID, player.getPlayerID());
            encode.put(TAG_PLAYER_NAME, player.getPlayerName());
            encode.put(TAG_PLAYER_LOST, player.isDefeated());
            // Only the active tracker's class name is stored, not its position in the list.
            encode.put(TAG_TRACKER_ACTIVE, player.getActiveTracker().getClass().getSimpleName());

            JSONArray trackers = new JSONArray();
            encode.put(TAG_TRACKERS, trackers);
            for(IMtgTracker tracker: player.getTrackers()){
                JSONObject trackerEncode = new JSONObject();
                trackerEncode.put(TAG_TRACKER_TYPE, tracker.getClass().getSimpleName());
                // decode reads this count back with getDouble and narrows it to float.
                trackerEncode.put(TAG_TRACKER_VALUE, tracker.getCount());
                trackers.put(trackerEncode);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return encode;
    }

    @Override
    public IMtgBattleHelperPlayer decode(JSONObject jsonObject) {
        IMtgBattleHelperPlayer decoded = null;

        // Null input returns null without reading anything.
        if(null == jsonObject) return decoded;

        try {
            String type = jsonObject.getString(TAG_PLAYER_TYPE);
            String name = jsonObject.getString(TAG_PLAYER_NAME);
            int playerId = jsonObject.getInt(TAG_PLAYER_ID);
            boolean lost = jsonObject.getBoolean(TAG_PLAYER_LOST);
            String activeTracker = jsonObject.getString(TAG_TRACKER_ACTIVE);
            // An unrecognized type returns null here, before the defeat flag or the trackers are
            // applied.
            decoded = getPlayerFromType(type, name, playerId);

            if(null == decoded) return decoded;
            decoded.setDefeated(lost);

            // Match stored trackers to the player's trackers by class name
            JSONArray trackers = jsonObject.getJSONArray(TAG_TRACKERS);
            for(int i = 0; i < trackers.length(); i++) {
                JSONObject currentTrackerVal = trackers.getJSONObject(i);
                String currentTrackerListVal = currentTrackerVal.getString(TAG_TRACKER_TYPE);
                // Values come back as float, so a stored count of 20 is restored as 20.0f.
                float trackerVal = (float) currentTrackerVal.getDouble(TAG_TRACKER_VALUE);
                // Stored values reach only the trackers that the new player's constructor already
                // created; an entry whose type the player lacks is dropped. The active-tracker
                // check runs inside this loop, so an empty tracker array leaves the player's own
                // default active tracker.
                for (IMtgTracker tracker : decoded.getTrackers()) {
                    String currentTracker = tracker.getClass().getSimpleName();
                    // If several trackers share a simple name, each of them receives the value.
                    if (currentTracker.equals(currentTrackerListVal)) {
                        tracker.setCount(trackerVal);
                    }
                    if (currentTracker.equals(activeTracker)) {
                        decoded.setActiveTracker(tracker);
                    }
                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return decoded;
    }

    /**
     * Only the four known simple names map to a player; anything else yields null.
     */
    private IMtgBattleHelperPlayer getPlayerFromType(String type, String name, int playerId){
        // Each match builds a player from the id and name only; decode applies the defeat state
        // and tracker values afterward.
        return PlayerBasic.class.getSimpleName().equals(type) ?
                new PlayerBasic(playerId, name)
                : PlayerBrawl.class.getSimpleName().equals(type) ?
                    new PlayerBrawl(playerId, name)
                : PlayerCommander.class.getSimpleName().equals(type) ?
                    new PlayerCommander(playerId, name)
                    : PlayerTwoHeadedGiant.class.getSimpleName().equals(type) ?
                        new PlayerTwoHeadedGiant(playerId, name)
                        : null;
    }
}
