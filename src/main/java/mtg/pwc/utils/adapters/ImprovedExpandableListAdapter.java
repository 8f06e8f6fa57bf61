/*
 * Shows a deck's cards in an expandable list with ten card-type groups in a fixed order, so empty
 * groups still get a header. Each group id is resolved against one board's grouper: the side board
 * for SIDEBOARD and the main board for every other id. Group headers show the group label and,
 * when it is non-zero, the size of that group. Child rows show mana cost, rules text,
 * power/toughness, deck amount, name and thumbnail for the tracker's primary card, plus a block
 * coloured by whether the collection holds enough copies. Inflated rows store their view holder in
 * the view tag, so recycled rows skip the lookups.
 */
package mtg.pwc.utils.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import gdg.mtg.mtgdoctor.R;
import gdg.mtg.mtgdoctor.search.CardImageManager;

import mtg.pwc.utils.IMTGCard;
import mtg.pwc.utils.MTGCardGroupsInfoManager;
import mtg.pwc.utils.MTGCardInformationManager;
import mtg.pwc.utils.MTGDeck;
import mtg.pwc.utils.boards.IMTGBoardCardTracker;

/**
 * ExpandableListAdapter to bind a list of cards by collection tracker to a
 * ListView
 */
public class ImprovedExpandableListAdapter extends BaseExpandableListAdapter {

    /**
     * Deck whose main and side boards supply every group size and tracker; it is read on each
     * call, not copied.
     */
    private MTGDeck mDeckToView;
    private Context mContext;
    /**
     * Maps a list group position to a group id from MTGCardGroupsInfoManager; its length fixes the
     * group count.
     */
    private int[] mGroupIds;

    /**
     * Last holder bound by getChildView; each call reassigns it from the row's tag, so no value
     * carries over between rows.
     */
    private ViewHolder m_viewHolder;
    private GroupViewHolder m_groupViewHolder;

    /**
     * The deck is stored as given; nothing here reads from it, so group sizes are only looked up
     * once rows are drawn.
     */
    public ImprovedExpandableListAdapter( Context c, MTGDeck deck ) {
        mDeckToView = deck;
        mContext = c;

        // Pre-define the ordering of groups in the list view
        mGroupIds = new int [10];
        mGroupIds[0] = MTGCardGroupsInfoManager.COMMANDER;
        mGroupIds[1] = MTGCardGroupsInfoManager.CREATURE;
        mGroupIds[2] = MTGCardGroupsInfoManager.ENCHANTMENT;
        mGroupIds[3] = MTGCardGroupsInfoManager.SORCERY;
        mGroupIds[4] = MTGCardGroupsInfoManager.INSTANT;
        mGroupIds[5] = MTGCardGroupsInfoManager.ARTIFACT;
        mGroupIds[6] = MTGCardGroupsInfoManager.LAND;
        mGroupIds[7] = MTGCardGroupsInfoManager.PLANESWALKER;
        mGroupIds[8] = MTGCardGroupsInfoManager.CONSPIRACY;
        mGroupIds[9] = MTGCardGroupsInfoManager.SIDEBOARD;
    }

