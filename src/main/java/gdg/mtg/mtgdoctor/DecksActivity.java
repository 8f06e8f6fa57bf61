/*
 * Lists the user's saved decks and routes every deck action to other screens. onResume runs
 * displayDecks, which reads deck summaries from the database on a worker thread and posts the list
 * binding back through uiHandler. Tapping a row opens the deck in detail. Edit, delete and the
 * load options come from context menus. Edit and delete pass the chosen deck through
 * MTGDeckManager's active deck, which the next activity reads. duplicateDeck copies a deck on
 * another thread behind a progress dialog and then reloads the list. onPause nulls the view and
 * list fields when finishing, so posted code checks them first.
 */
package gdg.mtg.mtgdoctor;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import gdg.mtg.mtgdoctor.cloud.google.drive.load.PickDriveFileActivity;
import gdg.mtg.mtgdoctor.introPacks.LoadIntroPacksActivity;
import gdg.mtg.mtgdoctor.mtgo.MTGOLoadDeckActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import mtg.pwc.utils.DebugManager;
import mtg.pwc.utils.MTGDeck;
import mtg.pwc.utils.MTGDeckManager;
import mtg.pwc.utils.MTGToastManager;
import mtg.pwc.utils.activities.MTGManagerActivityTools;
import mtg.pwc.utils.adapters.DeckListAdapterImproved;
import mtg.pwc.utils.database.MTGDatabaseHelper;
import mtg.pwc.utils.fragments.ProgressDialogFragment;
import mtg.pwc.utils.loaders.MTGPreBuiltDeckLoader;

