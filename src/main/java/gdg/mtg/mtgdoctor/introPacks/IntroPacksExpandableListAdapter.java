package gdg.mtg.mtgdoctor.introPacks;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import gdg.mtg.mtgdoctor.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import mtg.pwc.utils.loaders.MTGPreBuiltDeckLoader;
import mtg.pwc.utils.loaders.MTGPrebuiltDeck;

/**
 * Shows one group per set and one child per deck in that set, drawn from the loader's intro or
 * event deck map as chosen by the activity's current deck type.
 */
public class IntroPacksExpandableListAdapter extends BaseExpandableListAdapter {
	private Context m_context;
	private LinkedHashMap<String, ArrayList<MTGPrebuiltDeck>> m_preBuiltDecks;
	private String[] m_setArr;

	public IntroPacksExpandableListAdapter(Context _context) {
		m_context = _context;

		// If the deck type is neither value the map stays null and the keySet call below throws,
		// so the type must be set before this adapter is built.
		if (LoadIntroPacksActivity.m_currDeckType.equals(LoadIntroPacksActivity.INTRO_DECK_TYPES.INTRO_DECK)) {
			m_preBuiltDecks = MTGPreBuiltDeckLoader.getInstance().getPreBuiltDecks();
		} else if (LoadIntroPacksActivity.m_currDeckType.equals(LoadIntroPacksActivity.INTRO_DECK_TYPES.EVENT_DECK)) {
			m_preBuiltDecks = MTGPreBuiltDeckLoader.getInstance().getEventDecks();
		}

		// The key snapshot fixes group order to the map's insertion order; sets added to the map
		// later do not appear as groups.
		m_setArr = m_preBuiltDecks.keySet().toArray(new String[] {});
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Children are looked up through the set array and the map instead, so this is never used
		// to build rows.
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		String sSet;
		String sDeckName;
		TextView sDeckNameTextView;

		// Inflate the view we'll use for each of our items
		LayoutInflater inflater = (LayoutInflater) m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A fresh view is inflated every time rather than reusing convertView, so each row always
		// gets its own listeners.
		convertView = inflater.inflate(R.layout.intro_packs_item, parent, false);

		// Now that it's been inflated, load in the data that we have
		sDeckNameTextView = ((TextView) convertView.findViewById(R.id.intro_pack_deck_name));

		// Get all the information needed to make the decks for this item
		sSet = m_setArr[groupPosition];
		// Rows are numbered from one, so childPosition 0 is shown as "1. name".
		sDeckName = m_preBuiltDecks.get(sSet).get(childPosition).getDeckName();

		// Now set the name of the deck we're grabbing and then
		// the set it is from
		sDeckNameTextView.setText((childPosition + 1) + ". " + sDeckName);

		View tempBtn = convertView.findViewById(R.id.intro_pack_load_deck_btn);
		// Without this the button would take focus from the row and the list could no longer
		// expand or collapse it.
		tempBtn.setFocusable(false);
		tempBtn.setOnClickListener(new LoadDeckClickListener(m_context, sSet, sDeckName));

		// Now return the view we just made
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		String sSet = m_setArr[groupPosition];
		return m_preBuiltDecks.get(sSet).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return m_setArr[groupPosition];
	}

	@Override
	public int getGroupCount() {
		return m_setArr.length;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		LayoutInflater inflater;
		TextView sTextView;
		String sText;

		// Get the layout so we can start inflating from it
		inflater = (LayoutInflater) m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		convertView = inflater.inflate(R.layout.intro_packs_group, parent, false);

		// Now let's grab the data
		sTextView = ((TextView) convertView.findViewById(R.id.intro_pack_group_name));
		sText = m_setArr[groupPosition];
		// The group label carries the deck count, for example "SetName (5)" for a set holding five
		// decks.
		sTextView.setText(sText + " (" + m_preBuiltDecks.get(sText).size() + ")");

		// Get the button we'd like to add an onclick listener to
		View tempBtn = convertView.findViewById(R.id.intro_pack_load_set_btn);
		tempBtn.setFocusable(false);
		tempBtn.setOnClickListener(new LoadSetClickListener(m_context, sText));

		// We're done, return the view we created
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

}
