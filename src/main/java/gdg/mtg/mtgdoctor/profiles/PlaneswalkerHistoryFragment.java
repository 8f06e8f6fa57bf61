/*
 * Shows a player's history rows in a list and opens a detail screen for the tapped row.
 * onCreateView must run first, because it inflates the layout and wires the list's click and touch
 * listeners. setPlaneswalkerInfor then builds a fresh PlaneswalkerHistoryAdapter from the info,
 * and a tap hands that adapter's row to PlaneswalkerHistoryView.
 */
package gdg.mtg.mtgdoctor.profiles;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import gdg.mtg.mtgdoctor.R;

public class PlaneswalkerHistoryFragment extends Fragment implements AdapterView.OnItemClickListener
{
	
	private ListView  				m_lstHistory;
	/**
	 * Lets the list scroll inside an enclosing scrolling parent. From finger down to finger up,
	 * the list's direct parent is told not to intercept, and returning false leaves the touch for
	 * the list itself.
	 */
	private static class AllowScrollInScrollViewListener implements View.OnTouchListener
	{
	  public boolean onTouch(View v, MotionEvent event)
	  {
	      // Keep the parent ScrollView from intercepting while touching the list
	      if (event.getAction() == MotionEvent.ACTION_DOWN)
	      {
	    	  v.getParent().requestDisallowInterceptTouchEvent(true);
	      }
	      // Allow ScrollView to intercept touch events once again
	      else if (event.getAction() == MotionEvent.ACTION_UP)
	      {
	          v.getParent().requestDisallowInterceptTouchEvent(false);
	      }
	
	      // Handle ListView touch events.
	      return false;
	  }
	}
	View m_fragmentView;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        m_fragmentView = inflater.inflate(R.layout.user_profile_planeswalker_history_fragment, container, false);
        m_lstHistory = (ListView)m_fragmentView.findViewById(R.id.pw_list_history);
        m_lstHistory.setOnItemClickListener(this);
        AllowScrollInScrollViewListener listener = new AllowScrollInScrollViewListener();
        m_lstHistory.setOnTouchListener(listener);
        return m_fragmentView;
    }
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		if (parent.getId() == R.id.pw_list_history)
		{
			// The cast holds because the history adapter's getItem returns HistoryPointsRow
			// entries taken from getHistoryRows.
			PlaneswalkerHistoryView.openActivity(getActivity(), (PlaneswalkerInfo.HistoryPointsRow) parent.getAdapter().getItem(position));
		}
		
	}
	
	public void setPlaneswalkerInfor(PlaneswalkerInfo info)
	{
		if (info == null)
		{
			return;
		}
		
		// A fragment that is not attached to an activity has no context for the adapter, so the
		// list is left as it is.
		if (getActivity() == null)
		{
			return;
		}
		PlaneswalkerHistoryAdapter adapter = new PlaneswalkerHistoryAdapter(getActivity(), info);
		m_lstHistory.setAdapter(adapter);
	}
	
	public void setVisibility(int visibility)
	{
		m_fragmentView.setVisibility(visibility);
	}
	
}
