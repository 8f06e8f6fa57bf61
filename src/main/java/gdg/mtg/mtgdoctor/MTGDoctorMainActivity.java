/*
 * Launcher screen that routes its five buttons to the app's main features. On each resume with
 * network access, it prepares pricing, currency and local databases on a background thread. The
 * first successful run imports sample decks and records a SAMPLE flag in the activity's
 * preferences; later runs compare stored database versions against the helpers' current versions
 * and refresh set data or rules when they are stale. Background work touches the UI only through
 * uiHandler, which is created on the main thread in onCreate, and the screen orientation is locked
 * while an update runs.
 */
package gdg.mtg.mtgdoctor;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.dallevik.easyexchange.EasyCurrency;
import com.dallevik.easyexchange.EasyExchangeManager;

import gdg.mtg.mtgdoctor.aprise.currency.CurrencyManager;
import gdg.mtg.mtgdoctor.aprise.pricing.PricingManager;
import gdg.mtg.mtgdoctor.battlehelper.nexus.BattleHelperNexusActivity;
import gdg.mtg.mtgdoctor.booster.BoosterExtraActivity;
import gdg.mtg.mtgdoctor.collections.MTGCollectionSetEntry;
import gdg.mtg.mtgdoctor.mtgrules.database.MTGRulesDBHelper;
import gdg.mtg.mtgdoctor.search.CardSearchFragmentActivity;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.List;

import mtg.pwc.utils.MTGDeckManager;
import mtg.pwc.utils.MTGToastManager;
import mtg.pwc.utils.activities.MTGManagerActivityTools;
import mtg.pwc.utils.database.MTGDatabaseHelper;
import mtg.pwc.utils.database.MTGLocalDatabaseHelper;
import mtg.pwc.utils.loaders.MTGPreBuiltDeckLoader;

