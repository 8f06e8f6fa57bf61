/*
 * Searches the local card database with a filter, then keeps only cards the user's collection
 * holds at least one regular or foil copy of, copying both counts onto each kept result. The
 * filter is stored so onPostExecute can report it.
 */
package gdg.mtg.mtgdoctor.search.tasks;

import android.content.Context;

import gdg.mtg.mtgdoctor.collections.MTGCollectionCardEntry;

import java.util.ArrayList;
import java.util.List;

import mtg.pwc.utils.MTGCardSearchInfo;
import mtg.pwc.utils.database.MTGDatabaseHelper;
import mtg.pwc.utils.database.MTGLocalDatabaseHelper;

/**
 * Task to search for cards but only those referenced in the users collection
 */

public class TaskCardSearchCollection extends ATaskCardSearch
{
    public TaskCardSearchCollection(Context context, CardSearchListener listener)
    {
        super(context, listener);
    }

    @Override
    protected List<MTGCardSearchInfo> doInBackground(String ... params)
    {
        List<MTGCardSearchInfo> toReturn = new ArrayList<MTGCardSearchInfo>();
        this.mSearchFilter = params[0];

        //Query first for the list of cards you search
        MTGLocalDatabaseHelper localDB = new MTGLocalDatabaseHelper(this.mContext);
        localDB.tryDBOpen();
        localDB.getCardsInfoFromDB(this.mSearchFilter, toReturn);
        localDB.close();

        //Query again here for the entries in the users collection
        MTGDatabaseHelper onlineDB = new MTGDatabaseHelper(this.mContext);
        MTGCardSearchInfo cardInstance = null;
        // Walking backwards means removing index i leaves the lower, unvisited indexes unshifted;
        // with three results, removing index 2 still leaves 1 and 0 in place.
        for(int i = toReturn.size() - 1; i >= 0; --i)
        {
            cardInstance = toReturn.get(i);

            MTGCollectionCardEntry collectionCardEntry = onlineDB.getCollectionCardEntry( cardInstance.getID() );
            // A card is dropped when it has no collection entry or both counts are zero; one foil
            // and zero regular copies keep it.
            if(collectionCardEntry == null || (collectionCardEntry.getCardFoilQty() == 0 && collectionCardEntry.getCardQty() == 0) )
                toReturn.remove(i);
            else
            {
                cardInstance.setRegularCountAvailable( collectionCardEntry.getCardQty() );
                cardInstance.setFoilCountAvailable( collectionCardEntry.getCardFoilQty() );
            }
        }

        return toReturn;
    }
}
