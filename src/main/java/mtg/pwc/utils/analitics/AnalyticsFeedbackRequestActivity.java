/*
 * Shows a request message with an email button that sends the active deck and its detected deck
 * type as plain text. A caller starts it through openAnalyticsRequestWindow, which stores the type
 * in a static field before launching, since the intent carries no extras. onCreate takes the deck
 * from MTGDeckManager and closes at once when there is none. A click on the button builds the deck
 * listing and hands it to a share chooser; touches outside the window close it.
 */
package mtg.pwc.utils.analitics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import gdg.mtg.mtgdoctor.R;

import java.util.Map;

import mtg.pwc.utils.IMTGCard;
import mtg.pwc.utils.MTGDeck;
import mtg.pwc.utils.MTGDeckManager;
import mtg.pwc.utils.analitics.decktypes.MTGDeckType;
import mtg.pwc.utils.boards.helper.MtgDeckHelper;

public class AnalyticsFeedbackRequestActivity extends Activity implements View.OnClickListener {

	/**
	 * Static and shared across instances; it must be set before the activity starts, and it keeps
	 * the last value passed in.
	 */
	private static MTGDeckType m_mtgActiveType;
	private MTGDeck 		   m_mtgdActiveDeck;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.request_message);
		
		findViewById(R.id.request_btn_email).setOnClickListener(this);
		
		m_mtgdActiveDeck = MTGDeckManager.getInstance().getActiveDeck();
		
		// With no active deck there is nothing to send, so the activity closes before the user can
		// press the button.
		if(m_mtgdActiveDeck == null) {
			finish();
		}
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.request_btn_email) {
			String deckText = writeDeckToText();
			
			// The recipient array holds one empty string, leaving the address to be filled in the
			// mail app.
			sendEmail(this, 
					new String[] {""}, 
					"MTG Doctor - Deck Type", 
					"MTG Doctor - Deck Type", 
					deckText);
			
		}
	}
	
	/**
	 * Text layout: a header with the deck type, "//Deck Name:" and "//Deck Description:" lines, a
	 * blank line, one "count name" line per main board card (e.g. "4 <card name>"), then
	 * "//Sideboard:" and its cards the same way; card order follows the map's iteration order.
	 */
	public String writeDeckToText() {
		if(m_mtgdActiveDeck == null)
			return "";
		
		StringBuilder deckTxt = new StringBuilder();
		
		String name        = m_mtgdActiveDeck.getName();
		String description = m_mtgdActiveDeck.getDescription();
		
		deckTxt.append("Deck is:\n");
		// A type that was never set is written as "null" by string concatenation.
		deckTxt.append("MTG Doctor says it is: " + m_mtgActiveType + "\n");
		
		deckTxt.append("\n").append("//Deck Name: ");
		deckTxt.append(name).append("\n");
		
		deckTxt.append("//Deck Description: ");
		deckTxt.append(description);
		deckTxt.append("\n");
		
		deckTxt.append("\n");
		
		//now I'm going to get the mainboard
		//and sideboard cards
		Map<IMTGCard, Integer> maincards = MtgDeckHelper.getInstance().getFlattenedBoard(m_mtgdActiveDeck.getBoardMain());
		
		//main board cards
		for(IMTGCard c : maincards.keySet()) {
			deckTxt.append(maincards.get(c)).append(" ").append(c.getCardName()).append("\n");
		}
		
		//sideboard cards
		deckTxt.append("\n").append("//Sideboard:").append("\n");
		Map<IMTGCard, Integer> sidecards = MtgDeckHelper.getInstance().getFlattenedBoard(m_mtgdActiveDeck.getBoardSide());
		
		for(IMTGCard c : sidecards.keySet()) {
			deckTxt.append(sidecards.get(c)).append(" ").append(c.getCardName()).append("\n");
		}
		
		return deckTxt.toString();
	}
	
	/**
	 * The type must be stored before startActivity, because onCreate of the new activity runs
	 * after this method returns and the static field is its only source.
	 */
	public static void openAnalyticsRequestWindow(Activity act, MTGDeckType dt) {
		AnalyticsFeedbackRequestActivity.m_mtgActiveType = dt;
		act.startActivity(new Intent(act, AnalyticsFeedbackRequestActivity.class));
	}
	
	public static void sendEmail(Context ctx, String[] to, String title, String subject, String content) {
		final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		
		emailIntent.setType("plain/text");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, to);
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, content);
		
		// The chooser lets the user pick which app sends the message, using title as its heading.
		ctx.startActivity(Intent.createChooser(emailIntent, title));
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// ACTION_OUTSIDE only reaches the activity when its window reports touches outside its
		// bounds.
		if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
			finish();
		}

		Rect dialogBounds = new Rect();
		getWindow().getDecorView().getHitRect(dialogBounds);

		// A touch whose point falls outside the decor view's hit rectangle also closes the
		// activity; the event is still passed to the default handler.
		if (!dialogBounds.contains((int) event.getX(), (int) event.getY())) {
			finish();
		}
		// tell the activity which one of the event handlers handled the
		// touch event
		return super.onTouchEvent(event);
	}
}
