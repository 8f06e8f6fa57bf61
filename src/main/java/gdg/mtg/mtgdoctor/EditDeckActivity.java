package gdg.mtg.mtgdoctor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import mtg.pwc.utils.MTGDeck;
import mtg.pwc.utils.MTGDeckManager;
import mtg.pwc.utils.MTGToastManager;
import mtg.pwc.utils.database.MTGDatabaseHelper;

/**
 * Edits the name and description of the deck held as active by MTGDeckManager; touches outside the
 * window close it.
 */
public class EditDeckActivity extends Activity implements View.OnClickListener
{
	private MTGDeck m_activeDeck = null;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_deck);
		
		m_activeDeck = MTGDeckManager.getInstance().getActiveDeck();
		
		// With no active deck there is nothing to edit, so the screen closes before any view is
		// wired up.
		if(m_activeDeck == null)
		{
			finish();
			return;
		}
		
		findViewById(R.id.edit_deck_updateDeck_button).setOnClickListener(this);
		View deleteDeckButton = findViewById(R.id.edit_deck_deleteDeck_button);
		deleteDeckButton.setOnClickListener(this);
		// the delete deck button is hidden
		deleteDeckButton.setVisibility(View.GONE);
				
		// populate the edit boxes with decks name and description
        EditText nameText = (EditText)findViewById(R.id.edit_deck_deckName_editText);
        nameText.setText(m_activeDeck.getName());
        EditText descText = (EditText)findViewById(R.id.edit_deck_deckDec_editText);
        descText.setText(m_activeDeck.getDescription());
	}
	
	 public void onClick(View view) 
		{
			int viewID = view.getId();
			
			switch(viewID)
			{
				
				case R.id.edit_deck_deleteDeck_button:
					Intent intent = new Intent(EditDeckActivity.this, DeleteDeckConfirmActivity.class);
					startActivity(intent);
					finish();
					break;
				case R.id.edit_deck_updateDeck_button:
					MTGDatabaseHelper db = new MTGDatabaseHelper(this);
					EditText nameText = (EditText)findViewById(R.id.edit_deck_deckName_editText);
					EditText descText = (EditText)findViewById(R.id.edit_deck_deckDec_editText);
					
					// check to make sure if these entry is in the Database, if it is there are two different situations
					//   1 - it is part of this activity (we are editing this deck so it's ok to update)
					//   2 - it is a different deck and we need to display a message reporting that the deck exists and to pick a different name
					if(db.isDeckByThisNameInDBAlready(nameText.getText().toString()) &&
							!m_activeDeck.getName().equals(nameText.getText().toString()))
					{
						MTGToastManager.getInstance().displayTextToast("Deck with name: \"" + nameText.getText() + "\" is already created, please choose a different name.", this);
					}
					else
					{
						String originalName = m_activeDeck.getName();
						String newName = nameText.getText().toString();
						String originalDescription = m_activeDeck.getDescription();
						String newDescription = descText.getText().toString();
						// The database is written only when name or description changed; otherwise
						// the screen just closes.
						if(!originalDescription.equals(descText.getText().toString()) ||
							!originalName.equals(newName))
						{
							m_activeDeck.setName(newName);
							m_activeDeck.setDescription(newDescription);
							// The original name is passed because the stored row is still keyed by
							// it while the deck object already carries the new name.
							long success = db.updateDeckInformation(m_activeDeck, originalName);
							// A negative result means the update failed, so the in-memory deck is
							// rolled back to keep it matching the database.
							if( success < 0)
							{
								m_activeDeck.setName(originalName);
								m_activeDeck.setDescription(originalDescription);
							}
							// The helper is closed only on the update path; the unchanged and
							// duplicate-name paths leave it open.
							db.close();
						}
						
						finish();
					}
					
					
					break;
				default:
					break;
			}
	     
		}
	 
	 @Override
		public boolean onTouchEvent(MotionEvent event) 
		{
			// Closes the screen when the touch lands outside the window, either as an
			// ACTION_OUTSIDE event or as coordinates outside the decor view's hit rectangle.
			if (event.getAction() == MotionEvent.ACTION_OUTSIDE) 
			{
				finish();
			}

			View decorView = getWindow().getDecorView();
			Rect rect = new Rect();
			decorView.getHitRect(rect);
	        
			if (!rect.contains((int)event.getX(), (int)event.getY())) 
			{
				finish();
			}
	        
			return super.onTouchEvent(event);
		}
}
