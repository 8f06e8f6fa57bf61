package gdg.mtg.mtgdoctor.profiles;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;

import gdg.mtg.mtgdoctor.R;
import gdg.mtg.mtgdoctor.profiles.tasks.TaskFetchPlaneswalkerInfo;

import mtg.pwc.utils.activities.MTGLoadingFragment;
import mtg.pwc.utils.activities.MTGManagerActivityTools;
import mtg.pwc.utils.fragments.MTGMessageFragment;

/**
 * This class allows the user to view the information associated with a player profile and will also
 * allow the user to fetch the players points information from wizards.com
 */

public class UserProfileViewActivity extends FragmentActivity implements View.OnClickListener,
                                                                         View.OnLongClickListener,
                                                                         TaskFetchPlaneswalkerInfo.PlaneswalkerInfoFetchListener {


    /**
     * Static so both survive rotation and relaunch; openActivity must set m_profile before
     * starting, because onCreate and onLongClick dereference it.
     */
    private static UserProfile                   m_profile;
    private static PlaneswalkerInfo              m_planesWalkerInfo;

    private Handler                              m_uiHandler;
    private MTGLoadingFragment                   m_loadingFragment;
    private MTGMessageFragment                   m_messageFragment;
    private PlaneswalkerPointsFragment           m_pointsFragment;

    private View                                 m_loadInfoBtn;
    private PlaneswalkerHistoryFragment          m_historyFragment;
    private PlaneswalkerSeasonalFragment         m_seasonalFragment;

    private int  mLastOrientation = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        m_uiHandler = new Handler();

        FragmentManager fragmentManager = getSupportFragmentManager();

        //Create the view for the layout
        View wrapper = UserProfileViewBuilder.getInstance().createView(m_profile, this, null);
        setContentView(wrapper);
        // Throws if m_profile is null, for example when the process is recreated and the static
        // field has been lost.
        setTitle("DCI#: " + m_profile.getDCINumber() + " - " + m_profile.getName());

        //Load the fragment used for the planeswalker points
        m_pointsFragment = (PlaneswalkerPointsFragment)fragmentManager.findFragmentById(R.id.fragment_planeswalker_points);
        m_pointsFragment.setOnLongClickListener(this);
        m_pointsFragment.setVisibility(View.GONE);
        m_loadInfoBtn = findViewById(R.id.profiles_btn_load_points);
        m_loadInfoBtn.setOnClickListener(this);
        m_loadInfoBtn.setVisibility(View.GONE);

        //Load the fragment used for the planeswalker history
        m_historyFragment = (PlaneswalkerHistoryFragment)fragmentManager.findFragmentById(R.id.fragment_planeswalker_history);
        m_historyFragment.setVisibility(View.GONE);

        //Load the fragment used for seasonal points
        m_seasonalFragment = (PlaneswalkerSeasonalFragment)fragmentManager.findFragmentById(R.id.fragment_seasonal_points);
        m_seasonalFragment.setVisibility(View.GONE);

        //Loading fragment to let the user know the points are loading
        m_loadingFragment = (MTGLoadingFragment)fragmentManager.findFragmentById(R.id.loading_fragment);
        m_loadingFragment.setText("Fetching Planeswalker Points...");
        m_loadingFragment.setVisibility(View.VISIBLE);

        //Message for failed/error in retrieving points
        m_messageFragment = (MTGMessageFragment)fragmentManager.findFragmentById(R.id.message_fragment);
        Resources resources = getResources();
        m_messageFragment.setMessage(resources.getString(R.string.pw_failed_points_fetch));
        m_messageFragment.setVisibility(View.GONE);
    }

    @Override
    protected void onPause(){
        super.onPause();
        // The cached info is kept across rotation so onResume can show it without fetching again,
        // and is dropped only when the screen really closes.
        if(isFinishing()){
            m_planesWalkerInfo = null;
        }
    }

    @Override
    protected void onResume(){
        super.onResume();
        // A cached result is shown immediately; otherwise a fetch starts on every resume that has
        // no result yet.
        if(m_planesWalkerInfo != null){
            displayPlaneswalkerInfo(m_planesWalkerInfo);
        }else{
            fetchPlaneswalkerInformation();
        }

        Log.d("Ravel", "Current Screen Rotation " + getResources().getConfiguration().orientation);
        Log.d("Ravel", "Current Screen Requested Rotation " + getRequestedOrientation());
    }

    //Start the task to fetch the players information from the wizards.com webpage
    private void fetchPlaneswalkerInformation(){
        TaskFetchPlaneswalkerInfo fetchPlaneswalkerTask = new TaskFetchPlaneswalkerInfo(this);
        fetchPlaneswalkerTask.execute(m_profile);
    }

    //Display the planeswalker points information to the user.
    private void displayPlaneswalkerInfo(PlaneswalkerInfo info){
        // A null result leaves the loading view showing, because nothing here hides it.
        if(info == null){
            return;
        }

        m_pointsFragment.setPlaneswalkerInfo(info);
        m_historyFragment.setPlaneswalkerInfor(info);
        m_seasonalFragment.setPlaneswalkerInfo(info);

        m_loadingFragment.setVisibility(View.GONE);

        // A negative level is how a failed fetch shows up, so it is treated as an error and not
        // drawn as points.
        if(info.getCurrentLevel() >= 0){
            //The points were fetched correctly.
            m_pointsFragment.setVisibility(View.VISIBLE);
            m_historyFragment.setVisibility(View.VISIBLE);
            m_seasonalFragment.setVisibility(View.VISIBLE);
        }else{
            //The points were not fetched, show the error message and the retry button
            m_messageFragment.setVisibility(View.VISIBLE);
            m_loadInfoBtn.setVisibility(View.VISIBLE);
        }
    }


    //Helper method to create the intent to open this activity.
    public static void openActivity(Activity activity, UserProfile profile){
        //Create intent to open the profile view
        m_profile = profile;
        Intent userProfilesIntent = new Intent(activity, UserProfileViewActivity.class);
        activity.startActivity(userProfilesIntent);
    }

    @Override
    public void onClick(View view){
        if(view.getId() == R.id.profiles_btn_load_points){
            m_loadInfoBtn.setVisibility(View.GONE);
            fetchPlaneswalkerInformation();
        }
    }

    //This method is called when the user long presses the points view to open the Wizards web page
    @Override
    public boolean onLongClick(View view) {
        if(m_pointsFragment.isClicked(view) == true){
            String url = "http://www.wizards.com/Magic/PlaneswalkerPoints/" + m_profile.getDCINumber();
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        }
        // Returns false even after opening the page, so the long click is not consumed.
        return false;
    }

    //Update the ui to disable orientation changes we want to lock the orientation to not cause the
    //planeswalkerQuery to happen again.
    @Override
    public void OnFetchPlaneswalkerInfoStarted() {

        m_loadInfoBtn.setVisibility(View.GONE);
        m_pointsFragment.setVisibility(View.GONE);
        m_historyFragment.setVisibility(View.GONE);
        m_seasonalFragment.setVisibility(View.GONE);

        m_loadingFragment.setVisibility(View.VISIBLE);
        m_messageFragment.setVisibility(View.GONE);

        // The requested orientation is saved so it can be given back to releaseOrientation once
        // the fetch ends.
        mLastOrientation = getRequestedOrientation();

        // Locked during the fetch because rotation would recreate the activity and, with no cached
        // info, start a second fetch.
        MTGManagerActivityTools.getInstance().lockOrientation(mLastOrientation, this);

    }

    @Override
    public void OnFetchPlaneswalkerInfoCompleted(PlaneswalkerInfo planeswalkerInfo) {
        // Cached in the static field before display so a later resume or rotation reuses it, even
        // a failed result with a negative level.
        m_planesWalkerInfo = planeswalkerInfo;
        displayPlaneswalkerInfo(m_planesWalkerInfo);

        MTGManagerActivityTools.getInstance().releaseOrientation(mLastOrientation, this);

    }
}
