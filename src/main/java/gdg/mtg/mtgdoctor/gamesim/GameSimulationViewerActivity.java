/*
 * Shows the cards of one simulation record as a horizontally scrolling strip of card images with
 * pinch zoom. A caller hands over the record and title through static fields in openBoosterToShow,
 * and onCreate reads them, closing at once if no record was set. Loading runs off the UI thread:
 * one thread fetches every image in the record's start-to-end range while posting progress text. A
 * UI-thread pass then clears old image views and starts one thread per card, and each thread posts
 * back a new ImageView and holder. Pinch gestures on the scroll view rescale every holder through
 * a shared scale factor.
 */
package gdg.mtg.mtgdoctor.gamesim;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import gdg.mtg.mtgdoctor.R;
import gdg.mtg.mtgdoctor.drawsim.DrawSimCardHolder;
import gdg.mtg.mtgdoctor.search.CardImageManager;

import java.util.ArrayList;
import java.util.List;

import mtg.pwc.utils.IMTGCard;
import mtg.pwc.utils.MTGDualCard;

@SuppressLint("ClickableViewAccessibility")
public class GameSimulationViewerActivity extends Activity implements View.OnClickListener, View.OnLongClickListener, ViewTreeObserver.OnPreDrawListener, View.OnTouchListener{
	private int m_nHandSize = 7;
    private static String m_title;
	/**
	 * Set by openBoosterToShow before the activity starts and read in onCreate; being static, it
	 * outlives any single activity instance.
	 */
	private static GameSimulationResultRecord m_simInstance;
	private static Activity m_lastCallerActitivity;
	/**
	 * Current zoom, kept between 0.1 and 1.0 by ScaleListener and pushed to every holder in
	 * m_HolderList.
	 */
	private double scaleFactor = 1f;
	private List<IMTGCard> m_LastDeck;
	private View m_cardsView;
    private View m_progressLayout;
    private TextView m_progressText;
    private List<DrawSimCardHolder> m_HolderList;
    private ScaleGestureDetector m_scaleListener;
    private Handler uiHandler;
    /**
     * Per-instance copy of the static record taken in onCreate, so a later openBoosterToShow call
     * that replaces m_simInstance does not change what this instance's loader threads read.
     */
    private GameSimulationResultRecord m_tempInstance;
    public static final String TYPE_MANA_CURVE = "MANA_CURVE";
    public static final String TYPE_POWER_CURVE = "POWER_CURVE";
    public static final String TYPE_TOUGHNESS_CURVE = "TOUGHNESS_CURVE";
    private ProgressBar m_progressBar;

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sample_draw);

        // Created on the UI thread in onCreate, so every runnable the loader threads post to it
        // runs on the UI thread, where views may be touched.
        uiHandler = new Handler();
        // Without a record there is nothing to show, for example when the activity is started by
        // some route other than openBoosterToShow, so it closes before any view is wired.
        if(m_simInstance == null)
        {
            this.finish();
            return;
        }
        m_tempInstance = m_simInstance;
        m_LastDeck = new ArrayList<IMTGCard>();
        m_HolderList = new ArrayList<DrawSimCardHolder>();
        m_scaleListener = new ScaleGestureDetector(this, new ScaleListener());
        
        View m_reshuffleButton = findViewById(R.id.reshuffle_bnt);
        m_reshuffleButton.setOnClickListener(this);
        m_reshuffleButton.setVisibility(View.GONE);
        
        View m_mulliganButton = findViewById(R.id.mulligan_bnt);
        m_mulliganButton.setOnClickListener(this);
        m_mulliganButton.setVisibility(View.GONE);
        
        View addToHand = findViewById(R.id.addToHand_bnt);
        addToHand.setOnClickListener(this);
        addToHand.setVisibility(View.GONE);
        
    	m_progressLayout = findViewById(R.id.detailed_deck_progress_layout);
        m_progressLayout.setVisibility(View.GONE);
        m_progressText = (TextView) findViewById(R.id.progress_text);
        
        m_cardsView = findViewById(R.id.cards_horizontalScrollView);
        m_cardsView.setVisibility(View.VISIBLE);
        // Touches on the scroll view are fed to the scale detector for pinch zoom.
        m_cardsView.setOnTouchListener(this);
        setTitle(m_title);
        HandleBoosterDisplay();
    }
    
	/**
	 * The fields must be assigned before startActivity, since onCreate reads them when the new
	 * activity is created.
	 */
	public static void openBoosterToShow(GameSimulationResultRecord record, String title, Activity lastCallerActivity) {
        Intent	showBoosterIntent = new Intent(lastCallerActivity,GameSimulationViewerActivity.class);
        m_lastCallerActitivity = lastCallerActivity;
        m_simInstance = record;
        m_title = title;
        lastCallerActivity.startActivity(showBoosterIntent);
	}
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	/**
	 * Shared between the loader thread and the posted progress runnables; the progress text reads
	 * these fields when the runnable runs, not when it was posted.
	 */
	int m_currImg = 0, m_totalImg = 0;
    private void HandleBoosterDisplay()
    {
        Thread thread = new Thread(new Runnable() 
        {
            @Override
            public void run() 
            {
            	uiHandler.post(new Runnable()
            	{
					public void run() {
						m_progressLayout.setVisibility(View.VISIBLE);
						m_cardsView.setVisibility(View.GONE);
					}
            	});
 
            	m_LastDeck = m_tempInstance.getCardsInSimulation();
                IMTGCard currCard = null;
            	m_currImg = 1;
            	m_totalImg = m_tempInstance.getEnd();
            	// Walks the half-open range from start to end; with start 0 and end 7 this fetches
            	// indices 0 to 6 and m_totalImg is 7.
            	for(int i = m_tempInstance.getStart(); i < m_tempInstance.getEnd(); i++)
            	{
            		currCard = m_LastDeck.get(i);
            		uiHandler.post(new Runnable()
                	{
    					public void run() {
    						m_progressText.setText("Fetching Image: "+m_currImg+" of "+m_totalImg);
    					}
                	});
            		// The returned drawable is not kept; addCardHelper calls getCardImage again
            		// when it builds each card's view.
            		currCard.getCardImage();
                	m_currImg++;
            	}
            	
            	
            	m_nHandSize = m_totalImg;
            	
                
            	m_HolderList = new ArrayList<DrawSimCardHolder>();
            	// A Handler runs posts in order, and this clearing and view-building pass is
            	// posted before the runnable below, so the progress layout is hidden only after
            	// this pass has run. The per-card threads it starts may still post their views
            	// afterwards.
            	loadCardHelper(m_tempInstance.getStart(),m_tempInstance.getEnd());
            	uiHandler.post(new Runnable() 
		    	{
		    		@Override
		    		public void run() 
		    		{
		             	m_progressLayout.setVisibility(View.GONE);
		            	m_cardsView.setVisibility(View.VISIBLE);
		    		}
		    	});
            }
        });
        thread.start();
    }
    
    @Override
    protected void onPause()
    {
    	super.onPause();
        if(isFinishing())
    	{
    	}
    }
    


	private void loadCardHelper(final int start, final int end) {
		uiHandler.post(new Runnable()
		{
			public void run(){
            	m_cardsView.setVisibility(View.GONE);
            	m_progressLayout.setVisibility(View.VISIBLE);
				final LinearLayout m_drawHandLayout = (LinearLayout) findViewById(R.id.drawSimHandLayout);
				// Child 0 is the template image view and is only hidden. Every other ImageView
				// child from an earlier load is removed, and i is stepped back because removal
				// shifts the next child into the same index.
				for(int i = 0; i < m_drawHandLayout.getChildCount(); i++)
				 {
					 if(i == 0)
						 m_drawHandLayout.getChildAt(i).setVisibility(View.GONE);
					 else if(m_drawHandLayout.getChildAt(i) instanceof ImageView)
					 {
						 m_drawHandLayout.removeViewAt(i);
						 i--;
					 }
				 }
				 // Each index gets its own thread, so views are appended in the order the threads
				 // finish, which need not match index order.
				 for(int i = start; (m_LastDeck != null) && (i < end); i++)
				 {
					 addCardHelper(i);
				 }
				final HorizontalScrollView sv = (HorizontalScrollView) findViewById(R.id.cards_horizontalScrollView);
				sv.scrollTo(0, 0);
			}
		});
	}

    /**
     * Returns null rather than throwing when there is no deck or the index is past its end.
     */
    private IMTGCard getNextCard(int i)
    {
    	if(m_LastDeck == null)
    		return null;
    	
    	if(m_LastDeck.size() <= i)
    		return null;

    	return m_LastDeck.get(i);

    }

	private ImageView createImageView(int index) {

		View drawImageView1 = findViewById(R.id.img_draw_1);

		final ImageView imgView = new ImageView(this);
		// Ids are offset from img_draw_2 by the card index, so index 3 gets img_draw_2 + 3.
		imgView.setId((index) + R.id.img_draw_2);
		// Size and clickability are copied from the hidden template view so new cards match its
		// layout.
		imgView.setLayoutParams(drawImageView1.getLayoutParams());
		imgView.setClickable(drawImageView1.isClickable());
		imgView.setAdjustViewBounds(true);
		return imgView;
	}
	
    private void addCardHelper(final int index)
    {
    	 Thread thread = new Thread(new Runnable() 
         {
             @Override
             public void run() 
             {
             	final IMTGCard card = getNextCard(index);
         		if(card == null)
         		{
                	uiHandler.post(new Runnable() 
                	{
                		@Override
                		public void run() 
                		{
                		}
                	});
                	return;
         		}
         		
         		// The front drawable is taken before the flip below, so the view and holder show
         		// the front face while the back image is only fetched.
         		final Drawable cardImg = card.getCardImage();
         		//if DFC, also load the back face image, then set false
         		if(card instanceof MTGDualCard)
         		{
         			MTGDualCard dfCard = (MTGDualCard) card;
         			dfCard.setFlipped(true);
         			dfCard.getCardImage();
         			dfCard.setFlipped(false);
         		}
         		uiHandler.post(new Runnable() 
                {
            		@Override
            		public void run() 
            		{
            		 	ImageView view = createImageView(index);
            			// A card with no image falls back to the shared image-not-found drawable,
            			// for both the background and the holder.
            			view.setBackgroundDrawable(cardImg == null ? CardImageManager.getInstance().getImageNotFoundDrawable(GameSimulationViewerActivity.this) : cardImg);
            			DrawSimCardHolder holder = new DrawSimCardHolder(cardImg == null ? CardImageManager.getInstance().getImageNotFoundDrawable(GameSimulationViewerActivity.this) : cardImg, view, (HorizontalScrollView) m_cardsView, card, GameSimulationViewerActivity.this);
            			// Holders are added on the UI thread, the same thread that runs the touch
            			// handling behind notifyScaleFactor, so each card is zoomed once its view
            			// exists.
            			m_HolderList.add(holder);
                		final LinearLayout m_drawHandLayout = (LinearLayout) findViewById(R.id.drawSimHandLayout);
            			m_drawHandLayout.addView(view);
            		}
            	});
             }
         });
         thread.start();
    }



    @Override
	public void onClick(View v) {
        switch(v.getId())
        {
            case R.id.mulligan_bnt: 
            {
            	break;
            }
            case R.id.addToHand_bnt: 
            {
            	break;
            }
            case R.id.reshuffle_bnt: 
            {
            	break;
            }
        }
	}

    /**
     * A listener to detect when zooming is happening on the viewer.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The detector reports the change since the last event, so factors multiply: 0.5
            // followed by a 3x spread gives 1.5, which the clamp below cuts to 1.0.
            scaleFactor *= detector.getScaleFactor();

            // Don't let the object get too small or too large.
            scaleFactor = Math.max(0.1f, Math.min(scaleFactor, 1.0f));

            //-- notify the image handlers to update
            notifyScaleFactor();

            return true;
        }
    }
    
    /**
     * Notify all image handlers of the new zoom factor
     */
    private void notifyScaleFactor()
    {
    	for (int i = 0; i < m_HolderList.size(); i++) 
    	{
    		m_HolderList.get(i).setZoom(scaleFactor);
		}
    	// Redraws the scroll view after every holder has its new zoom.
    	m_cardsView.invalidate();
    }
    


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        m_scaleListener.onTouchEvent(event);
        // Returning false leaves the event unconsumed, so the scroll view still scrolls while the
        // detector watches for pinches.
        return false;
    }


	@Override
	public boolean onPreDraw() 
	{
		return false;
	}
	@Override
	public boolean onLongClick(View arg0) 
	{
		// Not consuming the long click lets normal click handling continue.
		return false;
	}

}