public class MTGDoctorMainActivity extends FragmentActivity implements View.OnClickListener,
                                                                          ViewTreeObserver.OnPreDrawListener, View.OnLongClickListener
{
    View             m_mainLayout;
    TextView         m_titleView;

	MTGDatabaseHelper deckDB;
    
	MTGRulesDBHelper      mRulesDB;
	private boolean       loadedDeck = false;
	private String        SAMPLE_KEY = "SAMPLE";
	private TextView      m_progressText;
	private Bundle        m_savedInstance;
	private Handler       uiHandler;
	private String LAST_DB_KEY = "DB_VERSION_KEY";
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstance) 
	{
		super.onCreate(savedInstance);
		setContentView(R.layout.activity_mtgdoctor_main);
		Fabric.with(this, new Crashlytics());
		// Mirrors the SAMPLE preference, which tells whether sample decks were already imported;
		// the worker in onResume re-reads it before deciding what to do.
		loadedDeck = getPreferences(MODE_PRIVATE).getBoolean(SAMPLE_KEY, false);
		uiHandler = new Handler();
		
		 //setup UI
		m_mainLayout = findViewById(R.id.main_relative_layout);
		m_titleView  = (TextView)findViewById(R.id.main_title_view);
		m_titleView.setVisibility(View.GONE);
		
		findViewById(R.id.about_button).setOnClickListener(this);
		View searchCardView = findViewById(R.id.search_card_button);
		searchCardView.setOnClickListener(this);
		searchCardView.setOnLongClickListener(this);
		findViewById(R.id.deck_build_button).setOnClickListener(this);
		findViewById(R.id.battle_helper_button).setOnClickListener(this);		
		findViewById(R.id.extras_button).setOnClickListener(this);
		m_progressText = (TextView)findViewById(R.id.textView1);
		
		// Both helpers are initialised here on the main thread, before any background work started
		// from onResume can use the databases.
		deckDB = new MTGDatabaseHelper(this);
		deckDB.initDB();
		
		mRulesDB = new MTGRulesDBHelper(this.getApplicationContext());
		mRulesDB.initDB();
		
	}
    
	/**
	 * check internet connection, if available enable the controls and
	 * load or update the databases in the background
	 */
    @Override
    protected void onResume() 
    {
		super.onResume();
		
		// With no active connection, only search and deck building are enabled, a toast is shown,
		// and all the background work below is skipped for this resume.
		if(!ConnectionCheckerManager.getInstance().checkConnectionActive(this))
		{
			findViewById(R.id.search_card_button).setEnabled(true);
			
			View dButton = findViewById(R.id.deck_build_button);
			boolean sample = getPreferences(MODE_PRIVATE).getBoolean(SAMPLE_KEY, false);
			if(sample)
			{
				dButton.setEnabled(true);
			}
			else
			{
				dButton.setEnabled(true);
			}
			MTGToastManager.getInstance().displayTextToast("Wifi or Data Not Available. Enable Wifi or Data.", this);
			
			return;
		}
		findViewById(R.id.about_button).setEnabled(true);
		findViewById(R.id.search_card_button).setEnabled(true);
		findViewById(R.id.deck_build_button).setEnabled(true);
		findViewById(R.id.battle_helper_button).setEnabled(true);		
		findViewById(R.id.extras_button).setEnabled(true);
		
		
		// Database and network work runs off the main thread; each UI change inside it is posted
		// back through uiHandler.
		new Thread(new Runnable()
		{
			@Override
			public void run() 
			{
		        PricingManager.getInstance().initialize(MTGDoctorMainActivity.this);
		        // setup currency manager
		        SharedPreferences prefs = getSharedPreferences("mtg_settings_prefs", MODE_PRIVATE);
			    EasyCurrency activeCurrency = EasyCurrency.findByKey(prefs.getString("KEY_ACTIVE_CURRENCY", 
			    		                                                             "USD"));
			    CurrencyManager.getInstance().setConfiguredCurrency(activeCurrency);
			    // A negative rate is treated as not yet known, so an exchange from USD to the
			    // active currency for 1.0 is requested with no callback.
			    if(CurrencyManager.getInstance().getConversionRate() < 0.0)
			    {
			    	EasyExchangeManager.getInstance().performExchange(EasyCurrency.USD, activeCurrency, 1.0, null);
			    }
			    loadedDeck = getPreferences(MODE_PRIVATE).getBoolean(SAMPLE_KEY, false);
			    
			    // This local helper shadows the field of the same name and is closed at the end of
			    // the worker.
			    MTGDatabaseHelper deckDB = new MTGDatabaseHelper(MTGDoctorMainActivity.this);
			    
			    MTGLocalDatabaseHelper db = new MTGLocalDatabaseHelper(MTGDoctorMainActivity.this);
			    // On the first run, the sample decks are imported while the controls are disabled
			    // and the progress layout is shown.
			    if( !loadedDeck )
				{	
			    	uiHandler.post(new Runnable(){
			    		@Override
			    		public void run() 
			    		{
							enableMainControlsUIThread(false);
							findViewById(R.id.main_sample_load_progress_layout).setVisibility(View.VISIBLE);
			    		}
			    	});
					
					db.initDB();
					db.tryDBOpen();
					final MTGDatabaseHelper lhdeckDB = new MTGDatabaseHelper(MTGDoctorMainActivity.this);
					
					
					// Sample decks are read from the local database db and written through a
					// separate deck helper.
					MTGPreBuiltDeckLoader.getInstance().LoadSample(lhdeckDB, db);
					
					db.close();
					// The deck manager's count is refreshed after the import, so deck screens see
					// the new total.
					long count = deckDB.getUserDecksCount();
					MTGDeckManager.getInstance().setDeckCount(count);
					
			    	uiHandler.post(new Runnable(){
			    		@Override
			    		public void run() 
			    		{
			    			enableMainControlsUIThread(true);
							findViewById(R.id.main_sample_load_progress_layout).setVisibility(View.GONE);
			    		}
			    	});
					
					// The flag is recorded only after the import finishes, so a worker that stops
					// before this point leaves it false and the import runs again on the next
					// resume.
					SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
					editor.putBoolean(SAMPLE_KEY, true);
					editor.commit();

					
				}
			    else
			    {
			    	///
			    	// check whether the card or rules database needs an update; while updating
			    	// the orientation is locked
			    	///
			    	
			    	
			    	MTGDoctorApplication app = (MTGDoctorApplication)getApplication();
			        int prefDBVersion = app.getPreviousDBVersion();
			        int currentDBVersion = MTGLocalDatabaseHelper.m_nCurrVersion;
			        
			        int previousRulesDBVersion =app.getPreviousRulesDBVersion();
			        int currentRulesDBVersion =MTGRulesDBHelper.m_nCurrVersion;
			        
			        boolean needsDBUpdate = false;
			        // An update is due when either stored version is lower than the current one;
			        // with the default stored value of 0 and a current version of 3, for example,
			        // the first check sets needsDBUpdate.
			        if (!(prefDBVersion >= currentDBVersion) ||
			        		!(previousRulesDBVersion >= currentRulesDBVersion)){
			        	needsDBUpdate = true;
			        }
			        
			        boolean isDBCorrupted = db.isDatabaseCorrupted();
			        
			        int currentOrientation = -1;
			        // Locks the orientation read here only when some update or repair will run;
			        // the same value is handed to releaseOrientation at the end.
			        if(needsDBUpdate || isDBCorrupted) {
			        	currentOrientation = getRequestedOrientation();
			        	MTGManagerActivityTools.getInstance().lockOrientation(currentOrientation, MTGDoctorMainActivity.this);
			        }
			        // Card set data is refreshed only when the card version is stale or the local
			        // database reports corruption; the deck count is refreshed either way.
			        if (prefDBVersion >= currentDBVersion && !isDBCorrupted) {
			        	long count = deckDB.getUserDecksCount();
						MTGDeckManager.getInstance().setDeckCount(count);
			        }else{//do the DB update
			        	TryToUpdateDB(deckDB);
			        	
			        	long count = deckDB.getUserDecksCount();
						MTGDeckManager.getInstance().setDeckCount(count);
			        }
			        
			        // Rules are checked separately, so a stale rules version alone locks the
			        // orientation and runs tryToUpdateRulesDB without touching set data.
			        if(previousRulesDBVersion < currentRulesDBVersion){
			        	tryToUpdateRulesDB();
			        }
			        if (needsDBUpdate || isDBCorrupted)
			        	MTGManagerActivityTools.getInstance().releaseOrientation(currentOrientation, MTGDoctorMainActivity.this);
			        
			    }
			    
			    // Closes the worker's own deck helper, which TryToUpdateDB wrote through.
			    deckDB.close();
			}
		}).start();

    }
    
    /**
     * Must run on the UI thread; the background code calls it only from runnables posted to
     * uiHandler.
     */
    public void enableMainControlsUIThread(boolean enabled)
    {
		findViewById(R.id.about_button).setEnabled(enabled);
		findViewById(R.id.search_card_button).setEnabled(enabled);
		findViewById(R.id.deck_build_button).setEnabled(enabled);
		findViewById(R.id.battle_helper_button).setEnabled(enabled);		
		findViewById(R.id.extras_button).setEnabled(enabled);
    }
    
    private void requestPermisionsIfNeeded(){
    }
   
	@Override
    protected void onPause() 
    {
    	super.onPause();
    }


	@Override
	public void onClick(View view) 
	{
		// Each button opens its own screen; unknown ids are ignored.
		int id = view.getId(); 
		Intent intent;
		switch(id)
		{
    		case R.id.deck_build_button:
    		{
    			intent = new Intent(this, DecksActivity.class);
    			startActivity(intent);
    			break;
    		}
    		case R.id.search_card_button:
    		{
    			intent = new Intent(this, CardSearchFragmentActivity.class);
    			startActivity(intent);
    			break;
    		}
    		case R.id.about_button:
    		{
    			intent = new Intent(this, About.class);
    			startActivity(intent);
    			break;
    		}
    		case R.id.battle_helper_button:
    		{
    			intent = new Intent(this, BattleHelperNexusActivity.class);
    			startActivity(intent);
    			break;
    		}
    		case R.id.extras_button:
    		{
    			intent = new Intent(this, BoosterExtraActivity.class);
    			startActivity(intent);
    			break;
    		}
    		default:
    			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu m) {
		return true;
	}

	
	
	@Override
	public boolean onPreDraw() 
	{
		// these are the up to date values as what is displayed on the screen
		final int width = m_mainLayout.getWidth();
		final int height = m_mainLayout.getHeight();

		// Width and height are captured as finals so the posted runnable shows the sizes measured
		// at this draw pass; returning true lets the draw continue.
		uiHandler.post(new Runnable(){
    		@Override
    		public void run() 
    		{
				m_titleView.setText("Width: " + width + " - Height: " + height);
    		}
    	});
	
		return true;
	}

	/**
	 * Runs on the worker thread. It shows progress, adds to the passed helper each set from the
	 * local card database that the helper does not already hold, then restores the controls. The
	 * passed helper stays open for the caller to close.
	 */
	private void TryToUpdateDB(MTGDatabaseHelper deckDB ){
		
		
	
        final MTGDatabaseHelper originalDeckDB = deckDB;
        final MTGDatabaseHelper deckDBHelper = new MTGDatabaseHelper(this);
        
		uiHandler.post(new Runnable(){
    		@Override
    		public void run() 
    		{
    			enableMainControlsUIThread(false);
				findViewById(R.id.main_sample_load_progress_layout).setVisibility(View.VISIBLE);
				m_progressText.setText("Updating Database");
    		}
    	});

		List<MTGCollectionSetEntry> list = null;
		
		// tryDBOpen readies the local card database before getSetsList queries it.
		MTGLocalDatabaseHelper sampleDecksDB = new MTGLocalDatabaseHelper(this);
		sampleDecksDB.tryDBOpen();
		list = getSetsList(sampleDecksDB,deckDBHelper);

		for(MTGCollectionSetEntry entry: list){
			originalDeckDB.upsertCollectionSetEntryOnly(entry);
		}
		
		deckDBHelper.close();
		
		sampleDecksDB.close();

		

    	uiHandler.post(new Runnable(){
    		@Override
    		public void run() 
    		{
    			enableMainControlsUIThread(true);
				findViewById(R.id.main_sample_load_progress_layout).setVisibility(View.GONE);
    		}
    	});


				
	}
	
	
	/**
	 * Runs on the worker thread with the same sequence as the set update (show progress, open the
	 * helper, close it, restore the controls), applied to the rules database.
	 */
	private void tryToUpdateRulesDB(){
		uiHandler.post(new Runnable(){
    		@Override
    		public void run() 
    		{
    			enableMainControlsUIThread(false);
				findViewById(R.id.main_sample_load_progress_layout).setVisibility(View.VISIBLE);
				m_progressText.setText("Updating Rule Database");
    		}
    	});

		MTGRulesDBHelper localRuleDB = new MTGRulesDBHelper(this.getApplicationContext());
		localRuleDB.tryDBOpen();

        localRuleDB.close();
		

    	uiHandler.post(new Runnable(){
    		@Override
    		public void run() 
    		{
    			enableMainControlsUIThread(true);
				findViewById(R.id.main_sample_load_progress_layout).setVisibility(View.GONE);
    		}
    	});

	}

	/**
	 * Returns true when Wi-Fi or mobile is connected, or when the active network is connected or
	 * connecting.
	 */
	public boolean CheckInternet() {
	    ConnectivityManager cManager = (ConnectivityManager) this.getSystemService(this.CONNECTIVITY_SERVICE);

	    NetworkInfo wifi = cManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	    NetworkInfo mobile = cManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	    boolean net1 = false;
	    boolean net2 = false;

	    if (wifi.isConnected() || mobile.isConnected())
	    {
	        net1 = true;
	    }

	    NetworkInfo info = cManager.getActiveNetworkInfo();
	    if (info != null && info.isConnectedOrConnecting()) {
	        net2 = true;
	    } else {
	        net2 = false;
	    }

	    if (net1 || net2)
	    {
	        return true;
	    }else{
	    	return false;
	    }
	}
	
	/**
	 * Builds entries for collection "col1" from each row of the sets table, holding the
	 * unsanitised set name, the card count and 0. Rows whose entry originalDeck already has
	 * (hasSetEntry returns non-null) are skipped, so repeated runs never add a set twice.
	 */
	private List<MTGCollectionSetEntry> getSetsList(MTGLocalDatabaseHelper db, MTGDatabaseHelper originalDeck){
		List<MTGCollectionSetEntry> listSets = new ArrayList <MTGCollectionSetEntry>();
		
		Cursor cursor = db.getDatabase().query("sets", new String[] {"set_name","num_of_cards","date"}, 
																			null, null, null, null, null);
		// An empty sets table yields an empty list, and the caller's loop then upserts nothing.
		while(cursor.moveToNext()){
			
			MTGCollectionSetEntry currentEntry = new MTGCollectionSetEntry("col1", MTGLocalDatabaseHelper.unSanetizeString(cursor.getString(0)), cursor.getInt(1), 0);
			if(originalDeck.hasSetEntry(currentEntry) == null)
				listSets.add(currentEntry);
		}
		
		return listSets;
	}

	@Override
	public boolean onLongClick(View v) {
		// A long press on search opens the same search screen with the collection-search flag set.
		if(v.getId() == R.id.search_card_button){
			Intent intent = new Intent(this, CardSearchFragmentActivity.class);
			intent.putExtra(CardSearchFragmentActivity.EXTRA_BOOL_SEARCH_COLLECTION, true);
			startActivity(intent);
		}
		// Consumed, so the click does not open a plain search on top of the collection search.
		return true;
	}



}
