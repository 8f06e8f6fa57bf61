/*
 * Runs a card search on the local database in the background, using the first argument as the
 * filter string and returning the matching cards.
 */
package gdg.mtg.mtgdoctor.search.tasks;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import mtg.pwc.utils.MTGCardSearchInfo;
import mtg.pwc.utils.database.MTGLocalDatabaseHelper;

public class TaskCardSearch extends ATaskCardSearch
{
    public TaskCardSearch(Context context, CardSearchListener listener)
    {
        super(context, listener);
    }

    @Override
    protected List<MTGCardSearchInfo> doInBackground(String ... params)
    {
        List<MTGCardSearchInfo> toReturn = new ArrayList<MTGCardSearchInfo>();
        // Only params[0] is read; executing with no argument throws an index error.
        this.mSearchFilter = params[0];

        MTGLocalDatabaseHelper localDB = new MTGLocalDatabaseHelper(this.mContext);
        // The database is opened before the query and closed right after it.
        localDB.tryDBOpen();
        localDB.getCardsInfoFromDB(this.mSearchFilter, toReturn);
        localDB.close();

        return toReturn;
    }
}
