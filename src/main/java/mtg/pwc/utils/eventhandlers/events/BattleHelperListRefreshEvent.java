package mtg.pwc.utils.eventhandlers.events;

import mtg.pwc.utils.eventhandlers.MTGEvent;

/**
 * Tells the player list to reorder after its data has changed.
 */
public class BattleHelperListRefreshEvent extends MTGEvent 
{
	//
	//		Used to notify the player list to reposition themselves
	//		because data has updated and reflects some updated order
	//		that the player is missing.
	//
}
