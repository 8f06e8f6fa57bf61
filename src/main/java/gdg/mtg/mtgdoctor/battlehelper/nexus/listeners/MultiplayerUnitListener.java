package gdg.mtg.mtgdoctor.battlehelper.nexus.listeners;

import android.view.View;

import gdg.mtg.mtgdoctor.battlehelper.nexus.events.EventDispatcher;
import gdg.mtg.mtgdoctor.battlehelper.nexus.events.EventPlayerSelected;
import gdg.mtg.mtgdoctor.battlehelper.nexus.players.IMtgBattleHelperPlayer;

/**
 * Click listener for a player's tile view. It is called when the tile view has been clicked, and sends off an
 * EventPlayerSelected event for its player to all observers.
 */
public class MultiplayerUnitListener implements View.OnClickListener {


    private IMtgBattleHelperPlayer mPlayer;

    public MultiplayerUnitListener(IMtgBattleHelperPlayer player) {
        mPlayer = player;
    }

    @Override
    public void onClick(View v) {
        // Every click sends a new event through the shared dispatcher, even when the same player
        // is clicked again.
        EventDispatcher.getInstance().notifyObservers(new EventPlayerSelected(mPlayer));
    }
}
