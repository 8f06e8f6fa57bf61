/*
 * Shows a list of decks, each row giving its 1-based position, name and description. getView
 * reuses a recycled row when one is passed in and otherwise inflates deckviewlistitem, storing its
 * looked-up TextViews in a ViewHolder tag so later binds skip findViewById. The list handed to the
 * superclass is also kept for getDecks.
 */
package mtg.pwc.utils.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import gdg.mtg.mtgdoctor.R;

import java.util.List;

import mtg.pwc.utils.MTGDeck;

/**
 * Lists decks with their row number, name and description, reusing row views
 * through a view holder.
 *
 */
public class DeckListAdapterImproved extends ArrayAdapter<MTGDeck> {
    private final Context context;
    
    static class ViewHolder{
	public TextView rowIDViewColo;
	public TextView rowIDView;
	public TextView deckName;
	public TextView deckDesc;
    }

    private ViewHolder   viewHolder;
    private List<MTGDeck> deckToDisplay;

    public DeckListAdapterImproved(Context context, List<MTGDeck> deckColl) {
	super(context, R.layout.deckviewlistitem, deckColl);
	this.deckToDisplay = deckColl;
	// The application context is kept rather than the caller's, and is only used here to obtain
	// the layout inflater.
	this.context = context.getApplicationContext();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	View rowView = convertView;
	
	// if convertView is null, then inflate a new view
	if(rowView == null){
	    //Inflate a layout
	    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    rowView = inflater.inflate(R.layout.deckviewlistitem, parent, false);
	    
	    //Populate view holder
	    viewHolder = new ViewHolder();
	    
	    viewHolder.rowIDView = (TextView) rowView.findViewById(R.id.rowid);
	    viewHolder.deckName = (TextView) rowView.findViewById(R.id.row_deck_name);
	    viewHolder.deckDesc = (TextView) rowView.findViewById(R.id.row_deck_description);
		
	    // The tag ties the holder to this row, so a recycled row brings its own TextViews back.
	    rowView.setTag(viewHolder);
	}

	//Fill data and update view holder
	viewHolder = (ViewHolder) rowView.getTag();
	// Positions start at 0, so the first deck shows as 1.
	viewHolder.rowIDView.setText("" + (position + 1));
	viewHolder.deckName.setText(deckToDisplay.get(position).getName());
	viewHolder.deckDesc
		.setText(deckToDisplay.get(position).getDescription());
	
	return rowView;
    }
    
    public List<MTGDeck> getDecks(){
	
	return deckToDisplay;
    }
}
