/*
 * Event that carries the player whose removal is being announced, holding only the reference given
 * to its constructor.
 */
package mtg.pwc.utils.eventhandlers.events;

import gdg.mtg.mtgdoctor.battlehelper.PlayerGameInfo;

import mtg.pwc.utils.eventhandlers.MTGEvent;

public class BattleHelperPlayerRemovedEvent extends MTGEvent
{
	private PlayerGameInfo m_playerRemove;
	
	public BattleHelperPlayerRemovedEvent(PlayerGameInfo playerRemove)
	{
		m_playerRemove = playerRemove;
	}
	
	public PlayerGameInfo getPlayerRemoved()
	{
		return m_playerRemove;
	}
}
