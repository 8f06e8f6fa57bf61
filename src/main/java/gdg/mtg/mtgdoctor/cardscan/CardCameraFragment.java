/*
 * Lets the user photograph a card with the device camera app and passes the picture to a
 * TutorCardsTask for recognition. A button click sends a capture intent that writes into a
 * temporary JPEG in the app's external cache. onActivityResult decodes that file and starts the
 * task with this fragment as its listener. The task calls back in order: onSearchStart shows a
 * toast and a progress dialog, performCleanUp deletes the photo, and onSearchEnd closes the dialog
 * and hands the id to the MTGCardScannedListener, which the host must set before a picture
 * returns.
 */
package gdg.mtg.mtgdoctor.cardscan;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import gdg.mtg.mtgdoctor.R;
import gdg.mtg.mtgdoctor.cardscan.tutorcards.TutorCardsTask;

import java.io.File;
import java.io.IOException;

import mtg.pwc.utils.MTGToastManager;
import mtg.pwc.utils.database.MTGCardDatabaseAdapter;
import mtg.pwc.utils.fragments.MTGCardScannedListener;
import mtg.pwc.utils.fragments.ProgressDialogFragment;

public class CardCameraFragment extends Fragment implements View.OnClickListener, TutorCardsTask.TutorCardsListener {
    private View m_holder;
    private PackageManager m_packMan;
    private MTGCardDatabaseAdapter m_dbAdapter = null;
    private MTGCardScannedListener m_cardListener=null;
    private ProgressDialogFragment m_progFrag;
    private Handler uiHandler;
    /**
     * Request code sent with the capture intent and checked in onActivityResult, so results for
     * other requests are dropped.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 1;
    /**
     * Path of the temporary file the camera writes into; set by createImageFile, then read when
     * decoding and again when deleting the photo.
     */
    String mCurrentPhotoPath;
    private Uri mImageTakenUri;

    @Override
    public View onCreateView(LayoutInflater l, ViewGroup g, Bundle b){
        m_holder = l.inflate(R.layout.fragment_scan_card, g, false);
        uiHandler = new Handler();
        View v = m_holder.findViewById(R.id.btn_scanner);
        v.setOnClickListener(this);
        m_packMan = getActivity().getPackageManager();
        m_progFrag = ProgressDialogFragment.newInstance(R.string.scanning_card);
        m_packMan.hasSystemFeature(PackageManager.FEATURE_CAMERA);
        return m_holder;
    }

    public void setVisivility(int visivility){
        m_holder.setVisibility(visivility);
    }

    public void setOnCardScannedListener(MTGCardScannedListener listener){
        m_cardListener=listener;
    }

    public void setMTGCardDBAdapter(MTGCardDatabaseAdapter adapter){
        m_dbAdapter=adapter;
    }

    @Override
    public void onClick(View v){
        int id = v.getId();
        if(id==R.id.btn_scanner) {
            dispatchTakePictureIntent();
        }
    }

    /**
     * Sends the intent only when some activity can handle image capture and the output file could
     * be made; otherwise the click does nothing. Putting the file URI in EXTRA_OUTPUT makes the
     * camera app save the full picture there instead of returning a thumbnail in the result
     * intent.
     */
    private void dispatchTakePictureIntent() {
        Intent ti = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (ti.resolveActivity(m_packMan) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Continue only if the File was successfully created
            if (photoFile != null) {
                ti.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(photoFile));
                startActivityForResult(ti, REQUEST_IMAGE_CAPTURE);
            }
        }
    }

    /**
     * createTempFile puts a unique number between the prefix and the .jpg suffix, so each capture
     * gets a fresh file rather than overwriting an earlier one.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String imageFileName = "MTGDoctor_TC_TEMP";
        File storageDir = getContext().getExternalCacheDir();
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled captures, other request codes and a missing listener all end here, without
        // decoding or starting a search.
        if (resultCode != Activity.RESULT_OK ||
                requestCode != REQUEST_IMAGE_CAPTURE ||
                m_cardListener == null) {
            return;
        }

        Bitmap imageBitmap = BitmapFactory.decodeFile(mCurrentPhotoPath);
        TutorCardsTask tutorCardsTask = new TutorCardsTask(this);
        tutorCardsTask.execute(imageBitmap);

    }

    private void stopProgress(){
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                ProgressDialogFragment.stopProgress(m_progFrag);
            }
        });
    }

    @Override
    public void onSearchStart() {
        MTGToastManager.getInstance().displayTextToast("Powered by TutorCards", getActivity());
        ProgressDialogFragment.startProgress(m_progFrag,getActivity().getSupportFragmentManager());
    }

    @Override
    public void performCleanUp() {
        // Runs on the task's worker thread after the bitmap was decoded into memory, so removing
        // the photo file does not affect the image being sent.
        File lastFile = new File(mCurrentPhotoPath);
        lastFile.delete();

        Uri imageTakenUri = mImageTakenUri;
        if(imageTakenUri != null){
            File oldFile = new File(imageTakenUri.getPath());
            if(oldFile.exists()){
                oldFile.delete();
            }
        }
    }

    @Override
    public void onSearchEnd(String multiverseId) {
        // multiverseId is null when the service was not ready, a request failed or no positive id
        // was found, and it is forwarded unchanged.
        if(m_progFrag != null) {
            ProgressDialogFragment.stopProgress(m_progFrag);
            m_cardListener.onCardScanned(multiverseId);
        }
    }
}
