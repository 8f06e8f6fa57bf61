/*
 * Callbacks reporting that a card entry was removed or that its price should be reloaded.
 */
package gdg.mtg.mtgdoctor.trader;

public interface TraderCardEditActivityObeserver
{
	public void traderCardInformationRemoved(TraderCardInfo rem);
	
	public void reloadPrice(TraderCardInfo info);
}
