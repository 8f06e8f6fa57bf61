/*
 * Runs one card recognition against a remote HTTP service on an AsyncTask worker thread. The
 * worker asks the listener to clean up, checks the service status, posts a scaled JPEG of the
 * bitmap, then polls the result endpoint until a reply marks a result or the retry limit is
 * reached, and finally picks a positive card id. onPreExecute and onPostExecute report start and
 * end on the UI thread. Failures become a null result, not an exception.
 */
package gdg.mtg.mtgdoctor.cardscan.tutorcards;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class TutorCardsTask extends AsyncTask<Bitmap, Void, String>{
    private OkHttpClient mHttpClient;

    /**
     * Target length in pixels for the shorter side of the uploaded image; the longer side is
     * scaled by the same factor.
     */
    private static final int REDUCE_WIDTH_TO_SEND = 320;
    private static final int REDUCE_HEIGHT_TO_SEND = 320;
    /**
     * Upper bound on result polls after the search post; each poll first sleeps for the wait value
     * of the latest reply.
     */
    private static final int MAX_RETIRES = 5;

    /**
     * Held weakly so this task does not keep its listener reachable; each callback first checks
     * that the referent still exists and skips the call if not.
     */
    private WeakReference<TutorCardsListener> mListener;

    public interface TutorCardsListener{
        void onSearchStart();
        void performCleanUp();
        void onSearchEnd(String multiverseId);
    }

    public TutorCardsTask(TutorCardsListener listener){
        mHttpClient = new OkHttpClient();
        mListener = new WeakReference<TutorCardsListener>(listener);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if(mListener == null){
            return;
        }

        TutorCardsListener listener = mListener.get();

        if(listener == null){
            return;
        }

        listener.onSearchStart();
    }

    private void cleanUp(){
        if(mListener == null){
            return;
        }

        TutorCardsListener listener = mListener.get();

        if(listener == null){
            return;
        }

        listener.performCleanUp();
    }

    @Override
    protected String doInBackground(Bitmap... params) {
        String multiverseId = null;
        Bitmap imageBitmap = params[0];

        // Deletes the photo files before any network call; the bitmap passed in is already
        // decoded, so the image itself is unaffected.
        cleanUp();

        // A status reply that is not ready, cannot be read or never arrives stops the search
        // before the image is uploaded.
        if(!getServiceStatus()){
            return null;
        }

        TutorData tutorData = postSearchRequest(imageBitmap);

        if(tutorData == null){
            return null;
        }

        int retries = 0;

        // Example: a search reply with isResult false and wait 1000 makes the loop sleep one
        // second and ask again using the latest reply's id, at most five times; if no reply has a
        // result by then, null is returned.
        while(!tutorData.isResult() && retries < MAX_RETIRES){
            try {
                Thread.sleep(tutorData.getWait());
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            tutorData = getResult(tutorData.getId());

            if(tutorData == null){
                return null;
            }

            retries++;
        }

        if(tutorData == null){
            return null;
        }

        if(!tutorData.isResult()){
            return null;
        }

        TutorDataInfo tutorDataInfo = tutorData.getTutorDataInfo();

        if(tutorDataInfo == null){
            return null;
        }

        // A positive main multiverse id wins; otherwise the first positive id in the all list is
        // used, and if there is none the result stays null.
        if(tutorDataInfo.getMultiverseId() > 0){
            multiverseId = Long.toString(tutorDataInfo.getMultiverseId());
        } else{
            for(Long id : tutorDataInfo.getAllCardIds()){
                if (id > 0) {
                    multiverseId = Long.toString(id);
                    break;
                }
            }
        }

        return multiverseId;
    }

    @Override
    protected void onPostExecute(String multiverseId) {
        super.onPostExecute(multiverseId);

        if(mListener == null){
            return;
        }

        TutorCardsListener listener = mListener.get();

        if(listener == null){
            return;
        }

        listener.onSearchEnd(multiverseId);
    }

    /**
     * Only the first line of the response body is parsed as the JSON document; any exception,
     * including a body that is not JSON, leaves the answer false.
     */
    private boolean getServiceStatus(){
        boolean bIsReady = false;
        Request tutorServiceStatusRequest = new Request.Builder()
                .url("https://api.tutor.cards/v1/status")
                .build();

        InputStreamReader stream = null;

        try {
            Response response = mHttpClient.newCall(tutorServiceStatusRequest).execute();

            if(response.isSuccessful()) {
                stream = new InputStreamReader(response.body().byteStream());
                BufferedReader responseContents = new BufferedReader(stream);
                String jsonData = responseContents.readLine();
                JSONObject tutorData = new JSONObject(jsonData);
                TutorData tutorStatusData = TutorData.parse(tutorData);
                bIsReady = tutorStatusData.isReady();
            }
        } catch (Exception e) {
        }finally {
            if(stream != null){
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return bIsReady;
    }

    /**
     * Reads the reply the same way as the status check; an unsuccessful HTTP status or any
     * exception yields null, which ends polling.
     */
    private TutorData getResult(String id){
        TutorData tutorData = null;

        Request tutorSearchResultRequest = new Request.Builder()
                .url("https://api.tutor.cards/v1/result/" + id)
                .build();


        InputStreamReader stream = null;

        try {
            Response response = mHttpClient.newCall(tutorSearchResultRequest).execute();

            if(response.isSuccessful()) {
                stream = new InputStreamReader(response.body().byteStream());
                BufferedReader responseContents = new BufferedReader(stream);
                String jsonData = responseContents.readLine();
                JSONObject tutorDataJson = new JSONObject(jsonData);
                tutorData = TutorData.parse(tutorDataJson);
            }
        } catch (Exception e) {
            tutorData = null;
        } finally {
            if(stream != null){
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return tutorData;
    }

    private TutorData postSearchRequest(Bitmap bitmapToSend){
        TutorData tutorData = null;

        int imageHeight= bitmapToSend.getHeight();
        int imageWidth = bitmapToSend.getWidth();
        int scaledHeight = REDUCE_HEIGHT_TO_SEND;
        int scaledWidth = REDUCE_WIDTH_TO_SEND;

        // Keep the aspect ratio, with the shorter side scaled to 320
        if(imageHeight < imageWidth){
            float scaledWidthAmount = (float) REDUCE_WIDTH_TO_SEND;
            float imageHeightAmount = (float) imageHeight;
            float ratio = imageWidth/imageHeightAmount;
            float scaledWidthTotal = ratio * scaledWidthAmount;
            scaledWidth = (int)scaledWidthTotal;
        } else{
            float scaledHeightAmount = (float) REDUCE_HEIGHT_TO_SEND;
            float imageWidthAmount = (float) imageWidth;
            float ratio = imageHeight/imageWidthAmount;
            float scaledHeightTotal = ratio * scaledHeightAmount;
            scaledHeight = (int)scaledHeightTotal;
        }

        Bitmap scaleBitmap = Bitmap.createScaledBitmap(bitmapToSend, scaledWidth, scaledHeight, true);

        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        scaleBitmap.compress(Bitmap.CompressFormat.JPEG,75, byteStream);
        // The quality 75 JPEG is sent as a data URI text field, using URL-safe Base64 with no line
        // breaks and no padding.
        String contents = "data:image/jpeg;base64,"+
                Base64.encodeToString(
                        byteStream.toByteArray(),
                        Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        // Both bitmaps are recycled here, so the caller's bitmap cannot be drawn or reused once
        // this task has run.
        scaleBitmap.recycle();
        bitmapToSend.recycle();

        MultipartBody formBody = new MultipartBody.Builder()
                .addFormDataPart("img", contents)
                .build();

        Request tutorSearchRequest = new Request.Builder()
                .url("https://api.tutor.cards/v1/search")
                .post(formBody)
                .build();


        InputStreamReader stream = null;

        try {
            Response response = mHttpClient.newCall(tutorSearchRequest).execute();

            if(response.isSuccessful()) {
                stream = new InputStreamReader(response.body().byteStream());
                BufferedReader responseContents = new BufferedReader(stream);
                String jsonData = responseContents.readLine();
                JSONObject tutorDataJson = new JSONObject(jsonData);
                tutorData = TutorData.parse(tutorDataJson);
            }
        } catch (Exception e) {
            tutorData = null;
        }finally {
            if(stream != null){
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return tutorData;
    }
}
