/*
 * Shows a deck as an expandable list whose groups are card-type ids and whose children are card
 * trackers. The constructor fixes the group list once from the deck, and every later call maps a
 * list position to a group id through it. Each lookup then goes to the sideboard grouper for
 * SIDEBOARD and to the main board grouper for any other id. Group and child views are inflated
 * once, tagged with a holder, and refilled from the tracker on reuse. The editing hooks of the
 * bridge are present but have no body.
 */
package mtg.pwc.utils.adapters.bridge.impl;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import gdg.mtg.mtgdoctor.R;
import gdg.mtg.mtgdoctor.search.CardImageManager;

import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mtg.pwc.utils.IMTGCard;
import mtg.pwc.utils.MTGCardGroupsInfoManager;
import mtg.pwc.utils.MTGCardInformationManager;
import mtg.pwc.utils.MTGDeck;
import mtg.pwc.utils.adapters.bridge.IDeckExpandableListAdapterBridge;
import mtg.pwc.utils.boards.IMTGBoardCardTracker;
import mtg.pwc.utils.boards.group.IBoardGrouping;

/**
 * Group positions are indexes into mGroupIds, so any change to that list shifts which group each
 * position shows.
 */
public class ImprovedExpandableListAdapterImpl implements IDeckExpandableListAdapterBridge {

	private MTGDeck mDeckToView;
	private Context mContext;
	private List<Integer> mGroupIds;
	/**
	 * Holders are kept as fields, but each getView call reloads them from the view's tag before
	 * filling, so they only hold the last view handled.
	 */
	private ViewHolder m_viewHolder;
	private GroupViewHolder m_groupViewHolder;

	/**
	 * Instantiates a new deck grouping adapter.
	 *
	 * @param context
	 *            the context
	 * @param deckToView
	 *            the deck to show
	 */
	public ImprovedExpandableListAdapterImpl(Context context, MTGDeck deckToView) {
		mDeckToView = deckToView;
		mContext = context;
		loadGroupIds(mDeckToView);
	}

