/*
 * Menu screen that links to the app's other features. onCreate binds every button to this activity
 * as click listener, and onClick tells them apart by view id to start the matching activity or
 * open an email chooser or web page. The booster viewer, SD transfer and collection manager open a
 * demo notice instead when DebugManager reports a demo build. A long press on the SD-transfer
 * button exports the local database as a CSV into the public DCIM folder through TaskDbToCsv,
 * whose listener callbacks come back here. The file field set in onLongClick is read in
 * onCompleted, so an export must be started before completion is reported. Touches outside the
 * window close the activity.
 */
package gdg.mtg.mtgdoctor.booster;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import gdg.mtg.mtgdoctor.DemoMessage;
import gdg.mtg.mtgdoctor.MTGDoctorApplication;
import gdg.mtg.mtgdoctor.R;
import gdg.mtg.mtgdoctor.banned.BannedRestrictedCardsActivity;
import gdg.mtg.mtgdoctor.collections.activities.MainCollectionViewActivity;
import gdg.mtg.mtgdoctor.mtgrules.activities.MTGRulesTopicsActivity;
import gdg.mtg.mtgdoctor.profiles.UserProfilesActivity;
import gdg.mtg.mtgdoctor.rss.RSSListViewActivity;
import gdg.mtg.mtgdoctor.sdtransfer.TransferToSDProgress;
import gdg.mtg.mtgdoctor.settings.SettingsActivity;
import gdg.mtg.mtgdoctor.tools.FetchSetsImagesActivity;
import gdg.mtg.mtgdoctor.tools.sd.TaskDbToCsv;
import gdg.mtg.mtgdoctor.trader.TraderActivity;
import gdg.mtg.mtgdoctor.wishlist.WishlistActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import mtg.pwc.utils.DebugManager;
import mtg.pwc.utils.database.MTGLocalDatabaseHelper;

