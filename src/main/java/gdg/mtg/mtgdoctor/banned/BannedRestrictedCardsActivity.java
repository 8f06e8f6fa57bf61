/*
 * Shows the banned and restricted cards for a chosen format in an expandable list, and opens the
 * card view for a tapped name. The format spinner is filled from the validation choices. The list
 * starts with an adapter built with an empty format name, which means all formats. Choosing a
 * spinner item swaps in a new adapter for that format. Tapping a child looks the name up in the
 * local card database on a worker thread, stores the first match's multiverse id on the shared
 * MTGDeckManager, and posts the activity launch back to the UI thread through uiHandler.
 */
package gdg.mtg.mtgdoctor.banned;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.Spinner;

import gdg.mtg.mtgdoctor.R;
import gdg.mtg.mtgdoctor.search.CardSearchAddViewActivity_v2;
import gdg.mtg.mtgdoctor.search.CardSetInformationManager;

import java.util.ArrayList;

import mtg.pwc.utils.IMTGCard;
import mtg.pwc.utils.MTGDeckManager;
import mtg.pwc.utils.database.MTGLocalDatabaseHelper;

public class BannedRestrictedCardsActivity extends Activity implements
        ExpandableListView.OnChildClickListener,
        AdapterView.OnItemSelectedListener
{
    private BannedRestrictedExpandableListAdapter m_adapter;
    private ExpandableListView              m_expandableList;
    private Spinner                         m_formatSpinner;
    private View                            m_progressLayout;

    //HANDLER TO ASSIST IN POSTING RUNNABLES TO THE UI THREAD
    private Handler uiHandler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate on the UI thread, so the runnables it posts run on that thread,
        // where starting an activity belongs.
        uiHandler = new Handler();
        setContentView(R.layout.banned_restricted_view);

        m_formatSpinner = (Spinner) findViewById(R.id.format_spinner);
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(this, R.layout.simple_list_item_single_choice,
                CardSetInformationManager.getInstance().getValidationChoices());
        spinnerAdapter.setDropDownViewResource(R.layout.black_spinner_drop_down_item);

        m_formatSpinner.setBackgroundResource(R.drawable.nice_button);

        m_formatSpinner.setAdapter(spinnerAdapter);
        m_formatSpinner.setOnItemSelectedListener(this);

        m_expandableList = (ExpandableListView) findViewById(R.id.banned_list_results);
        m_expandableList.setOnChildClickListener(this);

        //hide our progress indicator
        m_progressLayout = findViewById(R.id.progress_layout);
        m_progressLayout.setVisibility(View.GONE);

        //start off by displaying all banned/restricted cards in all formats
        m_adapter = new BannedRestrictedExpandableListAdapter(this, "");
        m_expandableList.setAdapter(m_adapter);

    }

    @Override
    public boolean onChildClick(ExpandableListView expandableListView, View view, final int groupIndex, final int childIndex, long id) {

        // The database lookup runs on its own thread to keep the UI responsive. The tap is
        // reported as handled at once, before the lookup finishes.
        Thread getCardInfoThread = new Thread(new Runnable() {
            @Override
            public void run() {
                MTGLocalDatabaseHelper mtgLocalDBHelper = new MTGLocalDatabaseHelper(BannedRestrictedCardsActivity.this.getApplicationContext());
                mtgLocalDBHelper.tryDBOpen();
                ArrayList<IMTGCard> resultCards = new ArrayList<>();
                //Get the selected card from the selected group and child index
                String cardName = (String)m_adapter.getChild(groupIndex, childIndex);
                // The adapter returns an empty name when a group has no list, so both null and
                // empty names stop here.
                if(cardName == null)
                    return;
                if(cardName.length() <= 0)
                    return;
                mtgLocalDBHelper.getCardsByName(new String[]{cardName}, resultCards);
                mtgLocalDBHelper.close();
                // If several cards share the name, only the first match is used. If nothing
                // matches, the tap does nothing.
                if(resultCards.size() > 0)
                {
                    final MTGDeckManager deckMan = MTGDeckManager.getInstance();
                    //just a NULL check
                    if(deckMan != null)
                    {
                        deckMan.setActiveCard(null);
                        deckMan.setActiveMultiverseID(resultCards.get(0).getMultiverseID());
                        //Show The Card That we have selected in the search add view
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                CardSearchAddViewActivity_v2.openSearchActivity(deckMan.getActiveMultiverseID(),
                                        BannedRestrictedCardsActivity.this);
                            }
                        });
                    }
                }
            }
        });
        getCardInfoThread.start();
        return true;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Position 0 matches the adapter's empty format name, which lists all formats. Any other
        // position passes the choice string at the same index, so the spinner and this lookup rely
        // on the same getValidationChoices order.
        if(position == 0)
        {
            //0 in this case means show all banned /restricted cards in all formats
            m_adapter = new BannedRestrictedExpandableListAdapter(this, "");
        }
        else
        {
            m_adapter = new BannedRestrictedExpandableListAdapter(this,
                    CardSetInformationManager.getInstance().getValidationChoices()[position]);
        }
        m_expandableList.setAdapter(m_adapter);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
