/*
 * Keeps one shared Toast with a custom layout for the whole process. The view is inflated on the
 * first display call only. Each later call just replaces the text, rotates it, sets the gravity
 * and shows the same Toast again.
 */
package mtg.pwc.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import gdg.mtg.mtgdoctor.R;
import gdg.mtg.mtgdoctor.battlehelper.nexus.ViewModifcationManager;

/**
 * Provides a consistent usage of toast messages.
 * */
public class MTGToastManager
{
	private Toast m_myToast = null;
	private TextView m_myToastTextView;
	private static MTGToastManager m_Instance;
	
	private MTGToastManager(){}
	
	public static MTGToastManager getInstance()
	{
		if(m_Instance == null)
		{
			m_Instance = new MTGToastManager();
		}
		return m_Instance;
	}
	
	/**
	 * Displays a toast on the desired activity of the desired text.
	 * */
	public void displayTextToast(CharSequence text, Activity currentActivity)
	{
		// Default placement: bottom edge, no rotation.
		int gravity =  Gravity.BOTTOM;
		float rotate = 0;
		displayTextToast(text, currentActivity,rotate, gravity);
	}
	
	public void displayTextToast(CharSequence text, Activity currentActivity, float rotate, int gravity)
	{
		// Built with the application context of the first caller; that activity's
		// toast_layout_root, if present, is the inflation parent, and later activities only supply
		// text.
		if(m_myToast == null)
		{
			m_myToast = new Toast(currentActivity.getApplicationContext());
			LayoutInflater li = (LayoutInflater)currentActivity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View toastRoot = li.inflate(R.layout.mtg_toast, 
					(ViewGroup)currentActivity.findViewById(R.id.toast_layout_root));	
			m_myToastTextView = (TextView)toastRoot.findViewById(R.id.toast_text);
			m_myToast.setView(toastRoot);
		}
		
		m_myToastTextView.setText(text);
		ViewModifcationManager.getInstance().rotateView(m_myToastTextView, rotate);
		// FILL_HORIZONTAL is added to whatever gravity is passed in, so the toast spans the width;
		// both offsets are zero.
		m_myToast.setGravity(gravity | Gravity.FILL_HORIZONTAL, 0, 0);
		m_myToast.show();
		
	}

}
