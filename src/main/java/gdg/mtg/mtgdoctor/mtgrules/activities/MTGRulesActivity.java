/*
 * Shows a list of rules for one subtopic, or a single glossary entry. onCreate reads the title,
 * topic, subtopic and glossary extras from the launching intent; if rules were saved in the
 * instance state they are shown directly, otherwise DBLoadRuleTask shows a progress dialog, loads
 * the rules off the main thread and passes them back through setListAdapter. mLastResults keeps
 * the shown list so onSaveInstanceState can store it across recreation. The two getLaunchingIntent
 * helpers build the intents for the topic path and the glossary path.
 */
package gdg.mtg.mtgdoctor.mtgrules.activities;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import gdg.mtg.mtgdoctor.R;
import gdg.mtg.mtgdoctor.mtgrules.adapters.RulesListAdapter;
import gdg.mtg.mtgdoctor.mtgrules.database.MTGRulesDBHelper;
import gdg.mtg.mtgdoctor.mtgrules.interfaces.IGlossaryItem;
import gdg.mtg.mtgdoctor.mtgrules.interfaces.IRule;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import mtg.pwc.utils.fragments.ProgressDialogFragment;

public class MTGRulesActivity extends FragmentActivity implements AdapterView.OnItemClickListener {

	public static final String EXTRA_TITLE = "TITLE";
	public static final String EXTRA_TOPIC_ID = "TOPIC";
	public static final String EXTRA_SUBTOPIC_ID = "SUBTOPIC";
	public static final String EXTRA_GLOSSARY_ITEM = "GLOSS_ITEM";

	/**
	 * Bundle key under which the shown rules are saved and restored.
	 */
	public static final String KEY_LOADED_RULES = "RULES";
	/**
	 * List currently shown; null until a load finishes or a saved list is restored.
	 */
	private ArrayList<IRule> mLastResults;
	private ProgressDialogFragment m_progressFrag;
	private ListView mRulesList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rules_rules_activity);
		Intent startingIntent = getIntent();
		if (startingIntent == null) {
			finish();
			return;
		}
		// Falls back to a default title string when the intent carries none.
		String title = startingIntent.hasExtra(EXTRA_TITLE) ? startingIntent
				.getStringExtra(EXTRA_TITLE) : getString(R.string.title_activity_rule_rules_default);
		setTitle(title);
		// Missing topic and subtopic extras default to "1" and "100".
		String topicID = (startingIntent.hasExtra(EXTRA_TOPIC_ID)) ? startingIntent
				.getStringExtra(EXTRA_TOPIC_ID) : "1";
		String subtopicID = (startingIntent.hasExtra(EXTRA_SUBTOPIC_ID)) ? startingIntent
				.getStringExtra(EXTRA_SUBTOPIC_ID) : "100";
		// A glossary item, when present, makes the task show it instead of querying by topic.
		IGlossaryItem glossItem = (startingIntent.hasExtra(EXTRA_GLOSSARY_ITEM)) ? (IGlossaryItem)startingIntent.getParcelableExtra(EXTRA_GLOSSARY_ITEM)
				: null;
		m_progressFrag = ProgressDialogFragment.newInstance(R.string.mtg_rules_loading_rules);
		DBLoadRuleTask task;
		mRulesList = (ListView) findViewById(R.id.lst_rules);
		mRulesList.setOnItemClickListener(null);
		// Only a recreated activity has saved state to reuse.
		if (savedInstanceState != null) {
			// Load cached list results
			mLastResults = savedInstanceState.getParcelableArrayList(KEY_LOADED_RULES);
		}

		// Sync with the adapter - if we had loaded rules back up
		if (mLastResults != null) {
			// A restored list is shown as is, with no database query and no progress dialog.
			setListAdapter(mLastResults);
		} else {
			task = new DBLoadRuleTask(this, topicID, subtopicID, glossItem);
			task.execute();
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores null if no load has finished yet; onCreate then finds no list and loads again.
		outState.putParcelableArrayList(KEY_LOADED_RULES, mLastResults);
	}

	public void setListAdapter(List<IRule> list) {
		// The cast throws ClassCastException for any list that is not an ArrayList.
		mLastResults = (ArrayList<IRule>) list;
		mRulesList.setAdapter(new RulesListAdapter(this.getApplicationContext(), list));
	}

	public void showProgress() {
		ProgressDialogFragment.startProgress(m_progressFrag, getSupportFragmentManager());
	}

	public void hideProgress() {
		ProgressDialogFragment.stopProgress(m_progressFrag);
	}

	/**
	 * Intent for the topic path; no glossary extra is set, so the task queries the database.
	 */
	public static Intent getLaunchingIntent(Context con, String topicID, String subtopicID,
			String title) {
		Intent startingIntent = new Intent(con, MTGRulesActivity.class);
		startingIntent.putExtra(EXTRA_TOPIC_ID, topicID);
		startingIntent.putExtra(EXTRA_SUBTOPIC_ID, subtopicID);
		startingIntent.putExtra(EXTRA_TITLE, title);
		return startingIntent;
	}
	
	/**
	 * Intent for the glossary path; topic extras are left out and fall back to defaults, which the
	 * task ignores once the glossary item is set.
	 */
	public static Intent getLaunchingIntent(Context con, IGlossaryItem glossItem,
			String title) {
		Intent startingIntent = new Intent(con, MTGRulesActivity.class);
		startingIntent.putExtra(EXTRA_TITLE, title);
		startingIntent.putExtra(EXTRA_GLOSSARY_ITEM, glossItem);
		return startingIntent;
	}

	/**
	 * Holds the activity through a weak reference so a pending load does not keep a destroyed
	 * activity alive; every step stops when the reference has been cleared.
	 */
	private static class DBLoadRuleTask extends AsyncTask<Void, Void, List<IRule>> {

		private final WeakReference<MTGRulesActivity> mActivity;
		private String mTopic;
		private String mSubtopic;
		private IGlossaryItem mGlossaryItem;

		public DBLoadRuleTask(MTGRulesActivity activity, String topic, String subtopic) {
			this(activity, topic, subtopic, null);
		}
		public DBLoadRuleTask(MTGRulesActivity activity, String topic, String subtopic, IGlossaryItem glossaryItem) {
			mActivity = new WeakReference<MTGRulesActivity>(activity);
			mGlossaryItem = glossaryItem;
			mTopic = topic;
			mSubtopic = subtopic;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			MTGRulesActivity activity = mActivity.get();
			if (activity == null) {
				return;
			}
			activity.showProgress();
		}

		@Override
		protected List<IRule> doInBackground(Void... params) {
			List<IRule> rules;
			MTGRulesActivity activity = mActivity.get();
			if (activity == null) {
				return null;
			}
			Context con = activity.getApplicationContext();
			rules = new ArrayList<IRule>();
			// The glossary item becomes the single row and the database is not opened.
			if(mGlossaryItem != null) {
				rules.add(mGlossaryItem);
			} else {
				// Load in results from DB given some parameters
				MTGRulesDBHelper rulesDB = new MTGRulesDBHelper(con);
				rulesDB.tryDBOpen();
				// The empty list is passed in, but whatever getRules returns replaces it.
				rules = rulesDB.getRules(mTopic, mSubtopic, rules);
				// Closed right after the one query the task needs.
				rulesDB.close();
			}
			return rules;
		}

		@Override
		protected void onPostExecute(List<IRule> result) {
			super.onPostExecute(result);
			MTGRulesActivity activity = mActivity.get();
			if (activity == null) {
				return;
			}
			// The list is installed before the dialog is dismissed.
			activity.setListAdapter(result);
			activity.hideProgress();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

}
