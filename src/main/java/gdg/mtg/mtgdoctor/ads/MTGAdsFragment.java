/*
 * Shows a buy banner only in the demo version. When its button is tapped, it opens a store page in
 * a browser, picking the page from the app type reported by DebugManager.
 */
package gdg.mtg.mtgdoctor.ads;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import gdg.mtg.mtgdoctor.R;

import mtg.pwc.utils.DebugManager;

public class MTGAdsFragment extends Fragment implements View.OnClickListener{


	private View m_Holder = null;
	
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	m_Holder = inflater.inflate(R.layout.fragment_ad_container, container, false);
    	
    	m_Holder.findViewById(R.id.ad_mtg_buy).setOnClickListener(this);
    	
    	// The view is inflated and its click listener wired either way, then set to GONE for
    	// non-demo builds so it takes no layout space.
    	if(!DebugManager.getInstance().isDemoVersion())
    		m_Holder.setVisibility(View.GONE);
    	
    	return m_Holder;
    }

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.ad_mtg_buy){
			// Each branch sends a VIEW intent with a fixed store URL. Any app type other than the
			// two checked here falls through to the default market link.
			if (DebugManager.getInstance().getAppType() == DebugManager.APP_TYPE.APP_AMAZON) {
				Intent browserIntent = new Intent("android.intent.action.VIEW",
						Uri.parse("http://www.amazon.com/Game-Developers-Guild-MTG-Doctor/dp/B00DMAYZJC/ref=sr_1_1?ie=UTF8&qid=1378933493&sr=8-1&keywords=MTGDoctor"));
				startActivity(browserIntent);
			}else if(DebugManager.getInstance().getAppType() == DebugManager.APP_TYPE.APP_BLACKBERRY){
				Intent browserIntent = new Intent("android.intent.action.VIEW",
						Uri.parse("http://appworld.blackberry.com/webstore/content/128724/"));
				startActivity(browserIntent);
			}else {
				Intent browserIntent = new Intent("android.intent.action.VIEW",
						Uri.parse("http://market.android.com/details?id=gdg.mtg.mtgdoctor"));
				startActivity(browserIntent);
			}
		}
		
	}
    
    
    
    
}
