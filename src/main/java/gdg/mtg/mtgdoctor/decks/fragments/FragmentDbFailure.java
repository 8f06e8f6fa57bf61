/*
 * Declares a support-library fragment that adds no behaviour to the base Fragment.
 */
package gdg.mtg.mtgdoctor.decks.fragments;

import android.support.v4.app.Fragment;

public class FragmentDbFailure extends Fragment{
	
}
