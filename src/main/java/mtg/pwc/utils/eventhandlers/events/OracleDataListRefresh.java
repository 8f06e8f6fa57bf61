package mtg.pwc.utils.eventhandlers.events;

import mtg.pwc.utils.eventhandlers.MTGEvent;

/**
 * Sent when the oracle background task for a layout has finished.
 */
public class OracleDataListRefresh extends MTGEvent 
{
	//
	//		This is launched when the oracle background task for a layout is completed.
	//
}