	/**
	 * Order matters: list position follows insertion order, so COMMANDER comes first when present
	 * and SIDEBOARD is always last.
	 */
	private void loadGroupIds(MTGDeck deck) {
		mGroupIds = new ArrayList<Integer>();
		// When the main board has no grouper, the PLANESWALKER and CONSPIRACY checks below are
		// skipped and those groups are left out.
		IBoardGrouping shownGroup = deck.getBoardMain().getGrouper();

		// Commander decks get one extra group at position 0, which moves every other group down by
		// one.
		if (deck.simpleIsCommanderDeck())
			mGroupIds.add(MTGCardGroupsInfoManager.COMMANDER);

		mGroupIds.add(MTGCardGroupsInfoManager.CREATURE);
		mGroupIds.add(MTGCardGroupsInfoManager.ENCHANTMENT);
		mGroupIds.add(MTGCardGroupsInfoManager.SORCERY);
		mGroupIds.add(MTGCardGroupsInfoManager.INSTANT);
		mGroupIds.add(MTGCardGroupsInfoManager.ARTIFACT);
		mGroupIds.add(MTGCardGroupsInfoManager.LAND);

		// PLANESWALKER and CONSPIRACY are only shown when the main board has cards in them
		if (shownGroup != null && shownGroup.getTrackerGroupSize(MTGCardGroupsInfoManager.PLANESWALKER) > 0) {
			mGroupIds.add(MTGCardGroupsInfoManager.PLANESWALKER);
		}	
		if (shownGroup != null && shownGroup.getTrackerGroupSize(MTGCardGroupsInfoManager.CONSPIRACY) > 0) {
			mGroupIds.add(MTGCardGroupsInfoManager.CONSPIRACY);
		}
		// SIDEBOARD holds the sideboard cards
		mGroupIds.add(MTGCardGroupsInfoManager.SIDEBOARD);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.widget.ExpandableListAdapter#getGroupCount()
	 */
	@Override
	public int getGroupCount() {
		return mGroupIds.size();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.widget.ExpandableListAdapter#getChildrenCount(int)
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		// SIDEBOARD reads from the sideboard grouper; every other id reads from the main board
		// grouper.
		int group = mGroupIds.get(groupPosition);
		
		if (group == MTGCardGroupsInfoManager.SIDEBOARD)
			return mDeckToView.getBoardSide().getGrouper()
					.getTrackerGroupSize(MTGCardGroupsInfoManager.SIDEBOARD);
		return mDeckToView.getBoardMain().getGrouper()
				.getTrackerGroupSize(group);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.widget.ExpandableListAdapter#getGroup(int)
	 */
	@Override
	public Object getGroup(int groupPosition) {
		return mGroupIds.get(groupPosition);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.widget.ExpandableListAdapter#getChild(int, int)
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		int group = mGroupIds.get(groupPosition);

		// The sideboard grouper is asked for the SIDEBOARD group id itself, matching how
		// getChildrenCount counts it.
		if (group == MTGCardGroupsInfoManager.SIDEBOARD)
			return mDeckToView.getBoardSide().getGrouper()
					.getTrackerInPosition(group, childPosition);

		return mDeckToView.getBoardMain().getGrouper()
				.getTrackerInPosition(group, childPosition);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.widget.ExpandableListAdapter#getGroupId(int)
	 */
	@Override
	public long getGroupId(int groupPosition) {
		// The id is the group constant, not the position, so a group keeps its id even when
		// COMMANDER or PLANESWALKER shift positions.
		return mGroupIds.get(groupPosition);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.widget.ExpandableListAdapter#getChildId(int, int)
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids come from the card name's hashCode, so two trackers whose primary cards share a name
		// get the same id; a missing tracker gives 0.
		IMTGBoardCardTracker t = (IMTGBoardCardTracker) getChild(groupPosition,
				childPosition);
		if (t == null)
			return 0;
		return t.getPrimaryCard().getCardName().hashCode();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.widget.ExpandableListAdapter#hasStableIds()
	 */
	@Override
	public boolean hasStableIds() {
		// Ids are not declared stable, since child ids are name hashes rather than unique keys.
		return false;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.widget.ExpandableListAdapter#getGroupView(int, boolean,
	 * android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		int group = mGroupIds.get(groupPosition);

		// convert the view
		if (convertView == null || convertView.getTag() == null) {
			LayoutInflater vi = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			convertView = vi.inflate(R.layout.deck_card_xl_group, parent, false);
			m_groupViewHolder = new GroupViewHolder();
			m_groupViewHolder.groupNameView = (TextView) convertView
					.findViewById(R.id.deck_group_card_type);
			convertView.setTag(m_groupViewHolder);
		}

		// and fill it
		m_groupViewHolder = (GroupViewHolder) convertView.getTag();
		final int count;
		
		// The header count uses the grouper's total size, while getChildrenCount uses the plain
		// group size, so the header number and the row count can differ.
		if (group == MTGCardGroupsInfoManager.SIDEBOARD) {
			count = mDeckToView.getBoardSide().getGrouper().getTotalTrackerGroupSize(group);
		} else {
			count = mDeckToView.getBoardMain().getGrouper().getTotalTrackerGroupSize(group);
		}
		
		final TextView groupNameView = m_groupViewHolder.groupNameView;
		m_groupViewHolder.groupNameView.setText(MTGCardGroupsInfoManager
				.getInstance().getGroupResource(group));

		// The count is appended to the group name already set, e.g. a count of 12 adds " (12)"; a
		// count of 0 leaves the name alone.
		groupNameView.setText(groupNameView.getText()
				+ ""
				+ (count > 0 ? " (" + count + ")" : ""));

		// and return it
		return convertView;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.widget.ExpandableListAdapter#getChildView(int, int, boolean,
	 * android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// Same reuse rule as the group view: only a tagged view is refilled, anything else is
		// inflated with a fresh holder.
		if (convertView == null || convertView.getTag() == null) {
			// convert the view
			LayoutInflater vi = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			convertView = vi.inflate(R.layout.deck_card_xl_child, parent, false);

			m_viewHolder = new ViewHolder();
			m_viewHolder.cardName = (TextView) convertView
					.findViewById(R.id.deck_group_card_view);
			m_viewHolder.cardAmount = (TextView) convertView
					.findViewById(R.id.deck_group_card_amount);
			m_viewHolder.cardImage = (ImageView) convertView
					.findViewById(R.id.deck_group_card_image);
			m_viewHolder.parentPos = (TextView) convertView
					.findViewById(R.id.deck_group_card_parent_pos);
			m_viewHolder.cardMana = (TextView) convertView
					.findViewById(R.id.deck_group_card_mana);
			m_viewHolder.cardText = (TextView) convertView
					.findViewById(R.id.deck_group_card_text);
			m_viewHolder.cardStrength = (TextView) convertView
					.findViewById(R.id.deck_group_card_power);
			m_viewHolder.collectionHolder = (LinearLayout) convertView
					.findViewById(R.id.collection_info_holder);
			m_viewHolder.collectionHeader = (TextView) convertView
					.findViewById(R.id.collection_info_header);
			m_viewHolder.collectionQuantity = (TextView) convertView
					.findViewById(R.id.collection_info_qty);

			convertView.setTag(m_viewHolder);

		}

		m_viewHolder = (ViewHolder) convertView.getTag();
		// Shows the group position counted from 1, so position 0 is written as "1".
		m_viewHolder.parentPos.setText(""
				+ (groupPosition + 1));

		final int group = mGroupIds.get(groupPosition);
		final IMTGBoardCardTracker t = (IMTGBoardCardTracker) getChild(
				groupPosition, childPosition);
		// With no tracker at this position only the position text is updated and the view is
		// returned as is.
		if (t == null)
			return convertView;
		final IMTGCard c = t.getPrimaryCard();

		// Writes the numeric group id into the deck_group_card_id text view of the row.
		setCardID(convertView, c, group);
		buildChildView(t, group, m_viewHolder);

		return convertView;
	}

	private void setCardID(View convertView, IMTGCard c, int group) {
		((TextView) convertView.findViewById(R.id.deck_group_card_id))
				.setText("" + group);
	}

	/**
	 * Builds the child view.
	 *
	 * @param t
	 *            the card tracker to show
	 * @param group
	 *            the group id
	 * @param holder
	 *            the view holder to fill
	 */
	private void buildChildView(IMTGBoardCardTracker t, int group, ViewHolder holder) {
		// Every field shown is taken from the tracker's primary card, except the collection total,
		// which sums all cards in the tracker.
		final IMTGCard c = t.getPrimaryCard();
		holder.cardMana.setText(c.getManaString() + "");
		holder.cardText.setText(c.getCardText());
		// Only creatures and vehicles show power and toughness; any other card clears the text so
		// a reused row does not keep an old value.
		if (!c.isCardCreature() && !c.isVehicle()) {
			holder.cardStrength.setText("");
		} else {
			final int power = (int) c.getPower();
			final int toughness = (int) c.getToughness();
			StringBuilder b = new StringBuilder();
			
			// A value that reaches Integer.MAX_VALUE after the int cast is shown as the locale's
			// infinity sign, e.g. power 2 and toughness at the limit give "2/∞".
			if (power >= Integer.MAX_VALUE) {
				b.append(DecimalFormatSymbols.getInstance().getInfinity());
			} else {
				b.append(power);
			}
			b.append("/");
			if (toughness >= Integer.MAX_VALUE) {
				b.append(DecimalFormatSymbols.getInstance().getInfinity());
			} else {
				b.append(toughness);
			}
			holder.cardStrength.setText(b.toString());
		}

		// The amount shown is what the tracker reports for its primary card.
		final int cardQty = t.getTotalCardAmount(c);
		holder.cardAmount.setText("" + cardQty);

		String cardName = c.getCardName();
		// Split cards are shown under the name the information manager gives for them instead of
		// the raw card name.
		if (MTGCardInformationManager.getInstance().isSplitCard(cardName)) {
			cardName = MTGCardInformationManager.getInstance().getSplitCardName(cardName);
		}
		holder.cardName.setText(cardName);

		holder.cardImage.setBackgroundDrawable(createThumbNail(c));

		// The tracker is iterable over its cards, and owned copies are summed across all of them,
		// not only the primary card.
		int qtyCollection = 0;
		for (IMTGCard card : t) {
			qtyCollection += card.getAmountInCollection();
		}
		// Green when owned copies cover the amount in the deck, red otherwise; for example 4 in
		// the deck and 3 owned gives red, 4 owned gives green.
		if (qtyCollection >= cardQty) {
			holder.collectionHolder.setBackgroundResource(R.color.ManaGreen);
			holder.collectionHeader.setTextAppearance(mContext, R.style.MTGSecondaryFont_Black);
			holder.collectionQuantity.setTextAppearance(mContext, R.style.MTGSecondaryFont_Black);

		} else {
			holder.collectionHolder.setBackgroundResource(R.color.ManaRed);
			holder.collectionHeader.setTextAppearance(mContext, R.style.MTGSecondaryFont);
			holder.collectionQuantity.setTextAppearance(mContext, R.style.MTGSecondaryFont);
		}
		holder.collectionQuantity.setText(String.valueOf(qtyCollection));

	}

	/**
	 * Falls back to the image-not-found thumbnail when the card has no thumbnail drawable, so the
	 * image view always gets a drawable.
	 */
	private synchronized Drawable createThumbNail(IMTGCard card) {
		Drawable d = card.getThumbnailDrawable();
		if (d == null) {
			d = CardImageManager.getInstance().getImageNotFoundThumbnailDrawble(mContext);
		}
		return d;
	}

	/**
	 * The Class GroupViewHolder.
	 */
	static class GroupViewHolder {

		/** The group name view. */
		TextView groupNameView;
	}

	/**
	 * The Class ViewHolder.
	 */
	static class ViewHolder {

		TextView cardName;

		TextView cardAmount;

		ImageView cardImage;

		TextView parentPos;

		TextView cardMana;

		TextView cardText;

		TextView cardStrength;

		LinearLayout collectionHolder;

		TextView collectionHeader;

		TextView collectionQuantity;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * android.widget.ExpandableListAdapter#isChildSelectable(int, int)
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every card row can be selected.
		return true;
	}

	@Override
	public void updateCardAmount(int groupPosition, IMTGCard card, int amount) {

	}

	@Override
	public void removeCardFromGroup(int groupPosition, IMTGCard card) {

	}

	@Override
	public Map<IMTGCard, Integer> getGroupCards(int groupPosition) {
		return null;
	}

	@Override
	public void refreshCards() {

	}

	@Override
	public int getTotalCard(Map<IMTGCard, Integer> shownCards) {
		return 0;
	}

}