    @Override
    public int getGroupCount() {
        // Always ten, even for groups with no cards; such groups still get a header row.
        return mGroupIds.length;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * The result comes from the board grouper's size for that id and must match the positions
     * getChild and getChildView accept.
     */
    public int getChildrenCount( int groupPosition ) {
        // SIDEBOARD is read from the side board; every other id is read from the main board.
        // getChild, getGroupView, getChildView and setCardID follow the same rule.
        int group = mGroupIds[groupPosition];

        if ( group == MTGCardGroupsInfoManager.SIDEBOARD ) {
            return mDeckToView.getBoardSide().getGrouper()
                    .getTrackerGroupSize( group );
        } else {
            return mDeckToView.getBoardMain().getGrouper()
                    .getTrackerGroupSize( group );
        }

    }

    public Object getGroup( int groupPosition ) {
        // The group id itself is the group object, boxed as an Integer.
        return mGroupIds[groupPosition];
    }

    public Object getChild( int groupPosition, int childPosition ) {
        int group = mGroupIds[groupPosition];

        if ( group == MTGCardGroupsInfoManager.SIDEBOARD ) {
            return mDeckToView.getBoardSide().getGrouper()
                    .getTrackerInPosition( group, childPosition );
        } else {
            return mDeckToView.getBoardMain().getGrouper()
                    .getTrackerInPosition( group, childPosition );
        }
    }

    public long getGroupId( int groupPosition ) {
        // The group constant serves as the id, so ids stay the same whatever position a group sits
        // at.
        return mGroupIds[groupPosition];
    }

    /**
     * Derives the id from the primary card's name hash, or 0 when the grouper returns no tracker
     * at that position.
     */
    public long getChildId( int groupPosition, int childPosition ) {
        IMTGBoardCardTracker tracker = (IMTGBoardCardTracker) getChild(
                groupPosition, childPosition );
        if ( tracker == null ) {
            return 0;
        }

        return tracker.getPrimaryCard().getCardName().hashCode();
    }

    public View getGroupView( int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent ) {
        int group = mGroupIds[groupPosition];
        int amount = 0;

        // Inflates only when there is no recycled view or it has no holder in its tag, so a reused
        // header keeps its found TextView.
        if ( convertView == null || convertView.getTag() == null ) {

            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService( Context.LAYOUT_INFLATER_SERVICE );
            convertView = inflater.inflate( R.layout.deck_card_xl_group, parent,
                    false );
            m_groupViewHolder = new GroupViewHolder();
            m_groupViewHolder.groupNameView = (TextView) convertView
                    .findViewById( R.id.deck_group_card_type );
            convertView.setTag( m_groupViewHolder );
        }

        // Reads the holder from the tag for both new and recycled views, so the code below has one
        // path.
        m_groupViewHolder = (GroupViewHolder) convertView.getTag();

        if ( group == MTGCardGroupsInfoManager.SIDEBOARD ) {
            amount = mDeckToView.getBoardSide().getGrouper()
                    .getTrackerGroupSize( group );
        } else {
            amount = mDeckToView.getBoardMain().getGrouper()
                    .getTrackerGroupSize( group );
        }

        TextView groupName = m_groupViewHolder.groupNameView;
        groupName.setText( MTGCardGroupsInfoManager.getInstance()
                .getGroupResource( group ) );

        // Appends the size after the label: a group of 12 cards gets the label followed by "
        // (12)", while a size of 0 leaves the label alone.
        groupName.setText( groupName.getText() + ""
                + ( amount > 0 ? " (" + amount + ")" : "" ) );

        return convertView;

    }

    public View getChildView( int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent ) {

        // The same reuse test as for headers; the child layout needs ten view lookups, so skipping
        // them on reuse saves the most work.
        if ( convertView == null || convertView.getTag() == null ) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService( Context.LAYOUT_INFLATER_SERVICE );
            convertView = inflater.inflate( R.layout.deck_card_xl_child, parent,
                    false );
            m_viewHolder = new ViewHolder();
            m_viewHolder.cardName = (TextView) convertView
                    .findViewById( R.id.deck_group_card_view );
            m_viewHolder.cardAmount = (TextView) convertView
                    .findViewById( R.id.deck_group_card_amount );
            m_viewHolder.cardImage = (ImageView) convertView
                    .findViewById( R.id.deck_group_card_image );
            m_viewHolder.parentPos = (TextView) convertView
                    .findViewById( R.id.deck_group_card_parent_pos );
            m_viewHolder.cardMana = (TextView) convertView
                    .findViewById( R.id.deck_group_card_mana );
            m_viewHolder.cardText = (TextView) convertView
                    .findViewById( R.id.deck_group_card_text );
            m_viewHolder.cardStrength = (TextView) convertView
                    .findViewById( R.id.deck_group_card_power );
            m_viewHolder.collectionHolder = (LinearLayout) convertView
                    .findViewById( R.id.collection_info_holder );
            m_viewHolder.collectionHeader = (TextView) convertView
                    .findViewById( R.id.collection_info_header );
            m_viewHolder.collectionQuantity = (TextView) convertView
                    .findViewById( R.id.collection_info_qty );
            convertView.setTag( m_viewHolder );
        }

        m_viewHolder = (ViewHolder) convertView.getTag();

        // Set the parent position in the list
        m_viewHolder.parentPos.setText( groupPosition + 1 + "" );
        // Looks up the tracker with the same side-or-main board rule that getChildrenCount uses,
        // so the position matches the counted children.
        IMTGBoardCardTracker tracker = null;
        int group = mGroupIds[groupPosition];

        if ( group == MTGCardGroupsInfoManager.SIDEBOARD ) {
            tracker = mDeckToView.getBoardSide()
                    .getGrouper().getTrackerInPosition( group,
                            childPosition );
        } else {
            tracker = mDeckToView.getBoardMain()
                    .getGrouper().getTrackerInPosition( group,
                            childPosition );
        }

        // A missing tracker skips all binding below, so no fields on the row are changed.
        if ( tracker == null ) {
            return null;
        }

        IMTGCard card = tracker.getPrimaryCard();

        // Both calls bind into the same row: setCardID writes the hidden id view, and
        // buildChildView fills the holder's views.
        setCardID( convertView, card, group );
        buildChildView( tracker, group, m_viewHolder );

        return convertView;
    }

