/*
 * Feeds a list view with wishlist cards from the given list, which it keeps by reference rather
 * than copying. Each row comes from the card's own getView and convertView is ignored, so every
 * call inflates a new row. Item IDs are always 0.
 */
package gdg.mtg.mtgdoctor.wishlist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class WishlistCardListAdapter extends BaseAdapter
{
	private ArrayList<WishlistCardInfo> m_cardsFound;
	private final Context context;

	public WishlistCardListAdapter(Context context, ArrayList<WishlistCardInfo> values) {

		this.context = context;
		m_cardsFound = values;

	}

	@Override
	public int getCount() {

		return m_cardsFound.size();

	}

	@Override
	public Object getItem(int position) {

		return m_cardsFound.get(position);

	}

	@Override
	public long getItemId(int position) {

		return 0;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final WishlistCardInfo info = m_cardsFound.get(position);
		View cardView = info.getView(parent, context);

		return cardView;

	}

}
