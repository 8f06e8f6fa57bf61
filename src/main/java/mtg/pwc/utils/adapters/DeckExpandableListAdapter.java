package mtg.pwc.utils.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import java.util.Map;

import mtg.pwc.utils.IMTGCard;
import mtg.pwc.utils.MTGDeck;
import mtg.pwc.utils.adapters.bridge.IDeckExpandableListAdapterBridge;
import mtg.pwc.utils.adapters.bridge.impl.ImprovedExpandableListAdapterImpl;

/** 
 * One of the {@link android.widget.ExpandableListAdapter}'s, this class uses a {@link MTGDeck} as its backing data and provides views for it
 * 
 * Following are some of the methods this adapter implements:
 * 
 * <ul>
 * <li>{@link #getTotalCard(Map)} - returns the total card count of a deck
 * <li>{@link #refreshCards()} - instructs the Adapter to refresh his List Items
 * <li>{@link #getGroupCards(int)} - returns the cards of a group (section / type of card)
 * <li>{@link #removeCardFromGroup(int, IMTGCard)} - removes a card from a group
 * <li>{@link #updateCardAmount(int, IMTGCard, int)} - updates amount of the same card in the group 
 * </ul>
 */
public class DeckExpandableListAdapter extends BaseExpandableListAdapter {

    /**
     * the context this object is in
     */
    private Context m_Context;

    /**
     * The {@link MTGDeck} to display
     */
    private MTGDeck m_deckToView;
    
    /**
     * Uses the Delegation pattern to delegate the
     * MTGDeck Expandable Adapter implementation to this object.
     */
    private IDeckExpandableListAdapterBridge m_deckListImpl;

    /**
     * Instantiates a new {@link DeckExpandableListAdapter} for the context passed as argument and for the deck with which to back the list with.
     * 
     * @param c The context this object is being used in
     * @param m The {@link MTGDeck} deck object to back this list with
     */
    public DeckExpandableListAdapter(Context c, MTGDeck m) {
	// Kept so that refreshCards can rebuild the implementation from the same deck and context.
	this.m_deckToView = m;
	this.m_Context = c;

	// Must run before any adapter method is called, because every override delegates to the
	// implementation built here.
	selectedAdapter(m_Context, m_deckToView);

    }
    
    /*
     * Creates the adapter implementation the calls are delegated to.
     */
    private void selectedAdapter(Context context, MTGDeck deckData){
	// A fresh implementation is built on every call; whatever the previous one held is discarded,
	// not updated.
	m_deckListImpl = new ImprovedExpandableListAdapterImpl(context, deckData);
    }
    
    /**
     * Calculates the amount of cards in the given map
     * 
     * @param provider {@link Map} object containing {@link IMTGCard} objects as a key and as an integer, the amount of that particular card being used in the deck
     * @return Total card amount in deck
     */
    public int getTotalCard(Map<IMTGCard, Integer> provider) {
	// Counting is left to the implementation; this adapter adds nothing to the result.
	return m_deckListImpl.getTotalCard(provider);
    }

    /* (non-Javadoc)
     * @see android.widget.ExpandableListAdapter#getChild(int, int)
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
	// Child and group lookups reflect whatever the implementation built at its last rebuild.
	return m_deckListImpl.getChild(groupPosition, childPosition);
    }

    /* (non-Javadoc)
     * @see android.widget.ExpandableListAdapter#getChildId(int, int)
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
	return m_deckListImpl.getChildId(groupPosition, childPosition);
    }
    
    /**
     * Recalculates the list using the set deck and populates the groups and cards within
     */
    public void refreshCards() {
	// Rebuilds the groups from the deck. It does not call notifyDataSetChanged, so the caller must
	// do that for the list to redraw.
	selectedAdapter(m_Context, m_deckToView);
    }

    /* (non-Javadoc)
     * @see android.widget.ExpandableListAdapter#getChildView(int, int, boolean, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getChildView(int groupPosition, int childPosition,
	    boolean isLastChild, View convertView, ViewGroup parent) {
	// View creation and recycling of convertView are handled entirely by the implementation.
	return m_deckListImpl.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
    }

    /**
     * Returns a {@link Map} of every {@link IMTGCard} and his/her amount in a group
     * @param groupPosition index of the group for which to get a {@link Map} of cards
     * @return {@link Map} of {@link IMTGCard}'s and their amount in the group
     */
    public Map<IMTGCard, Integer> getGroupCards(int groupPosition) {
	return m_deckListImpl.getGroupCards(groupPosition);
    }
    
    /**
     * Removes a card from group with the specified index.
     *
     * @param groupPosition Index of the group to remove a card from
     * @param card {@link IMTGCard} Object to remove
     */
    public void removeCardFromGroup(int groupPosition, IMTGCard card){
	// Changes the implementation's group data. The list only redraws after the caller notifies it
	// of the change.
	m_deckListImpl.removeCardFromGroup(groupPosition, card);
	}

    /* (non-Javadoc)
     * @see android.widget.ExpandableListAdapter#getChildrenCount(int)
     */
    @Override
    public int getChildrenCount(int groupPosition) {
	return m_deckListImpl.getChildrenCount(groupPosition);
    }

    /* (non-Javadoc)
     * @see android.widget.ExpandableListAdapter#getGroup(int)
     */
    @Override
    public Object getGroup(int groupPosition) {
	return m_deckListImpl.getGroup(groupPosition);
    }

    /* (non-Javadoc)
     * @see android.widget.ExpandableListAdapter#getGroupCount()
     */
    @Override
    public int getGroupCount() {
	return m_deckListImpl.getGroupCount();
    }

    /* (non-Javadoc)
     * @see android.widget.ExpandableListAdapter#getGroupId(int)
     */
    @Override
    public long getGroupId(int groupPosition) {
	return m_deckListImpl.getGroupId(groupPosition);
    }

    /* (non-Javadoc)
     * @see android.widget.ExpandableListAdapter#getGroupView(int, boolean, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
	    View convertView, ViewGroup parent) {
	return m_deckListImpl.getGroupView(groupPosition, isExpanded, convertView, parent);
    }

    /* (non-Javadoc)
     * @see android.widget.ExpandableListAdapter#hasStableIds()
     */
    @Override
    public boolean hasStableIds() {
	// Id stability is decided by the implementation; the list view relies on this when restoring
	// expanded state.
	return m_deckListImpl.hasStableIds();
    }

    /* (non-Javadoc)
     * @see android.widget.ExpandableListAdapter#isChildSelectable(int, int)
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
	return m_deckListImpl.isChildSelectable(groupPosition, childPosition);
    }

    /**
     * Updates the amount of a {@link IMTGCard} object inside the group
     * @param groupPosition the index of the group in which the to card updated is in
     * @param c the {@link IMTGCard} object which to update
     * @param amount the new amount of the given card
     */
    public void updateCardAmount(int groupPosition, IMTGCard c, int amount) {
	// Only the implementation is updated here; redraw notification is left to the caller.
	m_deckListImpl.updateCardAmount(groupPosition, c, amount);

    }

}
