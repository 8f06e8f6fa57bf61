/*
 * Builds a card search screen that turns the name, type, rules-text, color, set and format inputs
 * into a SQL filter string and runs it against the local card database on a worker thread. A
 * search starts from the search button, from picking a name in the autocomplete list, or at launch
 * and on block changes when the screen was opened through openSearchWindow with a query.
 * quickSearchHelper prepares the UI, then the worker fills the shared m_searchResults list, sorts
 * it and posts the list refresh, count toast and UI reset back through uiHandler. The set and
 * block spinner indexes, the drop-down set and the static search mode all feed getDBSearchString
 * and getSetSearchString, so they must be in place before a search begins. Tapping a result stores
 * its multiverse id with the deck manager and opens the card detail screen.
 */
package gdg.mtg.mtgdoctor.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import gdg.mtg.mtgdoctor.R;
import gdg.mtg.mtgdoctor.cardscan.CardCameraFragment;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;

import mtg.pwc.utils.DebugManager;
import mtg.pwc.utils.IMTGCard;
import mtg.pwc.utils.MTGCard;
import mtg.pwc.utils.MTGCardSearchInfo;
import mtg.pwc.utils.MTGDeckManager;
import mtg.pwc.utils.MTGPriceData;
import mtg.pwc.utils.OnlineTCGPlayerPriceFetcher;
import mtg.pwc.utils.activities.MTGManagerActivityTools;
import mtg.pwc.utils.adapters.CardNameCursorAdapter;
import mtg.pwc.utils.adapters.CardTypeCursorAdapter;
import mtg.pwc.utils.adapters.SearchAdvancedListAdapter;
import mtg.pwc.utils.comparators.MTGSearchInfoComparator;
import mtg.pwc.utils.database.MTGDatabaseHelper;
import mtg.pwc.utils.database.MTGLocalDatabaseHelper;
import mtg.pwc.utils.fragments.MTGCardScannedListener;
import mtg.pwc.utils.fragments.ProgressDialogFragment;

/**
 * This screen should search for cards.
 * Based on the desired properties.
 *
 **/
@Deprecated
public class CardSearchAdvanced extends FragmentActivity implements OnClickListener, OnLongClickListener, OnItemSelectedListener, OnItemClickListener, OnCheckedChangeListener, MTGCardScannedListener
{
	/**
	 * Static, so it holds the most recently created instance of this screen; onCreate assigns it.
	 */
	private static Context context = null;

	InputMethodManager imm;

	private Button mSearchBtn;
	AutoCompleteTextView cardNameEditBox;
	AutoCompleteTextView cardTypeEditBox;
	private ArrayAdapter manaChoiceAdapter;

	private ImageView mCardImageView;

	private View m_priceLayout;

	private View mProgress;
	MTGLocalDatabaseHelper localHelper;
	private MTGPriceData foundCardPrice;
	private static final String NO_CARD_FOUND = "No Card(s) Found";
	private static MTGCard foundCard;
	private boolean m_bFlipped = false;

	private Handler uiHandler;

	double low = 0.0;
	double mid = 0.0;
	double high = 0.0;

	private String[] m_cardSetChoices = null;
	private String[] m_blockChoices = null;

	/**
	 * Position in the mana spinner: 0 selects the exact-colors form in manaColorSpecific, any
	 * other value the any-of-these-colors form.
	 */
	private int m_nManaSearchSelectedIndex = 0;
	/**
	 * Index into m_cardSetChoices; 0 means no set filter, and any value above 0 turns on the set
	 * branch of getSetSearchString and skips the exact-name lookup in quickSearchHelper.
	 */
	private int m_nCardSetSelectedIndex = 0;
	/**
	 * Index into m_blockChoices; above 0 it makes getSetSearchString build a filter from the sets
	 * and banned cards of that format instead of a single set.
	 */
	private int m_nBlockSelectecIndex = 0;

	//the currently selected card set
	private String m_sCardSetSelection = "";

	private ListView m_SearchResultsListView;

	//adapter for card card set choice drop down
	private ArrayAdapter cardSetChoiceAdapter;
	private ArrayAdapter blockSetChoiceAdapter;

	private Thread m_tSearchThread = null;

	@SuppressWarnings("unused")
	private String m_sLastSearchString = "";

	private Toast m_myToast = null;
	private TextView m_myToastTextView = null;
	
	@SuppressWarnings("unused")
	private boolean m_bCardPickedFromDropDown = false;

	//the set of the card picked from the name drop down
	private String m_sDropSelectedSet = "";

	private ToggleButton m_toggleName;
	private ToggleButton m_toggleType;
	/**
	 * Shared result list: clearList replaces it, the worker thread fills and sorts it, and
	 * refreshResultList wraps it in a new adapter.
	 */
	private ArrayList<MTGCardSearchInfo> m_searchResults;

	private MTGPriceData m_currentCardPrice;
	
	private ProgressDialogFragment m_progFrag;
	
	private CardCameraFragment m_cardCamera;

	/**
	 * Static so the mode survives from openSearchWindow into onCreate of the new instance; it and
	 * the query stay set until the back key clears them.
	 */
	public static SEARCH_TYPE m_searchState = null;
	
	private static String m_searchQueryReceived = null;
	
	public enum SEARCH_TYPE
	{
		NORMAL_SEARCH,
		SEARCH_DUAL_LANDS
	}
	
	private int mProgressStatus = 0;

