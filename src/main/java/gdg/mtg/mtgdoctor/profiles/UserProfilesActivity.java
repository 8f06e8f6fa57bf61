/*
 * Lists the profiles stored on the device and sends the user on to view, add, edit or delete them.
 * Loading, deleting and saving each run their database work on a new background thread. Each then
 * posts its UI changes to a Handler made on the main thread, with the list hidden and the loading
 * fragment shown while the work runs. Adds and edits go through UserProfileDataEntryView; its
 * result arrives in onActivityResult and is upserted before the adapter is updated. The create
 * button stays disabled until the list has an adapter, because the later paths cast and use that
 * adapter.
 */
package gdg.mtg.mtgdoctor.profiles;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import gdg.mtg.mtgdoctor.R;

import java.util.ArrayList;

import mtg.pwc.utils.activities.MTGLoadingFragment;
import mtg.pwc.utils.database.MTGDatabaseHelper;
import mtg.pwc.utils.fragments.MTGMessageFragment;

/**
 *  This class is responsible for showing the user a list of all the user profiles that have
 *  been created previously for this device and allow for new user profilse to be added or
 *  existing user profiles to be edited/deleted.
 */
public class UserProfilesActivity extends FragmentActivity implements View.OnClickListener,
                                                                      AdapterView.OnItemClickListener{


    /**
     * Created in onCreate on the main thread, so runnables posted to it run on the UI thread,
     * where views may be changed.
     */
    private Handler                    m_uiHandler;
    private ListView                   m_profilesList;
    private Button                     btnCreate;
    private MTGLoadingFragment         m_progressView;
    private MTGMessageFragment         m_messageFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_profiles_activity);

        m_uiHandler = new Handler();

        btnCreate = (Button)findViewById(R.id.profiles_create_button);
        btnCreate.setOnClickListener(this);
        // Stays disabled until the background load has set the adapter, because showResutls and
        // the result and delete paths call getAdapter on the list and cast it.
        btnCreate.setEnabled(false);

        FragmentManager fragmentManager = getSupportFragmentManager();

        m_progressView = (MTGLoadingFragment)fragmentManager.findFragmentById(R.id.loading_fragment);
        m_progressView.setText("Loading Profiles...");
        m_progressView.setVisibility(View.VISIBLE);

        m_messageFragment = (MTGMessageFragment)fragmentManager.findFragmentById(R.id.message_fragment);
        m_messageFragment.setVisibility(View.GONE);

        m_profilesList = (ListView)findViewById(R.id.profiles_list);
        m_profilesList.setVisibility(View.GONE);
        m_profilesList.setOnItemClickListener(this);
        // A long press on a row opens the menu built in onCreateContextMenu; its choices are
        // handled in onMenuItemSelected.
        registerForContextMenu(m_profilesList);

        //We are going to start a new thread to load the profiles from the db
        Thread backgroundThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The helper fills the list in place and is closed right after loading, before the
                // adapter is built.
                ArrayList<UserProfile> profiles = new ArrayList<UserProfile>();
                MTGDatabaseHelper dbHelper = new MTGDatabaseHelper(UserProfilesActivity.this);
                dbHelper.loadAllProfiles(profiles);
                dbHelper.close();

                final UserProfilesListAdapter profilesAdapter =
                        new UserProfilesListAdapter(UserProfilesActivity.this, profiles);

                // Views may be changed only on the UI thread, so setting the adapter, enabling the
                // button and changing visibility are posted back through the handler.
                m_uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        m_profilesList.setAdapter(profilesAdapter);
                        btnCreate.setEnabled(true);
                        showResutls();
                        m_progressView.setVisibility(View.GONE);
                    }
                });
            }
        });
        backgroundThread.start();
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.profiles_create_button){
            //Create intent to open the data entry window
            UserProfileDataEntryView.openActivityForEntry(this);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
        if(adapterView.getId() == R.id.profiles_list){
            // The cast assumes the adapter returns UserProfile items. The chosen profile goes to
            // the view activity through its static opener.
            UserProfile profile = (UserProfile)adapterView.getAdapter().getItem(index);
            UserProfileViewActivity.openActivity(UserProfilesActivity.this, profile);
        }
    }

    //We want to implement a context menu to the list to allow deleting users or editing
    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo){
        super.onCreateContextMenu(menu, view, menuInfo);
        MenuInflater inflater = getMenuInflater();
        if(view.getId() == R.id.profiles_list){
            //Inflate the context menu
            inflater.inflate(R.menu.user_profile_menu, menu);
        }
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem menuItem){
        //Handle both the edits and the deletes commands for the user profiles
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuItem.getMenuInfo();
        if(menuItem.getItemId() == R.id.user_profile_item_edit){
            UserProfile profile = (UserProfile)m_profilesList.getItemAtPosition(info.position);
            // A null item ends the handling with false, and no edit screen opens.
            if(profile == null){
                return false;
            }

            //Call the next activity to edit the user profile information
            UserProfileDataEntryView.openActivityForEdit(this, profile);
            return true;
        }else if(menuItem.getItemId() == R.id.user_profile_item_delete){
            final UserProfile profile = (UserProfile)m_profilesList.getItemAtPosition(info.position);

            // The list is hidden and the create button disabled while the delete runs. Until the
            // UI step below restores them, no further row can be picked.
            btnCreate.setEnabled(false);
            m_profilesList.setVisibility(View.GONE);
            m_progressView.setVisibility(View.VISIBLE);

            Thread backrgoundThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try{
                        MTGDatabaseHelper dbHelper = new MTGDatabaseHelper(UserProfilesActivity.this);
                        dbHelper.deleteUserProfile(profile);
                        dbHelper.close();
                    }catch(Exception e){
                        e.printStackTrace();
                    }finally{
                        // The finally block runs whether or not the delete threw. In both cases
                        // the profile is removed from the adapter and the list or the empty
                        // message is shown again.
                        m_uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                btnCreate.setEnabled(true);

                                UserProfilesListAdapter adapter = (UserProfilesListAdapter)m_profilesList.getAdapter();
                                adapter.removeProfile(profile);
                                adapter.notifyDataSetChanged();

                                showResutls();
                                m_progressView.setVisibility(View.GONE);
                            }

                        });
                    }
                }
            });

            backrgoundThread.start();
            return true;
        }else if(menuItem.getItemId() == R.id.user_profile_item_nothing){
            //Closing the menu
            closeContextMenu();
            return true;
        }

        // Items other than edit, delete and nothing fall through with false.
        return false;
    }

    //This is the method that will be called when an activity has started from this class and it
    //returns with an okay code
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        // Only OK results for the two data entry request codes are stored; a cancelled or other
        // result leaves the list as it is.
        if(resultCode == RESULT_OK &&
           (requestCode == UserProfileDataEntryView.RESULT_USER_ENTRY ||
            requestCode == UserProfileDataEntryView.RESULT_USER_EDIT)){

            btnCreate.setEnabled(false);
            m_profilesList.setVisibility(View.GONE);
            m_progressView.setVisibility(View.VISIBLE);

            if(requestCode == UserProfileDataEntryView.RESULT_USER_ENTRY){
                m_progressView.setText("Storing User Profile...");
            }else if(requestCode == UserProfileDataEntryView.RESULT_USER_EDIT){
                m_progressView.setText("Updating User Profile...");
            }

            // The key must match the "UserProfile" extra that UserProfileDataEntryView puts in its
            // result.
            final UserProfile profile = (UserProfile)data.getExtras().get("UserProfile");
            final ArrayList<UserProfile> reloaded = new ArrayList<UserProfile>();
            Thread backrgoundThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try{
                        MTGDatabaseHelper dbHelper = new MTGDatabaseHelper(UserProfilesActivity.this);
                        dbHelper.upsertUserProfile(profile);
                        // Only an edit reloads every profile, which lets the UI step rebuild the
                        // list; a new entry is appended to the existing adapter instead.
                        if(requestCode == UserProfileDataEntryView.RESULT_USER_EDIT){
                            dbHelper.loadAllProfiles(reloaded);
                        }
                        dbHelper.close();
                    }catch(Exception e){
                        e.printStackTrace();
                    }finally{
                        m_uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                btnCreate.setEnabled(true);
                                m_progressView.setVisibility(View.GONE);

                                // A new entry is appended. An edit returns a copy of the profile,
                                // so the list is rebuilt from the profiles reloaded from the db.
                                if(requestCode == UserProfileDataEntryView.RESULT_USER_ENTRY){
                                    UserProfilesListAdapter adapter = (UserProfilesListAdapter)m_profilesList.getAdapter();
                                    adapter.addProfile(profile);
                                }else if(!reloaded.isEmpty()){
                                    // If the reload produced nothing, for example because an
                                    // earlier database call threw, the old adapter is kept.
                                    m_profilesList.setAdapter(new UserProfilesListAdapter(UserProfilesActivity.this, reloaded));
                                }

                                // The adapter is read again here because the edit branch may have
                                // just replaced it.
                                UserProfilesListAdapter adapter = (UserProfilesListAdapter)m_profilesList.getAdapter();
                                adapter.notifyDataSetChanged();
                                showResutls();
                            }
                        });
                    }
                }
            });
            backrgoundThread.start();
        }
    }

    //Display the information and the list or a message if there is no information to be displayed
    private synchronized void showResutls(){
        // Each call comes from a runnable posted to the UI handler after the list has an adapter;
        // the count decides between the list and the empty message.
        if(m_profilesList.getAdapter().getCount() > 0){
            m_messageFragment.setVisibility(View.GONE);
            m_profilesList.setVisibility(View.VISIBLE);
        }else{
            // In this branch the list stays hidden: onCreate starts it hidden, and the delete and
            // result paths hide it before their work. The message tells the user how to add a
            // profile.
            String message = "No player profiles have been created yet.";
            message += " To create your profile click the button above and enter your DCI# along with your";
            message += "information.";
            m_messageFragment.setMessage(message);
            m_messageFragment.setVisibility(View.VISIBLE);
        }

        m_progressView.setVisibility(View.GONE);
    }
}
