/*
 * Inflates a layout holding one message text view, colored white, and lets callers change its text
 * or show and hide the whole view.
 */
package mtg.pwc.utils.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gdg.mtg.mtgdoctor.R;

public class MTGMessageFragment extends Fragment {
	
	private View m_fragmentView;
	private TextView m_messageView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		m_fragmentView = inflater.inflate(R.layout.fragment_util_message, container,
				false);
		m_messageView = (TextView)m_fragmentView.findViewById(R.id.util_message);
		m_messageView.setTextColor(Color.WHITE);
		
		return m_fragmentView;
	}
	
	/**
	 * Uses the view stored by onCreateView, so call it only after the view exists.
	 */
	public void setMessage(String sMessage){
		m_messageView.setText(sMessage);
	}
	
	public void setVisibility(int visibility){
		m_fragmentView.setVisibility(visibility);
	}
}
