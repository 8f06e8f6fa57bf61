/*
 * Shows the rules topics as an expandable list, each group holding that topic's subtopics, with a
 * "Glossary" group appended at the end. On first creation DBLoaderTask reads every topic, every
 * subtopic and the glossary entries from the rules database off the main thread and builds the
 * adapter. On recreation the topic list and each topic's subtopic list are instead rebuilt from
 * the saved bundle. setListAdapter installs an adapter and copies its topics and subtopic map into
 * the fields that onSaveInstanceState writes out. Tapping a subtopic opens MTGRulesActivity with
 * either the glossary item itself or the topic and subtopic IDs.
 */
package gdg.mtg.mtgdoctor.mtgrules.activities;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import gdg.mtg.mtgdoctor.R;
import gdg.mtg.mtgdoctor.mtgrules.adapters.TopicsExpandableAdapter;
import gdg.mtg.mtgdoctor.mtgrules.baseimp.BasicGlossary;
import gdg.mtg.mtgdoctor.mtgrules.database.MTGRulesDBHelper;
import gdg.mtg.mtgdoctor.mtgrules.interfaces.IGlossaryItem;
import gdg.mtg.mtgdoctor.mtgrules.interfaces.ISubtopic;
import gdg.mtg.mtgdoctor.mtgrules.interfaces.ITopic;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mtg.pwc.utils.fragments.ProgressDialogFragment;

