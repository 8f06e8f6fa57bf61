/*
 * Shared base for the Drive screens: onCreate builds one client with the Drive API and file scope,
 * with this activity as both callback targets. onResume connects it and onPause disconnects it, so
 * the connection only lives while the screen is in the foreground. A failed connection either
 * opens the Play services resolution screen and retries on its result, or shows the error code and
 * closes. Subclasses override onConnected to start their Drive work and reach the client through
 * getGoogleApiClient.
 */
package gdg.mtg.mtgdoctor.cloud.google.drive;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.Drive;

import mtg.pwc.utils.MTGToastManager;

/**
 * Base of the Drive screens: builds a Drive client, connects it while the activity is in the
 * foreground and, when the connection fails, lets Play services resolve it or shows an error and
 * closes. Subclasses do their work in onConnected.
 */
public abstract class ABaseDriveActivity extends FragmentActivity
        implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
{
    /**
     * Request code of the resolution screen; subclasses use 2 for their own requests.
     */
    protected static final int REQUEST_CODE_RESOLUTION = 1;

    private GoogleApiClient mGoogleApiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Drive.API)
                .addScope(Drive.SCOPE_FILE)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs on every return to the foreground, so subclasses get a new onConnected each time.
        mGoogleApiClient.connect();
    }

    @Override
    protected void onPause()
    {
        // Disconnects before the superclass call, mirroring onResume, where connect comes after
        // it.
        mGoogleApiClient.disconnect();
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_RESOLUTION)
        {
            // Resolved (e.g. an account chosen): try again; otherwise give up.
            if (resultCode == RESULT_OK)
                mGoogleApiClient.connect();
            else
                finish();
        }
    }

    @Override
    public void onConnected(Bundle connectionHint)
    {
        Log.d("GoogleDrive", "Client connected");
    }

    @Override
    public void onConnectionSuspended(int cause)
    {
        Log.d("GoogleDrive", "Client connection suspended");
    }

    @Override
    public void onConnectionFailed(ConnectionResult result)
    {
        if (result.hasResolution())
        {
            try
            {
                result.startResolutionForResult(this, REQUEST_CODE_RESOLUTION);
                // Returning skips the toast and finish; the outcome arrives in onActivityResult
                // with REQUEST_CODE_RESOLUTION.
                return;
            }
            catch (IntentSender.SendIntentException e)
            {
                Log.w("GoogleDrive", "Unable to start the resolution", e);
            }
        }
        // Reached when there is no resolution or it could not be started.
        MTGToastManager.getInstance().displayTextToast("Google Drive is not available (error " + result.getErrorCode() + ")", this);
        finish();
    }

    /**
     * Null until onCreate has run.
     */
    public GoogleApiClient getGoogleApiClient()
    {
        return mGoogleApiClient;
    }
}
