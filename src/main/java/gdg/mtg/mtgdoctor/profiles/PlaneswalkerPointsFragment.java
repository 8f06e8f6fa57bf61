/*
 * Shows a player's level progress. onCreateView inflates the layout, keeps the level,
 * lifetime-points and progress-bar views, and paints three labels white. setPlaneswalkerInfo fills
 * those views from a PlaneswalkerInfo, so it must come after onCreateView. Click, long-click,
 * visibility and isClicked all act on the root view built in onCreateView.
 */
package gdg.mtg.mtgdoctor.profiles;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import gdg.mtg.mtgdoctor.R;
import gdg.mtg.mtgdoctor.collections.tools.CompletionTextProgressBar;

public class PlaneswalkerPointsFragment extends Fragment 
{
	
	private TextView				  				m_pwPointCount;
	private TextView				  				m_pwCurrentLevel;
	private TextView				  				m_pwCurrLevel, m_pwNextLevel;
	private CompletionTextProgressBar 				m_pwCompletionBar;
	private ListView  								m_lstHistory;

	private View m_fragmentView;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        m_fragmentView = inflater.inflate(R.layout.user_profile_planeswalker_data_fragment, container, false);
        m_pwCurrentLevel = (TextView)m_fragmentView.findViewById(R.id.plwp_current_level);
        m_pwPointCount = (TextView)m_fragmentView.findViewById(R.id.plwp_lifetime_points_count);
        m_pwCompletionBar = (CompletionTextProgressBar)m_fragmentView.findViewById(R.id.plwp_level_completion);
        m_pwCurrLevel = (TextView)m_fragmentView.findViewById(R.id.plwp_level_curr);
        m_pwNextLevel = (TextView)m_fragmentView.findViewById(R.id.plwp_level_next);
        m_pwPointCount.setTextColor(Color.WHITE);
        m_pwCurrLevel.setTextColor(Color.WHITE);
        m_pwNextLevel.setTextColor(Color.WHITE);
        return m_fragmentView;
    }
	
	public void setOnClickListener(View.OnClickListener listener)
	{
		m_fragmentView.setOnClickListener(listener);
	}

	public void setOnLongClickListener(View.OnLongClickListener listener)
	{
		m_fragmentView.setOnLongClickListener(listener);
	}
	
	/**
	 * True only for the root view itself, not for any of its children.
	 */
	public boolean isClicked(View v)
	{
		return v.equals(m_fragmentView);
	}
	
	public void setPlaneswalkerInfo(PlaneswalkerInfo info)
	{
		//Set the current progression bar info
		m_pwCompletionBar.setProgress((int)info.getProgressionPercent());
		m_pwPointCount.setText("Lifetime Points: " + info.getLifetimePoints());
		m_pwCompletionBar.setText(info.getPointsAway() + " points away");
		// The bar label is white below 50 percent and black from 50 up, so 49.9 gives white and
		// 50.0 gives black.
		if (info.getProgressionPercent() < 50.0)
		{
			m_pwCompletionBar.setTextColor(Color.WHITE);
		}
		else
		{
			m_pwCompletionBar.setTextColor(Color.BLACK);
		}
		
		m_pwCurrentLevel.setText("Level: " + info.getCurrentLevel());
		m_pwCurrLevel.setText("" + info.getCurrentLevel());
		m_pwNextLevel.setText("" + info.getNextLevel());
		
	}
	
	public void setVisibility(int visibility)
	{
		m_fragmentView.setVisibility(visibility);
	}
	
}
