/*
 * Forwards a Drive contents result to a listener held only weakly, so a pending request does not
 * keep that listener alive. Once the listener is collected, the result is dropped.
 */
package gdg.mtg.mtgdoctor.cloud.google.drive.save;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.DriveApi;

import java.lang.ref.WeakReference;

public class DriveFileCreateResultCallback implements ResultCallback<DriveApi.DriveContentsResult>
{
    @Override
    public void onResult(DriveApi.DriveContentsResult driveContentsResult)
    {
        ResultListener listener = mListener.get();
        if(listener == null) return;
        listener.onResult(driveContentsResult);
    }

    public interface ResultListener{
        void onResult(DriveApi.DriveContentsResult result);
    }


    // weak ref to allow for death of object
    private final WeakReference<ResultListener> mListener;

    public DriveFileCreateResultCallback(ResultListener listener)
    {
        mListener = new WeakReference<>(listener);
    }
}