public class BoosterExtraActivity extends Activity implements View.OnClickListener, View.OnLongClickListener, TaskDbToCsv.DbToCsvListener
{
    /**
     * Target of the last CSV export: set by onLongClick and read by onCompleted to hand the path
     * to the media scanner, so it stays null until an export has been started.
     */
    File file;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.booster_options);

        //check for landscape layout (layout-land..)
        if (findViewById(R.id.land_view) != null)
        {
            // A landscape layout is recognised by the presence of land_view; the window is then
            // stretched to full width while its height wraps the content.
            final WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // The changed attributes only take effect once they are set back on the window.
            getWindow().setAttributes(params);
        }

        // Every button routes its click to onClick here, which tells them apart by view id.
        View button = findViewById(R.id.extra_secret_button);
        button.setOnClickListener(this);

        button = findViewById(R.id.extra_bug_button);
        button.setOnClickListener(this);

        button = findViewById(R.id.extra_booster_button);
        button.setOnClickListener(this);
        // Some buttons are forced visible in code, whatever visibility the layout gives them.
        button.setVisibility(View.VISIBLE);

        button = findViewById(R.id.extra_rss_button);
        button.setOnClickListener(this);
        button.setVisibility(View.VISIBLE);

        button = findViewById(R.id.extra_trader_button);
        button.setOnClickListener(this);
        button.setVisibility(View.VISIBLE);

        button = findViewById(R.id.extra_wishlist_button);
        button.setOnClickListener(this);
        button.setVisibility(View.VISIBLE);

        button = findViewById(R.id.move_to_sd_button);
        button.setOnClickListener(this);
        // Only this button also takes long presses, which start the CSV export instead of the SD
        // transfer.
        button.setOnLongClickListener(this);
        button.setVisibility(View.VISIBLE);

        button = findViewById(R.id.banned_restricted_button);
        button.setOnClickListener(this);
        button.setVisibility(View.VISIBLE);

        button = findViewById(R.id.extra_blog_button);
        button.setOnClickListener(this);

        button = findViewById(R.id.extra_collection_button);
        button.setOnClickListener(this);

        button = findViewById(R.id.extra_profiles_button);
        button.setOnClickListener(this);

        button = findViewById(R.id.extra_rules_mtg_button);
        button.setOnClickListener(this);

        button = findViewById(R.id.extra_download_images);
        button.setOnClickListener(this);

        button = findViewById(R.id.extra_settings_button);
        button.setOnClickListener(this);

    }

    @Override
    public void onClick(View v)
    {
        // Ids are checked in turn; a view whose id has no branch is ignored.
        if (v.getId() == R.id.extra_booster_button)
        {
            // In demo builds the booster viewer is replaced by a demo notice; the same gate guards
            // the SD transfer and the collection manager.
            if (DebugManager.getInstance().isDemoVersion())
            {
                Intent intent = new Intent(this, DemoMessage.class);
                this.startActivity(intent);
            }
            else
            {
                //start booster viewer
                Intent intent = new Intent(this, BoosterListViewActivity.class);
                this.startActivity(intent);
            }
        }
        else if (v.getId() == R.id.extra_secret_button)
        {
            if (DebugManager.getInstance().isDemoVersion())
            {
                // Feature suggestions and bug reports go to the same recipient; only the chooser
                // title and subject differ. The subject gains "Demo" in demo builds and carries
                // the version name from getVersionName.
                sendEmail(this, new String[]{"feedback@app-support.example"}, "Feature Suggestion", "MTG Doctor Demo v"+getVersionName()+" - Feature Suggestion", "");
            }
            else
            {
                sendEmail(this, new String[]{"feedback@app-support.example"}, "Feature Suggestion", "MTG Doctor v"+getVersionName()+" - Feature Suggestion", "");
            }
        }
        else if (v.getId() == R.id.extra_bug_button)
        {
            if (DebugManager.getInstance().isDemoVersion())
            {
                sendEmail(this, new String[]{"feedback@app-support.example"}, "Problem Report", "MTG Doctor Demo v"+getVersionName()+" - Bug Report", "");
            }
            else
            {
                sendEmail(this, new String[]{"feedback@app-support.example"}, "Problem Report", "MTG Doctor v"+getVersionName()+" - Bug Report", "");
            }
        }
        else if (v.getId() == R.id.extra_rss_button)
        {
            Intent intent = new Intent(this, RSSListViewActivity.class);
            this.startActivity(intent);
        }
        else if (v.getId() == R.id.extra_trader_button)
        {
            Intent intent = new Intent(this, TraderActivity.class);
            this.startActivity(intent);
        }
        else if (v.getId() == R.id.extra_wishlist_button)
        {
            Intent intent = new Intent(this, WishlistActivity.class);
            this.startActivity(intent);
        }
        else if (v.getId() == R.id.move_to_sd_button)
        {
            if (DebugManager.getInstance().isDemoVersion())
            {
                Intent intent = new Intent(this, DemoMessage.class);
                this.startActivity(intent);
            }
            else
            {
                Intent intent = new Intent(this, TransferToSDProgress.class);
                this.startActivity(intent);
            }
        }
        else if (v.getId() == R.id.banned_restricted_button)
        {
            Intent intent = new Intent(this, BannedRestrictedCardsActivity.class);
            this.startActivity(intent);
        }
        else if (v.getId() == R.id.extra_blog_button)
        {
            // Opens the blog page with whatever app handles a view intent for a web address.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://blog.example"));
            this.startActivity(intent);
        }
        else if (v.getId() == R.id.extra_collection_button)
        {
            //Open Collection Manager
            if (DebugManager.getInstance().isDemoVersion())
            {
                Intent intent = new Intent(this, DemoMessage.class);
                this.startActivity(intent);
            }
            else
            {
                Intent intent = new Intent(this, MainCollectionViewActivity.class);
                this.startActivity(intent);
            }
        }
        else if (v.getId() == R.id.extra_profiles_button)
        {
            //Open User Profiles Manager
            Intent intent = new Intent(this, UserProfilesActivity.class);
            this.startActivity(intent);
        }
        else if (v.getId() == R.id.extra_rules_mtg_button)
        {
            //Open MTG rules topics
            Intent intent = new Intent(this, MTGRulesTopicsActivity.class);
            this.startActivity(intent);
        }
        else if (v.getId() == R.id.extra_download_images)
        {
            Intent intent = new Intent(this, FetchSetsImagesActivity.class);
            this.startActivity(intent);
        }
        else if (v.getId() == R.id.extra_settings_button)
        {
            Intent intent = new Intent(this, SettingsActivity.class);
            this.startActivity(intent);
        }
    }

    /**
     * Get application version name
     * @return application version name
     */
    private String getVersionName()
    {
        // Any failure while reading package info is swallowed, so callers get this initial value
        // and still build their subject line.
        String versionName = "";
        try
        {
            versionName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
        }
        catch(Exception e)
        {
        }
        return versionName;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        //This helps closing the activity once the touch is outside the window
        if(event.getAction()== MotionEvent.ACTION_OUTSIDE)
        {
            // A touch reported as outside the window closes the activity.
            this.finish();
        }

        Rect dialog_bounds = new Rect();
        // A second check compares the touch point with the decor view's hit rectangle, and any
        // point beyond it also finishes the activity. The event is still passed to the base class
        // afterwards.
        getWindow().getDecorView().getHitRect(dialog_bounds);

        if(!dialog_bounds.contains((int) event.getX(), (int) event.getY()))
        {
            this.finish();
        }
        return super.onTouchEvent(event);
    }

    /**
     * Builds a send intent with recipients, subject and body, and wraps it in a chooser titled
     * chooserTitle so the user picks the mail app. It is static and takes its own context, so it
     * needs no instance of this activity.
     */
    public static void sendEmail(Context _context, String[] emailsTo, String chooserTitle, String title, String content)
    {
        //LAUNCH send email activity
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("plain/text");
        intent.putExtra(Intent.EXTRA_EMAIL, emailsTo);
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        _context.startActivity(Intent.createChooser(intent, chooserTitle));
    }

    @Override
    public boolean onLongClick(View v)
    {
        // A long press on the SD-transfer button exports the database instead of transferring it.
        if (v.getId() == R.id.move_to_sd_button)
        {
            //Export the local database as CSV into the DCIM folder
            String outFileName = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
            // The CSV always gets the same name in the public DCIM folder, so each export replaces
            // the previous file.
            file = new File(outFileName, "DB_CSV.csv");
            try
            {
                // Opening the stream creates or truncates the file. If that fails, the stack trace
                // is printed and no task starts.
                FileOutputStream fos = new FileOutputStream(file);
                MTGLocalDatabaseHelper mydb = new MTGLocalDatabaseHelper(this.getApplicationContext());
                // The task gets the open stream and reports back through this activity's
                // DbToCsvListener callbacks: onStarted, then updateProgress, then onCompleted.
                TaskDbToCsv task = new TaskDbToCsv(mydb, fos, this);
                task.execute();

            } catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }

            // Returning true consumes the long press, so no click follows it, even when opening
            // the file failed.
            return true;
        }
        // Long presses on any other view are left unhandled.
        return false;
    }

    @Override
    public void onStarted()
    {
        Log.d("CSV", "Copy Started");
    }

    @Override
    public void updateProgress(int current, int total)
    {
        // Logs the count against the total, for example "Copy Progress: 3/10".
        Log.d("CSV", "Copy Progress: " + current + "/" + total);
    }

    @Override
    public void onCompleted(boolean result)
    {
        Log.d("CSV", "Copy Completed Successfully: " + result);
        // The media scan runs whatever the result, using the application context rather than this
        // activity, and relies on file having been set by onLongClick.
        MediaScannerConnection.scanFile(MTGDoctorApplication.getInstance().getApplicationContext(), new String[] { file.getAbsolutePath() },
                null, null);
    }
}
