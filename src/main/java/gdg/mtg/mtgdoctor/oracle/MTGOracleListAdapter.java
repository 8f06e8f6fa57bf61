/*
 * Serves list rows for an array of cards by pairing each card, at the same index, with an in-play
 * component built once in the constructor from that card, the deck and the context.
 */
package gdg.mtg.mtgdoctor.oracle;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import gdg.mtg.mtgdoctor.R;

import mtg.pwc.utils.IMTGCard;
import mtg.pwc.utils.MTGDeck;

public class MTGOracleListAdapter extends ArrayAdapter<IMTGCard>
{
	IMTGCard[] m_cards;
	MTGOracleInPlayComponent[] m_components;
	MTGDeck m_deck;
	
	public MTGOracleListAdapter(Context context, IMTGCard[] cards, MTGDeck deck)
	{
		super(context, R.layout.oracle_in_play_block, cards);
		
		m_deck = deck;
		
		this.m_cards = cards;
		// There is one component per card, so every position the list can ask for already has its
		// component.
		m_components = new MTGOracleInPlayComponent[m_cards.length];
		for(int i = 0; i < m_cards.length; i++)
		{
			System.out.println("Card: " + m_cards[i]);
			this.m_components[i] = new MTGOracleInPlayComponent(m_cards[i], m_deck, context);
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup)
	{
		// The row view comes from the component at the same index, given the parent group.
		View inPlayComponent = m_components[position].getView(viewGroup);
	
		return inPlayComponent;
	}
	
}
