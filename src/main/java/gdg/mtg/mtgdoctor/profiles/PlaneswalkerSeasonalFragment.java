/*
 * Shows two competitive season entries. onCreateView inflates the layout and keeps the label,
 * points and date views of the seasonal and yearly blocks. setPlaneswalkerInfo, which must come
 * after it, copies the first SeasonPointsRow into the seasonal block and the second into the
 * yearly block.
 */
package gdg.mtg.mtgdoctor.profiles;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gdg.mtg.mtgdoctor.R;

import java.util.ArrayList;

public class PlaneswalkerSeasonalFragment extends Fragment
{
	
	private TextView m_textSeasonal, m_textYearly;
	private TextView m_pointsSeasonal, m_pointsYearly;
	private TextView m_dateSeasonal, m_dateYearly;
	private View m_fragmentView;
	private PlaneswalkerInfo m_info;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		m_fragmentView = inflater.inflate(R.layout.user_profile_planeswalker_seasonal_fragment, container, false);
		m_textSeasonal = (TextView)m_fragmentView.findViewById(R.id.season_seasonal_text);
		m_textYearly = (TextView)m_fragmentView.findViewById(R.id.season_yearly_text);
		m_pointsSeasonal = (TextView)m_fragmentView.findViewById(R.id.season_seasonal_points);
		m_pointsYearly = (TextView)m_fragmentView.findViewById(R.id.season_yearly_points);
		m_dateSeasonal = (TextView)m_fragmentView.findViewById(R.id.season_seasonal_date);
		m_dateYearly = (TextView)m_fragmentView.findViewById(R.id.season_yearly_date);
		
		return m_fragmentView;
	}

	public void setPlaneswalkerInfo(PlaneswalkerInfo info)
	{
		m_info = info;
		ArrayList<PlaneswalkerInfo.SeasonPointsRow> arr = m_info.getSeasonPoints();
		// With no rows, both blocks keep their layout text; with one row, only the seasonal block
		// is filled. Rows after the second are ignored.
		if (arr.size() >= 1)
		{
			PlaneswalkerInfo.SeasonPointsRow data = arr.get(0);
			m_textSeasonal.setText(data.getSeasonLabel());
			m_pointsSeasonal.setText(data.getSeasonPoints());
			m_dateSeasonal.setText(data.getSeasonRange());
		}
		if (arr.size() >= 2)
		{
			PlaneswalkerInfo.SeasonPointsRow data = arr.get(1);
			m_textYearly.setText(data.getSeasonLabel());
			m_pointsYearly.setText(data.getSeasonPoints());
			m_dateYearly.setText(data.getSeasonRange());
		}

	}

	/**
	 * Hides or shows the whole fragment layout, which needs onCreateView to have run.
	 */
	public void setVisibility(int visibility)
	{
		m_fragmentView.setVisibility(visibility);
	}
	
}
