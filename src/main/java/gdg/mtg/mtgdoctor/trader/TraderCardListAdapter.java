/*
 * Adapter that serves a shared list of trade cards to a list view and hands each row to the card's
 * own getView.
 */
package gdg.mtg.mtgdoctor.trader;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class TraderCardListAdapter extends BaseAdapter
{
	private ArrayList<TraderCardInfo> m_cardsFound;
	private final Context context;
	
	public TraderCardListAdapter(Context nContext,ArrayList<TraderCardInfo> cardsFound)
	{
		context = nContext;
		m_cardsFound = cardsFound;
	}
	
	@Override
	public int getCount()
	{
		return m_cardsFound.size();
	}

	@Override
	public Object getItem(int position)
	{
		return m_cardsFound.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Every item reports id 0, so positions have no stable ids.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{	
		// convertView is ignored, so a new row is inflated on every call and that card's later
		// price updates go to this row.
		View sourceView = m_cardsFound.get(position).getView(parent, context);
		return sourceView;
	}

}
