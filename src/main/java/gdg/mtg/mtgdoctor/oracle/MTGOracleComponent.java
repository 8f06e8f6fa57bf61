/*
 * Builds one card tile for the oracle screen. The constructor inflates it, fills in the chance and
 * the card's text details, and adds it to the parent at once with a progress view showing.
 * loadImage fetches the card image on a worker thread. On the UI thread it then shows either the
 * image or, if only the not-found image came back, the text details. A pre-draw listener and
 * setZoom size the tile from the image's intrinsic size, the parent's height and a zoom ratio
 * shared by all tiles. A tap flips dual cards, and a long press opens the card's Gatherer page.
 */
package gdg.mtg.mtgdoctor.oracle;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import gdg.mtg.mtgdoctor.R;
import gdg.mtg.mtgdoctor.search.CardImageManager;

import mtg.pwc.utils.IMTGCard;
import mtg.pwc.utils.MTGDualCard;

public class MTGOracleComponent implements ViewTreeObserver.OnPreDrawListener, View.OnClickListener, View.OnLongClickListener
{
	private IMTGCard m_card;
	private double m_chance;
	/**
	 * Null until loadImage's worker thread sets it; both scaling methods do nothing while it is
	 * null.
	 */
	private Drawable m_drCardImageDrawable;
	private Handler uiHandler;
	private ViewGroup m_parent;
	private ImageView m_cardImageView;
	private TextView m_cardChanceView;
	private Context m_context;
	/**
	 * Static, so all tiles share one zoom ratio; setZoom on one tile changes the ratio each tile
	 * uses the next time it is sized.
	 */
	private static double m_zoomRatio = 1.0;
	private View infoLayout;
	private View m_mainLayout;
	private View outView;
	TextView cardText;
	private View m_missingCardInfoHolder;

	/***
	 * A simple view that shows the chances associated with a card type. It allows the user
	 * to check the comments for that card.
	 * @param card
	 * @param chance
	 */
	public MTGOracleComponent(IMTGCard card, double chance, ViewGroup parent, Context context)
	{
		m_card = card;
		m_chance = chance;
		
		uiHandler = new Handler();
		m_parent = parent;
		m_context = context;
		
		LayoutInflater inflater = (LayoutInflater)  m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		outView = inflater.inflate(R.layout.oracle_card_block_view, m_parent, false);
		
		outView.findViewById(R.id.oracle_progress_layout).setVisibility(View.VISIBLE);
		
		m_cardChanceView = (TextView) outView.findViewById(R.id.oracle_card_chance);
		// For example, a chance of 12.5 shows as "Chance: 12.5%".
		m_cardChanceView.setText("Chance: " + m_chance + "%");
		
		m_cardImageView = (ImageView) outView.findViewById(R.id.img_draw_1);
		m_cardImageView.setVisibility(View.VISIBLE);
		m_cardImageView.setOnClickListener(this);
		m_cardImageView.setOnLongClickListener(this);
		
		infoLayout =  outView.findViewById(R.id.oracle_card_info_layout);
		// Stays hidden until loadImage's posted task has a result to show.
		infoLayout.setVisibility(View.GONE);
		
		m_cardImageView.getViewTreeObserver(); 
		
		m_mainLayout = outView.findViewById(R.id.oracle_main_layout);
		ViewTreeObserver vto2 = m_mainLayout.getViewTreeObserver(); 
		// Sizing waits for a draw pass because it needs the parent's height and a loaded image.
		vto2.addOnPreDrawListener(this); 
		
		m_missingCardInfoHolder =  outView.findViewById(R.id.sca_list_item_holder);
		
		TextView setText = (TextView) outView.findViewById(R.id.sca_list_item_card_set);
		setText.setVisibility(View.GONE);
		
		TextView nameText = (TextView) outView.findViewById(R.id.sca_list_item_card_name);
		nameText.setText(m_card.getCardName());
		
		TextView manaText = (TextView) outView.findViewById(R.id.sca_list_item_card_mana);
		manaText.setText(m_card.getManaString());
		
		TextView typeText = (TextView) outView.findViewById(R.id.sca_list_item_card_type);
		typeText.setText(m_card.getCardType());
		
		cardText = (TextView) outView.findViewById(R.id.sca_list_item_card_text);
		cardText.setText("\n" + m_card.getCardText());
		
		TextView powerText = (TextView) outView.findViewById(R.id.sca_list_item_card_power);
		
		if(m_card.isCardCreature())
		{
			powerText.setText(m_card.getPower() + "/" + m_card.getToughness());
		}
		else
		{
			powerText.setVisibility(View.GONE);
		}	
		
		// The tile adds itself to the parent, so callers only construct it.
		m_parent.addView(outView);
	}
	
