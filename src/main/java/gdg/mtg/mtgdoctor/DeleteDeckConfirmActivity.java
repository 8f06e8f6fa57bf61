/*
 * Asks the user to confirm deleting the deck that DecksActivity stored as MTGDeckManager's active
 * deck, and finishes at once if none is set. On confirm it deletes the deck from the database and
 * lowers both DecksActivity's static count and the manager's count by one. The manager's count is
 * clamped at zero, so a count of 0 stays 0.
 */
package gdg.mtg.mtgdoctor;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import mtg.pwc.utils.MTGDeck;
import mtg.pwc.utils.MTGDeckManager;
import mtg.pwc.utils.database.MTGDatabaseHelper;

public class DeleteDeckConfirmActivity extends Activity implements View.OnClickListener
{	
	 private MTGDeck activeDeck;
		
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.delete_deck_confirm);
		findViewById(R.id.confirm_deleteDeck_button).setOnClickListener(this);
		activeDeck = MTGDeckManager.getInstance().getActiveDeck();
		
		if(activeDeck == null)
		{
			finish();
		}
		
	}
	
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.confirm_deleteDeck_button:
			final MTGDatabaseHelper db = new MTGDatabaseHelper(DeleteDeckConfirmActivity.this);
			db.deleteDeck(activeDeck);
			// Lowered by one on each delete, even if the list was never loaded and the count is
			// still -1.
			DecksActivity.m_lastDeckAmount--;
			db.close();
			
			//keep the manager's deck count from going negative
			long newCount = MTGDeckManager.getInstance().getDeckCount() - 1;
			if(newCount < 0)
				newCount = 0;
			
			MTGDeckManager.getInstance().setDeckCount(newCount);
			
			finish();
				
			break;
	
		}
	}

}
