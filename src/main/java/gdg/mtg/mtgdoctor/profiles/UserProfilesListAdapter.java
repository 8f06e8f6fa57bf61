/*
 * Backs a list view with the caller's own list of UserProfile objects, kept by reference, so
 * addProfile and removeProfile change that same list. getView ignores the recycled view and asks
 * the UserProfileViewBuilder singleton for a new row on each call.
 */
package gdg.mtg.mtgdoctor.profiles;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public class UserProfilesListAdapter  extends BaseAdapter
{
	private Context m_context;
	private List<UserProfile> m_profilesList;
	
	public UserProfilesListAdapter(Context context,List<UserProfile> profilesList )
	{
		m_context=context;
		m_profilesList = profilesList;
	}
	
	public void addProfile( UserProfile newProfile )
	{
		m_profilesList.add(newProfile);
	}
	
	public void removeProfile( UserProfile profile)
	{
		m_profilesList.remove(profile);
	}
	
	@Override
	public int getCount() 
	{
		// A null list shows as an empty list rather than failing.
		if(m_profilesList==null)
		{
			return 0;
		}
		return m_profilesList.size();
	}

	@Override
	public Object getItem(int position) 
	{
		if(m_profilesList==null)
		{
			return null;
		}
		return m_profilesList.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) 
	{
		final UserProfile profile = m_profilesList.get(position);
		
		View cardView = UserProfileViewBuilder.getInstance().createChildView( profile, m_context, parent );
		
		return cardView;
	}

}
