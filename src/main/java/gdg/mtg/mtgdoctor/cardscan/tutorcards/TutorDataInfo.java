/*
 * Holds the identification details inside a service reply: the main multiverse id plus lists of
 * similar and all matching card ids, built from JSON by create. A missing key leaves the id at 0
 * or its list empty, and the getters hand out the internal lists themselves rather than copies.
 */
package gdg.mtg.mtgdoctor.cardscan.tutorcards;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TutorDataInfo {
    private long mMultiverseId;

    private List<Long> mAllCardIds = new ArrayList<Long>();
    private List<Long> mSimilarCardIds = new ArrayList<Long>();

    private static final String KEY_MULTIVERSE_ID = "multiverseid";
    private static final String KEY_SIMILAR_ID = "similar";
    private static final String KEY_ALL_ID = "all";

    public long getMultiverseId() {
        return mMultiverseId;
    }

    public List<Long> getSimilarCardsIds() {
        return mSimilarCardIds;
    }

    public List<Long> getAllCardIds() {
        return mAllCardIds;
    }

    /**
     * A null object yields an empty instance. A bad entry throws JSONException, which stops
     * parsing but keeps the ids already added, so a list can end up partial; for example, an all
     * array of [5, "x"] leaves only 5.
     */
    public static TutorDataInfo create(JSONObject jsonObject) {
        TutorDataInfo tutorData = new TutorDataInfo();
        if (jsonObject == null) {
            return tutorData;
        }

        try {
            if (jsonObject.has(TutorDataInfo.KEY_MULTIVERSE_ID)) {
                tutorData.mMultiverseId = jsonObject.getLong(TutorDataInfo.KEY_MULTIVERSE_ID);
            }

            if (jsonObject.has(TutorDataInfo.KEY_SIMILAR_ID)) {
                JSONArray jsonArray = jsonObject.getJSONArray(TutorDataInfo.KEY_SIMILAR_ID);
                for (int i = 0; i < jsonArray.length(); i++) {
                    Long id = jsonArray.getLong(i);
                    tutorData.mSimilarCardIds.add(id);
                }
            }

            if (jsonObject.has(TutorDataInfo.KEY_ALL_ID)) {
                JSONArray jsonArray = jsonObject.getJSONArray(TutorDataInfo.KEY_ALL_ID);
                for (int i = 0; i < jsonArray.length(); i++) {
                    Long id = jsonArray.getLong(i);
                    tutorData.mAllCardIds.add(id);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return tutorData;
    }
}
