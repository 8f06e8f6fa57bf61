package mtg.pwc.utils.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gdg.mtg.mtgdoctor.R;

import mtg.pwc.utils.MTGCardInformationManager;
import mtg.pwc.utils.database.MTGLocalDatabaseHelper;

/**
 * {@link CursorAdapter} for Card Names We pass in the Cursor that conforms to
 * this Adapter, and then the Adapter will contact the Database to grab a Cursor
 * from the Cursor Wrapper for Card Names when the user enters the text
 * (keystrokes) to look for the Card Name. This class will pass the Cursor to
 * the ListView of an AutoCompleteTextView and will display each Card Name one
 * by one.
 *
 */
public class CardNameCursorAdapter extends CursorAdapter {

    private MTGLocalDatabaseHelper localDB = null;

    public CardNameCursorAdapter(Context context, Cursor cursor) {
        // The true flag asks the base adapter to requery when the data changes.
        super(context, cursor, true);

        localDB = new MTGLocalDatabaseHelper(context);
        localDB.tryDBOpen();

    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        // Columns are read by position: 0 id, 1 name, 2 text, 3 set. The query must return them in
        // that order.
        String cardId = cursor.getString(0);
        String cardName = cursor.getString(1);
        String cardText = cursor.getString(2);
        String cardSet = cursor.getString(3);

        // shave any splits
        if (MTGCardInformationManager.getInstance().isSplitCard(cardName)) {
            // For a split card only the name returned here is shown; the rest of the stored value
            // is dropped.
            cardName = MTGCardInformationManager.getInstance().getSplitCardName(
                    cardName);
        }

        /*
         * set default backgrounds and text colours for legibility
         */

        TextView tvCardId = (TextView) view.findViewById(R.id.card_id);
        tvCardId.setBackgroundColor(Color.BLACK);
        tvCardId.setTextColor(Color.WHITE);

        TextView tvItem = ((TextView) view.findViewById(R.id.item));
        tvItem.setBackgroundColor(Color.BLACK);
        tvItem.setTextColor(Color.WHITE);

        TextView tvCardText = ((TextView) view.findViewById(R.id.card_text));
        tvCardText.setBackgroundColor(Color.BLACK);
        tvCardText.setTextColor(Color.WHITE);
        // Keeps each suggestion to one line and ends long rules text with an ellipsis.
        tvCardText.setSingleLine();
        tvCardText.setEllipsize(TextUtils.TruncateAt.END);

        TextView tvCardSet = (TextView) view.findViewById(R.id.card_set);
        tvCardSet.setBackgroundColor(Color.BLACK);
        tvCardSet.setTextColor(Color.WHITE);

        tvCardId.setText(cardId);

        tvItem.setText(processName(cardName));

        tvCardText.setText(processName(cardText));

        tvCardSet.setText(processName(cardSet));

    }

    /**
     * Replaces every '@' with ' and every '_' with ", e.g. "Jace@s" becomes "Jace's". Throws on a
     * null column value.
     */
    private String processName(String cardName2) {
        String cardNameProcessed = "";
        cardNameProcessed = cardName2.replace("@", "'");
        cardNameProcessed = cardNameProcessed.replace("_", "\"");
        return cardNameProcessed;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {

        // Unlike bindView, newView neither shortens split names nor limits the text to one line,
        // so a row looks different until it is next bound.
        String cardId = cursor.getString(0);
        String cardName = cursor.getString(1);
        String cardText = cursor.getString(2);
        String cardSet = cursor.getString(3);

        View listDropDownView = LayoutInflater.from(context).inflate(
                R.layout.auto_complete_cards_item, parent, false);

        /*
         * set default backgrounds and text colours for legibility
         */

        TextView tvCardId = (TextView) listDropDownView.findViewById(R.id.card_id);
        tvCardId.setBackgroundColor(Color.BLACK);
        tvCardId.setTextColor(Color.WHITE);

        TextView tvItem = ((TextView) listDropDownView.findViewById(R.id.item));
        tvItem.setBackgroundColor(Color.BLACK);
        tvItem.setTextColor(Color.WHITE);

        TextView tvCardText = ((TextView) listDropDownView
                .findViewById(R.id.card_text));
        tvCardText.setBackgroundColor(Color.BLACK);
        tvCardText.setTextColor(Color.WHITE);

        TextView tvCardSet = (TextView) listDropDownView
                .findViewById(R.id.card_set);
        tvCardSet.setBackgroundColor(Color.BLACK);
        tvCardSet.setTextColor(Color.WHITE);

        tvCardId.setText(cardId);
        tvItem.setText(processName(cardName));
        tvCardText.setText(processName(cardText));
        tvCardSet.setText(processName(cardSet));

        return listDropDownView;
    }

    /**
     * Queries the local database for the card names matching the trimmed
     * constraint (an empty constraint when none is given).
     * 
     * The method is synchronized, so only one thread can enter it at one time.
     */
    @Override
    public synchronized Cursor runQueryOnBackgroundThread(CharSequence constraint) {

        String sValue = "";

        if (constraint != null) {
            sValue = constraint.toString().trim();
        } else {
            sValue = "";
        }

        // Reopens the database in case it was closed after construction.
        localDB.tryDBOpen();
        return localDB.getCardNamesCursor(sValue);
    }

    /**
     * Used to create a string that the Adapter can use as a reference within
     * the Cursor: the processed card name of the current row.
     */
    public String createItem(Cursor cursor) {

        String cName = "";

        cName = cursor.getString(1);
        cName = processName(cName);

        return cName;
    }

    /**
     * Builds "name - text" followed by the set on a new line for the current
     * row of the cursor.
     */
    public String createItem2(Cursor cursor) {

        // Yields "name - text\nset", and processName then runs over the whole string.
        String cName = cursor.getString(1) + " - " + cursor.getString(2);

        cName = processName(cName + "\n" + cursor.getString(3));

        return cName;

    }

    @Override
    public int getCount() {

        return super.getCount();
    }

    /**
     * Tells the Autocomplete Text View what data within the Cursor that it
     * should display to the ListView
     */
    @Override
    public CharSequence convertToString(Cursor cursor) {
        // Puts the processed full name into the text field; split names are not shortened here.
        return createItem(cursor);
    }

}
