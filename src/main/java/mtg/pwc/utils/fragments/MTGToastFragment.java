package mtg.pwc.utils.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import gdg.mtg.mtgdoctor.R;

/**
 * Shows text in a custom-layout Toast anchored full width at the bottom. The Toast and its view
 * are built once and reused.
 */
@Deprecated
public class MTGToastFragment extends Fragment {
	
	private View m_fragmentView;
	private TextView m_myToastTextView=null;
	private Toast m_myToast=null;
	private LayoutInflater m_inflater;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		m_inflater = inflater;
		m_fragmentView = inflateView(inflater);
		
		// The inflated view belongs to the Toast, so the fragment puts only a hidden, empty view in
		// its container.
		View placeholder = new View(inflater.getContext());
		placeholder.setVisibility(View.GONE);
		return placeholder;
	}
	
	public void displayToast(CharSequence toastDisplayText){
		//Code should not be run without inflation of this object being fully complete
		inflateView(m_inflater);
		m_myToastTextView.setText(toastDisplayText);
		m_myToast.show();
		
	}
	
	private View inflateView(LayoutInflater inflater){
		if (m_myToast == null) {
			m_myToast = new Toast(getActivity().getApplicationContext());
			m_myToast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.BOTTOM,
					0, 0);
			// Inflated with no parent because the view belongs to the Toast, not to the container.
			m_fragmentView = inflater.inflate(R.layout.mtg_toast, null);
			m_myToastTextView = (TextView) m_fragmentView.findViewById(R.id.toast_text);
			m_myToast.setView(m_fragmentView);
		}
		return m_fragmentView;
	}
	

}
