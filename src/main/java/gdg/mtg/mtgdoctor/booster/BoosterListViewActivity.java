package gdg.mtg.mtgdoctor.booster;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import gdg.mtg.mtgdoctor.R;

import java.util.ArrayList;
import java.util.List;

import mtg.pwc.utils.MTGBoosterPack;
import mtg.pwc.utils.MTGToastManager;
import mtg.pwc.utils.ViewFuncHelper;
import mtg.pwc.utils.database.MTGDatabaseHelper;
import mtg.pwc.utils.database.MTGLocalDatabaseHelper;

/**
 * Generates booster packs for a chosen set and lists them; click opens a pack, long click removes
 * it.
 */
public class BoosterListViewActivity extends Activity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnClickListener, AdapterView.OnItemSelectedListener
{
    /**
     * This limit is not enforced anywhere in this class.
     */
    public static final int MAX_BOOSTER_PACKS_ALLOWED = 5;

    //This data will be conserved in onPause, onResume
    private static List<MTGBoosterPack> m_boosterList;
    private static int m_scrollY;
    private static int m_lastScrollPosition; //Save the last scroll position

    /**
     * Set and cleared by the worker thread; onCreate reads it to disable the controls again if a
     * new instance starts during generation.
     */
    private static boolean m_bLoading;

    /**
     * The instance whose views the worker thread's UI callback updates when generation ends.
     */
    private static BoosterListViewActivity s_currentActivity;

    private ListView m_boosterListView;

    private BoosterListAdapter m_listAdapter;

    private int m_SetSelectedIndex = 0;
    private Handler m_uiHandler; //UI THREAD RESOURCE

    private Spinner boosterSetSpinner;
    private EditText m_SetAmountTextEdit; //Number of packs to generate

    private View progressView;
    private View addButton;
    private View clearButton;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        m_uiHandler = new Handler();
        s_currentActivity = this;

        //Set layout and components of activity start without booster pack if non saved
        setContentView(R.layout.booster_list_viewer);

        addButton = findViewById(R.id.booster_add_button);
        addButton.setOnClickListener(this);

        clearButton = findViewById(R.id.booster_clear_button);
        clearButton.setOnClickListener(this);

        boosterSetSpinner = (Spinner) findViewById(R.id.booster_set_spinner);
        boosterSetSpinner.setOnItemSelectedListener(this); //SET ON SPINNER ITEM SELECT LISTENER

