package gdg.mtg.mtgdoctor.trader;

/**
 * If something changes in a results, view, we will want
 * to use the latest search results.  Both the actual price and search string.
 */
public interface TraderCardInfoObserver
{
	/**
	 * Called on the UI thread after a search finishes, whether it failed or not.
	 */
	public void priceChange(TraderCardInfo price);
}