public class DecksActivity extends FragmentActivity implements
		View.OnClickListener,
		View.OnLongClickListener,
		ListView.OnItemClickListener,
		ListView.OnItemLongClickListener,
		MenuItem.OnMenuItemClickListener{
	
	/**
	 * Deck count from the last list load: -1 until the first load, then set to the list size, and
	 * decremented by DeleteDeckConfirmActivity after a delete.
	 */
	public static int m_lastDeckAmount = -1;

	ListView decksList;
	/**
	 * Built around allDecks each time displayDecks binds the list; its positions index the rows in
	 * onItemClick and the context menu.
	 */
	ArrayAdapter<MTGDeck>	adapter 	= null;
	MTGDatabaseHelper		db 			= null;
	/**
	 * Deck summaries in sorted order, replaced on every reload and nulled by onPause when the
	 * activity finishes.
	 */
	ArrayList<MTGDeck> 		allDecks 	= null;
	
	View 	loadBtn			= null;

	
	/**
	 * Created in onCreate on the main thread, so every runnable posted from the worker threads
	 * runs on the UI thread.
	 */
	private Handler 				uiHandler = null;
	/**
	 * Created once in onCreate and reused for every copy that duplicateDeck starts and stops.
	 */
	private ProgressDialogFragment  m_progFrag;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.decks);
		uiHandler = new Handler() ;		
						
	
		View createBtn = findViewById(R.id.create_deck_button);
		createBtn.setOnClickListener(this);
		createBtn	.setOnLongClickListener(this);
		
		m_progFrag = ProgressDialogFragment.newInstance(R.string.progress_copy_decks);
		
		loadBtn = findViewById(R.id.load_deck_button);
		loadBtn.setOnClickListener(this);
		loadBtn.setOnLongClickListener(this);
		// Registering the load button lets onLongClick call openContextMenu on it, which shows the
		// load menu from onCreateContextMenu.
		registerForContextMenu(loadBtn);
		
		
		decksList		= (ListView)findViewById(R.id.deckList);
		registerForContextMenu(decksList);
		
		View loadChampionDeckButton		= findViewById(R.id.load_champ_deck_button);	
		loadChampionDeckButton.setOnClickListener(this);
		
		
		if(DebugManager.getInstance().isDemoVersion())
		{
			//don't support this in demo version
			loadChampionDeckButton.setVisibility(View.GONE);
		}
 		
		//the champion deck button is hidden in every version
		findViewById(R.id.load_champ_deck_button).setVisibility(View.GONE);
		
	}
	
	/**
	 * Edits allDecks directly; throws NullPointerException if called before the first load or
	 * after onPause cleared the field.
	 */
	public void removeDeckFromList(MTGDeck activeDeck)
	{
		allDecks.remove(activeDeck);	
	}
	public void addDeckToList(MTGDeck newDeck)
	{
		allDecks.add(newDeck);
	}
	

	
	@Override
	protected void onPause() {
		super.onPause();
		
		//if we are gonna finish the activity we need to remove all the references to the views
		//otherwise we could get a view leaked (WindowManager$BadTokenException) exception
		if(isFinishing())
		{
			// Worker threads or posted runnables may still run after this point, so they check
			// these fields before use.
			decksList			= null;
			adapter 			= null;
			// Drops every pending post on this handler, so queued showView and list-binding
			// runnables do not run after the activity finishes.
			uiHandler 			.removeCallbacksAndMessages(null);
			allDecks 			= null;			
			loadBtn				= null;
		}
		
		
		
	}
	
	@Override
	protected void onResume() {

		super.onResume();
		 
		// Reloading on each resume picks up decks created, deleted or copied by the activities
		// this screen starts.
		displayDecks();
		// Clearing the active deck here means edit and delete always set a fresh one before
		// starting their activity.
		setActiveDeck(null);
		
	
		//the load button is only enabled here when a wifi or data connection is active
		if(ConnectionCheckerManager.getInstance().checkConnectionActive(this))
		{
			// Only enables the button; nothing here disables it, so without a connection it keeps
			// the state the layout gives it.
			loadBtn	.setEnabled(true);
		}
	
		
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		//Only allow the advanced menu when the cards are fully loaded
		if(MTGPreBuiltDeckLoader.getInstance().areDecksLoaded())
		{
			// Inflate the menu; this adds items to the action bar if it is present.
			getMenuInflater().inflate(R.menu.activity_mtgdoctor_main, menu);
		
			return true;
		}
		// Returning false shows no options menu until the prebuilt decks have loaded.
		return false;
	}
	public void setActiveDeck(MTGDeck activeDeck)
	{		
		MTGDeckManager deckMan = MTGDeckManager.getInstance();
		
		// Skips the call if the manager singleton is not available.
		if(deckMan == null)
		{
			return;
		}
		
		deckMan.setActiveDeck(activeDeck);
	}

	  @Override
	  public boolean onOptionsItemSelected(MenuItem item) 
	  {
		    //any menu item warns about a missing connection and opens the champion decks
		    if(!ConnectionCheckerManager.getInstance().checkConnectionActive(this))
		    {
		    	MTGToastManager.getInstance().displayTextToast("Wifi or Data Not Available. Enable Wifi or Data.", this);
		    }
		    
		    displayLoadChampionDecks();
		    
		    // Reports every item as handled, whichever one was chosen.
		    return true;
	  }
	  
	public void displayDecks() 
	{
        
		
		// The database read runs off the UI thread; all view changes go through uiHandler,
		// directly or by way of showView.
		final Thread thread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				int currentOriantation = getRequestedOrientation();		
				//first lock orientation
				MTGManagerActivityTools.getInstance().lockOrientation(currentOriantation, DecksActivity.this);
		        
				// Shows the progress view and hides the list while loading; showView posts both
				// changes to the UI thread.
				showView(findViewById(R.id.decks_load_progress), true);
				showView(findViewById(R.id.deckList), false);		
				db 			= new MTGDatabaseHelper(DecksActivity.this);
		        // Loads only summary data for each deck; the full deck is loaded later by name, as
		        // in duplicateDeck.
		        final ArrayList<MTGDeck> loadedDecks = db.loadAllDecksInfoOnly();
		        // Assigned before the post below, so the posted runnable binds this freshly loaded
		        // list.
		        allDecks	= loadedDecks;
		        db			.close();
		        // Orders the decks by MTGDeck's natural ordering, so row positions follow that
		        // order.
		        Collections.sort(loadedDecks);
		        
		        MTGManagerActivityTools.getInstance().releaseOrientation(currentOriantation, DecksActivity.this);
			
		        if(loadedDecks == null)
		        {
		        	showView(findViewById(R.id.decks_load_progress), false);
		        	showView(findViewById(R.id.deckList), true);
		        	return;
		        }
		        uiHandler.post(new Runnable()
				{
					@Override
					public void run()
		        	{					
					        // Returns early if onPause has already cleared these fields.
					        if(decksList == null || allDecks == null)
					        	return;
					        adapter = new DeckListAdapterImproved(DecksActivity.this, allDecks);					        
					        decksList.setAdapter(adapter);
					        decksList.setOnItemClickListener(DecksActivity.this);
					        registerForContextMenu(decksList);
					        decksList.refreshDrawableState();
					   	    // Records the count of decks just bound, for DeleteDeckConfirmActivity
					   	    // to decrement.
					   	    m_lastDeckAmount = allDecks.size();
					   	    
					   	    showView(findViewById(R.id.decks_load_progress), false);
				        	showView(findViewById(R.id.deckList), true);
				        	
		        	}
				});
		        
		        MTGManagerActivityTools.getInstance().releaseOrientation(currentOriantation, DecksActivity.this);
			}
			
		});
		
		thread.start();
		
	}
	@Override
	public void onClick(View v) 
	{
		
		Intent intent;
		
		switch(v.getId())
		{
		case R.id.create_deck_button:
			
			MTGDeckManager.getInstance().getDeckCount();
			
			if(DebugManager.getInstance().isDemoVersion())
			{
				intent = new Intent(this, DemoMessage.class);
				intent.putExtra(DemoMessage.EXTRA_MESSAGE, DemoMessage.MESSAGE_DEMO_DEFAULT);
								
				startActivity(intent);
				
			} else {
				startActivity(new Intent(this, CreateDeckActivity.class));			}
			
			break;
			
		case R.id.load_deck_button:
			
			//call the handler for long clicks since manual 
			//invocation does not work..
			onLongClick(v);
			
			break;
			
		case R.id.load_champ_deck_button:
			
			displayLoadChampionDecks();
			
			break;
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		final MTGDatabaseHelper db 		= new MTGDatabaseHelper(this);		
		// The position indexes the adapter, so it names the deck in the sorted list that was
		// shown.
		final MTGDeck loadedDeck		= adapter.getItem(position);
		
		db.close();
		
		if(loadedDeck == null)
			return;
	
		// Hands over only the name and description; the detail screen opens the deck from these.
		DetailedDeckViewActivity.openSpecificDeck(loadedDeck.getName(), loadedDeck.getDescription(),this);
		
		
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,long id) 
	{
		
		final MTGDeck inActive	= adapter.getItem(position);
		
		if(inActive == null)
		{
			return false;
		}
		
		// Passes the deck to the next activity through the manager rather than as an intent extra.
		MTGDeckManager.getInstance().setActiveDeck(inActive);
		startActivity(new Intent(this, EditDeckActivity.class));

		return false;
	}
	
	
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) 
	{
	    super.onCreateContextMenu(menu, v, menuInfo);
	    
	    MenuInflater inflater = getMenuInflater();
	    // The load button gets the load-source menu; the deck list gets the per-deck copy, edit,
	    // delete and nothing menu.
	    if(v.getId() == R.id.load_deck_button)
	    {
	    	 inflater.inflate(R.menu.decks_load_menu, menu);
		   
	    } else {
		    inflater.inflate(R.menu.decks_tool_menu, menu);
	   }
	    
	    
	}
	
	 // This method is called once the menu is selected
	@Override
	  public boolean onContextItemSelected(MenuItem item) 
	  {
		  
	    // We can get here an item that is selected
		 AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		     
		 
		 final int R_ID_COPY 	= R.id.menu_deck_choice_copy;
		 final int R_ID_EDIT 	= R.id.menu_deck_choice_modify;
		 final int R_ID_DELETE  = R.id.menu_deck_choice_delete;
		 final int R_ID_NOTHING = R.id.menu_deck_choice_nothing;
		 
		
		if(item.getItemId() ==  R_ID_COPY )
		{
		       if(DebugManager.getInstance().isDemoVersion())
		       {
		    	   	Intent intent = new Intent(this, DemoMessage.class);
				    intent.putExtra(DemoMessage.EXTRA_MESSAGE, DemoMessage.MESSAGE_DEMO_DEFAULT);
				   
				    startActivity(intent);
		    	   
		    	      return false;
		       }
		   	 // Copy reads the row through the ListView, and edit and delete read it through the
		   	 // adapter; both use the same position.
		   	 final MTGDeck inActive = (MTGDeck) decksList.getItemAtPosition(info.position);
		     
		     if(inActive == null)
		    	 return false;
		 
		     duplicateDeck(inActive.getName());
		     
		     
		} else if (item.getItemId() ==  R_ID_EDIT)
		{
		    	 final MTGDeck inActive = adapter.getItem(info.position);	
			     if(inActive == null)
			    	 return false;
			     
			     MTGDeckManager.getInstance().setActiveDeck(inActive);
		    	 startActivity(new Intent(this, EditDeckActivity.class));
		    	 
		    	 return true;
	    } else if (item.getItemId() ==  R_ID_DELETE)
	    {
		    	 final MTGDeck inActive = adapter.getItem(info.position);
		    	 // Not null-checked here; DeleteDeckConfirmActivity finishes at once if it finds
		    	 // no active deck.
		    	 MTGDeckManager.getInstance().setActiveDeck(inActive);
		    	 startActivity(new Intent(this, DeleteDeckConfirmActivity.class));
		    			    		 
		    	 return true;
	      
	    } else if (item.getItemId() ==  R_ID_NOTHING)
	    {
		    	 closeContextMenu();	
	    	
		    	 return true;
	    	 
	    }  else if (item.getItemId() ==  R.id.deck_load_theme)
	    {
	    	
		    closeContextMenu();	

	    	LoadIntroPacksActivity.openActivity(this, LoadIntroPacksActivity.INTRO_DECK_TYPES.INTRO_DECK);	
	    	
	    	return true;
	    	
	    } else if (item.getItemId() ==  R.id.deck_load_event)
	    {
	    	
		    closeContextMenu();	

	    	LoadIntroPacksActivity.openActivity(this, LoadIntroPacksActivity.INTRO_DECK_TYPES.EVENT_DECK);	
	    	
	    	return true;
	    	
	    } else if (item.getItemId() ==  R.id.deck_load_directory)
	    {
	    	if( DebugManager.getInstance().isDemoVersion()  )
	    	{
     		   startActivity(new Intent(this, DemoMessage.class));
	    	} else {
	    		System.out.println("Trying to load directory.");	
	    		MTGOLoadDeckActivity.OpenLoadDeckActivity(this, MTGOLoadDeckActivity.LOAD_TYPE.LOAD_DIRECTORY);
	    		
	    	}
	    		
	    	closeContextMenu();	
    	
	    	return true;
    	 
	      	
	    } else if (item.getItemId() ==  R.id.deck_load_file)
	    {
	    	MTGDeckManager.getInstance().getDeckCount();
			
			if(DebugManager.getInstance().isDemoVersion())
			{
					Intent intent = new Intent(this, DemoMessage.class);
					intent.putExtra(DemoMessage.EXTRA_MESSAGE, DemoMessage.MESSAGE_DEMO_DEFAULT);
							
					startActivity(intent);
					
			} else {
				
				MTGOLoadDeckActivity.OpenLoadDeckActivity(this, MTGOLoadDeckActivity.LOAD_TYPE.LOAD_FILE);
				
			}
	    		
	    	closeContextMenu();	
 	
	    	return true;
   	 
	      
	    } else if (item.getItemId() ==  R.id.deck_load_clipboard)
	    {
	    	MTGDeckManager.getInstance().getDeckCount();
			
			if(DebugManager.getInstance().isDemoVersion())
			{
					Intent intent = new Intent(this, DemoMessage.class);
					intent.putExtra(DemoMessage.EXTRA_MESSAGE, DemoMessage.MESSAGE_DEMO_DEFAULT);
							
					startActivity(intent);
					
			} else {
	    		
		    	MTGOLoadDeckActivity.OpenLoadDeckActivity(this, MTGOLoadDeckActivity.LOAD_TYPE.LOAD_CLIPBOARD);
  	    	}
	    		
	    	closeContextMenu();	
 	
	    	return true;
   	 
	      
	    } 
	    else if( item.getItemId() == R.id.deck_load_drive_file)
	    {
	    	//loading from drive is not supported below api 9
		 	if(android.os.Build.VERSION.SDK_INT  < android.os.Build.VERSION_CODES.GINGERBREAD)
	    	{
		 		MTGToastManager.getInstance().displayTextToast(getString(R.string.support_issue_android_2_3), this);
	    		return false;
	    	}

	    
		    	 MTGDeckManager.getInstance().getDeckCount();
			  if(DebugManager.getInstance().isDemoVersion())
			  {
				  
					startActivity(new Intent(this, DemoMessage.class));
			  } else {
				  
		    	    startActivity(new Intent(this, PickDriveFileActivity.class));
			     
		  	   }
		    	closeContextMenu();	
		    	
		    	return true;
		 } 
    else if (item.getItemId() ==  R.id.deck_load_champion)
    {
    	      displayLoadChampionDecks();
 	
	    	  closeContextMenu();	
   	 
	          return true;
	      
	    }
	    
	    // Any id not matched above goes to the default handling.
	    return super.onContextItemSelected(item);
	     	
	  }

	

	private void displayLoadChampionDecks() 
	{
		
		if( DebugManager.getInstance().isDemoVersion() )
		{
	    	   // Started with no extra, so DemoMessage falls back to its default demo text.
	    	   startActivity(new Intent(this, DemoMessage.class));
		} else {

			  startActivity(new Intent(this, LoadChampionDeckConfirmActivity.class));
		}
  
	}
	
	private void duplicateDeck(final String mainDeckName)
	{
		
		// Progress is shown on the UI thread before the worker starts, and the worker's last post
		// hides it.
		ProgressDialogFragment.startProgress(m_progFrag, getSupportFragmentManager());
		
		Thread thread = new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				int currentOriantation = getRequestedOrientation();		
				MTGManagerActivityTools.getInstance().lockOrientation(currentOriantation, DecksActivity.this);
				
			     // The copy is named after the source deck plus a space and the current date and
			     // time in the device's default format, so "Burn" becomes "Burn " followed by that
			     // timestamp.
			     String copyThisName = mainDeckName + " " + SimpleDateFormat.getDateTimeInstance().format(new Date());
				 MTGDatabaseHelper db = new MTGDatabaseHelper(DecksActivity.this.getApplicationContext());
				 MTGDeck newCopy = db.loadDeck(mainDeckName);
				 if(newCopy != null)
				 {
					 newCopy.setName(copyThisName);
			
					 // The copy is inserted and then updated under its new name.
					 db.insertDeck(newCopy);
					 db.updateDeck(newCopy);
					 
					 // Starts a second thread that reloads the list; it runs alongside the rest of
					 // this thread.
					 displayDecks();
					 
				 }
				 // If loadDeck returns null, nothing is inserted and the list is not reloaded, but
				 // the progress is still stopped below.
				 db.close();
				 
			
				uiHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						ProgressDialogFragment.stopProgress(m_progFrag);		
					}
				});
				 
				MTGManagerActivityTools.getInstance().releaseOrientation(currentOriantation, DecksActivity.this);
				
			}
		
		
		});
		 
		thread.start();
		 
		 
		 
	}
	
	/**
	 * Both branches post the change to the UI thread, so this may be called from a worker thread;
	 * only the hide branch checks the view for null.
	 */
	public void showView(final View viewToShow, final boolean show)
	{
		// Each posted runnable acts on the view passed to its own call.
		
		if(!show)
			{
			    uiHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						if(viewToShow == null)
						{		
							Log.e("DecksActivity", "Leaked Context - viewToShow is NULL");
							return;			
						}
					
						viewToShow.setVisibility(View.GONE);						
					}
				});
				
			}
		
		if(show)
		{
			uiHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					// Sets GONE and then VISIBLE in the same runnable, so the view always ends up
					// visible.
					viewToShow.setVisibility(View.GONE);
					viewToShow.setVisibility(View.VISIBLE);			
				}
			});
		}
	}

	/**
	 * The load button opens its context menu; a long press on the create button goes to the
	 * champion deck screen; any other view is not handled.
	 */
	@Override
	public boolean onLongClick(View view) 
	{
		if(view.getId() == R.id.load_deck_button)
		{
			openContextMenu(view);
		
			return true;
		}
		
		if(view.getId() ==  R.id.create_deck_button)
		{
			      displayLoadChampionDecks();
			      
			      return true;
		}
		
		return false;
	}

	
	@Override
	public boolean onMenuItemClick(MenuItem item) 
	{
		//WE DO NOT USE THIS HERE
		return false;
	}
}
