/*
 * Callback a card uses to report the price set by a finished search.
 */
package gdg.mtg.mtgdoctor.wishlist;

public interface WishlistCardInfoObserver 
{

	public void priceChange(WishlistCardInfo information);

}
