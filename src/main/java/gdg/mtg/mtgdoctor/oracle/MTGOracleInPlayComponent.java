/*
 * Builds one list row for a card, showing its in-play count with plus and minus buttons. The count
 * lives in MtgOracleHelper's in-play map for the deck, not in this object. Each button reads it,
 * changes it by one within bounds and writes it back. It then updates the row's text and
 * broadcasts OracleDataListRefresh so listening screens rebind their lists.
 */
package gdg.mtg.mtgdoctor.oracle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import gdg.mtg.mtgdoctor.R;

import mtg.pwc.utils.IMTGCard;
import mtg.pwc.utils.MTGDeck;
import mtg.pwc.utils.boards.helper.MtgOracleHelper;
import mtg.pwc.utils.eventhandlers.MTGActivityNotifier;
import mtg.pwc.utils.eventhandlers.events.OracleDataListRefresh;

public class MTGOracleInPlayComponent implements View.OnClickListener
{
	private IMTGCard m_card;
	private MTGDeck m_deck;
	private TextView m_cardAmount;
	private Context m_context;
	private ViewGroup m_parent;

	
	public MTGOracleInPlayComponent(IMTGCard card, MTGDeck deck, Context context)
	{
		m_card = card;
		m_deck = deck;
		m_context = context;
	}

	public View getView(ViewGroup viewGroup) 
	{
		// Each call inflates a new row, and m_cardAmount then points at that latest row's count
		// text.
		m_parent = viewGroup;

		View outView;
		LayoutInflater inflater = (LayoutInflater)  m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		outView = inflater.inflate(R.layout.oracle_in_play_block, viewGroup, false);
		TextView name_txt = (TextView) outView.findViewById(R.id.oracle_in_play_card_name_txt);
		name_txt.setText(m_card.getCardName());
		
		Button plus_btn = (Button) outView.findViewById(R.id.oracle_plus_btn);
		plus_btn.setOnClickListener(this);
		
		Button minus_btn = (Button) outView.findViewById(R.id.oracle_minus_btn);
		minus_btn.setOnClickListener(this);
		
		
		m_cardAmount =  (TextView) outView.findViewById(R.id.oracle_in_play_card_count_txt);
		m_cardAmount.setText(""+ MtgOracleHelper.getInstance().getCardInPlay(m_deck).get(m_card));
		
		return outView;
	}
	@Override
	public void onClick(View v) 
	{
		MTGActivityNotifier notifier =  MTGActivityNotifier.getInstance();
		
		if(v.getId() == R.id.oracle_plus_btn)
		{
			int maxInDeck = m_deck.getCopiesForCardInDeck(m_card);
			// Adds one but never past the deck's copies: with 4 copies and 4 in play the count
			// stays 4.
			int curInPlay = Math.min(MtgOracleHelper.getInstance().getCopiesForCardInPlay(m_card, m_deck) + 1, maxInDeck); 
			MtgOracleHelper.getInstance().getCardInPlay(m_deck).put(m_card, curInPlay );
			m_cardAmount.setText(""+curInPlay );
			if(notifier != null)
				notifier.notifyEvent(new OracleDataListRefresh());
		}
		else if(v.getId() == R.id.oracle_minus_btn) 
		{
			// Subtracts one but never below zero: a count of 0 stays 0.
			int curInPlay = Math.max(MtgOracleHelper.getInstance().getCopiesForCardInPlay(m_card, m_deck) -1,0 ); 
			MtgOracleHelper.getInstance().getCardInPlay(m_deck).put(m_card, curInPlay );
			m_cardAmount.setText(""+ curInPlay );
			if(notifier != null)
				notifier.notifyEvent(new OracleDataListRefresh());
		}
		
	}
	

}