public class MTGRulesTopicsActivity extends FragmentActivity implements
		ExpandableListView.OnChildClickListener, AdapterView.OnItemClickListener {

	/**
	 * Key for the topic list; each subtopic list is saved under its own topic's ID.
	 */
	private static final String KEY_LAST_TOPICS = "KEY_TOPICS";
	// Kept so the topics can be saved with the instance state
	private List<ITopic> mTopics;
	/**
	 * Maps a topic ID to the subtopics shown under that topic's group.
	 */
	private HashMap<String, List<ISubtopic>> mSubtopicMap;
	ExpandableListView mTopicListView;

	private ProgressDialogFragment m_progressFrag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rules_topics_activity);

		DBLoaderTask task;

		mTopicListView = (ExpandableListView) findViewById(R.id.elv_topics);
		m_progressFrag = ProgressDialogFragment
				.newInstance(R.string.mtg_rules_loading_rules);
		mTopicListView.setOnChildClickListener(this);
		mTopicListView.setOnItemClickListener(this);
		// Restoring needs a saved topic list; if the activity was saved before a load finished,
		// the list was stored as null and a fresh load runs instead.
		if (savedInstanceState != null
				&& savedInstanceState.getParcelableArrayList(KEY_LAST_TOPICS) != null) {
			mTopics = savedInstanceState
					.getParcelableArrayList(KEY_LAST_TOPICS);
			if (mTopics != null) {
				mSubtopicMap = new HashMap<String, List<ISubtopic>>();
				for (int i = 0; i < mTopics.size(); i++) {
					ITopic topic = mTopics.get(i);
					// The containsKey check reads a topic ID's saved subtopics only once, even
					// when the ID repeats.
					if (!mSubtopicMap.containsKey(topic.getID())) {
						ArrayList<ISubtopic> subtopics = savedInstanceState
								.getParcelableArrayList(topic.getID());
						mSubtopicMap.put(topic.getID(), subtopics);
					}
				}
			}
			// Built from the saved topics and their subtopics.
			TopicsExpandableAdapter resultAdapter = new TopicsExpandableAdapter(
					this.getApplicationContext(), mTopics, mSubtopicMap);
			// setListAdapter reassigns both fields from the adapter, keeping them in step with
			// what is shown.
			setListAdapter(resultAdapter);
		} else {
			// A load cut short by a recreation leaves its progress dialog restored here; it is
			// closed so that the new load shows and closes its own.
			ProgressDialogFragment.stopProgress((ProgressDialogFragment) getSupportFragmentManager()
					.findFragmentByTag("progress"));
			// Each fresh creation without saved topics starts a new load.
			task = new DBLoaderTask(this);
			task.execute();
		}
	}

	public void setListAdapter(TopicsExpandableAdapter adapter) {
		mTopicListView.setAdapter(adapter);
		// The fields come from the adapter on both the load and restore paths, so
		// onSaveInstanceState always saves what is on screen.
		mSubtopicMap = adapter.getSubtopicMap();
		mTopics = adapter.getTopics();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The cast needs an ArrayList; a null topic list is stored as null.
		outState.putParcelableArrayList(KEY_LAST_TOPICS,
				(ArrayList<? extends Parcelable>) mTopics);
		// Without a subtopic map there is nothing more to save.
		if (mSubtopicMap == null)
			return;
		// Subtopics are stored under their topic ID
		for (String key : mSubtopicMap.keySet()) {
			// Saved under the same topic ID key that onCreate reads back with topic.getID().
			outState.putParcelableArrayList(key,
					(ArrayList<? extends Parcelable>) mSubtopicMap.get(key));
		}
	}

	public void showProgress() {
		ProgressDialogFragment.startProgress(m_progressFrag,
				getSupportFragmentManager());
	}

	public void hideProgress() {
		ProgressDialogFragment.stopProgress(m_progressFrag);
	}

	/** Loads up the topics for the rules listing */
	private static class DBLoaderTask extends
			AsyncTask<Void, Void, TopicsExpandableAdapter> {

		/**
		 * Weak reference so the task does not keep a destroyed activity alive; each step checks it
		 * first.
		 */
		private final WeakReference<MTGRulesTopicsActivity> mActivity;

		public DBLoaderTask(MTGRulesTopicsActivity activity) {
			mActivity = new WeakReference<MTGRulesTopicsActivity>(activity);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			MTGRulesTopicsActivity activity = mActivity.get();
			if (activity == null) {
				return;
			}
			activity.showProgress();
		}

		@Override
		protected TopicsExpandableAdapter doInBackground(Void... params) {
			MTGRulesTopicsActivity activity = mActivity.get();
			if (activity == null) {
				return null;
			}
			Context con = activity.getApplicationContext();
			MTGRulesDBHelper rulesDB = new MTGRulesDBHelper(con);
			rulesDB.tryDBOpen();

			// The returned list must accept add, since the glossary group is appended to it.
			List<ITopic> topics = rulesDB.getAllTopics();
			// Add glossary to the end of the list
			topics.add(new BasicGlossary("Glossary", ""));

			// getGlossarySubtopics receives this map and its return value is ignored, so glossary
			// entries reach the adapter only through this same map.
			HashMap<String, List<ISubtopic>> mSubtopics = (HashMap<String, List<ISubtopic>>) rulesDB
					.getAllSubtopics();
			// Add glossary entries
			rulesDB.getGlossarySubtopics(mSubtopics);
			// The database is closed before the adapter is built from the loaded data.
			rulesDB.close();

			TopicsExpandableAdapter resultAdapter = new TopicsExpandableAdapter(
					con, topics, mSubtopics);
			return resultAdapter;
		}

		@Override
		protected void onPostExecute(TopicsExpandableAdapter result) {
			super.onPostExecute(result);
			MTGRulesTopicsActivity activity = mActivity.get();
			if (activity == null) {
				return;
			}
			// The adapter is installed before the dialog is dismissed.
			activity.setListAdapter(result);
			activity.hideProgress();
		}

	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// Only clicks from the topics list open rules; clicks from any other list are still
		// reported as handled.
		if (parent.getId() == R.id.elv_topics) {
			Object item = parent.getExpandableListAdapter().getChild(
					groupPosition, childPosition);
			// Children that are not subtopics return false, leaving the click unconsumed.
			if (!(item instanceof ISubtopic))
				return false;

			ISubtopic subtopic = (ISubtopic) item;
			if (subtopic != null) {
				Intent rulesIntent;

				// Glossary items are also subtopics, so this test must come first; they are titled
				// by their ID, while plain subtopics get "ID. text", e.g. ID "100" with text
				// "General" gives "100. General".
				if (subtopic instanceof IGlossaryItem) {
					rulesIntent = MTGRulesActivity.getLaunchingIntent(this, (IGlossaryItem)subtopic,
							subtopic.getID());
				} else {
					rulesIntent = MTGRulesActivity.getLaunchingIntent(this, subtopic
							.getParentID(), subtopic.getID(), subtopic.getID()
							+ ". " + subtopic.getText());

				}
				startActivity(rulesIntent);
			}
		}
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
}
