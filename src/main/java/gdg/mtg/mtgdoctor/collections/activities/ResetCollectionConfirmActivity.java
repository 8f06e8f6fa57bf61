/*
 * Confirmation screen for clearing the collection: pressing the confirm button finishes with
 * RESULT_OK, which MainCollectionViewActivity takes as the go-ahead to reset; leaving any other
 * way keeps the default RESULT_CANCELED.
 */
package gdg.mtg.mtgdoctor.collections.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import gdg.mtg.mtgdoctor.R;

import mtg.pwc.utils.MTGDeck;

public class ResetCollectionConfirmActivity extends Activity implements View.OnClickListener
{
	public static final int RESET_COLLECTION_REQUEST=120;
	
	private MTGDeck activeDeck;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        setContentView(R.layout.collection_reset_confirm);
        
        findViewById(R.id.coll_confirm_reset_button).setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		if(v.getId() == R.id.coll_confirm_reset_button)
    	{
    		setResult(RESULT_OK);
    		finish();
    	}   
	}
}
