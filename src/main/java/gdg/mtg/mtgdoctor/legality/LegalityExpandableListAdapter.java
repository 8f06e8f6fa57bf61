/*
 * Feeds a list of response lists to an ExpandableListView, one group per inner list and one child
 * per response. Group 0 is titled deck and group 1 sideboard, each followed by its count when
 * non-empty. Child views are built by the responses themselves.
 */
package gdg.mtg.mtgdoctor.legality;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import gdg.mtg.mtgdoctor.R;
import gdg.mtg.mtgdoctor.legality.responses.LegalityResponse;

import java.util.ArrayList;

import mtg.pwc.utils.MTGDeck;

public class LegalityExpandableListAdapter extends BaseExpandableListAdapter {
	private final Context context;
	private MTGDeck deckToDisplay;
	private ArrayList<ArrayList<LegalityResponse>> m_LegalityResponses;

	public LegalityExpandableListAdapter(Context con,
			ArrayList<ArrayList<LegalityResponse>> legalityResponses) {
		context = con;
		// The list is kept by reference, and group and child positions index straight into it.
		m_LegalityResponses = legalityResponses;
	}

	public Object getChild(int groupPosition, int childPosition) {
		return m_LegalityResponses.get(groupPosition).get(childPosition);
	}

	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Each response builds a new view on every call, and convertView is not reused.
		return m_LegalityResponses.get(groupPosition).get(childPosition)
				.getView(parent, context);
	}

	public int getChildrenCount(int groupPosition) {
		return m_LegalityResponses.get(groupPosition).size();
	}

	public Object getGroup(int groupPosition) {
		return m_LegalityResponses.get(groupPosition);
	}

	public int getGroupCount() {
		return m_LegalityResponses.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.legality_checker_response_group,
				parent, false);
		TextView tv = ((TextView) v.findViewById(R.id.legality_group_type));
		int listSize = m_LegalityResponses.get(groupPosition).size();

		if (groupPosition == 0) {
			tv.setText(R.string.legality_deck);
		} else if (groupPosition == 1) {
			tv.setText(R.string.legality_sideboard);
		}
		// The count is appended only when the group has responses. Example: 3 responses give "(3)"
		// after the title; an empty group shows the title alone.
		tv.setText(tv.getText() + "" + (listSize > 0 ? " (" + listSize + ")" : ""));
		return v;
	}

	public boolean hasStableIds() {
		return false;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
