/*
 * Declares a support-library fragment whose view creation defers entirely to Fragment, so it shows
 * whatever the base class returns.
 */
package gdg.mtg.mtgdoctor.decks.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class FragmentDeckDetailsView extends Fragment {

	
	
	
	/**
	 * Public no-argument constructor, which the framework needs to re-create the fragment.
	 */
	public FragmentDeckDetailsView(){
		
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}
}
