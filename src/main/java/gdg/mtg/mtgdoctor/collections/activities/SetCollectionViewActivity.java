/*
 * Shows the cards of one collection set in a list and lets the user bulk-edit it.
 * openSetCollectionView stores the set in a static field before starting the screen, and onCreate
 * reads it from there, finishing at once if none was given. Loading, bulk adds and resets run on
 * one shared single-thread worker, which writes through MTGDatabaseHelper and posts results back
 * through a Handler created in onCreate. The header counts in CollectionMainFragment are
 * recomputed from the set after each load, update, reset and resume, and the set is saved to the
 * database when the screen finishes.
 */
package gdg.mtg.mtgdoctor.collections.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import gdg.mtg.mtgdoctor.R;
import gdg.mtg.mtgdoctor.collections.CollectionPreferences;
import gdg.mtg.mtgdoctor.collections.MTGCollectionCardEntry;
import gdg.mtg.mtgdoctor.collections.MTGCollectionLoadManager;
import gdg.mtg.mtgdoctor.collections.MTGCollectionSetEntry;
import gdg.mtg.mtgdoctor.collections.tools.CollectionCardInfoAdapter;
import gdg.mtg.mtgdoctor.collections.tools.CollectionMainFragment;

import mtg.pwc.utils.activities.MTGLoadingFragment;
import mtg.pwc.utils.database.MTGDatabaseHelper;
import mtg.pwc.utils.fragments.ProgressDialogFragment;

public class SetCollectionViewActivity extends FragmentActivity implements AdapterView.OnItemClickListener, View.OnClickListener, View.OnLongClickListener
{
	/**
	 * Static so openSetCollectionView can hand the set to the new instance without putting it in
	 * the Intent; the swap in openSetCollectionView and the compare-and-replace in
	 * LoadSetInformation both hold the class lock.
	 */
	private static MTGCollectionSetEntry		m_currentSet;
	/**
	 * One worker thread for every set operation, so a load, add or reset queued later runs only
	 * after earlier ones finish; being static, it is shared by every instance of the screen.
	 */
	private static final ExecutorService		m_setWorker = Executors.newSingleThreadExecutor();

	private ListView							m_lstSetsView;
	private CollectionCardInfoAdapter			m_cardAdapter;

