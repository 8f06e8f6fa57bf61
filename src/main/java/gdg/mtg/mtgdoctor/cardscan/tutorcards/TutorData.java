/*
 * Holds one parsed reply from the card recognition service: readiness of the service, whether a
 * result is available, the wait before the next poll, the request id and optional result details.
 * parse fills only the keys that are present, so absent ones stay false, 0 or null.
 */
package gdg.mtg.mtgdoctor.cardscan.tutorcards;

import org.json.JSONException;
import org.json.JSONObject;

public class TutorData{
    private boolean mBIsReady;
    private boolean mBIsResult;
    private long mWait;
    private String mId;

    private TutorDataInfo mTutorData;

    private static final String KEY_IS_READY = "isReady";
    private static final String KEY_IS_RESULT = "isResult";
    private static final String KEY_WAIT = "wait";
    private static final String KEY_ID = "id";
    private static final String KEY_TUTOR_DATA_INFO = "info";

    public boolean isReady(){
        return mBIsReady;
    }

    public boolean isResult(){
        return mBIsResult;
    }

    public long getWait(){
        return mWait;
    }

    public String getId(){
        return mId;
    }

    public TutorDataInfo getTutorDataInfo(){
        return mTutorData;
    }

    /**
     * Keys are read in a fixed order. A value of the wrong type throws JSONException, which ends
     * parsing there but still returns the partly filled object; for example, a non-numeric wait
     * leaves id and info unset.
     */
    public static TutorData parse(JSONObject jsonObject){
        TutorData tutorData  = new TutorData();

        try {
            if(jsonObject.has(KEY_IS_READY)){
                tutorData.mBIsReady = jsonObject.getBoolean(KEY_IS_READY);
            }

            if(jsonObject.has(KEY_IS_RESULT)){
                tutorData.mBIsResult = jsonObject.getBoolean(KEY_IS_RESULT);
            }

            if(jsonObject.has(KEY_WAIT)){
                tutorData.mWait = jsonObject.getLong(KEY_WAIT);
            }

            if(jsonObject.has(KEY_ID)){
                tutorData.mId = jsonObject.getString(KEY_ID);
            }

            if(jsonObject.has(KEY_TUTOR_DATA_INFO)){
                tutorData.mTutorData = TutorDataInfo.create(jsonObject.getJSONObject(TutorData.KEY_TUTOR_DATA_INFO));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return tutorData;
    }
}
