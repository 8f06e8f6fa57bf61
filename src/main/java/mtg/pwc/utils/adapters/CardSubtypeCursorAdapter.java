package mtg.pwc.utils.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import mtg.pwc.utils.database.MTGLocalDatabaseHelper;

/**
 * {@link CursorAdapter} for Card Subtypes We pass in the Cursor that conforms
 * to this Adapter, and then the Adapter will contact the Database to grab a
 * Cursor from the Cursor Wrapper for Card Subtypes when the user enters the
 * text (keystrokes) to look for the Subtype. This class will pass the Cursor to
 * the ListView of an AutoCompleteTextView and will display each Subtype one by
 * one.
 *  
 */
public class CardSubtypeCursorAdapter extends CursorAdapter{

	private MTGLocalDatabaseHelper localDB=null;
	
	/**
	 * The true flag asks the base adapter to requery when the data changes.
	 */
	public CardSubtypeCursorAdapter(Context context, Cursor cursor) {
		super(context, cursor, true);
		
		localDB = new MTGLocalDatabaseHelper(context);
		localDB.tryDBOpen();
	}
	
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		
		String sCardSubType = createItem(cursor);
		        
        ((TextView)view).setText(sCardSubType);
		
	}
	
	/*
	 * Restores the characters stored in the database as '@' and '_' to
	 * ' and " so that the subtypes are displayed in their proper writing.
	 */
	private String processName(String sCardSubTypeUnProcessed) {

		String cardSubTypenameProcessed = "";
		// Replaces '@' with ' and '_' with " everywhere, so "Will@o" becomes "Will'o".
		cardSubTypenameProcessed = sCardSubTypeUnProcessed.replace("@", "'");
		cardSubTypenameProcessed = cardSubTypenameProcessed.replace("_", "\"");

		return cardSubTypenameProcessed;
	}
	
	
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		TextView tvView;
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		
		//Inflate layout
		tvView = (TextView)layoutInflater.inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
		// Fixed colours keep the suggestion readable whatever the platform theme.
		tvView.setBackgroundColor(Color.BLACK);
		tvView.setTextColor(Color.WHITE);
		
		tvView.setText(createItem(cursor));
		
		return tvView;
	}

	/**
     * Queries the local database for the card subtypes matching the trimmed constraint
     * (an empty constraint when none is given).
     */
    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
    	
    	String sValue = "";
    	
    	if(constraint != null){
    		// Trimmed input and null input both go to the same query, and null searches for an
    		// empty string.
    		sValue = constraint.toString().trim();
    	}
    	else{
    		sValue = "";
    	}
    	
    	// Reopens the database in case close ran after construction.
    	localDB.tryDBOpen();
    	return localDB.getCardSubtypesCursor(sValue);
    }
    
    /**
     * Used to create a string that the Adapter can use as a reference within the Cursor
     * This method is used by {@link CardSubtypeCursorAdapter#newView(Context, Cursor, ViewGroup)}
     * to build the text shown for each suggestion of the AutoCompleteTextView.
     * 
     * @return String   returns the current item of the cursor specified
     */
    public String createItem(Cursor cursor){
    	
    	String sCardSubType;
    	
    	// Subtypes come from column 0, unlike artists and names, which use column 1.
    	sCardSubType = cursor.getString(0);
    	
    	sCardSubType = processName(sCardSubType);
    	
    	return sCardSubType;
    }
    
    public void close(){
    	
    	/*
    	 * This ensures that the database is closed properly, by closing the reference
    	 * 
    	 */
    	localDB.close();
    }
    
    /**
     * Tells the Autocomplete Text View what data within the Cursor that it should display to the 
     * ListView
     */
    @Override
    public CharSequence convertToString(Cursor cursor) {
    	// The text is already processed, so the second pass has nothing left to replace.
    	return processName(createItem(cursor));
    }

}
