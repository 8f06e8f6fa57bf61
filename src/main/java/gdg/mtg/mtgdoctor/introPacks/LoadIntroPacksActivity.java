package gdg.mtg.mtgdoctor.introPacks;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ExpandableListView;

import com.crashlytics.android.Crashlytics;

import gdg.mtg.mtgdoctor.R;

import mtg.pwc.utils.activities.MTGManagerActivityTools;

/**
 * Activity that shows all the preloaded intro decks that they can
 * load in in a nice big list
 */
public class LoadIntroPacksActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * These are static so the worker threads in the click listeners can reach the dialog and
	 * handler without holding the activity.
	 */
	private static Handler m_uiHandler;
	private static FragmentManager m_frgMan;
	private static ProgressDialogFragmentIntroPacks progressFragment;
	private static Activity m_lastInstance;
	private static int m_lastOrientation;

	public enum INTRO_DECK_TYPES {
		INTRO_DECK, EVENT_DECK
	}

	/**
	 * Must be set before the activity is created; onCreate and every listener fail on null.
	 */
	public static INTRO_DECK_TYPES m_currDeckType;

	// ------------------------------------------------------------////
	// --------------------------- Basics --------------------------////
	// ------------------------------------------------------------////

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.intro_packs_activity);

		// Grab the fragment manager so we can load in our progress dialog and
		// also a handler
		m_frgMan = getSupportFragmentManager();
		m_uiHandler = new Handler();

		// Set the title for this screen so that it's obvious what we're doing
		if (m_currDeckType.equals(INTRO_DECK_TYPES.INTRO_DECK)) {
			setTitle("Load Intro Packs");
		} else if (m_currDeckType.equals(INTRO_DECK_TYPES.EVENT_DECK)) {
			setTitle("Load Event Decks");
		}

		// Let's now set up our controls so that we can do stuff here
		findViewById(R.id.intro_pack_close_btn).setOnClickListener(this);
		// The load-all listener reads the deck type when clicked, not when built.
		findViewById(R.id.intro_pack_load_all_btn).setOnClickListener(new LoadAllSetClickListener(this));

		// Now let's attach our adapter
		ExpandableListView tempView = ((ExpandableListView) findViewById(R.id.intro_packs_list));
		tempView.setAdapter(new IntroPacksExpandableListAdapter(this));

		// Set up the progress fragment
		progressFragment = ProgressDialogFragmentIntroPacks.newInstance("Loading Decks in Set");

		// If for whatever reason our dialog fragment is null lets close
		m_lastInstance = this;
		// newInstance always returns a new fragment, so this check never finishes the activity.
		if (progressFragment == null) {
			this.finish();
		}
	}

	public static void openActivity(Activity _host, INTRO_DECK_TYPES _type) {
		Intent introActivity = new Intent(_host, LoadIntroPacksActivity.class);

		// Set before starting the activity because onCreate reads it straight away.
		m_currDeckType = _type;

		// Opens the intro packs activity for the chosen deck type
		_host.startActivity(introActivity);
	}

	/**
	 * Starts the progress bar on the UI thread
	 */
	public static void startProgress() {
		// Called from worker threads; it reads the requested orientation and locks it there, so a
		// rotation cannot rebuild the activity while the dialog is up.
		m_lastOrientation = m_lastInstance.getRequestedOrientation();
		MTGManagerActivityTools.getInstance().lockOrientation(m_lastOrientation, m_lastInstance);
		m_uiHandler.post(new Runnable() {

			@Override
			public void run() {
				progressFragment.show(m_frgMan, "Progress");
				// Builds the dialog now, so a message posted right after finds it.
				m_frgMan.executePendingTransactions();
			}
		});
	}

	/**
	 * Updates the message being displayed on the progress bar
	 * 
	 * @param msg
	 *            : The message to display to the user
	 */
	public static void updateMessage(final String msg) {
		m_uiHandler.post(new Runnable() {

			@Override
			public void run() {
				// Logs instead of throwing because this runs later on the UI thread.
				if (progressFragment == null) {
					Crashlytics.logException(new Exception("Intro Pack progress updated called without a progress dialog available."));
					return;
				}
				progressFragment.setDialogText(msg);
			}
		});
	}

	/**
	 * Closes the currently open progress bar
	 */
	public static void finishProgress() {
		m_uiHandler.post(new Runnable() {

			@Override
			public void run() {
				// The orientation is released whether or not a dialog exists, so the screen is
				// never left locked.
				if (progressFragment == null) {
					MTGManagerActivityTools.getInstance().releaseOrientation(m_lastOrientation, m_lastInstance);
					return;
				}
				progressFragment.dismiss();
				MTGManagerActivityTools.getInstance().releaseOrientation(m_lastOrientation, m_lastInstance);
			}
		});
	}

	// ------------------------------------------------------------////
	// ------------------------- Controls --------------------------////
	// ------------------------------------------------------------////

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.intro_pack_close_btn) {
			this.finish();
		}
	}

	// ------------------------------------------------------------////
	// -------------------------- Overrides ------------------------////
	// ------------------------------------------------------------////

	@Override
	protected void onPause() {
		super.onPause();

		// Clears the static reference only when leaving for good, so a pause alone keeps the
		// instance reachable for the progress helpers.
		if (this.isFinishing()) {
			m_lastInstance = null;
		}
	}
}
