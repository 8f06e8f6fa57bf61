/*
 * Collects a player's name, DCI number, city, state and country in five text fields and returns
 * them to the launching activity with RESULT_OK, as a UserProfile extra under the key
 * "UserProfile". The static profile set by one of the two static entry points decides the mode
 * when onCreate runs: null means add and non-null means edit. So an entry point must run before
 * the activity is created.
 */
package gdg.mtg.mtgdoctor.profiles;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import gdg.mtg.mtgdoctor.R;

/**
 * This activity lets the user add a new user profile or edit an existing one
 */

public class UserProfileDataEntryView extends Activity implements View.OnClickListener{
    /**
     * Both values are passed as request codes to startActivityForResult, so the caller's
     * onActivityResult can tell an add (0) from an edit (1).
     */
    public static final int RESULT_USER_ENTRY = 0;
    public static final int RESULT_USER_EDIT = 1;

    private EditText        m_playerName;
    private EditText        m_dciNumber;
    private EditText        m_city;
    private EditText        m_state;
    private EditText        m_country;

    private View            m_btnEdit;
    private View            m_btnAdd;

    /**
     * Static because it is set before the activity exists. onCreate reads it, and the edit button
     * writes the field values straight into this same object.
     */
    private static UserProfile m_profile;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_profile_data_entry_view);
        m_playerName = (EditText)findViewById(R.id.user_profile_entry_name);
        m_dciNumber = (EditText)findViewById(R.id.user_profile_entry_dci);
        m_city = (EditText)findViewById(R.id.user_profile_entry_city);
        m_state = (EditText)findViewById(R.id.user_profile_entry_state);
        m_country = (EditText)findViewById(R.id.user_profile_entry_country);

        m_btnEdit = findViewById(R.id.profiles_btn_edit_user);
        m_btnEdit.setOnClickListener(this);
        m_btnAdd = findViewById(R.id.profiles_btn_add_user);
        m_btnAdd.setOnClickListener(this);

        // Only one button stays visible: add mode hides the edit button and edit mode hides the
        // add button, so onClick normally sees only the id that matches the mode.
        if(m_profile != null){
            setTitle("Edit User Profile");
            m_playerName.setText(m_profile.getName());
            m_dciNumber.setText(m_profile.getDCINumber());
            m_city.setText(m_profile.getCity());
            m_state.setText(m_profile.getState());
            m_country.setText(m_profile.getCountry());
            m_btnAdd.setVisibility(View.GONE);
        }else{
            setTitle("Add User Profile");
            m_btnEdit.setVisibility(View.GONE);
        }
    }

    //Entry point to get an entry for this display (add)
    public static void openActivityForEntry(Activity activity){
        // Clearing the static profile puts the next onCreate into add mode, even if an earlier
        // edit left a profile behind.
        m_profile = null;
        Intent profileEntryIntent = new Intent(activity, UserProfileDataEntryView.class);
        activity.startActivityForResult(profileEntryIntent, RESULT_USER_ENTRY);
    }

    //Entry point to get an entry for this display (edit)
    public static void openActivityForEdit(Activity activity, UserProfile profile){
        m_profile = profile;
        Intent profileEntryIntent = new Intent(activity, UserProfileDataEntryView.class);
        activity.startActivityForResult(profileEntryIntent, RESULT_USER_EDIT);
    }

    @Override
    public void onClick(View view) {
        //Save the user edits
        if(view.getId() == R.id.profiles_btn_edit_user){
            // With no profile to edit, the activity closes without calling setResult, so the
            // caller does not receive RESULT_OK and stores nothing.
            if(m_profile == null){
                finish();
                return;
            }

            m_profile.setName(m_playerName.getText().toString());
            m_profile.setDICNumber(m_dciNumber.getText().toString());
            m_profile.setCity(m_city.getText().toString());
            m_profile.setState(m_state.getText().toString());
            m_profile.setCountry(m_country.getText().toString());

            Intent result = new Intent();
            result.putExtra("UserProfile", m_profile);
            setResult(RESULT_OK, result);
            finish();
            return;
        }

        //Add the user entry
        if(view.getId() == R.id.profiles_btn_add_user){
            // A new profile is built from empty strings and then filled from the fields, so the
            // static profile is left untouched.
            UserProfile profile = new UserProfile("", "", "", "", "");
            profile.setName(m_playerName.getText().toString());
            profile.setDICNumber(m_dciNumber.getText().toString());
            profile.setCity(m_city.getText().toString());
            profile.setState(m_state.getText().toString());
            profile.setCountry(m_country.getText().toString());

            Intent result = new Intent();
            result.putExtra("UserProfile", profile);
            setResult(RESULT_OK, result);
            finish();
        }
    }
}
