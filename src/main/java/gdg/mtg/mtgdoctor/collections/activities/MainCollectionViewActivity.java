/*
 * Shows the card collection: a worker thread loads it, then a posted runnable fills the header
 * fragment and the list of set entries. Context menus let the user hide sets, toggle whether
 * hidden sets are listed, add or replace from a file, back up to a file, reset quantities or
 * change the playset size. Database and file work runs on plain threads and posts UI changes back
 * through m_uiHandler. Results from the other screens arrive in onActivityResult, and any that
 * come before the adapter exists are held and replayed when the load ends. The collection is
 * written to the database in onPause only when the activity is finishing.
 */
package gdg.mtg.mtgdoctor.collections.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import gdg.mtg.mtgdoctor.R;
import gdg.mtg.mtgdoctor.collections.CollectionPreferenceManager;
import gdg.mtg.mtgdoctor.collections.CollectionPreferences;
import gdg.mtg.mtgdoctor.collections.MTGCollection;
import gdg.mtg.mtgdoctor.collections.MTGCollectionLoadManager;
import gdg.mtg.mtgdoctor.collections.MTGCollectionSetEntry;
import gdg.mtg.mtgdoctor.collections.file.CollectionFileManager;
import gdg.mtg.mtgdoctor.collections.tools.CollectionMainFragment;
import gdg.mtg.mtgdoctor.collections.tools.CollectionSetInfoAdapter;

import java.util.HashMap;

import mtg.pwc.utils.MTGToastManager;
import mtg.pwc.utils.activities.MTGLoadingFragment;
import mtg.pwc.utils.activities.MTGManagerActivityTools;
import mtg.pwc.utils.database.MTGDatabaseHelper;
import mtg.pwc.utils.database.MTGLocalDatabaseHelper;
import mtg.pwc.utils.filedialog.FileDialogActivity;
import mtg.pwc.utils.fragments.ProgressDialogFragment;

/**
 * Serves as its own listener for set-list clicks and long clicks and for the header fragment's
 * long click.
 */
public class MainCollectionViewActivity extends FragmentActivity implements AdapterView.OnItemClickListener, View.OnLongClickListener, AdapterView.OnItemLongClickListener 
{	
	/**
	 * Null until the loader thread assigns it, which is why onResume checks it before use.
	 */
	private MTGCollection m_col;
	private MTGLoadingFragment m_loadingFragment;
	private CollectionMainFragment m_collectionFragment;
	private ProgressDialogFragment m_progressFrag;
	private Handler m_uiHandler;
	private ProgressDialogFragment m_progessSaveCollectionFrag;
	private ProgressDialogFragment m_progressResetCollectionFrag;
	/**
	 * Kept hidden until the load has filled the header and list.
	 */
	private View m_collectionView;
	private ListView m_lstSetsView;
	
	private CollectionSetInfoAdapter m_setsAdapter;
	
	/**
	 * Remembers whether the chosen file should replace or add to the collection, because the
	 * choice is made before the file dialog opens but read only when its result arrives.
	 */
	private boolean m_replaceWithFile;
	
	/**
	 * Set when a reset or file result arrives before the collection has loaded, so that request
	 * runs once the load has finished; -1 when none waits.
	 */
	private int m_pendingRequest = -1;
	/**
	 * Intent stored with m_pendingRequest; only one result is held, so a second early result
	 * overwrites the first.
	 */
	private Intent m_pendingData;
	
	public static final String KEY_PREFERENCE_SHOW_ALL= "MTG_COLL_SHOW_ALL";
	public static final String MTG_COLLECTION_PREFS="MTG_COLL_PREFS";
	
	/**
	 * Overwritten in onCreate by the stored preference, which defaults to false.
	 */
	private boolean mShowAll=true;
	
