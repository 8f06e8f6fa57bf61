/*
 * Shows the cards most likely to be drawn next from the active deck and lets the user pinch to
 * resize them. onCreate wires the views and buttons and closes the screen when no deck is active.
 * Each onResume clears the holder and starts a thread that asks MtgOracleHelper for card chances,
 * then posts to the UI thread to build an MTGOracleComponent per card and load its image. A pinch
 * updates a shared scale factor that is pushed to the built components.
 */
package gdg.mtg.mtgdoctor.oracle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.LinearLayout;

import gdg.mtg.mtgdoctor.R;
import gdg.mtg.mtgdoctor.battlehelper.BattleHelperNeoActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import mtg.pwc.utils.IMTGCard;
import mtg.pwc.utils.MTGDeck;
import mtg.pwc.utils.MTGDeckManager;
import mtg.pwc.utils.boards.helper.MtgOracleHelper;

public class MTGOracleActivity extends Activity implements View.OnTouchListener, View.OnClickListener
{
	
	private static int MAX_ORACLE_SIZE = 5;
	private MTGDeck m_activeDeck;
	private LinearLayout m_contentHolder;
	private ArrayList<MTGOracleComponent> m_OracleComp;
	/**
	 * Static, so the zoom carries over to later instances of this screen; onScale keeps it between
	 * 0.1 and 1.0.
	 */
	private static double scaleFactor = 1.0;
	private ScaleGestureDetector m_scaleListener;
	private Handler uiHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oracle_main);
		
		m_scaleListener = new ScaleGestureDetector(this, new ScaleListener());
		
		uiHandler = new Handler();
		
		m_contentHolder = (LinearLayout) findViewById(R.id.oracle_content_holder);
		findViewById(R.id.oracle_cards_horizontalScrollView).setOnTouchListener(this);
		
		findViewById(R.id.oracle_battle_helper_btn).setOnClickListener(this);
		findViewById(R.id.oracle_in_play_btn).setOnClickListener(this);
		
		m_activeDeck = MTGDeckManager.getInstance().getActiveDeck();
		
		if(m_activeDeck == null)
			finish();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Clearing first keeps a resume from stacking a second set of cards on the first, since
		// each component adds its own view to the holder.
		m_contentHolder.removeAllViews();
		loadCardsLikelihood();
		
	}
	
	
	private void loadCardsLikelihood()
	{
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				final Map<IMTGCard, Double> cardChances = MtgOracleHelper.getInstance().getNextMostlikelyCards(m_activeDeck);
				
				final ArrayList<MTGOracleComponent> oracleComp = new ArrayList<MTGOracleComponent>();
				// The list is published empty and filled later on the UI thread by the posted
				// task, so a pinch before then scales nothing.
				m_OracleComp = oracleComp;
				
				uiHandler.post(new Runnable() 
				{
					@Override
					public void run() {
						int counter = 0;
						for(Iterator<IMTGCard> it = cardChances.keySet().iterator(); it.hasNext(); )
						{
							IMTGCard next_card =it.next(); 
							// Breaks only once counter exceeds MAX_ORACLE_SIZE, so with the value
							// 5 counters 0 through 5 pass, giving up to six cards in the map's
							// iteration order.
							if(counter > MAX_ORACLE_SIZE)
								break;
							MTGOracleComponent oc = new MTGOracleComponent(next_card, cardChances.get(next_card), m_contentHolder, MTGOracleActivity.this);
							oracleComp.add(oc);
							counter++;
						}
						
						for(MTGOracleComponent component: oracleComp)
						{
							component.loadImage();
						}
						
					}
				});
			}
		}).start();
	}
	private void notifyScaleFactor()
	{
		ArrayList<MTGOracleComponent> comps = m_OracleComp;
		if(comps == null)
			return;
		for(int i = 0; i < comps.size(); i++)
			comps.get(i).setZoom(scaleFactor);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		m_scaleListener.onTouchEvent(event);
		
		// Returning false lets the scroll view still handle the touch, so scrolling keeps working
		// while pinches also reach the detector.
		return false;
	}

	@Override
	public void onClick(View v) 
	{
		if(v.getId() == R.id.oracle_battle_helper_btn)
			startActivity(new Intent(MTGOracleActivity.this, BattleHelperNeoActivity.class));
		else if(v.getId() == R.id.oracle_in_play_btn)
		{
			startActivity(new Intent(MTGOracleActivity.this, MTGOracleInPlayActivity.class));
		}
		
	}
	
	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener
	{
		@Override
	    public boolean onScale(ScaleGestureDetector detector) 
		{
			scaleFactor *= detector.getScaleFactor();
			// Example: 0.5 times a pinch factor of 0.8 gives 0.4; a result of 0.05 is raised to
			// 0.1 and 1.2 is cut to 1.0.
			scaleFactor = Math.max(0.1f, Math.min(scaleFactor, 1.0));
			notifyScaleFactor();
			return true;
		}
		
	}

}