	/**
	 * Set by getSetSearchString to true only when a format filter added at least one set or
	 * banned-card clause.
	 */
	private boolean m_bBlockFound = false; 

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.search_card_advanced);
		// The camera fragment comes from the layout and is hidden at start; this screen registers
		// as its scan listener and hands it the same local database helper.
		m_progFrag = ProgressDialogFragment.newInstance(R.string.scanning_card);
		
		uiHandler = new Handler();
		localHelper = new MTGLocalDatabaseHelper(this);
		
		m_cardCamera = (CardCameraFragment)getSupportFragmentManager().findFragmentById(R.id.scan_frag);
		m_cardCamera.setOnCardScannedListener(this);
		m_cardCamera.setMTGCardDBAdapter(localHelper);
		m_cardCamera.setVisivility(View.GONE);
		
		mProgress = findViewById(R.id.search_quick_progress_layout);
		mProgress.setFocusable(true);
		mProgress.setVisibility(View.GONE);
		imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		context = this;
		cardNameEditBox = (AutoCompleteTextView) findViewById(R.id.quick_search_card_edit);
		cardNameEditBox.setOnClickListener(this);
		// Picking a name from the autocomplete list reads the set shown in that row, records it as
		// the forced set, moves the set index to the matching entry and searches at once. Example:
		// a row showing a set at position 4 of m_cardSetChoices sets the index to 4, so the
		// exact-name shortcut is skipped and getSetSearchString filters on that set name. If no
		// entry matches, the index keeps its old value but the set name still applies.
		cardNameEditBox.setOnItemClickListener(new OnItemClickListener()
		{
			public void onItemClick(
				AdapterView<?> parent,
				View v,
				int position,
				long id)
			{
				m_sDropSelectedSet = "";
				TextView setTextView = (TextView)v.findViewById(R.id.card_set);
				String tcgSetName = setTextView.getText().toString();
				m_sDropSelectedSet = tcgSetName;

				for(int i = 0; i < m_cardSetChoices.length; i++)
				{
					if(tcgSetName.equals(m_cardSetChoices[i]))
					{
						m_nCardSetSelectedIndex = i;
						m_bCardPickedFromDropDown = true;
						break;
					}
				}
				quickSearchHelper(getDBSearchString());
			}
		});
		cardNameEditBox.setHint("Enter Card Name...");

		cardTypeEditBox = (AutoCompleteTextView) findViewById(R.id.search_by_type_2);
		cardTypeEditBox.setHint("Card Type...");

		AutoCompleteTextView textCardTextEditbox = (AutoCompleteTextView) findViewById(R.id.search_by_text_2);
		textCardTextEditbox.setHint("Card Text...");

		mSearchBtn = (Button) findViewById(R.id.quick_search_card_button);
		mSearchBtn.setOnClickListener(this);
		mSearchBtn.setEnabled(true);
		
		View extraLayout = findViewById(R.id.search_extra_options);
		extraLayout.setVisibility(View.GONE); 

		Spinner manaChoices = (Spinner)findViewById(R.id.sca_mana_choices);
		manaChoices.setOnItemSelectedListener(this);

		// Order matters: position 0 is the exact-colors mode and position 1 the any-color mode
		// read through m_nManaSearchSelectedIndex.
		String[] choices = new String[]
			{
				"Exactly these colors.", 
				"Any of these colors."
			};
		manaChoiceAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, choices);
		manaChoices.setAdapter(manaChoiceAdapter);
		
		m_SearchResultsListView = (ListView)findViewById(R.id.sca_search_results);
		m_SearchResultsListView.setOnItemClickListener(this);

		m_toggleName = (ToggleButton)findViewById(R.id.search_by_name);
		m_toggleName.setOnCheckedChangeListener(this);

		m_toggleType = (ToggleButton)findViewById(R.id.search_by_type);
		m_toggleType.setOnCheckedChangeListener(this);

		extraLayout = findViewById(R.id.search_extra_options_2);
		extraLayout.setVisibility(View.VISIBLE);

		View adsLayout = findViewById(R.id.ads_layout);
		// The ads row is shown only in the demo build; its image opens a store page in onClick.
		if(DebugManager.getInstance().isDemoVersion())
		{
			adsLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			adsLayout.setVisibility(View.GONE);
		}
		
		View imView = findViewById(R.id.ad_mtg_buy);
		imView.setOnClickListener(this);

		ToggleButton mainButton = (ToggleButton)findViewById(R.id.sca_mana_white);
		mainButton.setBackgroundResource(R.drawable.nice_checkbox);
		mainButton.setTextColor(Color.WHITE);
		
		mainButton = (ToggleButton)findViewById(R.id.sca_mana_blue);
		mainButton.setBackgroundResource(R.drawable.nice_checkbox);
		mainButton.setTextColor(Color.WHITE);
		
		mainButton = (ToggleButton)findViewById(R.id.sca_mana_black);
		mainButton.setBackgroundResource(R.drawable.nice_checkbox);
		mainButton.setTextColor(Color.WHITE);
		
		mainButton = (ToggleButton)findViewById(R.id.sca_mana_red);
		mainButton.setBackgroundResource(R.drawable.nice_checkbox);
		mainButton.setTextColor(Color.WHITE);
		
		mainButton = (ToggleButton)findViewById(R.id.sca_mana_green);
		mainButton.setBackgroundResource(R.drawable.nice_checkbox);
		mainButton.setTextColor(Color.WHITE);
		
		
		// The two autocomplete cursors are loaded off the UI thread; the helper is closed once
		// both are fetched, and the adapters are attached back on the UI thread through uiHandler.
		// A threshold of 2 means suggestions appear after two typed characters.
		Thread t1 = new Thread(new Runnable()
		{
			
			@Override
			public void run()
			{
				localHelper.tryDBOpen();
				final Cursor initialCursor = localHelper.getCardNamesCursor("");
				final Cursor typeCursor = localHelper.getCardTypesCursor("");
				localHelper.close();
				uiHandler.post(new Runnable()
				{
					
					@Override
					public void run()
					{
						CardNameCursorAdapter cursorAdapter = new CardNameCursorAdapter(CardSearchAdvanced.this.getApplicationContext(), initialCursor);
						cardNameEditBox.setAdapter(cursorAdapter);
						cardNameEditBox.setThreshold(2);
										
						CardTypeCursorAdapter typeCursorAdapter = new CardTypeCursorAdapter(CardSearchAdvanced.this.getApplicationContext(), typeCursor);
						cardTypeEditBox.setAdapter(typeCursorAdapter);
						cardTypeEditBox.setThreshold(2);
					}
				});
				
			}
		});
		t1.start();

		// Both spinners are filled before the launch-query check below, because the search it
		// starts reads the set and block indexes and choices.
		loadSetChoices();
		loadBlockChoices();
		
		// Launched through openSearchWindow with a query: the manual search fields, extra options,
		// set spinner and color row are hidden, leaving only the block spinner, and the received
		// query runs right away.
		if(m_searchState != null && m_searchQueryReceived != null)
		{
			View singleLayout = findViewById(R.id.search_cards_search_layout); 
			singleLayout.setVisibility(View.GONE);
			extraLayout = findViewById(R.id.search_extra_options);
			extraLayout.setVisibility(View.GONE); 
			extraLayout = findViewById(R.id.search_extra_options_2);
			extraLayout.setVisibility(View.GONE); 
			
			Spinner spinnerSetList = (Spinner)findViewById(R.id.sca_card_set_list);
			spinnerSetList.setVisibility(View.GONE);
			
			Spinner spinnerBlockList = (Spinner)findViewById(R.id.sca_card_block_list);
			spinnerBlockList.setVisibility(View.VISIBLE);
			spinnerBlockList.setBackgroundResource(R.drawable.nice_button);
			
			View manaLayout = findViewById(R.id.sca_mana_choices_layout);
			manaLayout.setVisibility(View.GONE);
			
			setTitle("Mana Fixer - Suggested Lands");
			
			quickSearchHelper(m_searchQueryReceived);
		}
	}
	
	/**
	 * Stores the mode and query in static fields before starting the activity, since the new
	 * instance reads them in onCreate rather than from the intent.
	 */
	public static void openSearchWindow(Activity ac, SEARCH_TYPE state, String query)
	{
		m_searchState = state;
		m_searchQueryReceived = query;
		Intent intent = new Intent(ac, CardSearchAdvanced.class);
		ac.startActivity(intent);
	}

	/**
	 * Fills the set spinner from CardSetInformationManager; the same array is kept in
	 * m_cardSetChoices so an index from the spinner or the name drop-down maps straight to a set
	 * name.
	 */
	@SuppressWarnings("unchecked")
	private void loadSetChoices()
	{
		Spinner spinnerSetList = (Spinner)findViewById(R.id.sca_card_set_list);
		spinnerSetList.setOnItemSelectedListener(this);

		CardSetInformationManager infoMan = CardSetInformationManager.getInstance();
		m_cardSetChoices = infoMan.getCardSets();
		cardSetChoiceAdapter = new ArrayAdapter(this, R.layout.simple_list_item_single_choice, m_cardSetChoices);
		cardSetChoiceAdapter.setDropDownViewResource(R.layout.black_spinner_drop_down_item);

		spinnerSetList.setBackgroundResource(R.drawable.nice_button);
		spinnerSetList.setAdapter(cardSetChoiceAdapter);
	}

	/**
	 * Fills the block spinner with the format choices and keeps them in m_blockChoices, which
	 * getSetSearchString indexes with m_nBlockSelectecIndex.
	 */
	@SuppressWarnings("unchecked")
	private void loadBlockChoices()
	{
		Spinner spinnerBlockList = (Spinner)findViewById(R.id.sca_card_block_list);
		spinnerBlockList.setVisibility(View.VISIBLE);
		spinnerBlockList.setOnItemSelectedListener(this);

		CardSetInformationManager infoMan = CardSetInformationManager.getInstance();
		m_blockChoices = infoMan.getFormatChoices();
		blockSetChoiceAdapter = new ArrayAdapter(this, R.layout.simple_list_item_single_choice, m_blockChoices);
		blockSetChoiceAdapter.setDropDownViewResource(R.layout.black_spinner_drop_down_item);
		spinnerBlockList.setAdapter(blockSetChoiceAdapter);
		spinnerBlockList.setBackgroundResource(R.drawable.nice_button);
	}

	/**
	 * Posted to the UI thread so it can run from any thread: hides the results, shows the progress
	 * view, drops the keyboard and disables the search button until cleanUpSearch turns it back
	 * on.
	 */
	private void PrepareForSearch()
	{
		uiHandler.post(new Runnable()
		{
			public void run()
			{
				m_SearchResultsListView.setVisibility(View.GONE);
				mProgress.setVisibility(View.VISIBLE);
				imm.hideSoftInputFromWindow(cardNameEditBox.getWindowToken(), 0);
				mSearchBtn.setEnabled(false); 
			}
		});
	}

	/**
	 * Builds a signature from the query-string parts and compares it with the previous one:
	 * returns true when nothing changed, otherwise stores the new signature and returns false, so
	 * two calls in a row with the same inputs give false then true.
	 */
	public boolean searchStringNotReady()
	{
		String currentSearch = prepareExtraInfoSearchString() + getManaSearchString() + getFormatSearchString() + getCardSetSearchString(); 
		if(currentSearch.equals(m_sLastSearchString))
		{
			return true;
		}
		m_sLastSearchString = currentSearch;
		return false;
	}

	/**
	 * The drop-down flag is copied before being reset, because the posted block runs later. When
	 * the last search came from a name pick, the set index is put back to what the set spinner
	 * actually shows, undoing the index change made in the drop-down handler. The name box is
	 * emptied after every search.
	 */
	public void cleanUpSearch()
	{
		final boolean bPickedFromDropDown = m_bCardPickedFromDropDown;
		m_bCardPickedFromDropDown = false;
		m_sDropSelectedSet = "";
		uiHandler.post(new Runnable()
		{
			public void run()
			{
				if(bPickedFromDropDown)
				{
					m_nCardSetSelectedIndex = ((Spinner)findViewById(R.id.sca_card_set_list)).getSelectedItemPosition();
				}
				mProgress.setVisibility(View.GONE);
				m_SearchResultsListView.setVisibility(View.VISIBLE);
				cardNameEditBox.setText("");
				mSearchBtn.setEnabled(true);
				if(m_searchResults == null)
				{
				}
			}
		});
	}

	/**
	 * The new list is assigned at once on the calling thread, while the adapter is detached later
	 * on the UI thread.
	 */
	public void clearList()
	{
		m_searchResults = new ArrayList<MTGCardSearchInfo>();
		uiHandler.post(new Runnable()
		{
			public void run()
			{
				m_SearchResultsListView.setAdapter(null);	
			}
		});
	}

	/**
	 * Null cards are ignored; the list is created on demand. Power and toughness above 0 become
	 * whole numbers as text, any other value gives an empty string: power 3.0 gives "3", power 0
	 * gives "".
	 */
	private void addCardInfoToResultList(IMTGCard possibleCard)
	{
		if(possibleCard == null)
		{
			return;
		}

		if(m_searchResults == null)
		{
			m_searchResults = new ArrayList<MTGCardSearchInfo>();
		}

		final ArrayList<MTGCardSearchInfo> searchInformation = m_searchResults;
		final MTGCardSearchInfo info;
		info = new MTGCardSearchInfo(possibleCard.getCardName(), possibleCard.getMultiverseID(), possibleCard.getCardRarity(), "", "", possibleCard.getCardText(), possibleCard.getManaString(), possibleCard.getCardType(), "" + (possibleCard.getPower() > 0.0f ? ((int)possibleCard.getPower()) : ""), "" + (possibleCard.getToughness() > 0.0f ? ((int)possibleCard.getToughness()) : ""));
		searchInformation.add(info);
	}

	/**
	 * Hands a card to the shared deck manager; quickSearchHelper passes null to clear the active
	 * card before each search.
	 */
	private void setCardForTransfer(MTGCard card)
	{
		MTGDeckManager manager = MTGDeckManager.getInstance();
		if(manager != null)
		{
			manager.setActiveCard(card);
		}
	}
	
	/**
	 * Stores the tapped result's multiverse id with the deck manager before the detail screen
	 * opens.
	 */
	private void setMultiverseIDForTransfer(String id)
	{
		MTGDeckManager manager = MTGDeckManager.getInstance();
		if(manager != null)
		{
			manager.setActiveMultiverseID(id);
		}

	}

	private IMTGCard getActiveCard()
	{
		IMTGCard retrievedActiveCard = null;
		MTGDeckManager manager = MTGDeckManager.getInstance();
		if(manager != null)
		{
			retrievedActiveCard = manager.getActiveCard();
		}
		return retrievedActiveCard;
	}

	/**
	 * Builds a new adapter over the current m_searchResults each time, on the UI thread, so the
	 * list shows whatever the worker has added and sorted by then.
	 */
	private void refreshResultList()
	{
		uiHandler.post(new Runnable()
		{
			public void run()
			{
				m_SearchResultsListView.setAdapter(new SearchAdvancedListAdapter(CardSearchAdvanced.this, m_searchResults));
			}
		});
	}
	
	private void showNoCardFoundMessage()
	{
		uiHandler.post(new Runnable()
		{
			
			@Override
			public void run()
			{
				displayTextToast(NO_CARD_FOUND);				
			}
		});
	}
	
	/**
	 * The count is captured as a final parameter so the posted toast shows the size at the moment
	 * of the call.
	 */
	private void showAmountOfCardFoundMessage(final int amount)
	{
		uiHandler.post(new Runnable()
		{
			
			@Override
			public void run()
			{
				displayTextToast("Cards Found: (" + amount + ")");				
				
			}
		});
	}

	public void onClick(View v)
	{
		//start market intent
		if(v.getId() == R.id.ad_mtg_buy)
		{
			if(DebugManager.getInstance().getAppType() == DebugManager.APP_TYPE.APP_AMAZON)
			{
				Intent i = new Intent(Intent.ACTION_VIEW,
						Uri.parse("http://www.amazon.com/Game-Developers-Guild-MTG-Doctor/dp/B00DMAYZJC/ref=sr_1_1?ie=UTF8&qid=1378933493&sr=8-1&keywords=MTGDoctor"));
				startActivity(i);
			}
			else if(DebugManager.getInstance().getAppType() == DebugManager.APP_TYPE.APP_BLACKBERRY)
			{
				Intent i = new Intent(Intent.ACTION_VIEW,
						Uri.parse("http://appworld.blackberry.com/webstore/content/128724/"));
				startActivity(i);
			}
			else
			{
				Intent i = new Intent(Intent.ACTION_VIEW,
						Uri.parse("http://market.android.com/details?id=gdg.mtg.mtgdoctor"));
				startActivity(i);
			}

		}
		// The button search uses the SQL filter from getDBSearchString, not the query-string
		// builders below.
		if(v.getId() == R.id.quick_search_card_button)
		{	
			quickSearchHelper(getDBSearchString());
		}
	}

	//Helper method
	private void quickSearchHelper(final String searchString)
	{
		// An empty or null filter does nothing, with no message and no thread started.
		if(searchString != null && searchString.length() > 0)
		{
			setCardForTransfer(null);
			PrepareForSearch();
			m_tSearchThread = new Thread(new Runnable()
			{
				public void run()
				{
					// clearList must run first so the database calls below fill a fresh list
					// instead of adding to the last search's results.
					clearList();
					MTGDatabaseHelper server = new MTGDatabaseHelper(CardSearchAdvanced.this);
					ArrayList<IMTGCard> foundCards = new ArrayList<IMTGCard>();
					IMTGCard possibleCard = null;
					// The exact-name shortcut runs only when the name box has text and neither a
					// set nor a format is chosen; the first match becomes the only result and the
					// method returns without the count toast or sorting.
					int searchLength = cardNameEditBox.getText().toString().length();
					//when no set or format is selected, first check for an exact match to the card name
					if(searchLength > 0)
					{
						if(m_nCardSetSelectedIndex <= 0 && m_nBlockSelectecIndex <= 0)
						{
							localHelper.tryDBOpen();
							localHelper.getCardsByName(new String[]{cardNameEditBox.getText().toString()}, foundCards);
							localHelper.close();
						}
					}
					if(foundCards.size() > 0)
					{
						possibleCard = foundCards.get(0);
					}
					//otherwise, search the database for all the things that match what was searched
					//for in the search bar
					if(possibleCard != null)
					{
						addCardInfoToResultList(possibleCard);
						refreshResultList();
						cleanUpSearch();
						return;
					}
					// The screen orientation is locked for the duration of the database query and
					// released afterwards with the same value.
					int origOrientation = getRequestedOrientation();
					MTGManagerActivityTools.getInstance().lockOrientation(origOrientation, CardSearchAdvanced.this);
					MTGLocalDatabaseHelper db = new MTGLocalDatabaseHelper(CardSearchAdvanced.this);
					db.tryDBOpen();
					// In the dual-lands mode with no format chosen the received text is passed as
					// a whole query; otherwise getCardsFromDB is used, with the last argument true
					// when a set or format filter is part of the filter string.
					if(m_searchState != null && m_searchState.equals(SEARCH_TYPE.SEARCH_DUAL_LANDS))
					{
						if(m_nBlockSelectecIndex != 0)
						{
							System.out.println("Searching For Set-----");
							db.getCardsFromDB(searchString, m_searchResults, m_nCardSetSelectedIndex > 0 || m_nBlockSelectecIndex > 0 ? true : false);
						}
						else
						{
							db.getCardsFromDBByQuery(searchString, m_searchResults);
						}
						Collections.sort(m_searchResults, new MTGSearchInfoComparator());
					}
					else
					{
						db.getCardsFromDB(searchString, m_searchResults, m_nCardSetSelectedIndex > 0 || m_nBlockSelectecIndex > 0 ? true : false);
						Collections.sort(m_searchResults, new MTGSearchInfoComparator());
					}
					db.close();
					MTGManagerActivityTools.getInstance().releaseOrientation(origOrientation, CardSearchAdvanced.this);
					
					// Count, list refresh and UI reset are all posted to the UI thread, so they
					// show in this order once the worker finishes.
					showAmountOfCardFoundMessage(m_searchResults.size());
					refreshResultList(); 
					cleanUpSearch(); 
				}
			});
			Thread t = m_tSearchThread;
			if(t != null)
			{
				t.start();
			}
		}
	}

	/**
	 * Trims the term and wraps each space-separated word in brackets with a plus sign: "lightning
	 * bolt" gives "+[lightning]+[bolt]". Two spaces in a row give an empty piece, so "a  b" gives
	 * "+[a]+[]+[b]", and an empty string gives "+[]".
	 */
	private String splitSearchTermIntoTokens(String toSplit)
	{
		toSplit = toSplit.trim();
		String[] searchSegaments = toSplit.split(" ");
		String total = "";
		for(int i = 0; i < searchSegaments.length; i++)
		{
			total = total + "+[" + searchSegaments[i] + "]";
		}
		return total;
	}
	
	/**
	 * Prepares the search information on the extra search information for a
	 * the online card scraper.
	 */
	private String prepareExtraInfoSearchString()
	{
		// The three text fields are read by view id; if all three are empty no name, type or text
		// parts are added at all.
		int textLength = 0;
		AutoCompleteTextView textToCheck = (AutoCompleteTextView)findViewById(R.id.quick_search_card_edit);
		textLength += textToCheck.getText().toString().length();
		
		textToCheck = (AutoCompleteTextView)findViewById(R.id.search_by_type_2);
		textLength += textToCheck.getText().toString().length();
		
		textToCheck = (AutoCompleteTextView)findViewById(R.id.search_by_text_2);
		textLength += textToCheck.getText().toString().length();
		
		if(textLength == 0)
		{
			return "";
		}
		
		String searchString = "";
		searchString += this.getNameSearchString();
		searchString += this.getTypeSearchString();
		searchString += this.getTextSearchString();
		
		return searchString;
	}
	
	/**
	 * The empty check uses the untrimmed text, so a value of only spaces still yields "&name=+[]".
	 */
	public String getNameSearchString()
	{
		String nameString = "";
		String cardName = cardNameEditBox.getText().toString();
		nameString = splitSearchTermIntoTokens(cardName);
		if(cardName.length() <= 0)
		{
			return "";
		}
		return "&name=" + nameString;
	}
	
	public String getTypeSearchString()
	{
		AutoCompleteTextView cardTypeEdit = ((AutoCompleteTextView)findViewById(R.id.search_by_type_2));
		String cardType = cardTypeEdit.getText().toString();
		// Only the part after the last dash is used, so "Creature - Goblin" becomes "Goblin". A
		// dash at position 0 is not stripped because the check needs an index above 0.
		int index = cardType.lastIndexOf('-');
		if(index > 0)
		{
			cardType = cardType.substring(index + 1).trim();
		}
		
		String typeString = "";
		typeString = splitSearchTermIntoTokens(cardType);
		if(cardType.length() <= 0)
		{
			return "";
		}
		// The same tokens go into both the type and subtype parts, joined by the percent-encoded
		// text written here.
		return "&type=" + typeString + "%7C%7Csubtype=" + typeString;
	}
	
	public String getTextSearchString()
	{
		AutoCompleteTextView cardTextEdit = ((AutoCompleteTextView)findViewById(R.id.search_by_text_2));
		String cardText = cardTextEdit.getText().toString();
		
		String textString = "";
		textString = splitSearchTermIntoTokens(cardText);
		if(cardText.length() <= 0)
		{
			return "";
		}
		return "&text=" + textString; 
	}

	/**
	 * Prepares the search string for an online card scraper.
	 */
	private String getManaSearchString()
	{
		
		// Colors are checked in the order W, U, B, R, G, each added through manaColorSpecific with
		// the current mana mode. Example: white and green checked in exact mode give
		// "&color=+[W]+[G]"; nothing checked gives an empty string.
		int manaIndex = m_nManaSearchSelectedIndex;
		String mSearchString = "";
		String endChar = "";
		ToggleButton widget = (ToggleButton)findViewById(R.id.sca_mana_white);
		endChar = widget.isChecked() ? manaColorSpecific("W", manaIndex) : "";
		mSearchString = mSearchString + endChar;
		
		widget = (ToggleButton)findViewById(R.id.sca_mana_blue);
		endChar = widget.isChecked() ? manaColorSpecific("U", manaIndex) : "";
		mSearchString = mSearchString + endChar;

		widget = (ToggleButton)findViewById(R.id.sca_mana_black);
		endChar = widget.isChecked() ? manaColorSpecific("B", manaIndex) : "";
		mSearchString = mSearchString + endChar;

		widget = (ToggleButton)findViewById(R.id.sca_mana_red);
		endChar = widget.isChecked() ? manaColorSpecific("R", manaIndex) : "";
		mSearchString = mSearchString + endChar;

		widget = (ToggleButton)findViewById(R.id.sca_mana_green);
		endChar = widget.isChecked() ? manaColorSpecific("G", manaIndex) : "";
		mSearchString = mSearchString + endChar;
		
		if(mSearchString.length() <= 0)
		{
			return "";
		}
		return "&color=" + mSearchString;
	}

	/**
	 * Builds the SQL filter for the local database. Each non-empty field adds "AND column LIKE
	 * '%text%'"; the first three characters are then cut off and the rest is wrapped in
	 * parentheses. Example: name "Bolt" gives "( cardName LIKE '%bolt%')". Only the name is
	 * lowercased.
	 */
	public String getDBSearchString()
	{
		String searchString = "";
		String cardName = cardNameEditBox.getText().toString().toLowerCase();
		// A single quote becomes '@' so no quote inside the text closes the SQL literal; a double
		// quote becomes '_', which in LIKE matches any one character.
		cardName = cardName.replace("'", "@");
		cardName = cardName.replace("\"", "_");
		searchString =  searchString + (cardName.length() > 0 ? "AND cardName LIKE '%" + cardName + "%'" : "");
		cardName = ((AutoCompleteTextView)findViewById(R.id.search_by_type_2)).getText().toString();
		cardName = cardName.replace("'", "@");
		cardName = cardName.replace("\"", "_");
		searchString =  searchString + (cardName.length() > 0 ? "AND cardTypePrinted LIKE '%" + cardName + "%'" : "");
		cardName = ((AutoCompleteTextView)findViewById(R.id.search_by_text_2)).getText().toString();
		cardName = cardName.replace("'", "@");
		cardName = cardName.replace("\"", "_");
		searchString =  searchString + (cardName.length() > 0 ? "AND cardRulesPrinted LIKE '%" + cardName + "%'" : "");
		// Length above 3 means at least one clause was added, since each clause starts with the
		// three characters "AND".
		if(searchString.length() > 3)
		{
			searchString = "(" + searchString.substring(3) + ")";
		}
		// The color filter goes in front of the text filter and the set filter after it, each
		// joined with " AND " only when both sides are non-empty.
		String manaString = getManaSQLString();
		if(manaString.length() > 0)
		{
			if(searchString.length() > 0)
			{
				searchString = manaString + " AND " + searchString; 
			}
			else
			{
				searchString = manaString;
			}
		}
		String setNameTest = getSetSearchString();
		if(setNameTest.length() > 0)
		{
			if(searchString.length() > 0)
			{
				searchString = searchString + " AND " + setNameTest; 
			}
			else
			{
				searchString = setNameTest;
			}
		}
		return searchString;
	}
	
	/**
	 * Adds one LIKE clause per checked color in the order B, U, G, W, R, then drops the first
	 * three characters. Example: black and red checked give " mana LIKE '%B%'AND mana LIKE '%R%'",
	 * so a card must contain every checked color letter.
	 */
	private String getManaSQLString()
	{
		String manaString = "";
		ToggleButton button = (ToggleButton)findViewById(R.id.sca_mana_black);
		manaString = manaString + (button.isChecked() ? "AND mana LIKE '%B%'" : "");
		
		button = (ToggleButton)findViewById(R.id.sca_mana_blue);
		manaString = manaString + (button.isChecked() ? "AND mana LIKE '%U%'" : "");
		
		button = (ToggleButton)findViewById(R.id.sca_mana_green);
		manaString = manaString + (button.isChecked() ? "AND mana LIKE '%G%'" : "");
		
		button = (ToggleButton)findViewById(R.id.sca_mana_white);
		manaString = manaString + (button.isChecked() ? "AND mana LIKE '%W%'" : "");
		
		button = (ToggleButton)findViewById(R.id.sca_mana_red);
		manaString = manaString + (button.isChecked() ? "AND mana LIKE '%R%'" : "");
		
		if(manaString.length() >= 3)
		{
			manaString = manaString.substring(3);
		}
		
		return manaString;
	}
	
	/**
	 * Returns the set part of the SQL filter, in priority order: the set picked from the name
	 * drop-down, then a format filter when a block is chosen, then a single spinner set. With both
	 * indexes at 0 and no drop-down set it returns an empty string. It also resets and sets
	 * m_bBlockFound as a side effect.
	 */
	public String getSetSearchString()
	{
		String setSearchString = "";
		m_bBlockFound = false;
		if(m_sDropSelectedSet != null && m_sDropSelectedSet.length() > 0)
		{
			String setName = m_sDropSelectedSet;
			setName = MTGLocalDatabaseHelper.sanetizeString(setName);
			setSearchString = "( setName = '" + setName + "')";
		}
		else
		{
			
			if(m_nCardSetSelectedIndex > 0 || m_nBlockSelectecIndex > 0)
			{
				// The set name is read even when only a block is chosen, in which case index 0 of
				// the set choices is read; it is used only in the single-set branch.
				String setName = m_cardSetChoices[m_nCardSetSelectedIndex];
				setName = localHelper.sanetizeString(setName);
				if(m_nBlockSelectecIndex > 0)
				{
					String[] blockSets = CardSetInformationManager.getInstance().getSetsInFormat(m_blockChoices[m_nBlockSelectecIndex]);
					StringBuilder builder = new StringBuilder();
					double startTime = System.currentTimeMillis();
					// Sets of the format are joined with OR and, when there is more than one,
					// wrapped in an extra pair of parentheses. Example: sets A and B give "((
					// setName = 'A') OR ( setName = 'B'))".
					if(blockSets.length > 0)
					{
						builder.append("( setName").append(" = '").append(localHelper.sanetizeString(localHelper.sanetizeString(blockSets[0]))).append("')");
						m_bBlockFound = true;
					}
					for(int i = 1; i < blockSets.length; i++)
					{
						builder.append(" OR ( setName").append(" = '").append(localHelper.sanetizeString(localHelper.sanetizeString(blockSets[i]))).append("')");
					}
					if(blockSets.length > 1)
					{
						builder.insert(0, "(");
						builder.append(")");
					}
					// The timing is printed only when debug output is on; it measures the
					// set-clause building above.
					if(DebugManager.getInstance().isDebugOn())
					{
						double endTime = System.currentTimeMillis();
						(System.out).println("Time Taken To Build Set Filter: " + (endTime - startTime));
					}
					
					
					startTime = System.currentTimeMillis();
					String[] bannedCards = CardSetInformationManager.getInstance().getBannedCardsInFormat(m_blockChoices[m_nBlockSelectecIndex]);
					// Banned cards are excluded with "!=" clauses joined by AND. With sets A, B
					// and banned X, Y the result is "(( setName = 'A') OR ( setName = 'B')) AND ((
					// cards.cardName != 'X') AND ( cards.cardName != 'Y'))"; a single banned card
					// is added as " AND ( cards.cardName != 'X')" with no extra parentheses.
					if(bannedCards.length > 0)
					{
						String cardName = localHelper.sanetizeString(bannedCards[0]);
						if(bannedCards.length > 1)
						{
							if(blockSets.length > 0)
							{
								builder.append(" AND (");
							}
							else
							{
								builder.append(" (");
							}							
						}
						else
						{
							builder.append(" AND ");
						}
						builder.append("( cards.cardName").append(" != '").append(cardName).append("')");
						m_bBlockFound = true;
					}
					for(int i = 1; i < bannedCards.length; i++)
					{
						String cardName = localHelper.sanetizeString(bannedCards[i]);
						builder.append(" AND ( cards.cardName").append(" != '").append(cardName).append("')");
					}
					// Closes the group opened above, which is opened only when there are two or
					// more banned cards.
					if(bannedCards.length > 1)
					{
						builder.append(")");
					}
					if(DebugManager.getInstance().isDebugOn())
					{
						double endTime = System.currentTimeMillis();
						(System.out).println("Time Taken To Create Banned Cards Filter: " + (endTime - startTime));
					}
					setSearchString = builder.toString();
				}
				else
				{
					m_bBlockFound = false;
					setSearchString = "( setName = '" + MTGLocalDatabaseHelper.sanetizeString(setName) + "')";	
				}; 
			}
		}
		return setSearchString;
		
	}

	/**
	 * Mode 0 gives "+[W]" for white; any other mode gives the percent-encoded form built here
	 * around the letter.
	 */
	private String manaColorSpecific(String color, int index)
	{
		if(index == 0)
		{
			return "+[" + color + "]";
		}
		return "%7c%5b" + color + "%5d";
	}

	/**
	 * Block 0 means no format; otherwise both key and value go through URLEncoder, so format X
	 * becomes "&format=%5B%22X%22%5D".
	 */
	private String getFormatSearchString()
	{
		if(m_nBlockSelectecIndex == 0)
		{
			return "";
		}
		String formatName = (String)blockSetChoiceAdapter.getItem(m_nBlockSelectecIndex);
		try
		{
			return "&" + URLEncoder.encode("format", "UTF-8") + "=" + URLEncoder.encode("[\"" + formatName + "\"]", "UTF-8");
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Same as the format part but for the set spinner; set index 0 gives an empty string.
	 */
	private String getCardSetSearchString()
	{
		if(m_nCardSetSelectedIndex == 0)
		{
			return "";
		}

		String setName = (String)cardSetChoiceAdapter.getItem(m_nCardSetSelectedIndex);
		try
		{
			return "&" + URLEncoder.encode("set", "UTF-8") + "=" + URLEncoder.encode("[\"" + setName + "\"]", "UTF-8");
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Routes all three spinners by view id. The mana spinner only stores its position; the others
	 * update the indexes that getDBSearchString and getSetSearchString read.
	 */
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
		if(parent.getId() == R.id.sca_mana_choices)
		{
			m_nManaSearchSelectedIndex = position;
		}
		else if(parent.getId() == R.id.sca_card_set_list)
		{
						
			// Choosing a different set empties the visible list with an empty adapter, so results
			// from the old set are not shown under the new one.
			if(position != m_nCardSetSelectedIndex)
			{
				m_SearchResultsListView.setAdapter(new SearchAdvancedListAdapter(CardSearchAdvanced.this, new ArrayList<mtg.pwc.utils.MTGCardSearchInfo>()));
			}
			m_nCardSetSelectedIndex = position;
			m_sCardSetSelection = (String)cardSetChoiceAdapter.getItem(m_nCardSetSelectedIndex);
		}
		else if(parent.getId() == R.id.sca_card_block_list)
		{
			m_nBlockSelectecIndex = position;
 			
			// In the dual-lands mode a block change reruns the received query ANDed with the
			// format filter; position 0 starts no search.
			if(m_searchState != null && m_searchState.equals(SEARCH_TYPE.SEARCH_DUAL_LANDS) && m_searchQueryReceived != null && m_nBlockSelectecIndex != 0)
			{
				quickSearchHelper(m_searchQueryReceived + " AND " + getSetSearchString());
			}

		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Both branches store the tapped result's id and open the detail screen; with a set
		// chosen, the set name is first passed to the price fetcher's set correction.
		if(parent.getId() == R.id.sca_search_results)
		{
			if(m_nCardSetSelectedIndex <= 0)
			{
				MTGCardSearchInfo scrapedCard = (MTGCardSearchInfo)parent.getItemAtPosition(position);
				setMultiverseIDForTransfer(scrapedCard.getID());

				CardSearchAddViewActivity_v2.openSearchActivity(scrapedCard.getID(), this);
			}
			else
			{
				String tcgSetName = (String)cardSetChoiceAdapter.getItem(m_nCardSetSelectedIndex);
				String formatName = "";
				if(m_nBlockSelectecIndex > 0)
				{
					formatName = (String)blockSetChoiceAdapter.getItem(m_nBlockSelectecIndex);
				}
				OnlineTCGPlayerPriceFetcher.getInstance().correctSetForTCGPlayer(tcgSetName);

				MTGCardSearchInfo scrapedCard = (MTGCardSearchInfo)parent.getItemAtPosition(position);
				setMultiverseIDForTransfer(scrapedCard.getID());

				CardSearchAddViewActivity_v2.openSearchActivity(scrapedCard.getID(), this);
			}
		}
	}
	
	public void onNothingSelected(AdapterView<?> arg0)
	{
		//Do Nothing For Now...Maybe Print Something Out

	}

	/**
	 * Cancels the shared toast so it does not stay on screen after leaving.
	 */
	protected void onPause()
	{
		super.onPause();
		if(m_myToast != null)
		{
			m_myToast.cancel();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		
		// Clearing the static mode and query on back means a later plain launch of this screen
		// starts in the normal layout.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			m_searchState = null;
			m_searchQueryReceived = null;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		// Whichever toggle changed, the name box gets a fresh adapter: card types when only the
		// type toggle is on, card names otherwise, and a one-character threshold. Name wins when
		// both toggles are on.
		if(m_toggleName.isChecked())
		{
			MTGLocalDatabaseHelper helper = new MTGLocalDatabaseHelper(this);
			helper.tryDBOpen();
			Cursor initialCursor = helper.getCardNamesCursor("");
			CardNameCursorAdapter cursorAdapter = new CardNameCursorAdapter(CardSearchAdvanced.this.getApplicationContext(), initialCursor);
			cardNameEditBox.setAdapter(cursorAdapter);
			cardNameEditBox.setThreshold(1);
		}
		else if(m_toggleType.isChecked())
		{
			MTGLocalDatabaseHelper helper = new MTGLocalDatabaseHelper(this);
			helper.tryDBOpen();
			Cursor initialCursor = helper.getCardTypesCursor("");
			CardTypeCursorAdapter cursorAdapter = new CardTypeCursorAdapter(CardSearchAdvanced.this.getApplicationContext(), initialCursor);
			cardNameEditBox.setAdapter(cursorAdapter);
			cardNameEditBox.setThreshold(1);
		}
		else 
		{
			MTGLocalDatabaseHelper helper = new MTGLocalDatabaseHelper(this);
			helper.tryDBOpen();
			Cursor initialCursor = helper.getCardNamesCursor("");
			CardNameCursorAdapter cursorAdapter = new CardNameCursorAdapter(CardSearchAdvanced.this.getApplicationContext(), initialCursor);
			cardNameEditBox.setAdapter(cursorAdapter);
			cardNameEditBox.setThreshold(1);
		}
	}
	
	/**
	 * One toast is built on first use with the custom layout and then reused, so each new message
	 * replaces the text of the previous one.
	 */
	public void displayTextToast(CharSequence text)
	{
		if(m_myToast == null)
		{
			Context context = getApplicationContext();
			Toast toast = new Toast(context);
			toast.setGravity(Gravity.FILL_HORIZONTAL|Gravity.BOTTOM, 0, 0);
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        View layout = inflater.inflate(R.layout.mtg_toast,
	                                       (ViewGroup) findViewById(R.id.toast_layout_root));
	        m_myToastTextView = (TextView) layout.findViewById(R.id.toast_text);
	        toast.setView(layout);
	        m_myToast = toast;
		}
        m_myToastTextView.setText(text);
	    m_myToast.show();
	}

	/**
	 * Runs on the scanner's callback; the name box is emptied on the UI thread through uiHandler.
	 */
	public void onCardScanned(String fullCardName)
	{
		uiHandler.post(new Runnable()
		{
			
			@Override
			public void run()
			{
				cardNameEditBox.setText(""); 
			}
		});
		
	}

	/**
	 * Returns false so the long press is not consumed.
	 */
	@Override
	public boolean onLongClick(View arg0)
	{
		return false;
	}
}
