/*
 * Lists each distinct main-board card of the active deck with its in-play count, and keeps the
 * list current through the app's event notifier. onCreate exits at once when no deck is active.
 * Otherwise it builds an array of each board tracker's primary card, binds it with
 * MTGOracleListAdapter and registers with the notifier. An OracleDataListRefresh event or the
 * reset button rebinds the adapter. Reset first clears the deck's in-play counts and then
 * broadcasts that event.
 */
package gdg.mtg.mtgdoctor.oracle;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import gdg.mtg.mtgdoctor.R;

import java.util.Iterator;

import mtg.pwc.utils.IMTGCard;
import mtg.pwc.utils.MTGDeck;
import mtg.pwc.utils.MTGDeckManager;
import mtg.pwc.utils.boards.IMTGBoardCardTracker;
import mtg.pwc.utils.boards.helper.MtgOracleHelper;
import mtg.pwc.utils.eventhandlers.MTGActivityNotifier;
import mtg.pwc.utils.eventhandlers.MTGEvent;
import mtg.pwc.utils.eventhandlers.MTGReceiverActivity;
import mtg.pwc.utils.eventhandlers.events.OracleDataListRefresh;

public class MTGOracleInPlayActivity extends MTGReceiverActivity implements View.OnClickListener
{
	private MTGDeck m_activeDeck;
	private ListView m_oracle_list;
	MTGOracleListAdapter m_adapter;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oracle_in_play_main);
		
		// Set before the activity registers with the notifier below.
		ActivityID = "MTGOracleInPlayActivity";
		
		m_activeDeck = MTGDeckManager.getInstance().getActiveDeck();
		
		if(m_activeDeck == null){
			finish();
			// Returning after finish keeps the rest of setup from touching a null deck.
			return;
		}
		m_oracle_list = (ListView) findViewById(R.id.oracle_in_play_list);
		
		IMTGCard array[] = new IMTGCard[m_activeDeck.getBoardMain().getTotalUniqueCardsInBoard()];
		
		Iterator<IMTGBoardCardTracker> iter =  m_activeDeck.getBoardMain().iterator();
		
		int index = 0;
		while(iter.hasNext())
		{
			IMTGBoardCardTracker tracker = iter.next();
			// The array is sized by the board's unique-card count, and this check stops extra
			// trackers from running past its end.
			if(index < array.length)
				array[index++] = tracker.getPrimaryCard();
		}
		
		m_adapter =  new MTGOracleListAdapter(this, array, m_activeDeck);
		m_oracle_list.setAdapter(m_adapter);
		
		findViewById(R.id.oracle_reset_btn).setOnClickListener(this);
		
		MTGActivityNotifier notifier =  MTGActivityNotifier.getInstance();
		if(notifier != null)
			notifier.registerActvity(this);
	}

	@Override
	public void handleEvent(MTGEvent event)
	{
		
		if(event instanceof OracleDataListRefresh)
		{
			refreshList();
		}
		
	}

	private void refreshList()
	{
		// Setting the same adapter again makes the list request its rows anew, so counts changed
		// elsewhere are redrawn.
		m_oracle_list.setAdapter(m_adapter);
		
	}

	@Override
	public void onClick(View v) 
	{
		if(v.getId() == R.id.oracle_reset_btn)
		{
			MtgOracleHelper.getInstance().resetInPlayCount(m_activeDeck);
			refreshList();
			MTGActivityNotifier notifier =  MTGActivityNotifier.getInstance();
			if(notifier != null)
				notifier.notifyEvent(new OracleDataListRefresh());
		}
		
	}

}
