/*
 * Shows one saved deck as an expandable card list and runs the edit, sort, save, share and
 * collection actions on it. onCreate reads the deck name and description from the launching
 * intent. loadDeckFromDB then loads the deck on a worker thread and makes it the active deck in
 * MTGDeckManager. loadDeckInformation reads that deck back on another worker thread and builds a
 * DeckExpandableListAdapter over it. Worker threads change views only by posting to uiHandler, so
 * uiHandler must exist before loading starts. Menu actions hand work to background tasks, and the
 * listener callbacks here start and stop progress dialogs and refresh the list and the card total.
 */
package gdg.mtg.mtgdoctor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.ExpandableListContextMenuInfo;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupCollapseListener;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

import gdg.mtg.mtgdoctor.cloud.google.drive.save.SaveDeckActivity;
import gdg.mtg.mtgdoctor.collections.MTGCollectionCardEntry;
import gdg.mtg.mtgdoctor.collections.MTGCollectionSetEntry;
import gdg.mtg.mtgdoctor.decks.tasks.TaskRemoveAllCards;
import gdg.mtg.mtgdoctor.decks.tasks.TaskRemoveAllCardsNoLands;
import gdg.mtg.mtgdoctor.decks.tasks.TaskUpdateCollectionWithCard;
import gdg.mtg.mtgdoctor.decks.tasks.TaskUpdateCollectionWithCard.ICollectionUpdateListener;
import gdg.mtg.mtgdoctor.decks.tasks.TaskUpdateDeckCardCount;
import gdg.mtg.mtgdoctor.decks.tasks.listeners.IRemoveCardsListener;
import gdg.mtg.mtgdoctor.mtgo.MTGODeckFileManager;
import gdg.mtg.mtgdoctor.mtgo.MTGOFileOverwriteActivity;
import gdg.mtg.mtgdoctor.nfc.NfcDeckTransfer;
import gdg.mtg.mtgdoctor.search.CardSearchFragmentActivity;
import gdg.mtg.mtgdoctor.share.clipboard.TaskDeckToClipboard;
import gdg.mtg.mtgdoctor.share.facebook.TaskDeckToBitmap;

import java.io.File;
import java.lang.ref.WeakReference;

import mtg.pwc.utils.DebugManager;
import mtg.pwc.utils.IMTGCard;
import mtg.pwc.utils.MTGCardGroupsInfoManager;
import mtg.pwc.utils.MTGDeck;
import mtg.pwc.utils.MTGDeckManager;
import mtg.pwc.utils.MTGToastManager;
import mtg.pwc.utils.adapters.DeckExpandableListAdapter;
import mtg.pwc.utils.boards.IMTGBoard;
import mtg.pwc.utils.boards.IMTGBoardCardTracker;
import mtg.pwc.utils.boards.helper.MtgDeckHelper;
import mtg.pwc.utils.comparators.cards.AtoZCardNameComparisonStrategy;
import mtg.pwc.utils.comparators.cards.CmcDecreasingOrderComparisonStrategy;
import mtg.pwc.utils.comparators.cards.CmcIncreasingOrderComparisonStrategy;
import mtg.pwc.utils.comparators.cards.ManagerCardComparison;
import mtg.pwc.utils.comparators.cards.ZtoACardNameComparisonStrategy;
import mtg.pwc.utils.database.MTGDatabaseHelper;
import mtg.pwc.utils.database.OnLoadMTGDeckDBListener;
import mtg.pwc.utils.filedialog.FileDialogActivity;
import mtg.pwc.utils.filedialog.FileDialogActivity.FILE_DIALOG_TYPE;
import mtg.pwc.utils.fragments.ProgressDialogFragment;
import mtg.pwc.utils.printers.StringDeckPrinter;

/**
 * Specific MTG Deck View Activity
 *
 */
