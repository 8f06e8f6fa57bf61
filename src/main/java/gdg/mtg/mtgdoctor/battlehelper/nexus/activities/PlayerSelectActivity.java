package gdg.mtg.mtgdoctor.battlehelper.nexus.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import gdg.mtg.mtgdoctor.R;
import gdg.mtg.mtgdoctor.battlehelper.nexus.ViewModifcationManager;
import gdg.mtg.mtgdoctor.battlehelper.nexus.adapters.PlayerCheckedAdapter;
import gdg.mtg.mtgdoctor.battlehelper.nexus.adapters.RotatingAdapter;
import gdg.mtg.mtgdoctor.battlehelper.nexus.events.EventDispatcher;
import gdg.mtg.mtgdoctor.battlehelper.nexus.events.EventPlayerSelectionChanged;
import gdg.mtg.mtgdoctor.battlehelper.nexus.players.IMtgBattleHelperPlayer;
import gdg.mtg.mtgdoctor.battlehelper.nexus.players.IPlayerManager;
import gdg.mtg.mtgdoctor.battlehelper.nexus.players.PlayerManagerBasic;
import gdg.mtg.mtgdoctor.battlehelper.nexus.players.PlayerManagerBrawl;
import gdg.mtg.mtgdoctor.battlehelper.nexus.players.PlayerManagerCommander;
import gdg.mtg.mtgdoctor.battlehelper.nexus.players.PlayerManagerTwoHeadedGiant;
import gdg.mtg.mtgdoctor.battlehelper.nexus.trackers.factories.PlayerManagerFactory;

import java.util.ArrayList;
import java.util.List;

import mtg.pwc.utils.MTGPair;
import mtg.pwc.utils.MTGToastManager;

/**
 * Picks the game type and which players take part, then makes the chosen manager the default and
 * tells observers the selection changed.
 */
public class PlayerSelectActivity extends Activity implements AdapterView.OnItemSelectedListener, View.OnClickListener 
{
    /**
     * These labels are both what the spinner shows and what onItemSelected matches on, so renaming
     * one changes both.
     */
    private static final String PLAYER_TYPE_COMMANDER = "Commander";
    private static final String PLAYER_TYPE_BRAWL = "Brawl";    
    private static final String PLAYER_TYPE_2HG = "Two-Headed Giant";
    private static final String PLAYER_TYPE_REGULAR = "Regular";
    
    //ExtraIDs
    public static final String EXTRA_VIEW_ROTATION = "EXTRA_VIEW_ROTATION";
    
    //Actiivity to get players selection for each game
    //If we are playing commander we'd have the players be 'players' that handle commander
    //Brawl is the same way 
    private ListView mPlayerListView;
    private PlayerCheckedAdapter mAdapter;
    private ArrayAdapter<String> mPlayerChoiceAdapter;
    private float mRotation;
    
    //Don't want to set to default, will do that afer a succesful player selection
    private IPlayerManager mPlayerManagerSelected = null;
    private boolean mPlayerManagerChanged = false;
    private List<MTGPair<IMtgBattleHelperPlayer, Boolean>> mPlayerList;
    
    private static final int PLAYER_COUNT_MIN = 2;
    private static final int PLAYER_COUNT_MAX = 6;
    
