/*
 * Lets the user tick items from a list of names passed in an intent, then returns the ticked names
 * and an AND/OR choice to the caller. getIntent builds the launch intent: it fills the list from
 * CardSetInformationManager by list type and stores the list type and filter type as enum
 * ordinals. onCreate reads those extras back, sets the title and marks any preselected names. List
 * taps toggle adapter selection and the all-select checkbox drives the AND/OR flag. The done
 * button packs the selected names and the filter ordinal into a result intent, then finishes.
 */
package gdg.mtg.mtgdoctor.search.acitivty;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ListView;

import gdg.mtg.mtgdoctor.R;
import gdg.mtg.mtgdoctor.search.CardSetInformationManager;
import gdg.mtg.mtgdoctor.search.adapters.CheckedListAdapter;
import gdg.mtg.mtgdoctor.search.statetrackers.StateTrackerCardSet;

import java.util.List;

public class ActivitySetSelect extends Activity 
							   implements OnClickListener, 
							   OnCheckedChangeListener,
							   OnItemClickListener{
	/**
	 * Both enums travel through intents as ordinals, so reordering their constants changes what
	 * already-built intents mean.
	 */
	public enum LIST_TYPE{ SETS, BLOCKS, RARITY, MANA_COLORS};
	public enum FILTER_TYPE{AND, OR};
	public static final String EXTRA_SET_LIST = "Sets_To_Show";
	public static final String EXTRA_LIST_TYPE = "Filter_Group";
	public static final String EXTRA_FILTER_TYPE = "Filter_AND_OR";
	public static final String EXTRA_SETS_TO_SELECT = "Sets_To_Mark";
	
	private CheckedListAdapter mAdapter;
	/**
	 * True means AND; onCheckedChanged keeps it in step with the checkbox, and it stays false when
	 * no filter extra is given.
	 */
	private boolean mbAnd;
	private CheckBox mCheckAllBox;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_select_sets_activity);
		Intent tIntent = this.getIntent();
		ListView tListView = (ListView) findViewById(R.id.search_checkbox_list);
		tListView.setOnItemClickListener(this);
		findViewById(R.id.search_selection_done_btn).setOnClickListener(this);
		CheckBox tCheckBox = (CheckBox) findViewById(R.id.search_cbx_listitem_checkbox);
		tCheckBox.setOnCheckedChangeListener(this);
		findViewById(R.id.search_cbx_listitem_itemtext).setOnClickListener(this);
		if(tIntent.hasExtra(EXTRA_SET_LIST)){
			String[] itemsToShow = tIntent.getStringArrayExtra(EXTRA_SET_LIST); 
			mAdapter = new CheckedListAdapter(this, itemsToShow);
			tListView.setAdapter(mAdapter);			
		}
		
		// Setup the the all select box functionality
		View holder = findViewById(R.id.search_selection_all_holder);
		// Hidden by default; only the MANA_COLORS list type makes it visible below.
		holder.setVisibility(View.GONE);
		mCheckAllBox = tCheckBox;
		
		if(tIntent.hasExtra(EXTRA_FILTER_TYPE)){
			int filter_value = 
			tIntent.getIntExtra(EXTRA_FILTER_TYPE, FILTER_TYPE.AND.ordinal());
			// The ordinal is turned back into the enum by index, so a value outside the enum's
			// range throws; for example 1 gives OR and so mbAnd false.
			FILTER_TYPE tFilterType = FILTER_TYPE.values()[filter_value];
			if(tFilterType == FILTER_TYPE.AND){
				mbAnd = true;
			}else{
				mbAnd = false;
			}
			// mbAnd is already set directly, so the box's listener only repeats the same value.
			tCheckBox.setChecked(mbAnd);
		}
		
		// Set the heading.
		if(tIntent.hasExtra(EXTRA_LIST_TYPE)){
			int list_type_value = tIntent.getIntExtra(EXTRA_LIST_TYPE, 0);
			LIST_TYPE tListType = LIST_TYPE.values()[list_type_value];
			if(tListType == LIST_TYPE.BLOCKS){
				setTitle(R.string.title_select_blocks);
			}else if(tListType == LIST_TYPE.SETS){
				setTitle(R.string.title_select_sets);
			}else if(tListType == LIST_TYPE.RARITY){
				setTitle(R.string.title_select_rarity);
			}else if(tListType == LIST_TYPE.MANA_COLORS){
				holder.setVisibility(View.VISIBLE);
				setTitle(R.string.title_select_mana_colors);
			}
		}
		
		
		// Mark the certain sets as selected if we want
		if(tIntent.hasExtra(EXTRA_SETS_TO_SELECT)){
			String[] sets_to_count = tIntent.getStringArrayExtra(EXTRA_SETS_TO_SELECT);
			// This relies on mAdapter having been created from EXTRA_SET_LIST above.
			mAdapter.markSetsSelected(sets_to_count);
		}
	}
	
	/**
	 * Gets the intent for starting this activity.
	 * @param calling - Context starting this activity
	 * @param list_type
	 * @param filter_type
	 * @return Intent to use
	 */
	static public Intent getIntent(Context calling, LIST_TYPE list_type, FILTER_TYPE filter_type){
		int list_type_index = list_type.ordinal();
		Intent tIntent = new Intent(calling, ActivitySetSelect.class);
		String[] itemsToShow = null;
		
		// Gets a list of the sets to show.
		itemsToShow = (list_type == LIST_TYPE.SETS) ? CardSetInformationManager.getInstance().getCardSetNames() 		 
    					 :(list_type == LIST_TYPE.BLOCKS) ? CardSetInformationManager.getInstance().getFormatChoicesNames()
										 	 : (list_type == LIST_TYPE.RARITY) ? CardSetInformationManager.getInstance().getRarityNames() 
										 	 : (list_type == LIST_TYPE.MANA_COLORS) ? CardSetInformationManager.getInstance().getManaColorChoices() 
										 	 : null;
		
		// Add the list to show to the intent, the type of groups to show (sets, blocks).
		tIntent.putExtra(EXTRA_SET_LIST, itemsToShow);
		// onCreate indexes LIST_TYPE.values() with this ordinal to choose the title.
		tIntent.putExtra(EXTRA_LIST_TYPE, list_type_index);
		tIntent.putExtra(EXTRA_FILTER_TYPE, filter_type.ordinal());
		return tIntent;
	}
	
	/**
	 * Gets the intent for starting this activity.
	 * @param calling - Context starting this activity
	 * @param list_type - LIST_TYPE of what to show
	 * @param sets_to_count - String[] list of set names to mark as selected.
	 * @param filter_type - FILTER_TYPE.[AND / OR] 
	 * @return Intent to use
	 */
	static public Intent getIntent(Context calling, LIST_TYPE list_type, String[] sets_to_count, FILTER_TYPE filter_type){
		Intent result = getIntent(calling, list_type, filter_type);
		result.putExtra(EXTRA_SETS_TO_SELECT, sets_to_count);
		return result;
		
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.search_cbx_listitem_itemtext){
			// Tapping the label flips the checkbox, and onCheckedChanged then flips mbAnd; for
			// example true becomes false.
			mCheckAllBox.setChecked(!mbAnd);
		}
		// Did they press done?
		if(v.getId() == R.id.search_selection_done_btn){
			// Save the results
			if(mAdapter == null){
				// Without an adapter no list was supplied, so the caller gets a cancel with no
				// data.
				this.setResult(RESULT_CANCELED);				
			}else{
				List<StateTrackerCardSet> selected = mAdapter.getSelectedItems();
				String[] selectedSetNames = new String[selected.size()];
				for(int index = 0; index < selected.size(); ++index){
					selectedSetNames[index] = selected.get(index).getSetName();
				}
				
				// EXTRA_SET_LIST is reused here to hold only the selected names; for example two
				// ticked items give an array of length 2, in the order getSelectedItems returns
				// them.
				Intent tIntent = new Intent(this, ActivitySetSelect.class);
				tIntent.putExtra(EXTRA_SET_LIST, selectedSetNames);
				FILTER_TYPE fType = (mbAnd) ? FILTER_TYPE.AND : FILTER_TYPE.OR; 
				tIntent.putExtra(EXTRA_FILTER_TYPE, fType.ordinal());
				this.setResult(RESULT_OK, tIntent);
				
			}
			finish();
			
		}	
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(mAdapter == null){
			return;
		}
		// The toggled state is what getSelectedItems reads when done is pressed.
		mAdapter.toggleSelection(position);		
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(buttonView.getId() == R.id.search_cbx_listitem_checkbox){
			// The id check keeps any other compound button from changing the AND/OR flag.
			mbAnd = isChecked;
		}
	}
}
