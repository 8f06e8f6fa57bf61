package mtg.pwc.utils.eventhandlers;

/**
 * Events carry typed data instead of strings or bundles.
 */
public abstract class MTGEvent 
{
	//
	//			Its a marker class.
	//			It simply represents
	//			MTGEvents so that we do not pass around Strings, maps, bundles arbitrarily.
	//
	//			MTGEvents should exist as simple data holders.
	//
}
