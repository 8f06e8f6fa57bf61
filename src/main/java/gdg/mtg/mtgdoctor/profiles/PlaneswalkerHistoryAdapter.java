package gdg.mtg.mtgdoctor.profiles;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import gdg.mtg.mtgdoctor.R;

/**
 * Lists the history rows of one PlaneswalkerInfo; the row count is read from it on every call, so
 * it follows whatever list the info holds.
 */
public class PlaneswalkerHistoryAdapter extends BaseAdapter 
{
	private Context							m_contex;				// Context that we are in
	private LayoutInflater					m_inflater;				// Our layout inflater we will use to make view items
	private PlaneswalkerInfo					m_info;				// Planeswalker info holding the history rows
	private TextView						dateView, titleView;
	private PlaneswalkerInfo.HistoryPointsRow historyRow;
	
	/**
	 * Constructor for this adapter
	 * 
	 * @param context - Activity we are starting the adapter in
	 * @param info - Planeswalker info whose history rows are shown
	 */
	
	public PlaneswalkerHistoryAdapter(Context context, PlaneswalkerInfo info)
	{
		m_contex = context;
		m_info = info;
		m_inflater = (LayoutInflater) m_contex.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Returns the number of history rows
	 */
	
	@Override public int getCount()
	{
		return m_info.getHistoryRows().size();
	}

	/**
	 * Returns the item at the given position
	 */
	
	@Override public Object getItem(int position)
	{
		return m_info.getHistoryRows().get(position);
	}

	/**
	 * Not currently used
	 */
	
	@Override public long getItemId(int position)
	{
		// Every row reports the same id, so ids cannot tell rows apart.
		return 0;
	}

	/**
	 * Returns an inflated view for the "history points item" at the given position, filled with the date and
	 * description of that history row.
	 */
	
	@Override public View getView(int position, View convertView, ViewGroup parent)
	{
		// A fresh view is inflated per call and convertView is never reused.
		View itemView = m_inflater.inflate(R.layout.user_profile_planeswalker_history_child, parent, false);
		// The row is re-read by position each time; the view fields are scratch state shared
		// across calls, not per-row.
		historyRow = m_info.getHistoryRows().get(position);
		dateView = (TextView)itemView.findViewById(R.id.pw_table_date);
		dateView.setText(historyRow.getDate());
		titleView = (TextView)itemView.findViewById(R.id.pw_table_title);
		titleView.setText(historyRow.getDescription());
		return itemView;
	}

}