public class DetailedDeckViewActivity extends FragmentActivity
        implements OnGroupExpandListener, OnGroupCollapseListener, View.OnClickListener, OnChildClickListener,
        View.OnLongClickListener, OnLoadMTGDeckDBListener, TaskDeckToBitmap.DeckToImageListener, TaskDeckToClipboard.DeckToClipboardListener,
        TaskUpdateDeckCardCount.TaskUpdateDeckCardListener, ICollectionUpdateListener, IRemoveCardsListener {
    /**
     * Request code for the overwrite confirmation screen. onActivityResult tells it apart from the
     * file dialog result, which uses FILE_DIALOG_TYPE.FILE_SAVE.ordinal() as its request code.
     */
    private static int OVERWRITE_CONFIRM = 10;

    /**
     * Name of the deck.
     */
    public static final String DECK_NAME = "DECK_NAME";

    /**
     * Description of the deck
     */
    public static final String DECK_DESC = "DECK_DESC";

    /**
     * Menu Entry Tag for the Save Deck Option
     */
    public static final String MENU_SAVE_DECK = "SAVE_DECK";

    /**
     * Menu Entry Tag for the sort Deck option
     */
    public static final String MENU_SORT_DECK = "SORT_DECK";

    public static final int SIDEBOARD_INDEX = 8;
    public static final int SIDEBOARD_INDEX_COMMANDER = 9;

    /**
     * Null until loadDeckInformation builds it on its worker thread. refreshCards checks it for
     * null, but onGroupExpand, collapseAll, refreshDeck, the sort handlers and
     * onDeckUpdateComplete dereference it directly, so they require a finished load.
     */
    DeckExpandableListAdapter adapter;
    ExpandableListView cardList;
    /**
     * Index of the open group, or -1 when none is open. It is reapplied after each reload so the
     * same group reopens once a new adapter is set.
     */
    private int m_nLastExpandedGroup = -1;

    View viewPlaceHolder;
    /**
     * Shared by several tasks: each start callback replaces it with a new instance, so the
     * matching stop callback closes whichever dialog was created last.
     */
    ProgressDialogFragment m_progressDialog;
    ProgressDialogFragment mDeckShareProgress;
    FragmentManager fragMan;
    TextView m_progressText;
    /**
     * Created in onCreate on the main thread, so every Runnable posted to it runs on the main
     * thread in posting order.
     */
    Handler uiHandler;
    /**
     * Set to true only inside a main-thread post at the end of loadDeckFromDB. loadDeckInformation
     * reads it to decide whether to restore the list when no active deck exists.
     */
    private boolean isDeckLoaded = false;
    int m_lastScrollPosition = -1;

    /**
     * Total number of cards in the deck.
     */
    TextView m_totalCardCountView;

    /**
     * Cached main deck total, written by displayCardTotal and by onDeckUpdateComplete from the
     * size the count task reports.
     */
    private int m_totalCardCount;

    //Extras.
    private String m_sDeckName;
    private ShareDialog mFacebookShareDialog;

    /**
     * Created once in onCreate and reused. Both TaskUpdateCollectionWithCard callbacks and
     * UpdateCollectionFromDeckRunnable start and stop this same dialog.
     */
    private ProgressDialogFragment m_progressCollectionUpdateFrag;

    /**
     * Written on the loader thread and read on the main thread. It stays null until loadDeck
     * returns, and remains null if loadDeck returns null.
     */
    MTGDeck m_mtgdActiveDeck;
    /**
     * Holds the chosen save path between the file dialog result and the overwrite confirmation
     * result. It is set to an empty string when either step is cancelled.
     */
    private String m_sCurrSaveDest;

    /**
     * Tracks the previous amount of cards a Tracker has.
     */
    private int mPrevTrackerCount;

    /**
     * Saved card list state.
     */
    Parcelable m_cardListState;

    /**
     * Load the deck from the database.
     */
    private void loadDeckFromDB() {
        // Marks the deck as not loaded until the final main-thread post below sets it back to
        // true.
        isDeckLoaded = false;

        //Disable the edit buttons.
        enableDeckControls(false);
        // The database load runs off the main thread, so view changes inside this Runnable are all
        // posted to uiHandler.
        new Thread(new Runnable() {
            public void run() {
                uiHandler.post(new Runnable() {
                    public void run() {
                        showView(findViewById(R.id.detailed_deck_progress_layout), true);
                        showView(findViewById(R.id.detailed_deck_card_list), false);
                    }
                });

                //Load the Deck.
                MTGDatabaseHelper dbH = new MTGDatabaseHelper(DetailedDeckViewActivity.this);
                // Registers this activity so onLoadCard is called for each card as it loads, which
                // drives the progress text.
                dbH.setOnLoadDeckListner(DetailedDeckViewActivity.this);
                m_mtgdActiveDeck = dbH.loadDeck(m_sDeckName);
                dbH.close();

                //Set current deck as Active.
                if (m_mtgdActiveDeck != null) {
                    // Stores the deck in MTGDeckManager. This must happen before
                    // loadDeckInformation is called below, because that method takes the deck from
                    // the manager rather than from the field.
                    setActiveDeck(m_mtgdActiveDeck);
                    m_mtgdActiveDeck.simpleIsCommanderDeck();
                }

                // Hides the progress view, shows the list, marks the deck loaded, reopens the last
                // expanded group and registers the list for context menus on the main thread.
                uiHandler.post(new Runnable() {
                    public void run() {
                        showView(findViewById(R.id.detailed_deck_progress_layout), false);
                        showView(findViewById(R.id.detailed_deck_card_list), true);
                        isDeckLoaded = true;

                        if (m_nLastExpandedGroup >= 0) {
                            cardList.expandGroup(m_nLastExpandedGroup);
                        }
                        //Register the card list context menu.
                        registerForContextMenu(cardList);
                    }
                });

                // enableDeckControls posts to uiHandler itself, so it can be called from this
                // worker thread.
                enableDeckControls(true);

                //Load the Deck Information
                loadDeckInformation();

                //If the deck is flagged for disposal, clear its memory.
                if (m_mtgdActiveDeck != null) {
                    // Decks flagged for disposal release their memory at the end of this load
                    // Runnable.
                    if (m_mtgdActiveDeck.m_bShouldDispose == true) {
                        m_mtgdActiveDeck.releaseMemory();
                    }
                }
            }
        }).start();

        if (m_mtgdActiveDeck != null) {
        }
    }

    /**
     * Publishes the deck as the active one in the MTGDeckManager singleton. If getInstance returns
     * null, the call does nothing.
     */
    public void setActiveDeck(MTGDeck deck) {
        MTGDeckManager dM = MTGDeckManager.getInstance();
        if (dM == null) {
            return;
        }

        dM.setActiveDeck(deck);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detailed_deck_view);

        // -1 means there is no child to reselect. loadDeckInformation calls setSelectedChild only
        // when both positions are zero or more.
        m_ListPosition = -1;
        m_ItemPosition = -1;

        //Create the progress dialog.
        m_progressDialog = ProgressDialogFragment.newInstance("");

        //Store the Fragment Manager
        fragMan = getSupportFragmentManager();

        uiHandler = new Handler();
        // Built once here so the same collection update dialog can be started and stopped from
        // several code paths.
        m_progressCollectionUpdateFrag = ProgressDialogFragment.newInstance(R.string.prgress_update_coll_deck);

        //Create the list view.
        cardList = (ExpandableListView) findViewById(R.id.detailed_deck_card_list);

        //Set the listeners.
        cardList.setOnGroupExpandListener(this);
        cardList.setOnGroupCollapseListener(this);
        // Child clicks open the card copy editor; see onChildClick.
        cardList.setOnChildClickListener(this);

        m_progressText = (TextView) findViewById(R.id.progress_text);
        // Starts empty. onLoadCard fills it in while the deck loads.
        m_progressText.setText("");

        //Setup the Diagnose Deck Button.
        View tempV = findViewById(R.id.detailed_deck_diagnose_button);
        tempV.setOnClickListener(this);

        //Setup the Add Card Button.
        tempV = findViewById(R.id.detailed_deck_add_card_button);
        tempV.setOnClickListener(this);
        // A long click on the add card button opens the card search in collection mode instead of
        // the normal search.
        tempV.setOnLongClickListener(this);

        //Register the Save Button.
        tempV = findViewById(R.id.mtgo_deck_save_button);
        tempV.setOnClickListener(this);
        tempV.setOnLongClickListener(this);
        // Registering the save button lets openContextMenu show a menu for it. onCreateContextMenu
        // picks the save menu or the sort menu from the tag that onClick or onLongClick set just
        // before.
        registerForContextMenu(tempV);

        //Disable/Enable content extras.
        ConnectionCheckerManager cManager = ConnectionCheckerManager.getInstance();
        // Both branches enable the add card button, so it stays usable whatever the connection
        // state; onClick and onLongClick show the no-connection toast instead.
        if (cManager.checkConnectionActive(this) == false) {
            tempV = findViewById(R.id.detailed_deck_add_card_button);
            tempV.setEnabled(true);
        } else {
            tempV = findViewById(R.id.detailed_deck_add_card_button);
            tempV.setEnabled(true);
        }

        //Retrieve the Deck Name.
        Intent intent = getIntent();

        // getExtras is dereferenced without a null check, so the activity must be started with
        // extras, as openSpecificDeck does.
        String sDeckName = intent.getExtras().getString(DECK_NAME);
        m_sDeckName = sDeckName;
        ((TextView) findViewById(R.id.detailed_deck_name)).setText(sDeckName);

        //Retrieve the Deck Desc.
        String sDeckDesc = intent.getExtras().getString(DECK_DESC);
        ((TextView) findViewById(R.id.detailed_deck_desc)).setText(sDeckDesc);

        //Show progress until the deck is loaded.
        findViewById(R.id.detailed_deck_progress_layout).setVisibility(View.VISIBLE);
        // Must be looked up before displayCardTotal runs, because that method writes into this
        // view.
        m_totalCardCountView = (TextView) this.findViewById(R.id.deck_total_cards);

        //Load the Deck. Use separate Thread.
        loadDeckFromDB();

        //Display the Deck Statistics.
        displayCardTotal();
    }

    /**
     * Requires the adapter built by loadDeckInformation.
     */
    public void refreshDeck() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Opens an Active Specific deck.
     *
     * @param sDeckName
     * @param sDeckDesc
     * @param activeContext
     */
    public static void openSpecificDeck(String sDeckName, String sDeckDesc, Activity activeContext) {
        // Puts both extras that onCreate reads back with getString.
        Intent i = new Intent(activeContext, DetailedDeckViewActivity.class);
        i.putExtra(DetailedDeckViewActivity.DECK_NAME, sDeckName);
        i.putExtra(DetailedDeckViewActivity.DECK_DESC, sDeckDesc);

        //Open the Correct Deck.
        activeContext.startActivity(i);
    }

    /**
     * Enables/Disables Deck Controls.
     *
     * @param bEnable
     */
    private void enableDeckControls(final boolean bEnable) {
        // Posting lets the loader worker thread enable or disable the three buttons without
        // touching views off the main thread.
        uiHandler.post(new Runnable() {
            public void run() {
                //Setup the Diagnose Deck Button.
                findViewById(R.id.detailed_deck_diagnose_button).setEnabled(bEnable);

                //Setup the Add Card Button.
                findViewById(R.id.detailed_deck_add_card_button).setEnabled(bEnable);

                //Register the Save Button.
                findViewById(R.id.mtgo_deck_save_button).setEnabled(bEnable);
            }
        });
    }

    /**
     * Loads the deck information view and also triggers loading the deck adapter.
     */
    private void loadDeckInformation() {
        new Thread(new Runnable() {
            public void run() {
                //Hide views.
                showView(findViewById(R.id.detailed_deck_progress_layout), true);
                showView(findViewById(R.id.detailed_deck_card_list), false);

                //Initialize deck.
                MTGDeckManager dM = MTGDeckManager.getInstance();
                // Reads the deck that loadDeckFromDB published through setActiveDeck rather than
                // the m_mtgdActiveDeck field.
                final MTGDeck mtgdDeckView = dM.getActiveDeck();

                // With no active deck, no adapter is built. The list is shown again only if the
                // loader already marked the deck loaded; otherwise the loader's own final post
                // shows it.
                if (mtgdDeckView == null) {
                    if (isDeckLoaded) {
                        //Rendering of deck done, enable controls.
                        showView(findViewById(R.id.detailed_deck_progress_layout), false);
                        showView(findViewById(R.id.detailed_deck_card_list), true);
                    }
                    return;
                }


                // Built on this worker thread; refreshCards and setAdapter then run in the
                // main-thread post below.
                adapter = new DeckExpandableListAdapter(DetailedDeckViewActivity.this, mtgdDeckView);

                uiHandler.post(new Runnable() {
                    public void run() {
                        adapter.refreshCards();
                        cardList.setAdapter(adapter);

                        //Rendering of deck done, enable controls.
                        showView(findViewById(R.id.detailed_deck_progress_layout), false);
                        showView(findViewById(R.id.detailed_deck_card_list), true);

                        // Setting a new adapter loses expansion state, so the remembered group is
                        // expanded again here.
                        if (m_nLastExpandedGroup >= 0) {
                            cardList.expandGroup(m_nLastExpandedGroup);
                        }

                        //Update the card total.
                        displayCardTotal();

                        //Select position on Decklist (if changed).
                        if (m_ItemPosition >= 0 && m_ListPosition >= 0) {
                            // The third argument asks ExpandableListView to expand the group so
                            // the selected child is visible.
                            cardList.setSelectedChild(m_ListPosition, m_ItemPosition, true);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Does nothing while the deck is null. This text uses a literal prefix, while
     * onDeckUpdateComplete formats the same total through the main_deck_total string resource.
     */
    private void displayCardTotal() {
        if (m_mtgdActiveDeck != null) {
            m_totalCardCount = m_mtgdActiveDeck.getTotalAmountOfCardsInDeck();

            m_totalCardCountView.setText("Main Deck Total: " + m_mtgdActiveDeck.getTotalAmountOfCardsInDeck());
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        //Rebuild Card Information.
        refreshCards();
    }

    /**
     * Before the first load finishes, the adapter is null, so only the posted total update runs.
     */
    public void refreshCards() {
        //Update the commander deck layout, in case of changes.
        if (m_mtgdActiveDeck != null) {
            // Only decks whose main board has more than 50 unique cards re-run isCommanderDeck.
            // For example, 51 unique cards triggers the call and 50 does not.
            if (m_mtgdActiveDeck.getBoardMain().getTotalUniqueCardsInBoard() > 50) {
                m_mtgdActiveDeck.isCommanderDeck();
            }
        }

        if (adapter != null) {
            adapter.refreshCards();
            adapter.notifyDataSetChanged();
        }

        //Rebuild Deck Information.
        this.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                displayCardTotal();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /*
     * OnGroupExpandListener
     */
    @Override
    public void onGroupExpand(int nGroupPos) {
        //Collapse all other groups when a specific group is expanded.
        int nGroupCount = adapter.getGroupCount();
        // Recorded before the loop. Collapse callbacks for the other groups then compare against
        // the new index and leave it set.
        m_nLastExpandedGroup = nGroupPos;

        for (int i = 0; i < nGroupCount; i++) {
            if (i != nGroupPos) {
                cardList.collapseGroup(i);
            }
        }
    }

    /*
     * OnGroupCollapseListener
     */
    @Override
    public void onGroupCollapse(int nGroupPos) {
        // Clears the record only when the group being collapsed is the one tracked; collapsing any
        // other group leaves it unchanged.
        if (nGroupPos == m_nLastExpandedGroup) {
            m_nLastExpandedGroup = -1;
        }
    }

    /**
     * Requires a loaded adapter for the group count, and resets the record to -1 so a reload
     * reopens nothing.
     */
    public void collapseAll() {
        //Collapse all groups.
        int nGroupCount = adapter.getGroupCount();

        for (int i = 0; i < nGroupCount; i++) {
            cardList.collapseGroup(i);
        }
        m_nLastExpandedGroup = -1;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.detailed_deck_diagnose_button) {
            Intent i = new Intent(this, DeckDiagnosisActivity.class);
            startActivity(i);
        }

        if (v.getId() == R.id.detailed_deck_add_card_button) {
            ConnectionCheckerManager cManager = ConnectionCheckerManager.getInstance();
            // Without a connection this only warns; the search or demo screen still opens below.
            if (cManager.checkConnectionActive(this) == false) {
                MTGToastManager mToaster = MTGToastManager.getInstance();
                mToaster.displayTextToast("Wifi or Data Not Available. Enable Wifi or Data.", this);
            }

            //For Playable Demos, display message.
            if (DebugManager.getInstance().isDemoVersion()) {
                Intent i = new Intent(this, DemoMessage.class);
                startActivity(i);
            } else {

                Intent i = new Intent(this, CardSearchFragmentActivity.class);
                startActivity(i);
            }
        }

        if (v.getId() == R.id.mtgo_deck_save_button) {
            // The tag must be set before openContextMenu, because onCreateContextMenu reads it to
            // choose between the save menu and the sort menu.
            v.setTag(MENU_SAVE_DECK);
            openContextMenu(v);
        }
    }

    private int m_ItemPosition;
    private int m_ListPosition;

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // The group object is cast to Integer and compared with
        // MTGCardGroupsInfoManager.SIDEBOARD. Children that are not trackers are ignored.
        Object obj = adapter.getChild(groupPosition, childPosition);
        int group = (Integer) adapter.getGroup(groupPosition);

        if (obj instanceof IMTGBoardCardTracker) {
            IMTGBoardCardTracker tracker = (IMTGBoardCardTracker) obj;
            Log.d("MTG", "Tracker Clicked");
            // The tracker and its primary card are stored as the active ones in MTGDeckManager
            // before the editor is opened.
            MTGDeckManager.getInstance().setActiveTracker(tracker);
            MTGDeckManager.getInstance().setActiveCard(tracker.getPrimaryCard());

            // The sideboard group opens the sideboard editor; every other group opens the deck editor.
            if (group == MTGCardGroupsInfoManager.SIDEBOARD) {
                //Edit the Sideboard.
                DeckEditCardCopiesActivity_v3.openEditCardActivity(DeckEditCardCopiesActivity_v3.EDIT_CARD_TYPE.CARD_SIDEBOARD, this);
            } else {
                //Edit the deck.
                DeckEditCardCopiesActivity_v3.openEditCardActivity(DeckEditCardCopiesActivity_v3.EDIT_CARD_TYPE.CARD_DECK, this);
            }
        }

        // Always consumes the click, even when the child was not a tracker.
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The file dialog is opened with FILE_SAVE's ordinal as its request code, so that value
        // identifies its result here.
        if (requestCode == FILE_DIALOG_TYPE.FILE_SAVE.ordinal()) {
            //Handle the Result.
            if (resultCode == RESULT_OK) {
                //Write filename.
                String sFileName = data.getStringExtra("FILE_NAME");
                // Stored so the overwrite confirmation result, which carries no path, can still
                // write to this destination.
                m_sCurrSaveDest = sFileName;

                File fTemp = new File(sFileName);
                // A directory selection is dropped without writing, and m_sCurrSaveDest keeps the
                // directory path.
                if (fTemp.isDirectory()) {
                    return;
                }

                // For an existing file, the write waits for confirmation; the answer returns
                // through the OVERWRITE_CONFIRM branch below.
                if (fTemp.exists()) {
                    //Display Message Asking to Confirm.
                    Intent i = new Intent(this, MTGOFileOverwriteActivity.class);
                    startActivityForResult(i, OVERWRITE_CONFIRM);
                } else {
                    //Write the current deck.
                    MTGODeckFileManager mDeckManager = MTGODeckFileManager.getInstance();
                    // writeDeckToSDCard returns false on failure, which shows a toast; success is
                    // silent.
                    if (!mDeckManager.writeDeckToSDCard(m_mtgdActiveDeck, m_sCurrSaveDest))
                        MTGToastManager.getInstance().displayTextToast(getString(R.string.drive_error_failed_file_save), this);
                }
            } else {
                // Any result other than OK from the file dialog clears the destination.
                m_sCurrSaveDest = "";
            }
        } else if (requestCode == OVERWRITE_CONFIRM) {
            if (resultCode == RESULT_OK) {
                //Overwrite The File.
                MTGODeckFileManager mDeckManager = MTGODeckFileManager.getInstance();
                // Writes to the path stored when the file dialog returned.
                if (!mDeckManager.writeDeckToSDCard(m_mtgdActiveDeck, m_sCurrSaveDest))
                    MTGToastManager.getInstance().displayTextToast(getString(R.string.drive_error_failed_file_save), this);
            } else if (resultCode == RESULT_CANCELED) {
                //Get New Save Destination.
                m_sCurrSaveDest = "";
                // Declining the overwrite reopens the file dialog, so the user can pick another
                // name or cancel.
                FileDialogActivity.openFileDialog(FILE_DIALOG_TYPE.FILE_SAVE, this);
            }

        }
    }

    /**
     * Changes visibility only through a uiHandler post, so callers on any thread may use it. The
     * change happens later, in posting order with other uiHandler posts.
     */
    @Deprecated
    public void showView(final View view, final boolean bEnable) {
        //Hide the view.
        if (bEnable == false) {
            uiHandler.post(new Runnable() {
                View viewPlaceHolder = view;

                public void run() {
                    viewPlaceHolder.setVisibility(View.GONE);
                }
            });
        }

        //Show the view.
        else {
            uiHandler.post(new Runnable() {
                View viewPlaceHolder = view;

                public void run() {
                    view.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (v.getId() == R.id.detailed_deck_add_card_button) {
            ConnectionCheckerManager cManager = ConnectionCheckerManager.getInstance();
            if (cManager.checkConnectionActive(this) == false) {
                MTGToastManager mToaster = MTGToastManager.getInstance();
                mToaster.displayTextToast("Wifi or Data Not Available. Enable Wifi or Data.", this);
            }

            //For Playable Demos, display message.
            if (!DebugManager.getInstance().isDemoVersion()) {
                Intent i = new Intent(this, CardSearchFragmentActivity.class);
                // The extra switches the search screen to collection mode, which is the difference
                // from a normal click.
                i.putExtra(CardSearchFragmentActivity.EXTRA_BOOL_SEARCH_COLLECTION, true);
                startActivity(i);
                return true;
            } else {
                Intent i = new Intent(this, DemoMessage.class);
                startActivity(i);
            }
        } else if (v.getId() ==  R.id.mtgo_deck_save_button) {
            // Sets the sort tag, so onCreateContextMenu inflates the sort menu for the same save
            // button.
            v.setTag(MENU_SORT_DECK);
            openContextMenu(v);
            return true;
        }

        return false;
    }

    /**
     * Writes the current deck, to a text format.
     *
     * @return
     */
    public String writeDeckToText() {
        // The deck text built here becomes the email body in onContextItemSelected.
        StringDeckPrinter printer = new StringDeckPrinter("//");
        StringBuilder sBuff = printer.printDeck(m_mtgdActiveDeck);
        String sDeck = sBuff.toString();
        return sDeck;
    }

    /**
     * Sends an email.
     *
     * @param context
     * @param recipients
     * @param title
     * @param subject
     * @param text
     */
    public static void sendEmail(Context context, String[] recipients, String title, String subject, String text) {
        // Builds a plain send intent and wraps it in a chooser with the given title, so the user
        // picks the app.
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("plain/text");

        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, recipients);
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(emailIntent, title));
    }


    @Override
    public void onLoadCard(final boolean isSideboard, final int currCard, final int maxCard, IMTGCard gameCard) {
        uiHandler.post(new Runnable() {
            public void run() {
                if (isSideboard) {
                    m_progressText.setText("Loading Sideboard Card " + currCard + " of " + maxCard);
                } else {
                    m_progressText.setText("Loading Deck Card " + currCard + " of " + maxCard);
                }
            }
        });
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onCreateContextMenu(android.view.ContextMenu, android.view.View, android.view.ContextMenu.ContextMenuInfo)
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
        // The save button's menu is chosen from its tag. If the tag matches neither constant, no
        // menu is inflated and the method returns.
        if (v.getId() == R.id.mtgo_deck_save_button) {
            //Get the Save Deck Menu.
            MenuInflater inflater = getMenuInflater();
            if (MENU_SAVE_DECK.equals(v.getTag())) {
                inflater.inflate(R.menu.detailed_deck_menu_tools, menu);
            } else if (MENU_SORT_DECK.equals(v.getTag())) {
                inflater.inflate(R.menu.detailed_deck_menu_sort_deck_tools, menu);
            }
            return;
        }

        super.onCreateContextMenu(menu, v, menuInfo);

        // List rows arrive with ExpandableListContextMenuInfo; a null info gets no card menu.
        ExpandableListView.ExpandableListContextMenuInfo info =
                (ExpandableListView.ExpandableListContextMenuInfo) menuInfo;

        if (info != null) {
            final View view = info.targetView;
            if (view == null) {
                return;
            }

            // Rows without a card id view get no menu.
            TextView tView = (TextView) view.findViewById(R.id.deck_group_card_id);
            if (tView == null) {
                return;
            }

            //Check if this is a possible commander card,
            // and allow user to set or unset.
            final String cardName = ((TextView) view.findViewById(R.id.deck_group_card_view)).getText().toString();

            //Get the CardId.
            int cardId = Integer.valueOf(tView.getText().toString());

            //Get the Tracker from the deck.
            IMTGBoardCardTracker tracker = MtgDeckHelper.getInstance().getCardTrackerFromDeck(m_mtgdActiveDeck, cardName, cardId);

            //In case the tracker is null.
            if (tracker == null) {
                // A missing tracker is reported to Crashlytics, and no card menu is shown.
                Crashlytics.logException(new Exception("Null Tracker, for Card Name: " + cardName));
                return;
            }

            //Get the Multiverse Id.
            IMTGCard primaryCard = tracker.getPrimaryCard();
            if (primaryCard == null) {
                return;
            }
            String sMultiverseCardId = primaryCard.getMultiverseID();

            //Add the commander tool menu.
            MenuInflater inflater = getMenuInflater();
            // The commander tool menu is inflated for every card row that gets this far. The
            // checks below only hide or show its set and unset items.
            inflater.inflate(R.menu.commander_tool_menu, menu);

            // Four cases: not a commander deck, a card that is not a candidate, or a candidate
            // whose owner's owner is the sideboard all hide both items. A main board candidate
            // shows unset if its multiverse id equals the deck's commander id, and set otherwise.
            if (m_mtgdActiveDeck.simpleIsCommanderDeck()) {
                if (primaryCard.isCommanderCandidate()) {
                    //Do not allow adding a commander in the sideboard.
                    if (primaryCard.getOwner().getOwner().equals(m_mtgdActiveDeck.getBoardSide())) {
                        menu.findItem(R.id.choice_commander_set).setVisible(false);
                        menu.findItem(R.id.choice_commander_unset).setVisible(false);
                    } else {
                        String cardMId = m_mtgdActiveDeck.getCommanderId();
                        if (sMultiverseCardId.equals(cardMId)) {
                            menu.findItem(R.id.choice_commander_set).setVisible(false);
                            menu.findItem(R.id.choice_commander_unset).setVisible(true);
                        } else {
                            menu.findItem(R.id.choice_commander_set).setVisible(true);
                            menu.findItem(R.id.choice_commander_unset).setVisible(false);
                        }
                    }
                } else {
                    menu.findItem(R.id.choice_commander_unset).setVisible(false);
                    menu.findItem(R.id.choice_commander_set).setVisible(false);
                }
            } else {
                menu.findItem(R.id.choice_commander_unset).setVisible(false);
                menu.findItem(R.id.choice_commander_set).setVisible(false);
            }
        }
    }

    /**
     * Checks the item id against each menu in turn. Branches without a return fall through to the
     * commander checks below and finally to super.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        //Handle a Deck Save Menu Item.
        if (item.getItemId() == R.id.menu_deck_sd_card) {
            FileDialogActivity.openFileDialog(FILE_DIALOG_TYPE.FILE_SAVE, this);
            return true;
        }

        //Handle a Google Drive Selected.
        if (item.getItemId() == R.id.menu_deck_google_drive) {
            // Below Gingerbread, Drive saving is refused with a toast and the item is reported as
            // not handled.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
                final MTGToastManager mToaster = MTGToastManager.getInstance();
                mToaster.displayTextToast(getString(R.string.support_issue_android_2_3), this);
                return false;
            }

            //For Playable Demos, display message.
            if (DebugManager.getInstance().isDemoVersion()) {
                Intent i = new Intent(this, DemoMessage.class);
                startActivity(i);
            } else {
                //Open the Google Drive Save Activity.
                Intent i = new Intent(this, SaveDeckActivity.class);
                startActivity(i);
            }
        }

        //Handle email deck text.
        if (item.getItemId() == R.id.menu_deck_email_deck) {
            // Uses a recipient array holding one empty string, so the user fills in the address in
            // the mail app.
            sendEmail(this, new String[]{""}, "MTG Doctor - Deck", "MTG Doctor - Deck", writeDeckToText());
            return true;
        }

        //Update Collection Based on Deck Content.
        if (item.getItemId() == R.id.menu_deck_collection_update) {
            // Runs on a plain thread. The Runnable holds the activity through a WeakReference and
            // posts its own progress updates.
            new Thread(new UpdateCollectionFromDeckRunnable(this)).start();
            return true;
        }

        //Update Collection Based on Card Content.
        if (item.getItemId() == R.id.menu_card_collection_update) {
            //Get the Menu Info.
            IMTGBoardCardTracker tracker = getTrackerFromMenuHelper(item);

            if (tracker == null) {
                return false;
            }

            //Run Task.
            TaskUpdateCollectionWithCard task = new TaskUpdateCollectionWithCard(this, this);
            // Progress comes back through onCollectionUpdateStart and onCollectionUpdateCompleted.
            task.execute(tracker);
        }

        //Handle Card/Deck Send Via NFC.
        if (item.getItemId() == R.id.menu_deck_send_nfc) {
            // Below Ice Cream Sandwich, NFC transfer is refused with a toast.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                final MTGToastManager mToaster = MTGToastManager.getInstance();
                mToaster.displayTextToast(getString(R.string.support_issue_android_4_0), this);
                return false;
            }

            //For Playable Demos, display message.
            if (!DebugManager.getInstance().isDemoVersion()) {
                NfcDeckTransfer.openNfcTransferActivity(m_mtgdActiveDeck, this);
                return true;
            } else {
                Intent i = new Intent(this, DemoMessage.class);
                startActivity(i);
            }
        }

        //Handle deck sharing with Facebook.
        if (item.getItemId() == R.id.menu_deck_send_facebook) {
            if (DebugManager.getInstance().isDemoVersion()) {
                Intent i = new Intent(this, DemoMessage.class);
                startActivity(i);
            } else {
                shareDeckOnFacebook();
            }
            return true;
        }

        //Handle deck cards being removed.
        if (item.getItemId() == R.id.menu_deck_remove_all) {
            // Removal progress is reported through onRemoveStart and onRemoveEnd, and the second
            // one refreshes the list.
            TaskRemoveAllCards taskDeleteCards = new TaskRemoveAllCards(this, m_mtgdActiveDeck, this);
            taskDeleteCards.execute();
            return true;
        }

        if (item.getItemId() == R.id.menu_deck_remove_all_land) {
            TaskRemoveAllCardsNoLands taskDeleteCards = new TaskRemoveAllCardsNoLands(this, m_mtgdActiveDeck, this);
            taskDeleteCards.execute();
            return true;
        }

        if (item.getItemId() == R.id.menu_deck_sort_a_z) {
            // The strategy is stored in the ManagerCardComparison singleton, so it stays in effect
            // after this call. rebuildDeckMap reorders the deck, and notifyDataSetChanged redraws
            // the list.
            ManagerCardComparison.getInstance().setComparisonStrategy(new AtoZCardNameComparisonStrategy());
            m_mtgdActiveDeck.rebuildDeckMap();

            adapter.notifyDataSetChanged();

            return true;
        }

        if (item.getItemId() == R.id.menu_deck_sort_z_a) {
            ManagerCardComparison.getInstance().setComparisonStrategy(new ZtoACardNameComparisonStrategy());
            m_mtgdActiveDeck.rebuildDeckMap();

            adapter.notifyDataSetChanged();

            return true;
        }

        if (item.getItemId() == R.id.menu_deck_sort_cmc_asc) {
            ManagerCardComparison.getInstance().setComparisonStrategy(new CmcIncreasingOrderComparisonStrategy());
            m_mtgdActiveDeck.rebuildDeckMap();
            adapter.notifyDataSetChanged();

            return true;
        }

        if (item.getItemId() == R.id.menu_deck_sort_cmc_desc) {
            ManagerCardComparison.getInstance().setComparisonStrategy(new CmcDecreasingOrderComparisonStrategy());
            m_mtgdActiveDeck.rebuildDeckMap();
            adapter.notifyDataSetChanged();

            return true;
        }

        //Exports to Clipboard.
        if (item.getItemId() == R.id.menu_deck_clipboard) {
            // Progress and the result toast come from onClipboardStart and onClipboardSuccess.
            TaskDeckToClipboard task = new TaskDeckToClipboard(m_mtgdActiveDeck, this);
            task.execute();
        }

        if (item.getItemId() == R.id.menu_deck_do_nothing) {
            return true;
        }


        // Used only by the commander set, plus one and minus one branches, which need the row's
        // name and id views.
        ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) item.getMenuInfo();
        if (item.getItemId() == R.id.choice_commander_set) {
            //Get the CardId
            final View vi = info.targetView;
            TextView tView = (TextView) vi.findViewById(R.id.deck_group_card_id);
            String cardName = ((TextView) vi.findViewById(R.id.deck_group_card_view)).getText().toString();

            int cardId = Integer.valueOf(tView.getText().toString());
            IMTGBoardCardTracker tracker = MtgDeckHelper.getInstance().getCardTrackerFromDeck(m_mtgdActiveDeck, cardName, cardId);

            // The chosen card's multiverse id becomes the commander id. It is stored in the
            // database at once, then the list is rebuilt.
            m_mtgdActiveDeck.setCommanderId(tracker.getPrimaryCard().getMultiverseID());
            updateDeckInformation();

            //Rebuild the screen.
            refreshCards();

            return true;
        } else if (item.getItemId() == R.id.choice_commander_unset) {
            // An empty id clears the commander. isCommanderDeck re-runs before the deck
            // information is stored.
            m_mtgdActiveDeck.setCommanderId("");
            m_mtgdActiveDeck.isCommanderDeck();
            updateDeckInformation();

            //Rebuild the screen.
            refreshCards();

            return true;
        } else if (item.getItemId() == R.id.choice_commander_plus_one) {
            //Get the CardId
            final View vi = info.targetView;
            TextView tView = (TextView) vi.findViewById(R.id.deck_group_card_id);
            String cardName = ((TextView) vi.findViewById(R.id.deck_group_card_view)).getText().toString();

            int cardId = Integer.valueOf(tView.getText().toString());

            //Handle the +1 by modifying the deck count.
            IMTGBoardCardTracker tracker = MtgDeckHelper.getInstance().getCardTrackerFromDeck(m_mtgdActiveDeck, cardName, cardId);
            // Adds one copy through TaskUpdateDeckCardCount. Its callbacks report the result to
            // onDeckUpdateStart and onDeckUpdateComplete.
            handlePlusX(1, tracker, m_mtgdActiveDeck, cardId);
        } else if (item.getItemId() == R.id.choice_commander_minus_one) {
            //Get the CardId
            final View vi = info.targetView;
            TextView tView = (TextView) vi.findViewById(R.id.deck_group_card_id);
            String cardName = ((TextView) vi.findViewById(R.id.deck_group_card_view)).getText().toString();

            int cardId = Integer.valueOf(tView.getText().toString());

            //Handle the -1 by modifying the deck count.
            IMTGBoardCardTracker tracker = MtgDeckHelper.getInstance().getCardTrackerFromDeck(m_mtgdActiveDeck, cardName, cardId);
            // Same path with -1, which removes one copy.
            handlePlusX(-1, tracker, m_mtgdActiveDeck, cardId);
        } else if (item.getItemId() == R.id.choice_commander_nothing) {
            closeContextMenu();
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Tracker Retrieval Helper, fetches tracker from the deck.
     *
     * @param item
     * @return
     */
    private IMTGBoardCardTracker getTrackerFromMenuHelper(MenuItem item) {
        // Uses the same name and id lookup as onCreateContextMenu and returns null when no tracker
        // matches.
        ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) item.getMenuInfo();
        final View vi = info.targetView;
        TextView tView = (TextView) vi.findViewById(R.id.deck_group_card_id);
        String cardName = ((TextView) vi.findViewById(R.id.deck_group_card_view)).getText().toString();

        int cardId = Integer.valueOf(tView.getText().toString());
        return MtgDeckHelper.getInstance().getCardTrackerFromDeck(m_mtgdActiveDeck, cardName, cardId);
    }

    /**
     * Handles a Plus X Index for a Tracker Item.
     *
     * @param X
     * @param tracker
     */
    private void handlePlusX(int X, IMTGBoardCardTracker tracker, MTGDeck m_mtgdActiveDeck, int cardId) {
        // The parameter m_mtgdActiveDeck shadows the field. Callers pass the field, so the task
        // works on the active deck.
        TaskUpdateDeckCardCount task = new TaskUpdateDeckCardCount(this, X, tracker, m_mtgdActiveDeck, cardId, this);
        task.execute();
    }

    /**
     * Updates Deck Information.
     */
    private void updateDeckInformation() {
        // Runs the database update on the calling thread and closes the helper after it.
        MTGDatabaseHelper dH = new MTGDatabaseHelper(this);
        dH.updateDeckInformation(m_mtgdActiveDeck);
        dH.close();
    }

    /**
     * Share's the Current Active Deck on Facebook.
     */
    private void shareDeckOnFacebook() {
        // Does nothing without a deck. Otherwise the bitmap task reports back through
        // onGenerationStart, onSuccess, onCanceled and onFailure.
        if (m_mtgdActiveDeck == null) {
            return;
        }

        // Below Ice Cream Sandwich, sharing is refused with a toast.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            MTGToastManager mToaster = MTGToastManager.getInstance();
            mToaster.displayTextToast(getString(R.string.support_issue_android_4_0_3), this);
            return;
        }

        TaskDeckToBitmap task = new TaskDeckToBitmap(m_mtgdActiveDeck, this);
        task.execute();
    }


    @Override
    public void onGenerationStart(MTGDeck activeDeck) {
        Log.d("FB_DECK", "Starting Image Generation");
        // A new dialog replaces m_progressDialog, so the stop calls in the other three callbacks
        // close this one.
        m_progressDialog = ProgressDialogFragment.newInstance(this.getString(R.string.facebook_deck_loading_progress));
        ProgressDialogFragment.startProgress(m_progressDialog, fragMan);
    }

    @Override
    public void onSuccess(MTGDeck activeDeck, Bitmap bitmap) {
        // The progress dialog is closed before checking whether photos can be shared.
        ProgressDialogFragment.stopProgress(m_progressDialog);
        Log.d("FB_DECK", "Image Generation - Success");

        //Load the Facebook Share Dialog.
        mFacebookShareDialog = new ShareDialog(this);

        // Check if you can show the dialog
        if (ShareDialog.canShow(SharePhotoContent.class)) {
            //Create a Photo
            SharePhoto photo = new SharePhoto.Builder()
                    .setBitmap(bitmap)
                    .build();
            SharePhotoContent contents = new SharePhotoContent.Builder()
                    .addPhoto(photo)
                    .build();

            //Show the dialog
            mFacebookShareDialog.show(contents);
            bitmap.recycle();
        } else {
            // When ShareDialog cannot show photo content, a toast reports the requirement and no
            // dialog opens.
            Log.d("FB_DECK", "Image Generation - Cannot Share Photos");
            MTGToastManager mToaster = MTGToastManager.getInstance();
            mToaster.displayTextToast(this.getString(R.string.facebook_app_required), this);
        }
    }

    @Override
    public void onCanceled(MTGDeck activeDeck) {
        Log.d("FB_DECK", "Image Generation - Canceled");
        ProgressDialogFragment.stopProgress(m_progressDialog);
    }

    @Override
    public void onFailure(MTGDeck activeDeck, Throwable e) {
        Log.d("FB_DECK", "Image Generation - Failed", e);
        // The dialog is closed before the failure toast is shown.
        ProgressDialogFragment.stopProgress(m_progressDialog);
        MTGToastManager mToaster = MTGToastManager.getInstance();
        mToaster.displayTextToast(this.getString(R.string.facebook_share_failure), this);
    }

    /*
     * TaskDeckToClipboard
     */

    @Override
    public void onClipboardStart(MTGDeck activeDeck) {
        // Same replace-then-stop pattern as the image generation callbacks.
        m_progressDialog = ProgressDialogFragment.newInstance(this.getString(R.string.facebook_deck_loading_progress));
        ProgressDialogFragment.startProgress(m_progressDialog, fragMan);
    }

    @Override
    public void onClipboardSuccess(MTGDeck activeDeck) {
        ProgressDialogFragment.stopProgress(m_progressDialog);

        MTGToastManager mToaster = MTGToastManager.getInstance();
        mToaster.displayTextToast("Deck Copied to Clipboard.", this);
    }

    @Override
    public void onClipboardCanceled(MTGDeck activeDeck) {
        ProgressDialogFragment.stopProgress(m_progressDialog);
    }

	/*
     * TaskUpdateDeckCardCountListener
	 */

    @Override
    public void onDeckUpdateStart(IMTGBoardCardTracker tracker) {
        // Records the count before the change so onDeckUpdateComplete can detect an update that
        // changed nothing.
        mPrevTrackerCount = tracker.getTotalCardAmount(tracker.getPrimaryCard());
        m_progressDialog = ProgressDialogFragment.newInstance("Updating Deck...");
        ProgressDialogFragment.startProgress(m_progressDialog, fragMan);
    }

    @Override
    public void onDeckUpdateComplete(IMTGBoardCardTracker tracker, int newDeckSize) {
        int trCount = tracker.getTotalCardAmount(tracker.getPrimaryCard());
        // An unchanged count shows the maximum copies message. For example, a tracker at 4 copies
        // that is still at 4 after +1 triggers it.
        if (mPrevTrackerCount == trCount) {
            String sMessage = getString(R.string.error_max_copies_reached, tracker.getCardName());
            MTGToastManager mToaster = MTGToastManager.getInstance();
            mToaster.displayTextToast(sMessage, this);
        }

        // A count of 0 means the card left its board. The owner may already be null, so the
        // previous owner decides between the main deck and sideboard messages.
        if (trCount == 0) {
            IMTGBoard board = tracker.getOwner();
            if (board == null) {
                board = tracker.getPrevOwner();
            }
            if (board.equals(m_mtgdActiveDeck.getBoardMain())) {
                String sMessage = getString(R.string.card_edit_card_removed_deck, tracker.getCardName());
                MTGToastManager mToaster = MTGToastManager.getInstance();
                mToaster.displayTextToast(sMessage, this);
            } else {
                String sMessage = getString(R.string.card_edit_card_removed_sideboard, tracker.getCardName());
                MTGToastManager mToaster = MTGToastManager.getInstance();
                mToaster.displayTextToast(sMessage, this);
            }
        }

        // Uses the size reported by the task. The refreshCards call below then posts
        // displayCardTotal, which rewrites the text from the deck itself.
        m_totalCardCount = newDeckSize;
        String sTotal = getString(R.string.main_deck_total, m_totalCardCount);
        m_totalCardCountView.setText(sTotal);
        // Notifying the adapter and invalidating the list redraws the rows that show the changed
        // counts.
        adapter.notifyDataSetChanged();
        cardList.invalidateViews();

        ProgressDialogFragment.stopProgress(m_progressDialog);

        refreshCards();
    }

    /*
     * ICollectionUpdateListener
     */

    @Override
    public void onCollectionUpdateStart() {
        // Starts the shared dialog created in onCreate, the same one
        // UpdateCollectionFromDeckRunnable uses.
        ProgressDialogFragment.startProgress(m_progressCollectionUpdateFrag, this.getSupportFragmentManager());
    }

    @Override
    public void onCollectionUpdateCompleted() {
        // Invalidates the rows so they redraw with the updated collection amounts.
        ProgressDialogFragment.stopProgress(m_progressCollectionUpdateFrag);
        cardList.invalidateViews();
    }

    @Override
    public void onCollectionUpdateProgress(IMTGBoardCardTracker tracker) {

    }

    /*
     * IRemoveCardListener
     */

	@Override
	public void onRemoveStart() {
		// Replaces m_progressDialog so onRemoveEnd stops this instance.
		m_progressDialog = ProgressDialogFragment.newInstance(this.getString(R.string.deck_deleting_cards_progress));
        ProgressDialogFragment.startProgress(m_progressDialog, fragMan);
	}

	@Override
	public void onRemoveEnd() {
        //Rebuild the screen.
        refreshCards();

		// The dialog is stopped after refreshCards has started the list refresh.
		ProgressDialogFragment.stopProgress(m_progressDialog);
	}

    /**
     * Adds every card of the main board to the database collection, then refreshes the list. The
     * WeakReference lets the activity be collected while the thread runs; it is checked at the
     * start and again in the final post.
     */
    private static final class UpdateCollectionFromDeckRunnable implements Runnable {
        private WeakReference<DetailedDeckViewActivity> mDeckView;

        public UpdateCollectionFromDeckRunnable(DetailedDeckViewActivity activeContext) {
            mDeckView = new WeakReference<DetailedDeckViewActivity>(activeContext);
        }

        @Override
        public void run() {
            // If the activity has already been collected, the update is skipped entirely.
            final DetailedDeckViewActivity deckView = mDeckView.get();
            if (deckView == null) {
                return;
            }

            if (deckView.m_mtgdActiveDeck == null) {
                return;
            }

            //Show progress.
            deckView.uiHandler.post(new Runnable() {
                public void run() {
                    // Starts the shared collection progress dialog on the main thread.
                    ProgressDialogFragment.startProgress(deckView.m_progressCollectionUpdateFrag, deckView.getSupportFragmentManager());
                }
            });

            MTGDatabaseHelper dbH = new MTGDatabaseHelper(deckView);
            // Serves only as a lookup key for hasSetEntry; its set name is replaced for each card.
            MTGCollectionSetEntry tCurrEntry = new MTGCollectionSetEntry("col1", "", 0, 0);

            //Update the Collection with Deck Cards.
            for (IMTGBoardCardTracker tracker : deckView.m_mtgdActiveDeck.getBoardMain()) {
                // Loops over each main board tracker and each card inside it, so different
                // printings of one card are counted one by one.
                for (IMTGCard gCard : tracker) {
                    //Update the current Collection Entry.
                    tCurrEntry.setSetName(gCard.getCardSetName());
                    MTGCollectionSetEntry currEntry = dbH.hasSetEntry(tCurrEntry);

                    // Looks up the existing row by multiverse id. A missing row becomes a new
                    // entry with zero regular and foil quantities.
                    MTGCollectionCardEntry cardEntry = dbH.getCollectionCardEntry(gCard.getMultiverseID());
                    boolean bIsNewEntry = false;
                    if (cardEntry == null) {
                        cardEntry = new MTGCollectionCardEntry("col1", gCard.getMultiverseID(), gCard.getCardName(), gCard.getCardSetName(), gCard.getCardRarity(), 0, 0);
                        cardEntry.setCardCollectorNumber("" + gCard.getCardNumber());
                    }

                    // A card counts as new when both quantities are zero before adding, which
                    // includes existing rows that hold no copies.
                    if (cardEntry.getCardQty() == 0 && cardEntry.getCardFoilQty() == 0) {
                        bIsNewEntry = true;
                    }

                    //Update the Card Entry Count.
                    int nQty = cardEntry.getCardQty() + tracker.getCardAmount(gCard);
                    int nFoilQty = cardEntry.getCardFoilQty();
                    cardEntry.setCardQty(nQty);
                    cardEntry.setCardFoilQty(nFoilQty);

                    dbH.upsertCollectionCardEntry(cardEntry);
                    // The card shows regular plus foil. For example, 5 regular and 1 foil sets 6.
                    gCard.setAmmountInCollection(nQty + nFoilQty);

                    //If a new card, increase count of set.
                    if (bIsNewEntry == true && currEntry != null) {
                        currEntry.setExpectedCurrentQty(currEntry.getCurrentQty() + 1);
                        dbH.upsertCollectionSetEntry(currEntry);
                    }
                }
            }
            // The helper is closed before the main-thread post, so all database work ends on this
            // thread.
            dbH.close();

            //Hide Progress and Refresh Deck.
            deckView.uiHandler.post(new Runnable() {
                public void run() {
                    // The progress dialog is stopped through the captured deckView. The weak
                    // reference is read again only to decide whether to refresh the list.
                    ProgressDialogFragment.stopProgress(deckView.m_progressCollectionUpdateFrag);

                    DetailedDeckViewActivity ddv = mDeckView.get();
                    if (ddv == null) {
                        return;
                    }

                    // refreshDeck notifies the adapter, so the rows redraw with the new collection
                    // amounts.
                    ddv.refreshDeck();
                }
            });
        }
    }
}
