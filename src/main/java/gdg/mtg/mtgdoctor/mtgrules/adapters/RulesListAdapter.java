/*
 * Turns a list of rules into rows for an Android list view, choosing one of three row layouts by
 * the runtime type of each entry. getView pulls the entry through getItem, inflates the matching
 * layout and fills its text views. Rule and subrule IDs go through paddID, while glossary item IDs
 * are shown as they are. The list passed in is held rather than copied, so changes to it show up
 * on the next getCount and getView calls.
 */
package gdg.mtg.mtgdoctor.mtgrules.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import gdg.mtg.mtgdoctor.R;
import gdg.mtg.mtgdoctor.mtgrules.interfaces.IGlossaryItem;
import gdg.mtg.mtgdoctor.mtgrules.interfaces.IRule;
import gdg.mtg.mtgdoctor.mtgrules.interfaces.ISubrule;

import java.util.List;

public class RulesListAdapter extends BaseAdapter {

    private Context mContext;
    private List<IRule> mRules;
    private LayoutInflater mInflater;

    public RulesListAdapter(Context context, List<IRule> list){
        mContext = context;
        mRules = list;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public LayoutInflater getLayoutInflater(){
        return mInflater;
    }

    @Override
    public int getCount(){
        return mRules.size();
    }

    @Override
    public Object getItem(int position){
        return mRules.get(position);
    }

    @Override
    public long getItemId(int position){
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){

        // A fresh row is inflated on every call and convertView is not reused, so each row's views
        // always match the entry's type.
        IRule item = (IRule) getItem(position);
        View view = null;

        // Find the proper View type to handle the current List Item
        if (item instanceof IGlossaryItem){
            // This View type has rule ID and text
            view = getLayoutInflater().inflate(R.layout.rules_glossary_item_view, parent, false);
            TextView ruleID = (TextView) view.findViewById(R.id.tv_rule_id);
            TextView ruleText = (TextView) view.findViewById(R.id.tv_rule_text);

            ruleID.setText(item.getID());
            ruleText.setText(item.getText());
        } else if (item instanceof ISubrule && !(item instanceof IGlossaryItem)) {
            // This View type has a parent rule ID, a rule id, and text
            ISubrule subrule = (ISubrule) item;
            view = getLayoutInflater().inflate(R.layout.rules_subrules_view, parent, false);
            TextView parentID = (TextView) view.findViewById(R.id.tv_rule_id);
            TextView ruleID = (TextView) view.findViewById(R.id.tv_subrule_id);
            TextView ruleText = (TextView) view.findViewById(R.id.tv_subrule_text);

            parentID.setText(paddID(subrule.getParentID()));
            // Only the final character of the subrule ID is shown, e.g. "100.1a" shows "a"; the
            // parent rule's ID fills the other slot.
            ruleID.setText(subrule.getID().charAt(subrule.getID().length()-1)+"");
            ruleText.setText(subrule.getText());
        } else if (item instanceof IRule && !(item instanceof ISubrule)) {
            // This View has rule ID and text
            view = getLayoutInflater().inflate(R.layout.rules_rules_view, parent, false);
            TextView ruleID = (TextView) view.findViewById(R.id.tv_rule_id);
            TextView ruleText = (TextView) view.findViewById(R.id.tv_rule_text);

            ruleID.setText(paddID(item.getID()));
            ruleText.setText(item.getText());
        }
        return view;
    }

    /**
     * Appends one space to IDs of at most five characters, e.g. "100.1" becomes "100.1 " while
     * "100.10" comes back unchanged; ID must not be null.
     */
    private String paddID(String ID){

        if (ID.length() <= 5 ){
            return ID + " ";
        } else {
            return ID;
        }

    }



}
