/*
 * Prefills an editable name from the launching intent and, when OK is pressed, returns that name
 * to the caller as the activity result and closes. Blank or whitespace-only input gets a toast and
 * the screen stays open.
 */
package gdg.mtg.mtgdoctor.battlehelper.nexus.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import gdg.mtg.mtgdoctor.R;

import mtg.pwc.utils.MTGToastManager;

public class EditPlayerNameActivity extends Activity implements View.OnClickListener
{
    /**
     * The same key is read from the launching intent and written into the result intent, so
     * callers use it both to pass and to read the name.
     */
    public static final String EXTRA_PLAYER_NAME = "PLAYER_NAME"; 

    private TextView mPlayerNameTv;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.battle_helper_neo_player_edit);
        
        findViewById(R.id.bhn_ok_button).setOnClickListener(this);
        
        mPlayerNameTv = (TextView)findViewById(R.id.bhn_name_editText);
        
        Intent intentCalled = getIntent();
        if(intentCalled == null)
            return;
        
        String playerName = intentCalled.getStringExtra(EXTRA_PLAYER_NAME);
        mPlayerNameTv.setText(playerName);
    }

    @Override
    public void onClick(View v) 
    {
        int vID = v.getId();
        if(vID == R.id.bhn_ok_button)
        {
            String playerName = mPlayerNameTv.getText().toString();
            // Only the trimmed length is checked; the untrimmed text is what gets returned, so "
            // A " comes back with its spaces.
            if(playerName.trim().length() <= 0)
            {
                MTGToastManager tm = MTGToastManager.getInstance();
                tm.displayTextToast("Player name must not be empty!", this);
                return;
            }
            Intent returnIntent = new Intent();
            returnIntent.putExtra(EXTRA_PLAYER_NAME, playerName);
            setResult(Activity.RESULT_OK, returnIntent);
            finish();
        }
        
    }
}
