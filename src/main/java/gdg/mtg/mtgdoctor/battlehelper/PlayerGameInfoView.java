/*
 * Builds one player's block for the battle helper and keeps its counters in step with the
 * PlayerGameInfo it wraps. The constructor inflates the layout, routes every button and the deck
 * spinner back to this object, and fills in the saved life, poison, planeswalker and deck values.
 * onClick does one of three things: it shifts a counter in both the shown text and the model, it
 * opens the edit screen after storing this player as the tracker's current info, or it removes the
 * player and publishes a removal event. A spinner pick stores the index and, for positions above
 * 0, loads that deck's history from the database.
 */
package gdg.mtg.mtgdoctor.battlehelper;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import gdg.mtg.mtgdoctor.R;

import mtg.pwc.utils.MTGDeckHistory;
import mtg.pwc.utils.database.MTGDatabaseHelper;
import mtg.pwc.utils.eventhandlers.MTGActivityNotifier;
import mtg.pwc.utils.eventhandlers.events.BattleHelperPlayerRemovedEvent;

public class PlayerGameInfoView 
	implements View.OnClickListener, AdapterView.OnItemSelectedListener 
{
	/**
	 * Root of the inflated block, read by every update method; it stays null when the constructor
	 * got no player, and getView then returns null.
	 */
	private View m_vGameView;
	private Context m_cContext;
	private PlayerGameInfo m_playerInfo;
	
	/**
	 * Deck names in spinner order, so a spinner position indexes straight into this array to find
	 * the deck to load.
	 */
	private String[] m_arrDecksList;

	public PlayerGameInfoView(PlayerGameInfo playerInfo, Context context, ViewGroup view, boolean attachToRoot)
	{
		m_vGameView = getPLayerInfoView(playerInfo, context, view, attachToRoot);
	}

	/**
	 * Sets the context before the null check, so m_cContext is set even when no player is given
	 * and no layout is inflated.
	 */
	private View getPLayerInfoView(PlayerGameInfo playerInfo, Context context, ViewGroup view, boolean attachToRoot) 
	{
		m_cContext = context;
		
		if(playerInfo == null)
		{
			return null;
		}
		
		m_playerInfo = playerInfo;
		
		LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// With attachToRoot true, inflate returns the parent ViewGroup rather than the new block,
		// so the lookups below search the whole parent.
		View playerInfoView = layoutInflater.inflate(R.layout.battle_helper_neo_player_block, view, attachToRoot);

		Button btn_addCounter = (Button) playerInfoView.findViewById(R.id.player_block_add_counter);
		btn_addCounter.setOnClickListener(this);
		
		Button btn_playerName = (Button) playerInfoView.findViewById(R.id.player_block_player_name);
		btn_playerName.setOnClickListener(this);
		btn_playerName.setText(m_playerInfo.getPlayerName());

		
		Button btn_playerRemover = (Button) playerInfoView.findViewById(R.id.player_block_player_remove);
		btn_playerRemover.setOnClickListener(this);
		
		Button btn_minusFifth = (Button) playerInfoView.findViewById(R.id.player_block_life_five_minus);
		btn_minusFifth.setOnClickListener(this);
		
		Button btn_plusFifth = (Button) playerInfoView.findViewById(R.id.player_block_life_five_plus);
		btn_plusFifth.setOnClickListener(this);
		
		Button btn_minusOne = (Button) playerInfoView.findViewById(R.id.player_block_life_one_minus);
		btn_minusOne.setOnClickListener(this);
		
		Button btn_plusOne = (Button) playerInfoView.findViewById(R.id.player_block_life_one_plus);
		btn_plusOne.setOnClickListener(this);

		Button btn_minusPoison = (Button) playerInfoView.findViewById(R.id.player_block_poison_one_minus);
		btn_minusPoison.setOnClickListener(this);
		
		Button btn_plusPoison = (Button) playerInfoView.findViewById(R.id.player_block_poison_one_plus);
		btn_plusPoison.setOnClickListener(this);
		
		Button btn_minusPlanes = (Button) playerInfoView.findViewById(R.id.player_block_planeswalker_one_minus);
		btn_minusPlanes.setOnClickListener(this);
		
		Button btn_plusPlanes = (Button) playerInfoView.findViewById(R.id.player_block_planeswalker_one_plus);
		btn_plusPlanes.setOnClickListener(this);

		// Assigned here, before the counter lookups below, which read through the field rather
		// than the local.
		m_vGameView = playerInfoView;
		
		TextView lifeCounterAmount = (TextView)m_vGameView.findViewById(R.id.player_block_life_counter_amount);
		// Counters are stored as plain integer text because the update methods parse this text
		// back before adding to it.
		lifeCounterAmount.setText( m_playerInfo.getLife() + ""); 
		
		TextView planesCounterAmount = (TextView)m_vGameView.findViewById(R.id.player_block_planeswalker_counter_amount);
		planesCounterAmount.setText( m_playerInfo.getPlanesWalker() + ""); 
		
		TextView poisonCounterAmount = (TextView)m_vGameView.findViewById(R.id.player_block_poison_counter_amount);
		poisonCounterAmount.setText( m_playerInfo.getPoison() + ""); 
		
		Spinner deckListSpinner = (Spinner)m_vGameView.findViewById(R.id.bhn_deck_block_list);
		deckListSpinner.setOnItemSelectedListener(this);
		
		PlayerGameInfoTracker trackerInstance = PlayerGameInfoTracker.getInstance();
		
		// The deck list is reloaded from the tracker each time a block is built.
		m_arrDecksList = trackerInstance.loadDeckList(m_cContext);
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(m_cContext, R.layout.simple_choice_battle_helper, m_arrDecksList );
		adapter.setDropDownViewResource(R.layout.black_spinner_drop_down_item);
		deckListSpinner.setAdapter(adapter);
		
		// The item listener is already attached at this point, so restoring the saved index can
		// run onItemSelected and reload that deck's history.
		deckListSpinner.setSelection(playerInfo.getDeckSelectedIndex());
		
		return playerInfoView;		
	}
	
	public View getView()
	{
		return m_vGameView;
	}

	@Override
	public void onClick(View view) 
	{
		// Each id maps to one action; ids not listed fall to the default branch and do nothing.
		switch(view.getId())
		{
			case R.id.player_block_player_name:
			{
				PlayerGameInfoTracker tracker = PlayerGameInfoTracker.getInstance();
				if(tracker == null)
				{
					break;
				}
				
				// The player reaches the edit screen through the tracker singleton, because the
				// Intent carries no extras.
				tracker.setCurrentInfo(m_playerInfo);
				Intent editPlayerIntent = new Intent(m_cContext, BHNEditPlayerActivity.class);
								
				m_cContext.startActivity(editPlayerIntent);
				
				break;
			}
			case R.id.player_block_player_remove:
			{
				PlayerGameInfoTracker tracker = PlayerGameInfoTracker.getInstance();
				if(tracker == null)
				{
					break;
				}
				
				// Removal from the tracker happens even when no notifier exists; in that case no
				// listener hears about it.
				tracker.removePlayer(m_playerInfo);
				
				MTGActivityNotifier notifier = MTGActivityNotifier.getInstance();
				if(notifier != null)
				{
					notifier.notifyEvent(new BattleHelperPlayerRemovedEvent(m_playerInfo));
				}
				break;
			}
			case R.id.player_block_life_five_minus:
			{
				updatePlayerLife(-5);
				break;
			}
			case R.id.player_block_life_five_plus:
			{
				updatePlayerLife(5);				
				break;
			}
			case R.id.player_block_life_one_minus:
			{
				updatePlayerLife(-1);
				break;
			}
			case R.id.player_block_life_one_plus:
			{
				updatePlayerLife(1);				
				break;
			}
			case R.id.player_block_poison_one_minus:
			{
				updatePlayerPoison(-1);
				break;
			}
			case R.id.player_block_poison_one_plus:
			{
				updatePlayerPoison(1);				
				break;
			}
			case R.id.player_block_planeswalker_one_minus:
			{
				updatePlaneswalker(-1);
				break;
			}
			case R.id.player_block_planeswalker_one_plus:
			{
				updatePlaneswalker(1);				
				break;
			}
			
			default:
			{
				break;
			}
		}
	}
	
	/**
	 * Reads the shown value, adds the delta and writes it back, then applies the same delta to the
	 * model. For example, "20" with -5 becomes "15". There is no bound, so 0 with -1 shows "-1".
	 */
	private void updatePlayerLife(int life)
	{
		TextView lifePairs = (TextView)m_vGameView.findViewById(R.id.player_block_life_counter_amount);
		int tempNum = Integer.parseInt(lifePairs.getText().toString());
		tempNum = tempNum + life;
		lifePairs.setText(tempNum + "");
		
		m_playerInfo.changeLife(life);
	}
	
	/**
	 * Same read, add and write pattern as updatePlayerLife, applied to the planeswalker counter
	 * and model.
	 */
	private void updatePlaneswalker(int planesWalker)
	{
		TextView planeswalkerCounter = (TextView)m_vGameView.findViewById(R.id.player_block_planeswalker_counter_amount);
		int tempNum = Integer.parseInt(planeswalkerCounter.getText().toString());
		tempNum = tempNum + planesWalker;
		planeswalkerCounter.setText(tempNum + "");
		
		m_playerInfo.changePlanesWalker(planesWalker);
	}
	
	/**
	 * Same pattern for poison: a shown "3" with +1 becomes "4", and changePoison(1) is applied to
	 * the model.
	 */
	private void updatePlayerPoison(int poison)
	{
		TextView poisonPairs = (TextView)m_vGameView.findViewById(R.id.player_block_poison_counter_amount);
		int tempNum = Integer.parseInt(poisonPairs.getText().toString());
		tempNum = tempNum + poison;
		poisonPairs.setText(tempNum + "");
		
		m_playerInfo.changePoison(poison);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
	{
		// Negative positions are ignored, and so is a block that was built without a player.
		if(position < 0)
		{
			return;
		}
		
		if(m_playerInfo == null)
		{
			return;
		}
		
		// The index is stored even for position 0, so picking the first entry clears nothing but
		// also loads no history.
		m_playerInfo.setDeckSelectionIndex(position);
		
		// index 0 carries no deck history to load
		if(position == 0)
		{
			return;
		}
		
		// A new helper is created on each pick. Position 2, for example, loads the history of the
		// third name in m_arrDecksList.
		MTGDatabaseHelper helper = new MTGDatabaseHelper(m_cContext);
		MTGDeckHistory deckHistory = helper.loadDeckHistory(m_arrDecksList[position]);
		m_playerInfo.setDeckHistory(deckHistory);
	}

	/**
	 * Nothing is done, so the previously stored index and deck history stay as they were.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) 
	{
		
	}
}