	private Handler								m_uiHandler;
	private View								m_collectionView;
	private View								m_headerLayout;
	private MTGLoadingFragment					m_loadingFragment;
	private CollectionMainFragment				m_collectionFragment;
	private ProgressDialogFragment				m_progressFrag;
	private ProgressDialogFragment				m_progressUpdate;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collections_main_view);

		// The set arrives only through the static field; without it there is nothing to show, so
		// the screen closes before any view is wired.
		if (m_currentSet == null)
		{
			finish();
			return ;
		}
		m_uiHandler = new Handler();
		setTitle(m_currentSet.getSetName());

		FragmentManager fragmentManager = getSupportFragmentManager();
		m_collectionFragment = (CollectionMainFragment) fragmentManager.findFragmentById(R.id.fragment_main_collection);
		m_collectionFragment.setOnLongClickListener(this);
		m_collectionFragment.registerForContextMenu(this);

		m_collectionView = findViewById(R.id.collections_view);
		// The list stays hidden behind the loading fragment until the background load posts its
		// result.
		m_collectionView.setVisibility(View.GONE);

		m_loadingFragment = (MTGLoadingFragment) fragmentManager.findFragmentById(R.id.loading_fragment);
		m_loadingFragment.setText("Loading Set...");

		m_headerLayout = findViewById(R.id.col_table_header);
		m_headerLayout.setVisibility(View.VISIBLE);

		m_collectionFragment.setCollectionName(m_currentSet.getSetName());
		m_collectionFragment.setCollectionCardAmount(m_currentSet.getCurrentQty(), m_currentSet.getTotalQty());

		m_lstSetsView = (ListView) findViewById(R.id.col_list_sets);
		m_lstSetsView.setOnItemClickListener(this);

		m_progressFrag = ProgressDialogFragment.newInstance(R.string.collection_label_clear_set);
		m_progressUpdate = ProgressDialogFragment.newInstance(R.string.coll_set_label_update);

		LoadSetInformation();
		return ;
	}

	private void LoadSetInformation()
	{
		// Captures the set asked for so it can be compared after the slow load; if
		// openSetCollectionView swapped in another set meanwhile, equals fails and the stale
		// result is dropped without touching the UI.
		final MTGCollectionSetEntry requested = m_currentSet;
		m_setWorker.execute(new Runnable()
		{
			@Override
			public void run()
			{
				final MTGCollectionSetEntry loaded = MTGCollectionLoadManager.getInstance().loadCardsForSetEntry(requested);
				synchronized (SetCollectionViewActivity.class)
				{
					if (!requested.equals(m_currentSet))
						return ;
					m_currentSet = loaded;
				}
				// The adapter is built on the worker but attached only inside the posted Runnable,
				// because the ListView must be changed on the UI thread.
				m_cardAdapter = new CollectionCardInfoAdapter(SetCollectionViewActivity.this, loaded.getCardsInSetEntry());

				m_uiHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						m_lstSetsView.setAdapter(m_cardAdapter);
						m_loadingFragment.setVisibility(View.GONE);
						m_collectionView.setVisibility(View.VISIBLE);
						m_collectionFragment.setCollectionCopies(m_currentSet.getTotalCopiesInSet());
						// Recomputes the header totals now that the set's card list is filled.
						invalidateSet();
					}
				});
			}
		});
		return ;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Recomputes the header on every return to the screen; before the first load finishes it
		// works on the set that was passed in.
		invalidateSet();
	}

	private void invalidateSet()
	{
		if (m_currentSet != null)
		{
			m_currentSet.recalculateTotal();
			m_collectionFragment.setCollectionCardAmount(m_currentSet.getCurrentQty(), m_currentSet.getTotalQty());
			m_collectionFragment.setCollectionCopies(m_currentSet.getTotalCopiesInSet());
		}
		return ;
	}

	@Override
	protected void onPause()
	{
		// Saves only when the activity is really closing, so pauses for going to the background or
		// opening another window do not write; the write runs on the calling thread before
		// super.onPause.
		if (isFinishing())
		{
			m_loadingFragment.setVisibility(View.VISIBLE);
			m_loadingFragment.setText("Set Collection...");

			MTGDatabaseHelper db = new MTGDatabaseHelper(this);
			db.upsertCollectionSetEntry(m_currentSet);
			db.close();
		}
		super.onPause();
	}

	public static void openSetCollectionView(Activity parent, MTGCollectionSetEntry set)
	{
		synchronized (SetCollectionViewActivity.class)
		{
			// Taking the class lock here means a load finishing on the worker cannot replace this
			// newer set with its own result once the swap is done.
			m_currentSet = set;
		}
		Intent i = new Intent(parent, SetCollectionViewActivity.class);
		parent.startActivity(i);
		return ;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		CollectionCardEntryActivity.openCardEntryWindow(this, (MTGCollectionCardEntry) m_cardAdapter.getItem(position));
		return ;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than cancel redraws the rows from the adapter's entries.
		if (resultCode == RESULT_CANCELED)
			return ;

		m_cardAdapter.notifyDataSetChanged();
		return ;
	}

	@Override
	public boolean onLongClick(View view)
	{
		// Check to see if the member was pressed.
		if (m_collectionFragment.isClicked(view))
		{
			openContextMenu(view);
			return true;
		}

		// Returning false leaves long clicks on other views to their default handling.
		return false;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater in = getMenuInflater();
		in.inflate(R.menu.collection_set_util_menu, menu);
		return ;
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		super.onContextItemSelected(item);
		// Stays false for the two add options, so only the do-nothing choice and the early returns
		// for reset and reload report the item as handled.
		boolean retval = false;
		if (item.getItemId() == R.id.menu_col_set_add_single)
		{
			// Adds one copy of every card in the set; the playset option below adds PLAYSET_DEFAULT_SIZE.
			performSetUpdate(1);
		}
		else if (item.getItemId() == R.id.menu_col_set_add_playset)
			performSetUpdate(CollectionPreferences.PLAYSET_DEFAULT_SIZE);
		else if (item.getItemId() == R.id.menu_col_set_reset)
		{
			performSetReset();
			return true;
		}
		else if (item.getItemId() == R.id.menu_col_set_reload)
		{
			performSetReload();
			return true;
		}
		else if (item.getItemId() == R.id.menu_col_set_do_nothing)
			retval = true;
		return retval;
	}

	private void performSetReload()
	{
		m_loadingFragment.setVisibility(View.VISIBLE);
		m_collectionView.setVisibility(View.GONE);
		// The set's expected total is set to INVALID_SET_MAX_COUNT before the reload starts.
		m_currentSet.setExpectedTotalQty(MTGCollectionSetEntry.INVALID_SET_MAX_COUNT);
		LoadSetInformation();
		return ;
	}

	private void performSetUpdate(final int cardAmount)
	{
		m_setWorker.execute(new Runnable()
		{
			@Override
			public void run()
			{
				// The progress dialog is started by a post from the worker so it shows on the UI
				// thread; the closing post below is queued after it on the same Handler, so stop
				// never runs before start.
				m_uiHandler.post(new Runnable() {
					@Override
					public void run() {
						ProgressDialogFragment.startProgress(m_progressUpdate, getSupportFragmentManager());						
					}
				});
				// Example: with cardAmount 1, a card held twice becomes 3; the whole set is then
				// written and its totals recomputed before the UI refresh is posted.
				addCardAmountToEntireSet(cardAmount);
				MTGDatabaseHelper db = new MTGDatabaseHelper(SetCollectionViewActivity.this);
				db.upsertCollectionEntireSetEntry(m_currentSet);
				db.close();
				m_currentSet.recalculateTotal();
				m_uiHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						m_collectionFragment.setCollectionCardAmount(m_currentSet.getCurrentQty(), m_currentSet.getTotalQty());
						m_collectionFragment.setCollectionCopies(m_currentSet.getTotalCopiesInSet());
						m_cardAdapter.notifyDataSetChanged();
						ProgressDialogFragment.stopProgress(m_progressUpdate);
					}
				});
			}
		});
		return ;
	}
	
	private void addCardAmountToEntireSet(int cardAmount)
	{
		Iterable<MTGCollectionCardEntry> list = m_currentSet.getCardsInSetEntry();
		for (MTGCollectionCardEntry card : list)
			card.setCardQty(card.getCardQty() + cardAmount);
		return ;
	}

	private void performSetReset()
	{
		// The reset runs on the UI thread before the write is queued, so the worker saves the
		// already-cleared set.
		m_currentSet.resetSet();
		ProgressDialogFragment.startProgress(m_progressFrag, getSupportFragmentManager());
		updateDatabaseSet(m_progressFrag);
		return ;
	}

	private void updateDatabaseSet(final ProgressDialogFragment progressFragment)
	{
		// Runs after any earlier load or update on the shared worker, then refreshes the header
		// and rows on the UI thread and closes the given dialog.
		m_setWorker.execute(new Runnable()
		{
			@Override
			public void run()
			{
				MTGDatabaseHelper db = new MTGDatabaseHelper(SetCollectionViewActivity.this);
				db.upsertCollectionEntireSetEntry(m_currentSet);
				m_uiHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						m_collectionFragment.setCollectionCardAmount(m_currentSet.getCurrentQty(), m_currentSet.getTotalQty());
						m_collectionFragment.setCollectionCopies(m_currentSet.getTotalCopiesInSet());
						m_cardAdapter.notifyDataSetChanged();
						ProgressDialogFragment.stopProgress(progressFragment);
					}
				});
			}
		});
		return ;
	}

	@Override
	public void onClick(View v)
	{

	}

}