	/**
	 * Request code for UpdatePlaysetActivity; its result needs neither the adapter nor the
	 * collection, so it is never deferred.
	 */
	public static final int REQUEST_PLAYSET_UPDATE=912;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.collections_main_view);
	    
	    // Created on the main thread, so runnables posted from the worker threads run on the UI
	    // thread.
	    m_uiHandler = new Handler();
	    mShowAll = getShowAllPreference();
	    
	    FragmentManager frgManager=getSupportFragmentManager();
	    
	    m_collectionFragment = (CollectionMainFragment)frgManager.findFragmentById(R.id.fragment_main_collection);
	    m_collectionFragment.setOnLongClickListener(this);
	    m_collectionFragment.registerForContextMenu(this);
	    
	    m_progressFrag = ProgressDialogFragment.newInstance(R.string.collection_label_create_collection);
	    m_progessSaveCollectionFrag = ProgressDialogFragment.newInstance(R.string.collection_label_save_collection);
	    m_progressResetCollectionFrag = ProgressDialogFragment.newInstance(R.string.collection_label_clear_collection);
	    
	    m_collectionView = findViewById(R.id.collections_view);
	    m_collectionView.setVisibility(View.GONE);
	    
	    m_loadingFragment = ((MTGLoadingFragment)frgManager.findFragmentById(R.id.loading_fragment));
	    // The loading fragment is shown again only in onPause when the activity is finishing.
	    m_loadingFragment.setVisibility(View.GONE);
	    
	    m_lstSetsView = ((ListView)findViewById(R.id.col_list_sets));
	    m_lstSetsView.setOnItemClickListener(this);
	    m_lstSetsView.setOnItemLongClickListener(this);
	    // A long press on a row first reaches onItemLongClick, which stores the position in the
	    // list's tag for onCreateContextMenu to read.
	    this.registerForContextMenu(m_lstSetsView);
	    
	    // Called last so every view and fragment the posted runnable touches already exists.
	    LoadCollection();
	}
	
	
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		// On first start onResume runs before the loader finishes, so m_col may still be null
		// here.
		if(m_col != null)//make sure our collection is there
		{
			// Totals are recomputed so the header reflects changes made while another screen was
			// in front.
			m_col.recalculateTotal();					
			m_collectionFragment.setCollectionCardAmount(m_col.getCollectionCurrentQty(), m_col.getCollectionTotalQty());
			
			if(m_setsAdapter != null)
				m_setsAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void onPause()
	{
		// ask during the pause event if we're finishing so we don't execute this code
		// each time the phone rotates
		if (isFinishing()) 
		{
			m_loadingFragment.setVisibility(View.VISIBLE);
			m_loadingFragment.setText("Storing Collection...");
			m_collectionFragment.unregisterForContextMenu(this);
						
			// Runs synchronously on the UI thread as the activity closes.
			MTGDatabaseHelper dbHelper = new MTGDatabaseHelper(this);
			dbHelper.upsertCollection(m_col);
			dbHelper.close();
		}  
		
		super.onPause();
	}
	
	private void LoadCollection()
	{
		// Shown before the thread starts and stopped only by the runnable posted at the end of the
		// load.
		ProgressDialogFragment.startProgress(m_progressFrag,getSupportFragmentManager());
		
		Thread loader = new Thread(new Runnable()
		{
			@Override
			public void run() 
			{
				int currentOrientation = getRequestedOrientation();
				// lockOrientation and releaseOrientation bracket the load on this thread; the
				// release follows posting the UI runnable, not its completion.
				MTGManagerActivityTools.getInstance().lockOrientation(currentOrientation,MainCollectionViewActivity.this);
				MTGCollectionLoadManager.getInstance().loadCollection(getApplicationContext());
				// Assigned on the worker thread and read by the runnable posted next.
				m_col = MTGCollectionLoadManager.getInstance().getCollection();
				
				
				m_uiHandler.post(new Runnable()
				{
					@Override
					public void run() 
					{
						m_collectionFragment.setCollectionName(m_col.getCollectionName());
						m_collectionFragment.setCollectionCardAmount(m_col.getCollectionCurrentQty(), m_col.getCollectionTotalQty());
						
						// m_setsAdapter stays null until this line runs, and onActivityResult uses
						// that null to detect an unfinished load.
						m_setsAdapter = new CollectionSetInfoAdapter(MainCollectionViewActivity.this,m_col.getCollectionSets());
						
						m_lstSetsView.setAdapter(m_setsAdapter);
						
						// Visibility is configured before notifying so the first draw already
						// honours mShowAll.
						m_setsAdapter.configureVisibleSets(mShowAll);
						m_setsAdapter.notifyDataSetChanged();
						
						m_loadingFragment.setVisibility(View.GONE);
						m_collectionView.setVisibility(View.VISIBLE);
						ProgressDialogFragment.stopProgress(m_progressFrag);
						
						// The pending slot is cleared before the replay so the request runs once;
						// it is replayed as RESULT_OK because canceled results were never stored.
						if(m_pendingRequest != -1)
						{
							int request = m_pendingRequest;
							m_pendingRequest = -1;
							onActivityResult(request, RESULT_OK, m_pendingData);
						}
					}
					
				});
				
				MTGManagerActivityTools.getInstance().releaseOrientation(currentOrientation, MainCollectionViewActivity.this);
			}
		});
		
		loader.start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,	long id) 
	{
		// Clicks can only happen after the load has set the adapter, so m_setsAdapter is non-null
		// here.
		SetCollectionViewActivity.openSetCollectionView(MainCollectionViewActivity.this, (MTGCollectionSetEntry)m_setsAdapter.getItem(position));
	}
	
	@Override
	public boolean onLongClick(View view) 
	{	
		// Returning true consumes the long press only when it hit the header; other views get
		// false.
		if(m_collectionFragment.isClicked(view))
		{
			Log.d("DEBUG", "Main collection header clicked");
			
			this.openContextMenu(view);
			
			return true;
		}

		return false;
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);

        // Tells a set-list long press from the header: for the list, the position comes from the
        // tag onItemLongClick just stored, so a press on row 3 opens the menu for adapter item 3.
        if(v.getId() == m_lstSetsView.getId())
        {
        	int position = (Integer)v.getTag();
        	
	        MenuInflater inflater = getMenuInflater();
	        inflater.inflate(R.menu.collection_main_util_set_menu, menu);
	        
	        //get the set information and determine whether or not to hide things
	        MTGCollectionSetEntry set = (MTGCollectionSetEntry)m_setsAdapter.getItem(position);   
	        
	        // Only one of hide and unhide is offered, matching the set's current state.
	        if(!set.isHidden())
	        	menu.findItem(R.id.menu_col_set_unhide).setVisible(false);
	        else
	        	menu.findItem(R.id.menu_col_set_hide).setVisible(false);
        }
        else
        {
	        MenuInflater inflater = getMenuInflater();
	        inflater.inflate(R.menu.collection_util_menu, menu);
	        
	        // The header menu offers only the opposite of the current mode: while all sets show,
	        // just the option to hide hidden ones.
	        if(mShowAll)
	        	menu.findItem(R.id.menu_col_hidden_show).setVisible(false);
	        else
	        	menu.findItem(R.id.menu_col_hidden_hide).setVisible(false);
        }
    }
	
	
	//Handles the set and collection context menu actions.
	@Override
    public boolean onContextItemSelected(MenuItem item) 
    {
        super.onContextItemSelected(item);

        if (item.getItemId() == R.id.menu_col_set_hide)                
        {
        	// The position here is read from the pressed row view's tag.
        	int position = (Integer)((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).targetView.getTag();
        	
        	MTGCollectionSetEntry set = (MTGCollectionSetEntry)m_setsAdapter.getItem(position);                        
        	// setUpdate flags the set for persistence; configureVisibleSets then recomputes the
        	// listed entries for the current mode.
        	set.setUpdate(true);
        	set.setHidden(true);
        	m_setsAdapter.configureVisibleSets(mShowAll);
             m_setsAdapter.notifyDataSetChanged();
        }

        if (item.getItemId() == R.id.menu_col_set_unhide)                
        {
        	int position = (Integer)((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).targetView.getTag();
        	MTGCollectionSetEntry set = (MTGCollectionSetEntry)m_setsAdapter.getItem(position);                        
        	
        	set.setHidden(false);
        	set.setUpdate(true);
        	m_setsAdapter.configureVisibleSets(mShowAll);
        	m_setsAdapter.notifyDataSetChanged();
        }
        
        // The mode change is saved to preferences so the next onCreate restores it.
        if (item.getItemId() == R.id.menu_col_hidden_hide)                
        {
        	mShowAll = false;
        	m_setsAdapter.configureVisibleSets(mShowAll);
        	m_setsAdapter.notifyDataSetChanged();
        	
        	saveShowAllPrefference(mShowAll);
        }
        
        if (item.getItemId() == R.id.menu_col_hidden_show)                
        {
        	mShowAll = true;
        	m_setsAdapter.configureVisibleSets(mShowAll);
        	m_setsAdapter.notifyDataSetChanged();
        	
        	saveShowAllPrefference(mShowAll);
        }
        
        //file menu options
        if(item.getItemId() == R.id.menu_col_from_file_add)
        {
        	Log.d("DEBUG", "Add to collection...");
        	// Add and replace open the same dialog; only the flag passed here tells them apart.
        	loadFileDialogForCollectionUpdate(false);
        	return true;
        }
        
        if(item.getItemId() == R.id.menu_col_from_file_replace)
        {
        	Log.d("DEBUG", "Replace Collection");
        	loadFileDialogForCollectionUpdate(true);
        	return true;
        }
        
        if(item.getItemId() == R.id.menu_col_backup)
        {
        	// Its result is handled in onActivityResult under the FILE_SAVE ordinal.
        	FileDialogActivity.openFileDialog(FileDialogActivity.FILE_DIALOG_TYPE.FILE_SAVE,this);
        	return true;
        }
        
        // Consumes the item with no action.
        if(item.getItemId() == R.id.menu_col_do_nothing)
        {
        	return true;
        }
        
        if(item.getItemId() == R.id.menu_col_reset)
        {      	
        	Intent intent=new Intent(this,ResetCollectionConfirmActivity.class);
        	
        	// The confirm screen returns RESULT_OK only when its button is pressed; leaving it
        	// otherwise yields RESULT_CANCELED, which onActivityResult ignores.
        	startActivityForResult(intent,ResetCollectionConfirmActivity.RESET_COLLECTION_REQUEST);
        	return true;
        }
        
        if(item.getItemId() == R.id.menu_col_update_playset)
        {
        	Intent intent=new Intent(this,UpdatePlaysetActivity.class);
        	
        	startActivityForResult(intent,REQUEST_PLAYSET_UPDATE);
        	return true;
        }

        // The hide, unhide and visibility branches also fall through to here and return false.
        return false;
    }

	private void saveShowAllPrefference(boolean showAll)
	{
		SharedPreferences prefs=getSharedPreferences(MTG_COLLECTION_PREFS,MODE_PRIVATE);
		SharedPreferences.Editor prefsEdit=prefs.edit();
		
		prefsEdit.putBoolean(KEY_PREFERENCE_SHOW_ALL, showAll);
		// commit writes synchronously on the UI thread.
		prefsEdit.commit();
	}
	
	private boolean getShowAllPreference()
	{
		SharedPreferences prefs=getSharedPreferences(MTG_COLLECTION_PREFS,MODE_PRIVATE);
		
		return prefs.getBoolean(KEY_PREFERENCE_SHOW_ALL,false);
	}
	
	private void loadFileDialogForCollectionUpdate(boolean replace)
    {
    	m_replaceWithFile = replace;
    	
    	FileDialogActivity.openFileDialog(FileDialogActivity.FILE_DIALOG_TYPE.FILE_OPEN,this);
    }
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data)
	{
        // Canceled results are dropped before the pending check, so they are never stored either.
        if (resultCode == RESULT_CANCELED)
        	return;
        
        // Playset results are exempt because they touch only preferences.
        if(m_setsAdapter == null && requestCode != REQUEST_PLAYSET_UPDATE)
        {
        	// the collection is still loading; the request runs once the load is done
        	m_pendingRequest = requestCode;
        	m_pendingData = data;
        	return;
        }
        
        if(requestCode == ResetCollectionConfirmActivity.RESET_COLLECTION_REQUEST)
        {
        	Thread resetThread = new Thread(new Runnable() {

				@Override
				public void run() 
				{
					
					// The progress dialog is started by a posted runnable because fragment
					// transactions belong on the UI thread.
					m_uiHandler.post(new Runnable()
					{

						@Override
						public void run() 
						{
							ProgressDialogFragment.startProgress(m_progressResetCollectionFrag, getSupportFragmentManager());
						}
						
					});
					
					MTGDatabaseHelper helper = new MTGDatabaseHelper(MainCollectionViewActivity.this);
					
					for(MTGCollectionSetEntry set : m_col.getCollectionSets())
					{
						// Only sets that hold cards are reset; empty sets are left unflagged and
						// are not written.
						if(set.getCurrentQty() > 0)
						{
							// The set's size is loaded from the database before resetSet when it
							// has not been filled yet.
							if(set.getSize() <= 0)//make sure our set size is set
								helper.loadSetEntry(set);							
							
							set.resetSet();
							set.setUpdate(true);//mark for persistance
						}
					}
					
					m_col.recalculateTotal();//update our totals
					
					// Writes only the sets flagged through setUpdate, which here are those just
					// reset.
					helper.upsertEntireCollectionDirtyOnly(m_col);
					
					helper.close();
					
					// The header and list refresh only after the database write has finished.
					m_uiHandler.post(new Runnable()
					{
						@Override
						public void run() 
						{
							m_collectionFragment.setCollectionCardAmount(m_col.getCollectionCurrentQty(), m_col.getCollectionTotalQty());
							m_setsAdapter.notifyDataSetChanged();
							
							ProgressDialogFragment.stopProgress(m_progressResetCollectionFrag);
						}
						
					});
				}
        		
        	});
        	
        	resetThread.start();
        }
        
        // The save and open branches are chained by else if, while the reset and playset checks
        // stand as separate ifs.
        if(requestCode == FileDialogActivity.FILE_DIALOG_TYPE.FILE_SAVE.ordinal())
        {
        	Thread saveThread = new Thread(new Runnable() {

				@Override
				public void run() {
					m_uiHandler.post(new Runnable()
					{
						@Override
						public void run() 
						{
							ProgressDialogFragment.startProgress(m_progessSaveCollectionFrag, getSupportFragmentManager());
						}
							
					});
					
					String path = FileDialogActivity.getReturnedPath(data);
					
					MTGDatabaseHelper helper = new MTGDatabaseHelper(MainCollectionViewActivity.this);
					// A false result leads to the toast below; the progress dialog is stopped in
					// either case.
					final boolean bSuccess = CollectionFileManager.saveCollectionToFile(path, m_col, helper);
					helper.close();
					
					m_uiHandler.post(new Runnable()
					{
						@Override
						public void run() 
						{
							if(!bSuccess)
								MTGToastManager.getInstance().displayTextToast("Failed to save collection. Please make sure to select a valid extension " +
										"(Ex: .dcol, .xls).", MainCollectionViewActivity.this);
							
							ProgressDialogFragment.stopProgress(m_progessSaveCollectionFrag);
						}
					});
				}
        		
        	});
        	
        	saveThread.start();
        }
        else if(requestCode == FileDialogActivity.FILE_DIALOG_TYPE.FILE_OPEN.ordinal())
        {
        	Thread loadThread = new Thread(new Runnable() {
				
				@Override
				public void run() {
					m_uiHandler.post(new Runnable()
					{
						@Override
						public void run() 
						{
							ProgressDialogFragment.startProgress(m_progressFrag, getSupportFragmentManager());
						}
					});
					
					String path = FileDialogActivity.getReturnedPath(data);
					
					MTGDatabaseHelper helper = new MTGDatabaseHelper(MainCollectionViewActivity.this);
					MTGLocalDatabaseHelper localHelper = new MTGLocalDatabaseHelper(MainCollectionViewActivity.this);
					
					// The local database is opened before it is handed to the file import.
					localHelper.tryDBOpen();
					
					Log.d("DEBUG", "File to Load: " + path);
					
					// A null map means the file could not be read; on success it lists the sets
					// that changed.
					final HashMap setsChanged = CollectionFileManager.getInstance().updateCollectionFromFile(path,m_replaceWithFile,localHelper,helper);
					
					localHelper.close();
					helper.close();
					
					m_uiHandler.post(new Runnable()
					{
						@Override
						public void run() 
						{
							// On failure the adapter and collection are left untouched, yet the
							// list is still notified and the progress dialog stopped before the
							// toast.
							if(setsChanged != null)
							{
								// This changes the adapter's data on the UI thread, before
								// notifyDataSetChanged.
								m_setsAdapter.updateDataWithChangeMap(setsChanged);
								// The sets are marked and the totals recomputed before the header
								// is updated below.
								m_col.markSetsChanged(setsChanged);
								m_col.recalculateTotal();
							}
							
							m_setsAdapter.notifyDataSetChanged();
							ProgressDialogFragment.stopProgress(m_progressFrag);
							
							if(setsChanged == null)
							{
								MTGToastManager.getInstance().displayTextToast("Failed to load collection. Please make sure it is a valid format.", 
										MainCollectionViewActivity.this);
							}
							else
							{
								m_collectionFragment.setCollectionCardAmount(m_col.getCollectionCurrentQty(), m_col.getCollectionTotalQty());
							}
						}
					});
				}
			});
        	
        	loadThread.start();
        }
        
        if(requestCode == REQUEST_PLAYSET_UPDATE)
        {
        	// With no data the stored playset preference is left unchanged.
        	if(data != null)
        	{
        		// A result without "KEY_PLAYSET" falls back to a playset size of PLAYSET_DEFAULT_SIZE.
        		int playset=data.getIntExtra("KEY_PLAYSET",CollectionPreferences.PLAYSET_DEFAULT_SIZE);
        		
        		//update our preferences
        		CollectionPreferenceManager.getInstance().updatePlaySet(this,playset);
        	}
        }
    }
	
	private void updateDatabaseSet()
	{
		// Writes every set of the collection, not just flagged ones, on a worker thread, then
		// dismisses m_progressFrag on the UI thread.
		Thread tr = new Thread(new Runnable() {

			@Override
			public void run() 
			{
				MTGDatabaseHelper helper = new MTGDatabaseHelper(MainCollectionViewActivity.this);
				
				helper.upsertEntireCollection(m_col);
				
				m_uiHandler.post(new Runnable()
				{

					@Override
					public void run() 
					{
						ProgressDialogFragment.stopProgress(m_progressFrag);
					}
					
				});
			}
        });
		
		tr.start();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) 
	{
		// Returning false leaves the long press unconsumed so the list's context menu still opens
		// and can read this tag.
		if(parent.getId() == R.id.col_list_sets)
		{
			// remember the pressed position for the context menu
			parent.setTag(position);
		}
		
		return false;
	}
}
