/*
 * Dialog-style screen that creates a named deck. On the button press it checks the name, inserts
 * the deck through a database helper, and on success raises the deck counts and closes. A touch
 * outside the window also closes it.
 */
package gdg.mtg.mtgdoctor;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import mtg.pwc.utils.MTGDeck;
import mtg.pwc.utils.MTGDeckManager;
import mtg.pwc.utils.MTGToastManager;
import mtg.pwc.utils.database.MTGDatabaseHelper;

public class CreateDeckActivity extends Activity implements View.OnClickListener{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_deck);
		
		findViewById(R.id.createDeck_button).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if(view.getId() == R.id.createDeck_button){
			EditText deckName = (EditText)findViewById(R.id.deckName_editText);
			EditText deckDesc = (EditText)findViewById(R.id.deckDec_editText);
			
			// The name is trimmed only for this check, so a name of just spaces is rejected. The
			// deck keeps the name as typed, while the description is trimmed.
			if(deckName.getText().toString().trim().length() <= 0){
				MTGToastManager.getInstance().displayTextToast("Enter a name for your deck.", this);
				return;
			}
			
			//Deck name is valid, create it
			MTGDeck deck = new MTGDeck(deckName.getText().toString(), deckDesc.getText().toString().trim());
			MTGDatabaseHelper dbHelper = new MTGDatabaseHelper(this);
			long deckIdIfCreated = dbHelper.insertDeck(deck);
			// A negative id from insertDeck is taken as a duplicate name. The screen stays open so
			// the user can choose another name.
			if(deckIdIfCreated < 0){
				MTGToastManager.getInstance().displayTextToast("Deck with name: " 
						+ deck.getName() + " is already created, please choose a different name.", this );
				dbHelper.close();
			}
			else{
				// On success, both the static count on DecksActivity and the deck manager's count
				// go up by one.
				DecksActivity.m_lastDeckAmount++;
				long len = MTGDeckManager.getInstance().getDeckCount();
				len++;
				MTGDeckManager.getInstance().setDeckCount(len);
				dbHelper.close();
				finish();
			}
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event){

	     // ACTION_OUTSIDE reports a touch outside the window. That, or a touch point outside the
	     // decor view's hit rectangle, closes the screen.
	     if(event.getAction() == MotionEvent.ACTION_OUTSIDE){
	        finish();
	     }       
	    
	    Rect dialogBounds = new Rect();
	    getWindow().getDecorView().getHitRect(dialogBounds);

	    // The coordinates are cast to int before the bounds check, so 12.7 becomes 12.
	    if (!dialogBounds.contains((int) event.getX(), (int) event.getY()))      
	    {           
	        finish();
	        return super.onTouchEvent(event);
	    }

	    return super.onTouchEvent(event);   
	}
}