	public void loadImage()
	{
		new Thread(new Runnable() {
			
			@Override
			public void run() 
			{
				m_drCardImageDrawable = m_card.getCardImage();
				
				if(m_drCardImageDrawable ==  null)
					m_drCardImageDrawable = CardImageManager.getInstance().getImageNotFoundDrawable(m_context);
				
				uiHandler.post(new Runnable() {
					
					@Override
					public void run() 
					{
						outView.findViewById(R.id.oracle_progress_layout).setVisibility(View.GONE);
						outView.findViewById(R.id.oracle_card_info_layout).setVisibility(View.VISIBLE);
						
						m_cardImageView.setBackgroundDrawable(m_drCardImageDrawable);
						
						// Compares with equals against a fresh call to the manager, so the text
						// details replace the image only when the manager returns an equal
						// not-found drawable.
						if(m_drCardImageDrawable.equals(CardImageManager.getInstance().getImageNotFoundDrawable(m_context)))
						{
							m_cardImageView.setVisibility(View.GONE);
							m_missingCardInfoHolder.setVisibility(View.VISIBLE);
						}
						else
						{
							m_cardImageView.setVisibility(View.VISIBLE);
							m_missingCardInfoHolder.setVisibility(View.GONE);
						}
					}
				});
			}
		}).start();
	}

	public View getView() 
	{
		return outView;
	}

	@Override
	public boolean onPreDraw() 
	{
		scaleLayout();
		// Sizing asks for a new layout, so once the image is sized this stops listening instead of
		// resizing on every frame; setZoom resizes later changes.
		if(m_drCardImageDrawable != null)
			m_mainLayout.getViewTreeObserver().removeOnPreDrawListener(this);
		// Returning true lets the current frame draw.
		return true;
	}
	private void scaleCardImage()
	{
		if(m_drCardImageDrawable != null && m_cardImageView != null)
		{
			int realImageWidth = m_drCardImageDrawable.getIntrinsicWidth();
			int realImageHeight = m_drCardImageDrawable.getIntrinsicHeight();
		     
			// Target height is 90% of the parent's; before the parent is laid out its height is 0,
			// which makes every size 0.
			int parentHeight = (int) (m_parent.getHeight()*0.90);
			double scaleFactor = 1.0;
			double parentHeight_d = parentHeight;
			
			scaleFactor = (1.0*parentHeight_d)/realImageHeight; 
		
			//scale to zoom level.
			scaleFactor *= m_zoomRatio;
			
		    // Example: a 223x310 image in a 400-pixel parent gives 360/310, about 1.161; times a
		    // zoom of 0.5 that is about 0.581, so the image is held at 129x180.
		    m_cardImageView.setMinimumWidth((int)(realImageWidth*scaleFactor ));
			m_cardImageView.setMaxWidth((int)(realImageWidth* scaleFactor ));
		
			m_cardImageView.setMinimumHeight((int)(realImageHeight* scaleFactor));
			m_cardImageView.setMaxHeight((int)(realImageHeight* scaleFactor) );
		
			m_cardImageView.invalidate();		
		}

	}
	
	private void scaleLayout()
	{
		if(m_drCardImageDrawable != null && m_cardImageView != null)
		{
			int realImageWidth = m_drCardImageDrawable.getIntrinsicWidth();
			int realImageHeight = m_drCardImageDrawable.getIntrinsicHeight();
		     
			int parentHeight = (int) (m_parent.getHeight()*0.90);
			double scaleFactor = 1.0;
			double parentHeight_d = parentHeight;
			
			scaleFactor = (1.0*parentHeight_d)/realImageHeight; 
		
			//scale to zoom level.
			scaleFactor *= m_zoomRatio;
			
			 // The tile and the text fallback both get the image's scaled size, so the tile keeps
			 // one footprint whether it shows the picture or the text.
			 m_mainLayout.setMinimumWidth(((int)(realImageWidth* scaleFactor)));
			 m_missingCardInfoHolder.setMinimumWidth(((int)(realImageWidth* scaleFactor)));
			
			 
		     m_mainLayout.setMinimumHeight(((int)(realImageHeight* scaleFactor)));
		     m_missingCardInfoHolder.setMinimumHeight(((int)(realImageHeight* scaleFactor)));
			
			 cardText.setWidth(((int)(realImageWidth* scaleFactor)));
			 // The card text is fixed to the image's scaled width and set to ellipsize at the end.
			 cardText.setEllipsize(TextUtils.TruncateAt.END);
			
			m_mainLayout.invalidate();	
			
			// The image view is sized last by a factor recomputed there from the same inputs, so
			// the image and the layout stay in step.
			scaleCardImage();
		}
	}

	public void setZoom(double zoomRatio) {
		m_zoomRatio = zoomRatio;
		// Clamps to 0.1 through 1.0: -0.3 becomes 0.1 and 1.5 becomes 1.0.
		if(m_zoomRatio <= 0.0)
			m_zoomRatio = 0.1;
		if(m_zoomRatio >= 1.0)
			m_zoomRatio = 1.0;
		
		scaleLayout();
	}

	@Override
	public boolean onLongClick(View v)
	{ 
		if(m_card == null)
			return false;
		// The details page is addressed by the card's multiverse ID and opened with a view intent
		// in whichever app handles it.
		String url = "http://gatherer.wizards.com/Pages/Card/Details.aspx?multiverseid=" + m_card.getMultiverseID();               
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		m_context.startActivity(i);
		
		return true;
	}


	@Override
	public void onClick(View v) 
	{
		// Only dual cards react to a tap, flipping to the other face and showing its image; other
		// cards ignore it.
		if(m_card instanceof MTGDualCard)
		{
			MTGDualCard dual = (MTGDualCard) m_card;
			dual.setFlipped(!dual.getFlipped());
			m_drCardImageDrawable = dual.getCardImage();
			m_cardImageView.setBackgroundDrawable(m_drCardImageDrawable);
		}
		
	}

}
