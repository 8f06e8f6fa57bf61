/*
 * Shows progress while two databases are moved to the SD card on a background thread, then closes
 * itself. onCreate builds the views and starts performTransfer right away. The worker thread never
 * touches views directly: it posts each change through uiHandler. If either step fails, the error
 * layout appears, and its button calls performTransfer again. m_bFailed and m_bSucceded are shared
 * between the worker and the UI thread, and they decide when onTouchEvent lets a tap close the
 * screen.
 */
package gdg.mtg.mtgdoctor.sdtransfer;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import gdg.mtg.mtgdoctor.R;

import mtg.pwc.utils.activities.MTGManagerActivityTools;
import mtg.pwc.utils.database.MTGDatabaseHelper;
import mtg.pwc.utils.database.MTGLocalDatabaseHelper;

public class TransferToSDProgress extends Activity implements View.OnClickListener {
    private boolean m_bFailed = false;
    private boolean m_bSucceded = false;
    private View m_progressLayout;
    private TextView m_progressText;
    private View m_errorLayout;
    private Handler uiHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.move_to_sd_progress_layout);

        // A Handler made here is tied to the main thread's looper, so runnables posted from the
        // worker thread run where views may be changed.
        uiHandler = new Handler();

        m_progressLayout = findViewById(R.id.progress_layout);
        m_progressText = (TextView) findViewById(R.id.progress_text);
        m_errorLayout = findViewById(R.id.transfer_failed_layout);
        // The error layout stays hidden until displayError shows it.
        m_errorLayout.setVisibility(View.GONE);
        findViewById(R.id.transfer_failed_btn).setOnClickListener(this);

        // The transfer starts only after the views and the click listener are set up, because the
        // worker posts updates to those views.
        performTransfer();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.transfer_failed_btn) {
            // Retrying starts a new background thread; the retry button is hidden until it ends.
            m_errorLayout.setVisibility(View.GONE);
            m_progressLayout.setVisibility(View.VISIBLE);
            performTransfer();
        }

    }

    // Run the DB transfer on a background thread
    private void performTransfer() {
        // Both flags are reset before each run, so onTouchEvent ignores taps while a retry is
        // still in progress.
        m_bSucceded = false;
        m_bFailed = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Lock orientation while the transfer runs
                int currentOrientation = getRequestedOrientation();
                MTGManagerActivityTools.getInstance().lockOrientation(currentOrientation, TransferToSDProgress.this);

                updateProgressText("Transfering 1 of 2");
                MTGDatabaseHelper dbhelper = new MTGDatabaseHelper(getApplicationContext());
                dbhelper.close();// close the connection to the db
                // The two steps run in order, and a failure in step one means step two never runs;
                // displayError only queues the UI change, so m_bFailed may be set before the error
                // layout appears.
                if (!dbhelper.exportDatabaseToSD()) {
                    displayError();
                    m_bFailed = true;
                    return;// Exit so that we don't release Orientation
                }

                updateProgressText("Transfering 2 of 2");
                MTGLocalDatabaseHelper localDbHelper = new MTGLocalDatabaseHelper(getApplicationContext());
                localDbHelper.close();
                if (!localDbHelper.transferToSDCard()) {
                    displayError();
                    m_bFailed = true;
                    return;// Exit so that we don't release Orientation
                }

                updateProgressText("Done");

                // re-enable screen rotation
                MTGManagerActivityTools.getInstance().releaseOrientation(currentOrientation, TransferToSDProgress.this);

                // finish and the success flag are posted together so they happen on the UI thread
                // after the earlier "Done" text update.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                        m_progressLayout.setVisibility(View.GONE);
                        m_bSucceded = true;
                    }
                });
            }
        }).start();
    }

    /**
     * Posts go through one handler and run in the order they were posted, so the texts appear as
     * "1 of 2", "2 of 2", "Done".
     */
    private void updateProgressText(final String text) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                m_progressText.setText(text);
            }
        });
    }

    private void displayError() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                m_progressLayout.setVisibility(View.GONE);
                m_errorLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Taps can close the screen only after a run has ended, whether it succeeded or failed;
        // during a transfer, every event goes straight to the default handling.
        if(m_bFailed || m_bSucceded){
            if(event.getAction() == MotionEvent.ACTION_OUTSIDE){
                finish();
            }
             Rect dialogBounds = new Rect();
             getWindow().getDecorView().getHitRect(dialogBounds);
             // A tap outside the decor view's hit rectangle closes the screen; for example, with a
             // rectangle of (0,0,400,300), a tap at (450,100) calls finish.
             if (!dialogBounds.contains((int) event.getX(), (int) event.getY())) {
                  // dismiss
                 finish();
             }
             return super.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }
}