    /**
     * Sets the value of the hidden card ID text view
     * 
     * @param view
     * @param card
     * @param group
     */
    private void setCardID( View view, IMTGCard card, int group ) {
        // Looked up on each call because the holder does not cache this view; the prefix records
        // the board, so multiverse id 1234 gives "S1234" in the side board and "D1234" elsewhere.
        TextView cardID = (TextView) view
                .findViewById( R.id.deck_group_card_id );
        if ( group == MTGCardGroupsInfoManager.SIDEBOARD )
            cardID.setText( "S" + card.getMultiverseID() );
        else
            cardID.setText( "D" + card.getMultiverseID() );
    }

    /**
     * Using a built card tracker, fill a child view's holder with the found
     * data
     * 
     * @param tracker
     *            The current card tracker
     * @param groupID
     *            The group that this card's already in
     * @param cardHolder
     *            The view holder of the row being filled
     */
    private void buildChildView( IMTGBoardCardTracker tracker, int groupID,
            ViewHolder cardHolder ) {

        // Every field below is taken from the primary card, except the deck amount, which the
        // tracker totals for that card.
        IMTGCard primary = tracker.getPrimaryCard();

        // Set the mana cost on the row
        cardHolder.cardMana.setText( ( primary.getManaString() ) + "" );

        // Set the text on the row
        cardHolder.cardText.setText( primary.getCardText() );

        // Power and toughness are cast to int, so 2.0 and 3.0 show as "2/3" and a fractional 1.5
        // shows as 1; other cards clear the text so a recycled row keeps no old value.
        if ( primary.isCardCreature() || primary.isVehicle() ) {
            cardHolder.cardStrength.setText( (int) primary.getPower() + "/"
                    + (int) primary.getToughness() );
        } else
            cardHolder.cardStrength.setText( "" );

        // This deck amount is also the target that the collection count is checked against below.
        int amount = tracker.getTotalCardAmount( primary );
        cardHolder.cardAmount.setText( amount + "" );

        // Get the name of the card and, if it is a split card, use its
        // split name
        String cardName = primary.getCardName();
        // Split cards show the name returned by getSplitCardName instead of the raw card name.
        if ( MTGCardInformationManager.getInstance().isSplitCard( cardName ) ) {
            cardName = MTGCardInformationManager.getInstance().getSplitCardName(
                    cardName );
        }

        cardHolder.cardName.setText( cardName );

        // Set the thumbnail image
    	cardHolder.cardImage.setBackgroundDrawable(createThumbNail(primary));
        
      //Get the amount of this cards in the users collection
        int maxCards = amount;
        // How many copies the collection owns, compared against the deck amount to pick the
        // colours.
        int collectionAmount = primary.getAmountInCollection();

        // Needing 4 and owning 4 or more gives green with black text; owning 3 gives red with the
        // other font. Both branches set every style so a recycled row never keeps the other state.
        if ( collectionAmount >= maxCards ) {
            cardHolder.collectionHolder
                    .setBackgroundResource( R.color.ManaGreen );
            cardHolder.collectionHeader.setTextAppearance( mContext,
                    R.style.MTGSecondaryFont_Black );
            cardHolder.collectionQuantity.setTextAppearance( mContext,
                    R.style.MTGSecondaryFont_Black );
        } else {
            cardHolder.collectionHolder.setBackgroundResource( R.color.ManaRed );
            cardHolder.collectionHeader.setTextAppearance( mContext,
                    R.style.MTGSecondaryFont );
            cardHolder.collectionQuantity.setTextAppearance( mContext,
                    R.style.MTGSecondaryFont );
        }

        // Set the amount in the collection on the row
        cardHolder.collectionQuantity.setText( collectionAmount + "" );

    }
    
    /**
     * Returns the thumbnail drawable of the card, or the image-not-found
     * thumbnail if the card has none.
     * 
     * @param card The card whose thumbnail is wanted
     */
    private synchronized Drawable createThumbNail( IMTGCard card)
    {
    	// Synchronized on the adapter; it falls back to the shared image-not-found thumbnail when
    	// the card has no drawable.
    	Drawable d = card.getThumbnailDrawable();
    	if ( d != null )
    		return d;
    	else
    		return CardImageManager.getInstance().getImageNotFoundThumbnailDrawble(mContext);
    }
    

    /**
     * No child row can be selected, so taps do not select rows.
     */
    public boolean isChildSelectable( int groupPosition, int childPosition ) {
        return false;
    }

    /**
     * Caches the views of one child row, stored in its tag by getChildView.
     */
    static class ViewHolder {
        TextView cardAmount;
        TextView cardName;
        ImageView cardImage;
        TextView parentPos;
        TextView cardStrength;
        TextView cardMana;
        TextView cardText;
        TextView collectionQuantity;
        TextView collectionHeader;
        LinearLayout collectionHolder;
    }

    /**
     * Caches the label view of one group header row.
     */
    static class GroupViewHolder {
        TextView groupNameView;
    }
}
