/*
 * Callbacks the edit window uses to request a card's removal or a fresh price.
 */
package gdg.mtg.mtgdoctor.wishlist;

public interface WishlistCardEditActivityObeserver
{
	public void traderCardInformationRemoved(WishlistCardInfo info);
	public void reloadPrice(WishlistCardInfo info);

}
