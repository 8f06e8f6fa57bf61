/*
 * Backs an expandable list with two fixed groups, banned at 0 and restricted at 1, whose children
 * are card names for one format from CardSetInformationManager. Every count, child and view call
 * runs getCardList again, so nothing is cached and each call reflects the manager's current lists.
 * An empty format name makes each group the sorted union of that group's list over every format
 * after index 0 in the validation choices, with duplicates removed.
 */
package gdg.mtg.mtgdoctor.banned;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import gdg.mtg.mtgdoctor.R;
import gdg.mtg.mtgdoctor.search.CardSetInformationManager;

import java.util.Arrays;
import java.util.TreeSet;

public class BannedRestrictedExpandableListAdapter extends BaseExpandableListAdapter {

    private final Context context;
    private String m_formatName;


    public BannedRestrictedExpandableListAdapter(Context context, String formatName) {
        this.context = context;
        this.m_formatName = formatName;
    }

    /**
     * Returns null for any group position other than 0 or 1. Callers then treat the group as
     * having no children.
     */
    private String[] getCardList(int groupPosition)
    {
        String[] cardList = null;

        if(groupPosition == 0)
        {
            cardList = CardSetInformationManager.getInstance().getBannedCardsInFormat(m_formatName);
        }
        else if(groupPosition == 1)
        {
            cardList = CardSetInformationManager.getInstance().getRestrictedCardsInFormat(m_formatName);
        }
        // An empty format name stands for all formats: the cards of every format's list, each once.
        if(cardList != null && m_formatName.length() <= 0)
        {
            TreeSet<String> allCards = new TreeSet<String>();
            String[] formats = CardSetInformationManager.getInstance().getValidationChoices();
            // Starts at 1, skipping index 0, which the activity uses as the all formats choice.
            // Each format's list here must be non-null for Arrays.asList.
            for(int i = 1; i < formats.length; i++)
            {
                allCards.addAll(Arrays.asList(groupPosition == 0 ? CardSetInformationManager.getInstance().getBannedCardsInFormat(formats[i])
                        : CardSetInformationManager.getInstance().getRestrictedCardsInFormat(formats[i])));
            }
            cardList = allCards.toArray(new String[0]);
        }
        return cardList;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        //Get the correct card list for this group position
        String[] cardList = getCardList(groupPosition);
        // An empty string is returned when the group has no list. The activity's click handler
        // checks for this.
        String cardName = "";
        if(cardList != null)
        {
            // childPosition has to be below the list length that getChildrenCount reported.
            cardName = cardList[childPosition];
        }
        return cardName;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Every child and group id is 0, and hasStableIds returns false to match.
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call, and the passed view is not reused.
        View child_view = inflater.inflate(R.layout.banned_restricted_child, viewGroup, false);
        TextView cardName = (TextView)child_view.findViewById(R.id.card_name_view);
        String[] cardList = getCardList(groupPosition);
        if(cardList != null)
        {
            String nameOfCard = cardList[childPosition];
            cardName.setText(nameOfCard);
        }
        return child_view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        int childCount = 0;
        String[] cardList = getCardList(groupPosition);
        if(cardList != null)
            childCount = cardList.length;
        return childCount;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getCardList(groupPosition);
    }

    @Override
    public int getGroupCount() {
        //Always 2 for Banned or Restricted
        return 2;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View group_view = inflater.inflate(R.layout.banned_restricted_group, viewGroup, false);
        TextView groupType = (TextView)group_view.findViewById(R.id.group_type);
        String[] cardList = getCardList(groupPosition);
        String groupName = getGroupName(groupPosition);
        if(cardList != null)
        {
           // The count goes in the header, for example "Banned Cards (12)". A null list shows just
           // the name.
           groupName += (" (" + cardList.length + ")");
        }
        groupType.setText(groupName);
        return group_view;
    }

    /**
     * Positions other than 0 and 1 get an empty name.
     */
    private String getGroupName(int position)
    {
        String groupName = "";
        if(position == 0)
        {
            groupName = "Banned Cards";
        }
        else if(position == 1)
        {
            groupName = "Restricted Cards";
        }
        return groupName;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
