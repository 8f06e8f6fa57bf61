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
 * {@link CursorAdapter} for Card Artists We pass in the Cursor that conforms
 * to this Adapter, and then the Adapter will contact the Database to grab a
 * Cursor from the Cursor Wrapper for Card Artists when the user enters the text
 * (keystrokes) to look for the Card Artist. This class will pass the Cursor to
 * the ListView of an AutoCompleteTextView and will display each Card Artist one
 * by one.
 *
 */
public class CardArtistCursorAdapter extends CursorAdapter{

	/**
	 * Opened in the constructor and reopened before each query; the owner must call close to
	 * release it.
	 */
	private MTGLocalDatabaseHelper localDB=null;
	
	public CardArtistCursorAdapter(Context context, Cursor cursor) {
		// The true flag asks the base adapter to requery when the data changes.
		super(context, cursor, true);
		
		localDB = new MTGLocalDatabaseHelper(context);
		localDB.tryDBOpen();
	}
	
	@Override
	public void bindView(View view, Context context, Cursor cursor) {

		String artistName = createItem(cursor);
		        
        ((TextView)view).setText(artistName);
        
	}
	
	/*
	 * Restores the characters stored in the database as '@' and '_' to
	 * ' and " so that the card artists are displayed in their proper writing.
	 */
	private String processName(String artistNameUnProcessed) {

		// Both replacements are literal and apply to every occurrence, so "O@Brien" becomes
		// "O'Brien".
		String artistNameProcessed = "";
		artistNameProcessed = artistNameUnProcessed.replace("@", "'");
		artistNameProcessed = artistNameProcessed.replace("_", "\"");

		return artistNameProcessed;

	}
	
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		TextView tvView;
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		
		//Inflate layout
		tvView = (TextView)layoutInflater.inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
		// Fixed colours override the platform dropdown theme so the text stays readable.
		tvView.setBackgroundColor(Color.BLACK);
		tvView.setTextColor(Color.WHITE);
		
		tvView.setText(createItem(cursor));
		
		return tvView;
	}

	/**
     * Queries the local database for the card artists matching the trimmed constraint
     * (an empty constraint when none is given).
     */
    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
    	
    	String sValue = "";
    	
    	if(constraint != null){
    		// Trimming means " Rob " and "Rob" run the same query, and whitespace alone searches
    		// for an empty string.
    		sValue = constraint.toString().trim();
    	}
    	else{
    		sValue = "";
    	}
    	
    	// Reopens the database because close may have run since the adapter was built.
    	localDB.tryDBOpen();
    	return localDB.getCardArtistCursor(sValue);
    }
    
    /**
     * Used to create a string that the Adapter can use as a reference within the Cursor
     * This method is used by {@link CardArtistCursorAdapter#newView(Context, Cursor, ViewGroup)}
     * to build the text shown for each suggestion of the AutoCompleteTextView.
     */
    public String createItem(Cursor cursor){
    	
    	String artistName;
    	
    	// Column 1 is expected to hold the artist name; the cursor must already sit on a row.
    	artistName = cursor.getString(1);
    	
    	artistName = processName(artistName);
    	
    	return artistName;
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
    	// createItem has already replaced every '@' and '_', so this second pass changes nothing.
    	return processName(createItem(cursor));
    }


}
