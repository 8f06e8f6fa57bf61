/*
 * Confirmation screen that, once the user agrees, imports every champion deck on a worker thread.
 * The load button hides the buttons layout, and onBackPressed checks that layout's visibility to
 * tell an idle screen from a running load. The worker posts progress text and its final finish
 * back through the handler created in onCreate, since views may only be touched on the UI thread.
 */
package gdg.mtg.mtgdoctor;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import mtg.pwc.utils.MTGDeckManager;
import mtg.pwc.utils.database.MTGDatabaseHelper;
import mtg.pwc.utils.database.MTGLocalDatabaseHelper;
import mtg.pwc.utils.loaders.MTGPreBuiltDeckLoader;
import mtg.pwc.utils.loaders.MTGPrebuiltDeck;

/**
 * Asks before loading the champion decks into the deck list, loads them on a worker thread and
 * closes when done.
 */
public class LoadChampionDeckConfirmActivity extends Activity implements View.OnClickListener
{
	private Handler uiHandler;
	private TextView m_messageText;
	private View m_btnLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.load_champion_decks_confirm);
		// Created on the UI thread, so runnables posted to it from the worker run there.
		uiHandler = new Handler();
		
		m_messageText = (TextView) findViewById(R.id.champion_decks_message_text);
		m_btnLayout = findViewById(R.id.champion_decks_btns_layout);
		findViewById(R.id.champion_decks_load_button).setOnClickListener(this);
		findViewById(R.id.champion_decks_cancel_button).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v)
	{
		if(v.getId() == R.id.champion_decks_load_button)
		{
			m_btnLayout.setVisibility(View.GONE);
			// no second load and no close while loading
			setFinishOnTouchOutside(false);
			loadChampionDecks();
		}
		else if(v.getId() == R.id.champion_decks_cancel_button)
		{
			finish();
		}
	}
	
	@Override
	public void onBackPressed()
	{
		// the loading thread finishes the activity itself
		if(m_btnLayout.getVisibility() == View.VISIBLE)
		{
			// Reached only before a load starts, while the buttons are still shown.
			super.onBackPressed();
		}
	}
	
	private void setMessage(final String msg)
	{
		uiHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				m_messageText.setText(msg);
			}
		});
	}
	
	private void loadChampionDecks()
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// Both helpers are opened here, on the worker, and closed after the loop, so the
				// whole import shares one of each.
				MTGLocalDatabaseHelper localDB = new MTGLocalDatabaseHelper(LoadChampionDeckConfirmActivity.this);
				localDB.tryDBOpen();
				MTGDatabaseHelper remoteDB = new MTGDatabaseHelper(LoadChampionDeckConfirmActivity.this);
				
				ArrayList<MTGPrebuiltDeck> decks = MTGPreBuiltDeckLoader.getInstance().getChampionDecks();
				for(int i = 0; i < decks.size(); ++i)
				{
					MTGPrebuiltDeck deck = decks.get(i);
					// The counter is one-based: the second of three decks shows "2/3".
					setMessage("Loading deck \"" + deck.getDeckName() + "\" " + (i + 1) + "/" + decks.size());
					MTGPreBuiltDeckLoader.getInstance().loadDeckHelper(remoteDB, localDB, deck.getSetName(), deck.getDeckName(), deck.getDeckDescription(),
							deck.getCardsInDeck(), deck.getCardsInSideboard());
					
					// keep the shared deck count in step
					MTGDeckManager.getInstance().setDeckCount(MTGDeckManager.getInstance().getDeckCount() + 1);
				}
				localDB.close();
				remoteDB.close();
				
				// Posted last, so the screen closes only after both databases are closed.
				uiHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						finish();
					}
				});
			}
		}).start();
	}
}
