/*
 * Operations a search screen exposes: name search, clearing, id lookup, collection flag.
 */
package gdg.mtg.mtgdoctor.search;

public interface ISearchActivity {

	void startSearch(String cardName, boolean searchCollection);
	void searchCleared();
	void searchCardId(String cardId);
	public boolean isCollectionSearch();
}
