/*
 * ArrayAdapter for booster packs that reuses the deck list row layout, showing each pack's
 * position counted from one, whether it is opened or sealed, and its set name.
 */
package gdg.mtg.mtgdoctor.booster;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import gdg.mtg.mtgdoctor.R;

import java.util.List;

import mtg.pwc.utils.MTGBoosterPack;

public class BoosterListAdapter extends ArrayAdapter<MTGBoosterPack>
{
    private final Context context;
    /**
     * The array that getView and getBoosters read; setBoosterPacks swaps it for a new copy.
     */
    private MTGBoosterPack[] boosterToDisplay;

    public BoosterListAdapter(Context context, MTGBoosterPack[] boosters)
    {
        super(context, R.layout.deckviewlistitem, boosters);
        boosterToDisplay = boosters;

        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated on every call; convertView is not reused.
        View rowView = inflater.inflate(R.layout.deckviewlistitem, parent, false);

        //Using the same layout as the deckviewlistitem
        TextView textView = (TextView) rowView.findViewById(R.id.rowid);
        // The row number is position plus one, so position 0 shows 1.
        textView.setText("" + (position + 1));

        textView = (TextView) rowView.findViewById(R.id.row_deck_name);
        if (boosterToDisplay[position].isBoosterOpen())
        {
            textView.setText("(Opened)");
        }
        else
        {
            textView.setText("(Sealed)");
        }

        //Set the name of the booster's set
        textView = (TextView) rowView.findViewById(R.id.row_deck_description);
        textView.setText(boosterToDisplay[position].getSetName());

        return rowView;
    }

    public MTGBoosterPack[] getBoosters()
    {
        return boosterToDisplay;
    }

    public void setBoosterPacks(List<MTGBoosterPack> boosters)
    {
        //Copy all the boosters to the actual list to display
        if (boosters == null)
        {
            // A null list keeps the current array.
            return;
        }
        // Copies the list into a new array, so later changes to the list do not reach the adapter.
        boosterToDisplay = boosters.toArray(new MTGBoosterPack[0]);
    }
}
