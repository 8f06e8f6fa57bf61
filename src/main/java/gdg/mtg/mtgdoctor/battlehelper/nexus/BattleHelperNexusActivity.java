/*
 * Runs the battle helper screen, which shows the main player plus either a second player panel
 * turned by 180 degrees or a multiplayer panel, and mirrors one chosen player to a connected wear
 * device. onCreate subscribes to the shared EventDispatcher and onDestroy unsubscribes; in
 * between, update() reacts to game events by refreshing fragments, adjusting deck win counts, or
 * sending the wear player, encoded by JsonPlayerEncoder, through WearManager. mWearPlayer names
 * the player the wear follows, and most wear messages are sent only for events about that player.
 * A screen wake lock is held from onResume to onPause. The factory's active player list must hold
 * at least two players when the activity is created.
 */
package gdg.mtg.mtgdoctor.battlehelper.nexus;

import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ViewFlipper;

import gdg.mtg.mtgdoctor.R;
import gdg.mtg.mtgdoctor.battlehelper.DeckHistoryManager;
import gdg.mtg.mtgdoctor.battlehelper.nexus.events.EventDispatcher;
import gdg.mtg.mtgdoctor.battlehelper.nexus.events.EventPlayerLoss;
import gdg.mtg.mtgdoctor.battlehelper.nexus.events.EventPlayerLossRevert;
import gdg.mtg.mtgdoctor.battlehelper.nexus.events.EventPlayerNameUpdated;
import gdg.mtg.mtgdoctor.battlehelper.nexus.events.EventPlayerSelected;
import gdg.mtg.mtgdoctor.battlehelper.nexus.events.EventPlayerSelectionChanged;
import gdg.mtg.mtgdoctor.battlehelper.nexus.events.EventPlayerTrackerSelected;
import gdg.mtg.mtgdoctor.battlehelper.nexus.events.EventPlayerTrackerUpdated;
import gdg.mtg.mtgdoctor.battlehelper.nexus.events.EventPlayerTrackersReset;
import gdg.mtg.mtgdoctor.battlehelper.nexus.events.EventRemotePlayerUpdate;
import gdg.mtg.mtgdoctor.battlehelper.nexus.events.EventResetGame;
import gdg.mtg.mtgdoctor.battlehelper.nexus.players.IMtgBattleHelperPlayer;
import gdg.mtg.mtgdoctor.battlehelper.nexus.trackers.IMtgTracker;
import gdg.mtg.mtgdoctor.battlehelper.nexus.trackers.factories.IPlayerEncoder;
import gdg.mtg.mtgdoctor.battlehelper.nexus.trackers.factories.JsonPlayerEncoder;
import gdg.mtg.mtgdoctor.battlehelper.nexus.trackers.factories.PlayerManagerFactory;
import gdg.mtg.mtgdoctor.wear.WearManager;
import gdg.mtg.mtgdoctor.wear.logic.events.EventWearSendMessage;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import mtg.pwc.utils.MTGDeckHistory;
import mtg.pwc.utils.MTGToastManager;

public class BattleHelperNexusActivity extends FragmentActivity implements Observer
{
	// indicates the interaction with the wear. 
	// the first path indicates the start of this activity.  
	public static final String START_BATTLE_ACTIVITY_PATH = "/start/BattleHelper";
	// the second path indicates the end of this activity.
	public static final String STOP_BATTLE_ACTIVITY_PATH = "/stop/BattleHelper";
	// this path indicates to the wear which player is the current player at the table. 
	public static final String SET_PLAYER = "/set/PlayerType";
	// this path is to send data updates of the battle helper. currently only sends the player that is being displayed. 
	public static final String UPDATE_PLAYER = "/update/Player";
	
	/**
	 * ViewFlipper child indices passed to setDisplayedChild: 0 shows the second player panel and 1
	 * the multiplayer panel, so they must match the child order in the layout.
	 */
	private static final int DISPLAYED_FRAGMENT_PLAYER_SECONDARY = 0;
	private static final int DISPLAYED_FRAGMENT_MULTIPLAYER = 1;
	
	private int mCurrentFragmentIndex = DISPLAYED_FRAGMENT_PLAYER_SECONDARY;
	private ViewFlipper mFragmentViewPager;
	private View mMultiplayerFragmentHolder;
	private View mSecondaryPlayerFragmentHolder;
	
	private FragmentManager mFragMan;
	private NexusPlayerFragment mMainPlayerFragment;
	private NexusPlayerFragment mSecondaryPlayerFragment;	
	private NexusMultiplayerFragment mMultiplayerFragment;	
	
	private String mGameClearedMessage;
	
	/**
	 * Player shown in the main fragment; EventPlayerSelected and selection changes replace it.
	 */
	private IMtgBattleHelperPlayer mActivePlayer;
	/**
	 * Player shown in the second panel in two-player mode; set to the second entry of the active
	 * list.
	 */
	private IMtgBattleHelperPlayer mSecondaryPlayer;
	