    private View mSpinnerParent;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.battle_helper_nexus_player_select_activity);
       
        //Handle only the selection done as this UI is the selection for both
        //commander and normal game
        View v = findViewById(R.id.player_selection_done_btn);
        v.setOnClickListener(this);
        
        mPlayerListView = (ListView)findViewById(R.id.player_checkbox_list);
        mPlayerListView.setOnItemSelectedListener(this);
        
        Intent incoming = getIntent();
        if(incoming != null)
        {
            mRotation = incoming.getFloatExtra(EXTRA_VIEW_ROTATION, 0f);
        }
        
        // Starts from the current default, so pressing done without touching the spinner installs
        // the same manager again.
        mPlayerManagerSelected = PlayerManagerFactory.getInstance().getDefault();
        
        //Set up spinner and player list
        ArrayList<String> playerChoices = new ArrayList<String>();
        playerChoices.add(PLAYER_TYPE_REGULAR);
        playerChoices.add(PLAYER_TYPE_BRAWL);
        playerChoices.add(PLAYER_TYPE_COMMANDER);
        playerChoices.add(PLAYER_TYPE_2HG);
        
        Spinner playerTypeChoice = (Spinner)findViewById(R.id.bhn_player_type_list);
        playerTypeChoice.setOnItemSelectedListener(this);
        mSpinnerParent = (View)playerTypeChoice.getParent();
        
        // The list order here sets the spinner positions; setSelection below looks them up by
        // label, so the order can change freely.
        mPlayerChoiceAdapter = new RotatingAdapter<String>(this, R.layout.simple_choice_battle_helper, playerChoices, mRotation);
        mPlayerChoiceAdapter.setDropDownViewResource(R.layout.black_spinner_drop_down_item);
        playerTypeChoice.setAdapter(mPlayerChoiceAdapter);
        
        //Check existing player config and set up the view if needed
        if(PlayerManagerFactory.getInstance().getDefault() instanceof PlayerManagerCommander)
        {
            populatePlayerList(PlayerManagerFactory.getInstance().getDefault());
            playerTypeChoice.setSelection(playerChoices.indexOf(PLAYER_TYPE_COMMANDER));
        }
        else if(PlayerManagerFactory.getInstance().getDefault() instanceof PlayerManagerBrawl)
        {
            populatePlayerList(PlayerManagerFactory.getInstance().getDefault());
            playerTypeChoice.setSelection(playerChoices.indexOf(PLAYER_TYPE_BRAWL));
        }
        else if(PlayerManagerFactory.getInstance().getDefault() instanceof PlayerManagerTwoHeadedGiant)
        {
            populatePlayerList(PlayerManagerFactory.getInstance().getDefault());
            playerTypeChoice.setSelection(playerChoices.indexOf(PLAYER_TYPE_2HG));
        }
        else
        {
            populatePlayerList(PlayerManagerFactory.getInstance().getDefault());
        }
       
        ViewGroup vg = (ViewGroup)getWindow().getDecorView();
        
        // The first child of the decor view is the activity content, so the whole screen is turned
        // by the rotation passed in the intent.
        ViewModifcationManager.getInstance().rotateView(vg.getChildAt(0), mRotation);
        ViewModifcationManager.getInstance().rotateView(mSpinnerParent, mRotation);
    }
    
    private void populatePlayerList(IPlayerManager pManager)
    {
        mPlayerList = getPlayersToShow(pManager);
        mAdapter = new PlayerCheckedAdapter(this, mPlayerList);
        mPlayerListView.setAdapter(mAdapter);
    }
    
    /**
     * Each pair is copied, so ticking boxes changes only this list until done is pressed.
     */
    private List<MTGPair<IMtgBattleHelperPlayer, Boolean>> getPlayersToShow(IPlayerManager pManager)
    { 
        List<MTGPair<IMtgBattleHelperPlayer, Boolean>> allPlayers = pManager.getAllPlayers();
        List<MTGPair<IMtgBattleHelperPlayer, Boolean>> toReturn = new ArrayList<MTGPair<IMtgBattleHelperPlayer, Boolean>>();
        //Copy each pair so the selection can be edited without touching the manager
        for(MTGPair<IMtgBattleHelperPlayer, Boolean> p:allPlayers)
        {
            toReturn.add(new MTGPair<IMtgBattleHelperPlayer, Boolean>(p));
        }
        return toReturn;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        //Get the Id of the spinner list so we don't change on the click of the check list
        if(parent.getId() == R.id.bhn_player_type_list)
        {
            // Compared against the factory default, not against mPlayerManagerSelected, so
            // choosing the current type again shows the default's players.
            IPlayerManager checkPType = PlayerManagerFactory.getInstance().getDefault();
            //Get string selected to create the appropriate player list
            String selected = mPlayerChoiceAdapter.getItem(position);
            
            if(selected.equals(PLAYER_TYPE_COMMANDER))
            {
                //See if current player manager is the type we want, check and swap if necessary
                if(!(checkPType instanceof PlayerManagerCommander))
                {
                    //Set to commander
                    mPlayerManagerChanged = true;
                    // A fresh manager of the new type; it replaces the default only once done is
                    // pressed with a valid count.
                    mPlayerManagerSelected = new PlayerManagerCommander();
                    populatePlayerList(mPlayerManagerSelected);
                }
                else
                {
                    //Correct TYpe get selectea nd defaults
                    mPlayerManagerChanged = false;
                    // Coming back to the current type makes the default the one done will install
                    // again.
                    mPlayerManagerSelected = PlayerManagerFactory.getInstance().getDefault();
                    populatePlayerList(mPlayerManagerSelected);
                }
            }
            else if(selected.equals(PLAYER_TYPE_BRAWL))
            {
                if(!(checkPType instanceof PlayerManagerBrawl))
                {
                    //Set to brawl
                    mPlayerManagerChanged = true;
                    mPlayerManagerSelected = new PlayerManagerBrawl();
                    populatePlayerList(mPlayerManagerSelected);
                }
                else
                {
                    //Correct TYpe get selectea nd defaults
                    mPlayerManagerChanged = false;
                    mPlayerManagerSelected = PlayerManagerFactory.getInstance().getDefault();
                    populatePlayerList(mPlayerManagerSelected);
                }
            }
            else if(selected.equals(PLAYER_TYPE_2HG))
            {
                if(!(checkPType instanceof PlayerManagerTwoHeadedGiant))
                {
                    //Set to two-headed giant
                    mPlayerManagerChanged = true;
                    mPlayerManagerSelected = new PlayerManagerTwoHeadedGiant();
                    populatePlayerList(mPlayerManagerSelected);
                }
                else
                {
                    //Correct TYpe get selectea nd defaults
                    mPlayerManagerChanged = false;
                    mPlayerManagerSelected = PlayerManagerFactory.getInstance().getDefault();
                    populatePlayerList(mPlayerManagerSelected);
                }
            }
            else if(selected.equals(PLAYER_TYPE_REGULAR))
            {
                if(!(checkPType instanceof PlayerManagerBasic))
                {
                    //Set to regular
                    mPlayerManagerChanged = true;
                    mPlayerManagerSelected = new PlayerManagerBasic();
                    populatePlayerList(mPlayerManagerSelected);
                }
                else
                {
                    //Correct TYpe get selectea nd defaults
                    mPlayerManagerChanged = false;
                    mPlayerManagerSelected = PlayerManagerFactory.getInstance().getDefault();
                    populatePlayerList(mPlayerManagerSelected);
                }
            }
        }
        
        if(mAdapter == null)
        {
            //Let adapter be created if not initialized
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0)
    {
    }

    @Override
    public void onClick(View v)
    {
        int vID = v.getId();
        if(vID == R.id.player_selection_done_btn)
        {
            // Counts only ticked rows; limits are PLAYER_COUNT_MIN to PLAYER_COUNT_MAX inclusive,
            // 2 to 6.
            List<MTGPair<IMtgBattleHelperPlayer, Boolean>> adPlayerList = null;
            //Have they checked enough 'players'?
            adPlayerList = mAdapter.getSelectedPlayers();
            
            if(adPlayerList.size() < PLAYER_COUNT_MIN)
            {
                //Show toast
                int toastMargin = 48;
                // Margin is 48 when turned 180 degrees and 80 for any other angle.
                if(mRotation != 180)
                    toastMargin = 80;
                String toastText = getResources().getString(R.string.player_select_min_player_warning);
                MTGToastManager.getInstance().displayTextToast(toastText, this, mRotation, toastMargin);
            }
            else if(adPlayerList.size() > PLAYER_COUNT_MAX)
            {
                //Show toast for too many
                int toastMargin = 48;
                if(mRotation != 180)
                    toastMargin = 80;
                // The too-many case shows the same string resource as the too-few case.
                String toastText = getResources().getString(R.string.player_select_min_player_warning);
                MTGToastManager.getInstance().displayTextToast(toastText, this, mRotation, toastMargin);
            }
            else
            {
                //Set the default PlayerManager and load the names/pID's and set their active state
                PlayerManagerFactory.getInstance().setDefault(mPlayerManagerSelected);
                // Read back from the factory so the active flags go on the manager that is now the
                // default.
                IPlayerManager pm = PlayerManagerFactory.getInstance().getDefault();
                
                // All rows, ticked or not, so players left unchecked get set inactive too.
                adPlayerList = mAdapter.getPlayers();
                boolean bHasPlayerActive =false;
                for(MTGPair<IMtgBattleHelperPlayer, Boolean> p:adPlayerList)
                {
                    // Once any call succeeds, the flag stays true whatever later calls return.
                    boolean bSuccess = pm.setPlayerActive(p.first, p.second);
                    if(bHasPlayerActive == false && bSuccess == false)
                    {
                        //skip to the next player
                        continue;
                    }
                    //we've had some setter
                    bHasPlayerActive = true;
                }
                //Uh.oh problems here
                if(bHasPlayerActive == false && !mPlayerManagerChanged)
                {
                    //Error occured setting the players active
                }
                else
                {
                    //Let Others know something has been updated
                    EventDispatcher.getInstance().notifyObservers(new EventPlayerSelectionChanged());
                   
                }
                finish();
            }
        }
    }
}