        String[] setList = MTGBoosterPackBuilder.getInstance().getSets();
        //Same item layout for the closed Spinner as for list elements
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.simple_list_item_single_choice ,setList);

        //Set the drop down layout of the set selector
        dataAdapter.setDropDownViewResource(R.layout.black_spinner_drop_down_item);
        boosterSetSpinner.setAdapter(dataAdapter);

        //INIT Booster pack list view
        m_boosterListView = (ListView) findViewById(R.id.booster_list_results);
        m_boosterListView.setOnItemClickListener(this);
        m_boosterListView.setOnItemLongClickListener(this);

        //Set of data to display on the ListView
        if (m_boosterList == null)
        {
            m_boosterList = new ArrayList<MTGBoosterPack>();
        }
        // The adapter gets a snapshot array, so every change to m_boosterList needs a new adapter
        // to show up.
        m_listAdapter = new BoosterListAdapter(this, m_boosterList.toArray(new MTGBoosterPack[0]));
        m_boosterListView.setAdapter(m_listAdapter);
        m_boosterListView.setVisibility(View.VISIBLE);

        progressView = findViewById(R.id.progress_layout);

        //Reset the selected set index
        m_SetSelectedIndex = 0;

        m_SetAmountTextEdit = (EditText)findViewById(R.id.booster_add_counter);
        // Starts at one pack, with the cursor placed after the digit so typing adds to it.
        m_SetAmountTextEdit.setText("1");
        ViewFuncHelper.getInstance().moveCursorToEnd(m_SetAmountTextEdit);

        // The worker thread's UI-thread callback re-enables the views of the current instance,
        // so these controls come back when generation ends.
        if (m_bLoading)
        {
            //if loading is TRUE = DISABLE everything again
            progressView.setVisibility(View.VISIBLE);
            boosterSetSpinner.setEnabled(false);
            clearButton.setEnabled(false);
            addButton.setEnabled(false);
            m_boosterListView.setEnabled(false);
        }
        moveView();
    }

    private void moveView()
    {
        m_boosterListView.setSelection(m_lastScrollPosition);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        saveScrollPosition();
    }

    @Override
    protected void onDestroy()
    {
        if (s_currentActivity == this)
        {
            s_currentActivity = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterview, View view, int position, long id)
    {
        //Remove List Item
        m_boosterList.remove(position);
        m_listAdapter = new BoosterListAdapter(this, m_boosterList.toArray(new MTGBoosterPack[0]));
        m_boosterListView.setAdapter(m_listAdapter);
        // Returning false lets a normal click also be handled after the long press.
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int position, long id)
    {
        //This will open an activity to show the content of the booster pack
        m_listAdapter.getBoosters()[position].setBoosterOpen(true);
        m_boosterListView.invalidateViews();
        BoosterPackViewerActivity.openBoosterToShow(m_listAdapter.getBoosters()[position], this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        //Rebuild the adapter from the saved booster list
        m_listAdapter = new BoosterListAdapter(this, m_boosterList.toArray(new MTGBoosterPack[0]));
        m_boosterListView.setAdapter(m_listAdapter);
        m_boosterListView.invalidateViews();
        moveView();
    }

    private void saveScrollPosition()
    {
        // Only the first visible row is stored, so the list comes back at that row rather than at
        // its exact pixel offset.
        m_lastScrollPosition = m_boosterListView.getFirstVisiblePosition();
    }

    @Override
    public void onClick(View v)
    {
        //Add packs to the list view for card simulation
        if (v.getId() == R.id.booster_clear_button)
        {
            m_boosterList.clear();
            m_listAdapter = new BoosterListAdapter(this, m_boosterList.toArray(new MTGBoosterPack[0]));
            m_boosterListView.setAdapter(m_listAdapter);
        }
        else if (v.getId() == R.id.booster_add_button)
        {
            System.out.println("Lenght: " + m_SetAmountTextEdit.getText().length());
            boolean nbr_pack_ok = true;
            boolean set_selected_ok = true;
            // An empty field is rejected here so that parseInt on the worker thread gets some
            // text.
            if (m_SetAmountTextEdit.getText().length() <= 0)
            {
                nbr_pack_ok = false;
                MTGToastManager.getInstance().displayTextToast("Enter a number of packs to generate." , this);
            }

            // Spinner index 0 is not a set, so generation needs an index of 1 or more.
            if (m_SetSelectedIndex <= 0)
            {
                MTGToastManager.getInstance().displayTextToast("Enter a set." , this);
                set_selected_ok = false;
            }

            if (nbr_pack_ok && set_selected_ok)
            {
                //We should create the booster packs
                //This might take a while.
                loadBoosters();
            }
        }
    }

    private void loadBoosters()
    {
        //We should create the booster packs
        //This might take a while, so show the progress view meanwhile

        m_uiHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                progressView.setVisibility(View.VISIBLE);
                boosterSetSpinner.setEnabled(false);
                clearButton.setEnabled(false);
                addButton.setEnabled(false);
                m_boosterListView.setEnabled(false);
            }
        });

        // Database work runs on a background thread, and all UI updates are posted back through
        // m_uiHandler.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                //Initialize the SQL Helper
                MTGDatabaseHelper mydb = new MTGDatabaseHelper(BoosterListViewActivity.this);
                MTGLocalDatabaseHelper localDb = new MTGLocalDatabaseHelper(BoosterListViewActivity.this);
                localDb.tryDBOpen();

                m_bLoading = true;
                // The count is read from the EditText on the worker thread; a value like "0"
                // passes the empty check.
                int nbr_packs = Integer.parseInt(m_SetAmountTextEdit.getText().toString()); //Get Nbr pack from editText

                //Get the generated booster packs
                int sizeBefore = m_boosterList.size();
                MTGBoosterPackBuilder.getInstance().getBoostersFromSet(localDb, m_boosterList, m_SetSelectedIndex, nbr_packs);
                localDb.close();
                // The main database is used only when the local try added no packs to the list.
                if (m_boosterList.size() <= sizeBefore)
                {
                    //Fall back to the main database to generate boosters
                    System.out.println("Boosters not found on the database");
                    MTGBoosterPackBuilder.getInstance().getBoostersFromSet(mydb, m_boosterList, m_SetSelectedIndex, nbr_packs);
                }

                // Cleared before the UI is re-enabled, so an activity created after this point
                // starts with its controls enabled.
                m_bLoading = false;

                m_uiHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        BoosterListViewActivity act = s_currentActivity;
                        if (act == null)
                        {
                            return;
                        }
                        act.m_listAdapter = new BoosterListAdapter(act, m_boosterList.toArray(new MTGBoosterPack[0]));
                        act.m_boosterListView.setAdapter(act.m_listAdapter);
                        act.m_boosterListView.setEnabled(true);
                        act.progressView.setVisibility(View.GONE);
                        act.addButton.setEnabled(true);
                        act.clearButton.setEnabled(true);
                        act.boosterSetSpinner.setEnabled(true);
                    }
                });
            }
        }).start();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        if (parent.getId() == R.id.booster_set_spinner)
        {
            //Index 0 is not a set and is rejected when generating packs
            m_SetSelectedIndex = position;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {

    }
}