	/**
	 * Created in onCreate, so runnables posted to it run on the main thread; remote updates use it
	 * to refresh fragments.
	 */
	private Handler mHandler;
	
	private PowerManager m_pmPowerMan;
	private PowerManager.WakeLock m_wlWakeLock;
	/**
	 * this one takes care for either updating your player to the wear or displaying on phone the latest update from the wear. 
	 */
	
	private IPlayerEncoder mPlayerEncoder;
	/**
	 * Player whose state is encoded and sent to the wear. Tracker events about other players
	 * produce no wear message.
	 */
	private IMtgBattleHelperPlayer mWearPlayer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activitity_battle_helper_nexus);
		mGameClearedMessage = getResources().getString(R.string.battle_helper_game_cleared);
		
		mHandler = new Handler();
		
		EventDispatcher dispatcher = EventDispatcher.getInstance();
		dispatcher.addObserver(this);
		
		mFragmentViewPager = (ViewFlipper)findViewById(R.id.flipper_secondary_panels);		
		mFragMan = getSupportFragmentManager();
		
		mMainPlayerFragment = (NexusPlayerFragment) mFragMan.findFragmentById(R.id.frag_player_main);
		mSecondaryPlayerFragment = (NexusPlayerFragment) mFragMan.findFragmentById(R.id.frag_player_secondary);
		mSecondaryPlayerFragmentHolder = findViewById(R.id.frag_player_secondary);

		mMultiplayerFragment = (NexusMultiplayerFragment) mFragMan.findFragmentById(R.id.frag_player_multiplayer);
		mMultiplayerFragmentHolder = findViewById(R.id.frag_player_multiplayer_holder);
		
		PlayerManagerFactory factory = PlayerManagerFactory.getInstance();

		// get(0) and get(1) assume at least two active players; a shorter list throws
		// IndexOutOfBoundsException here.
		List<IMtgBattleHelperPlayer> activePlayers = factory.getDefault().getActivePlayers();
		mActivePlayer = activePlayers.get(0);
		mSecondaryPlayer = activePlayers.get(1);
		
		mPlayerEncoder = JsonPlayerEncoder.getInstance();
		
		// The wear starts out following the active player, announced with SET_PLAYER below.
		mWearPlayer = mActivePlayer;
		
		// initial setup of the player.
		notifyWearPlayerSet();		
	}
	
	private void notifyWearPlayerSet()
	{
		notifyWearPlayer(SET_PLAYER, mWearPlayer, mPlayerEncoder, null);		
	}
	
	private void notifyWearPlayerUpdate()
	{
		notifyWearPlayer(UPDATE_PLAYER, mWearPlayer, mPlayerEncoder, null);
	}
	
	private void notifyWearRemotePlayerUpdate(String source)
	{
		notifyWearPlayer(UPDATE_PLAYER, mWearPlayer, mPlayerEncoder, source);		
	}
	
	/**
	 * getBytes() without a charset uses the platform default. blackListNodeId is handed to the
	 * send event: local changes pass null, while remote updates pass the id of the node that sent
	 * them.
	 */
	private void notifyWearPlayer(String type, IMtgBattleHelperPlayer player, IPlayerEncoder encoder, String blackListNodeId)
	{
		// encode the player and send it to the wear on the given path.
		byte[]  arrBytes = encoder.encode(player).toString().getBytes();
		
		WearManager.getInstance().getOwner().onEvent(new EventWearSendMessage(type, arrBytes, blackListNodeId));				
	}
	
	/**
	 * More than two players selects the multiplayer panel; two or fewer selects the second player
	 * panel. Only the two-player branch resets mWearPlayer to the active player and sends
	 * SET_PLAYER, so the multiplayer branch keeps the wear on its current player.
	 */
	private void updateActivePlayers(List<IMtgBattleHelperPlayer> activePlayers)
	{
		if(activePlayers.size() > 2)
		{
			mMainPlayerFragment.setFragmentPlayer(mActivePlayer);					
			mMultiplayerFragment.setActivePlayer(mActivePlayer);
			mFragmentViewPager.setDisplayedChild(DISPLAYED_FRAGMENT_MULTIPLAYER);
		}
		else
		{
			mMainPlayerFragment.setFragmentPlayer(mActivePlayer);
			mSecondaryPlayerFragment.setFragmentPlayer(mSecondaryPlayer);
			mSecondaryPlayerFragment.rotatePlayerPanel(180);
			mFragmentViewPager.setDisplayedChild(DISPLAYED_FRAGMENT_PLAYER_SECONDARY);
			mWearPlayer = mActivePlayer;
			notifyWearPlayerSet();
		}		
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		
		PlayerManagerFactory factory = PlayerManagerFactory.getInstance();
		// The layout is rebuilt from the factory on every resume, so player changes made in other
		// screens show up on return.
		updateActivePlayers(factory.getDefault().getActivePlayers());
		
		
		m_pmPowerMan = (PowerManager) getSystemService(POWER_SERVICE);
		// A new wake lock object is created on each resume; onPause releases it only when it is
		// held.
		m_wlWakeLock = m_pmPowerMan.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
				
		if(m_wlWakeLock != null)
		{
			m_wlWakeLock.acquire();
		}
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		
		if(m_wlWakeLock != null && m_wlWakeLock.isHeld() == true)
		{
			m_wlWakeLock.release();	
		}
		
		// when the activity is leaving for good, tell the wear that the battle helper stopped.
		if(isFinishing())
		{
			
			WearManager.getInstance().getOwner().onEvent(new EventWearSendMessage(STOP_BATTLE_ACTIVITY_PATH, new byte[]{}));
		}
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		// Pairs with addObserver in onCreate; without it, the singleton dispatcher would keep
		// calling update on a destroyed activity.
		EventDispatcher.getInstance().deleteObserver(this);
	}

	@Override
	public void update(Observable observable, Object data) 
	{
		// Events are matched by class, and each one is handled by exactly one branch.
		if(data instanceof EventPlayerSelected)
		{
			EventPlayerSelected playerSelected = (EventPlayerSelected) data;

			mActivePlayer = playerSelected.getPlayer();
			
			mMultiplayerFragment.setActivePlayer(mActivePlayer);
			mMainPlayerFragment.setFragmentPlayer(mActivePlayer);
			
		}
		else if( data instanceof EventPlayerTrackerUpdated)
		{
			EventPlayerTrackerUpdated trackerUpdated = (EventPlayerTrackerUpdated) data;
			
			// Only tracker changes on the wear player are forwarded, compared with equals.
			if(trackerUpdated.getPlayer().equals(mWearPlayer) == false)
			{
				return;
			}
			
			notifyWearPlayerUpdate();			
		}
		else if(data instanceof EventPlayerSelectionChanged )						
		{
			PlayerManagerFactory factory = PlayerManagerFactory.getInstance();
			List<IMtgBattleHelperPlayer> activePlayers = factory.getDefault().getActivePlayers();
			// The active list is read before every tracker is reset; the same list then supplies
			// the new main and second players, and the wear follows the new main player.
			PlayerManagerFactory.getInstance().getDefault().resetAllPlayersTrackers();
				
			mActivePlayer = activePlayers.get(0);
			mSecondaryPlayer = activePlayers.get(1);
			updateActivePlayers(activePlayers);
			mWearPlayer = mActivePlayer;
			notifyWearPlayerUpdate();
		}
		else if(data instanceof EventPlayerLoss)		
		{
			PlayerManagerFactory factory = PlayerManagerFactory.getInstance();
			List<IMtgBattleHelperPlayer> activePlayers = factory.getDefault().getActivePlayers();
				
			// The multiplayer panel is refreshed only when more than two players are active.
			if(activePlayers.size() > 2)
			{
				mMultiplayerFragment.refreshUiState();
			}
				
			IMtgBattleHelperPlayer winner = null;
			int alivePlayers = 0;

			// count the players still standing; if only one is left, that one is the winner.
			for(IMtgBattleHelperPlayer player : activePlayers)
			{
				if(player.isDefeated() == false)
				{
					alivePlayers++;
					winner = player;
				}
			}

			// For example, with four players and three defeated, alivePlayers is 1 and the last
			// one found is the winner. With two still standing, nothing happens. With all
			// defeated, winner stays null and nothing happens either.
			if(alivePlayers > 1)
			{
				return;
			}
			if(winner == null)
			{
				return;
			}

			winner.setWinner(true);
				
			MTGDeckHistory deckHistory = winner.getDeckHistory();
				
			if(deckHistory == null)
			{
				return;
			}

			// The winner's deck gains one win, which is saved through DeckHistoryManager. Players
			// without a deck history are marked winner but nothing is saved.
			int wins = deckHistory.getWins();
			wins++;
			deckHistory.setWins(wins);

			DeckHistoryManager historyManager = DeckHistoryManager.getInstance();
			historyManager.updateDeckHistory(getApplication(), deckHistory);
		}
		else if(data instanceof EventPlayerLossRevert)
		{
			PlayerManagerFactory factory = PlayerManagerFactory.getInstance();
			List<IMtgBattleHelperPlayer> activePlayers = factory.getDefault().getActivePlayers();
				
			if(activePlayers.size() > 2)
			{
				mMultiplayerFragment.refreshUiState();
			}
				
			IMtgBattleHelperPlayer winner = null;

			for(IMtgBattleHelperPlayer player : activePlayers)
			{
				// Only the first undefeated player flagged as winner is found and has the flag
				// cleared.
				if(player.isDefeated() == false && player.isWinner())
				{
					winner = player;
					winner.setWinner(false);
					break;
				}
			}

			if(winner == null)
			{
				return;
			}
				
			MTGDeckHistory deckHistory = winner.getDeckHistory();
				
			if(deckHistory == null)
			{
				return;
			}

			int wins = deckHistory.getWins();
			wins = wins - 1;

			// The count is clamped so a revert never drops below zero, for example 0 stays 0
			// instead of becoming -1.
			if(wins < 0)
			{
				wins = 0;
			}

			deckHistory.setWins(wins);

			DeckHistoryManager historyManager = DeckHistoryManager.getInstance();
			historyManager.updateDeckHistory(getApplication(), deckHistory);
		}
		else if(data instanceof EventPlayerNameUpdated)
		{
			EventPlayerNameUpdated nameUpdated = (EventPlayerNameUpdated) data;
			
			// Name changes are matched by player ID, not by equals as the tracker branches are.
			if(nameUpdated.getPlayer().getPlayerID() == mWearPlayer.getPlayerID() )
			{
				notifyWearPlayerUpdate();
			}
			
		}
		else if(data instanceof EventResetGame)
		{
			PlayerManagerFactory factory = PlayerManagerFactory.getInstance();
			factory.getDefault().resetAllPlayers(false);
				
			// The multiplayer panel is refreshed here whatever the player count, then a toast
			// confirms the reset and the wear gets the cleared state.
			mMultiplayerFragment.refreshUiState();
				
			MTGToastManager.getInstance().displayTextToast(mGameClearedMessage, this);
			notifyWearPlayerUpdate();
		}
		else if(data instanceof EventPlayerTrackersReset)
		{
			EventPlayerTrackersReset trackersReset = (EventPlayerTrackersReset) data;
			
			if(trackersReset.getPlayer().equals(mWearPlayer) == false)
			{
				return;
			}
			
			notifyWearPlayerUpdate();			
		}
		else if(data instanceof EventPlayerTrackerSelected)
		{
			EventPlayerTrackerSelected trackerSelected = (EventPlayerTrackerSelected) data;
			
			if(trackerSelected.getPlayer().equals(mWearPlayer) == false)
			{
				return;
			}
			
			notifyWearPlayerUpdate();			
		}
		else if(data instanceof EventRemotePlayerUpdate)
		{
			final EventRemotePlayerUpdate remoettUpdate = (EventRemotePlayerUpdate) data;
			final IMtgBattleHelperPlayer player = remoettUpdate.getPlayer();
			
			String remoteUpdatedId = remoettUpdate.getRemoteUpdatedId();
			
			// The incoming remote state is always copied into mWearPlayer, whichever player the
			// event carries.
			updatePlayerWithNewOne(mWearPlayer, player);
			
			// UI changes go through mHandler so they run on the main thread. If the updated player
			// is the active one, the main fragment is refreshed; otherwise the multiplayer panel
			// is.
			mHandler.post(new Runnable(){

				@Override
				public void run() 
				{
					if(mActivePlayer.getPlayerID() == player.getPlayerID())
					{
						mMainPlayerFragment.notifyDataChanged();
					}
					else
					{
						mMultiplayerFragment.refreshUiState();
					}
				}
				
			});
			
			
			// The update is forwarded with the id of the node it came from.
			notifyWearRemotePlayerUpdate(remoteUpdatedId);
		}
	}
	
	/**
	 * Copies the winner flag and the tracker counts from origin to target; the defeat flag is left
	 * to the panel's defeat check, which records the loss. Trackers
	 * pair up by simple class name, so each player should hold at most one tracker of each class.
	 */
	private void updatePlayerWithNewOne(IMtgBattleHelperPlayer target, IMtgBattleHelperPlayer origin)
	{
		target.setWinner(origin.isWinner());
		
		// trackers are matched by their class name
		for(IMtgTracker tracker : target.getTrackers() )
		{
			for(IMtgTracker trackerOrigin : origin.getTrackers() )
			{
				// Every target tracker is compared with every origin tracker; for example, Life
				// and Poison trackers on both sides give two matching pairs, and each pair's count
				// is copied.
				if(!tracker.getClass().getSimpleName().equals(trackerOrigin.getClass().getSimpleName()))
				{
					continue;
				}
				
				tracker.setCount(trackerOrigin.getCount());
				
				String targetActiveClass = tracker.getClass().getSimpleName();
				// The origin's active tracker is checked on each match, and the target's tracker
				// of that same class becomes its active tracker.
				String originActiveClass = origin.getActiveTracker().getClass().getSimpleName();
				
				if(originActiveClass.equals(targetActiveClass))
				{
					target.setActiveTracker(tracker);
				}
			}
		}
	}
}
