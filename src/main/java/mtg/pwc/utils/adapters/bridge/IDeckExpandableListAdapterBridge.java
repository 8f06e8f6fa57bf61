/*
 * Declares the operations an expandable deck list delegates to, so the list widget's adapter can
 * stay apart from how deck cards are grouped and drawn. The first group of methods mirrors the
 * adapter contract (group and child counts, items, ids, views, selectability); the rest are
 * card-editing hooks that take a group position and a card, plus a card-to-integer map read per
 * group and totalled by getTotalCard.
 */
package mtg.pwc.utils.adapters.bridge;

import android.view.View;
import android.view.ViewGroup;

import java.util.Map;

import mtg.pwc.utils.IMTGCard;

/**
 * This interface is to decouple the actual expandablelist implementation from the adapter.
 */
public interface IDeckExpandableListAdapterBridge {
	
	public int getGroupCount();

	public int getChildrenCount(int groupPosition);

	public Object getGroup(int groupPosition);

	public Object getChild(int groupPosition, int childPosition);

	public long getGroupId(int groupPosition);

	public long getChildId(int groupPosition, int childPosition);

	public boolean hasStableIds();

	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent);

	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent);

	public boolean isChildSelectable(int groupPosition, int childPosition);
	
	public void updateCardAmount(int groupPosition, IMTGCard card, int amount);
	
	public void removeCardFromGroup(int groupPosition, IMTGCard card);
	
	public Map<IMTGCard, Integer> getGroupCards(int groupPosition);

	public void refreshCards();

	public int getTotalCard(Map<IMTGCard, Integer> shownCards);

}
