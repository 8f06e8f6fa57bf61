/*
 * Shows whether the active deck is legal in a format picked from a spinner, and lists each problem
 * under deck and sideboard groups. A spinner selection goes through onItemSelected to
 * performValidityTest, which starts a TaskLegalityCheck with this activity as its listener. The
 * task reports back through onLegalityCheckStart, onLegalityUpdate or progressUpdate, and finally
 * onLegalityCheckCompleted. The completed results and the chosen spinner index are kept in static
 * fields, so a recreated activity can show them again without rerunning the task. These fields are
 * cleared only when the activity finishes, and the collection checkbox reruns the last format with
 * the new setting.
 */
package gdg.mtg.mtgdoctor.legality;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import gdg.mtg.mtgdoctor.R;
import gdg.mtg.mtgdoctor.legality.responses.LegalityResponse;
import gdg.mtg.mtgdoctor.legality.tasks.TaskLegalityCheck;
import gdg.mtg.mtgdoctor.search.CardSetInformationManager;

import java.util.ArrayList;

import mtg.pwc.utils.MTGDeck;
import mtg.pwc.utils.MTGDeckManager;
import mtg.pwc.utils.activities.MTGManagerActivityTools;
import mtg.pwc.utils.database.MTGLocalDatabaseHelper;

public class DeckLegalityCheckActivity extends Activity implements AdapterView.OnItemSelectedListener,
		ExpandableListView.OnChildClickListener, LegalityProgressUpdate, TaskLegalityCheck.LegalityCheckListener,
		View.OnClickListener {

	/**
	 * Spinner position of the format whose check was last started, or -1 when none has been. It is
	 * static so it outlives recreation of the activity.
	 */
	private static int mLastSelectedIndex = -1;
	/**
	 * Results of the last completed check; showLegalityResponses reads index 0 as the main deck
	 * and index 1 as the sideboard.
	 */
	private static ArrayList<ArrayList<LegalityResponse>> mLastResponseList;

	private MTGDeck m_activeDeck;

	private MTGLocalDatabaseHelper m_dbHelper;

	private Spinner m_formatSpinner;
	private String[] m_formatChoices;

	private View m_progressLayout;
	private TextView m_legalityStatus;
	private View m_legalityInfoLayout;
	private TextView m_progressUpdateText;
	private ExpandableListView m_responseView;
	private CheckedTextView mCollectionCheck;

	private LegalityExpandableListAdapter adapter;
	private Handler uiHandler;

	/**
	 * Non-null only while a check runs; this single field is what keeps checks from overlapping.
	 */
	private TaskLegalityCheck mTaskLegalityCheck;

	/**
	 * Saved at check start so the same value is handed to releaseOrientation when the check
	 * completes.
	 */
	private int mCurrOrientation;

	/**
	 * Format name of the last started check, which onClick reruns; it stays null until a format
	 * other than position 0 is chosen.
	 */
	private String lastFormat = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		m_activeDeck = MTGDeckManager.getInstance().getActiveDeck();
		// Without an active deck there is nothing to check, so the activity returns before any
		// view or field is set up.
		if (m_activeDeck == null) {
			finish();
			return;
		}

		uiHandler = new Handler();

		setContentView(R.layout.legality_checker);

		// Only the layout that contains land_view widens the window to the wide dialog width.
		if (findViewById(R.id.land_view) != null) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.width = getResources().getDimensionPixelSize(R.dimen.dialog_width_wide);
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			getWindow().setAttributes(lp);
		}

		mCollectionCheck = (CheckedTextView) findViewById(R.id.check_collection);
		mCollectionCheck.setOnClickListener(this);

		m_formatSpinner = (Spinner) findViewById(R.id.legality_format_list);
		m_formatSpinner.setOnItemSelectedListener(this);

		m_formatChoices = CardSetInformationManager.getInstance().getValidationChoices();
		ArrayAdapter<String> formatAdapter = new ArrayAdapter<String>(this,
				R.layout.simple_list_item_single_choice, m_formatChoices);
		formatAdapter.setDropDownViewResource(R.layout.black_spinner_drop_down_item);
		m_formatSpinner.setAdapter(formatAdapter);
		m_formatSpinner.setBackgroundResource(R.drawable.nice_button);

		m_progressLayout = findViewById(R.id.legality_progress_layout);
		// The progress layout is hidden until a check starts, and the results area is INVISIBLE
		// rather than GONE, so it keeps its space.
		m_progressLayout.setVisibility(View.GONE);

		m_progressUpdateText = (TextView) findViewById(R.id.legality_progress_text);
		m_legalityStatus = (TextView) findViewById(R.id.legality_status_text);
		m_legalityStatus.setVisibility(View.VISIBLE);
		m_legalityInfoLayout = findViewById(R.id.Legality_info_layout);
		m_legalityInfoLayout.setVisibility(View.INVISIBLE);

		m_responseView = (ExpandableListView) findViewById(R.id.legality_repsonse_list);
		m_responseView.setOnChildClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();

		// The cache is dropped only on a real finish; a configuration change keeps it so the same
		// selection can be shown again.
		if (this.isFinishing()) {
			mLastSelectedIndex = -1;
			mLastResponseList = null;
		}
	}

	private void performValidityTest(String formatName) {
		// Only one check may run at a time; a request made while a task is running is ignored
		// here, and a newer format selection is started once onLegalityCheckCompleted clears the field.
		if (this.mTaskLegalityCheck == null) {
			this.mTaskLegalityCheck = new TaskLegalityCheck(getApplicationContext(), formatName,
					mCollectionCheck.isChecked(), MTGDeckManager.getInstance().getActiveDeck(), this);
			this.mTaskLegalityCheck.execute();
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 never starts a check, so the first choice in the list only acts as a resting
		// position.
		if (parent.getId() == R.id.legality_format_list && position > 0) {
			// Reselecting the same format after recreation reuses the cached results instead of
			// running the task again; while its check runs, the cache still holds the previous
			// format's results, so nothing is shown until the check reports.
			if (position == mLastSelectedIndex && mLastResponseList != null && this.mTaskLegalityCheck == null) {
				showLegalityResponses(mLastResponseList);
			} else if (this.mTaskLegalityCheck == null) {
				// The index and lastFormat are recorded only when a task is actually started.
				mLastSelectedIndex = position;
				performValidityTest(m_formatChoices[position]);
				this.lastFormat = this.m_formatChoices[position];
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View view, int gPos, int cPos, long id) {
		// The adapter exists only after results have been shown, and each child response handles
		// its own touch.
		Object o = adapter.getChild(gPos, cPos);
		if (o == null) {
			return false;
		}

		((LegalityResponse) o).handleTouch(this);

		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch reported outside the window, or one whose point lies outside the decor view's
		// hit rect, closes the activity like a dismissed dialog.
		if (event.getAction() == MotionEvent.ACTION_OUTSIDE)
			finish();
		Rect dialogBounds = new Rect();
		getWindow().getDecorView().getHitRect(dialogBounds);
		if (!dialogBounds.contains((int) event.getX(), (int) event.getY()))
			finish();
		return super.onTouchEvent(event);
	}

	@Override
	public void progressUpdate(final String msg) {
		// The handler was created in onCreate, so this text change runs on the main thread even
		// when the message comes from the task's thread.
		uiHandler.post(new Runnable() {
			public void run() {
				m_progressUpdateText.setText(msg);
			}
		});
	}

	@Override
	public void onLegalityCheckStart() {
		// The requested orientation is read before locking so releaseOrientation later receives
		// the same value.
		this.mCurrOrientation = this.getRequestedOrientation();
		Log.d("Legality", "Orientation start: " + this.mCurrOrientation);
		MTGManagerActivityTools.getInstance().lockOrientation(this.mCurrOrientation, this);

		// While a check runs, only the progress text is shown and the previous results are hidden.
		this.m_progressLayout.setVisibility(View.VISIBLE);
		this.m_legalityInfoLayout.setVisibility(View.GONE);
	}

	@Override
	public void onLegalityCheckCanceled() {

	}

	@Override
	public void onLegalityUpdate(final String msg) {
		uiHandler.post(new Runnable() {
			public void run() {
				m_progressUpdateText.setText(msg);
			}
		});
	}

	@Override
	public void onLegalityCheckCompleted(ArrayList<ArrayList<LegalityResponse>> responses) {
		// The results are cached before they are shown, so a reselection after recreation can
		// reuse them.
		mLastResponseList = responses;

		showLegalityResponses(responses);
		Log.d("Legality", "Orientation End: " + this.mCurrOrientation);
		MTGManagerActivityTools.getInstance().releaseOrientation(this.mCurrOrientation, this);

		// The task field must be cleared before the re-check below; otherwise onItemSelected would
		// still see a running task and do nothing.
		this.mTaskLegalityCheck = null;

		int selected = m_formatSpinner.getSelectedItemPosition();
		// A selection made while the task ran was ignored, so it is started here. Example:
		// position 2 was checked, the user picked 3 meanwhile, 3 != 2, so 3 is run now.
		if (selected > 0 && selected != mLastSelectedIndex) {
			onItemSelected(m_formatSpinner, null, selected, 0);
		}
	}

	private void showLegalityResponses(ArrayList<ArrayList<LegalityResponse>> responses) {
		this.adapter = new LegalityExpandableListAdapter(getApplicationContext(), responses);
		m_responseView.setAdapter(adapter);

		this.m_progressLayout.setVisibility(View.GONE);
		this.m_legalityInfoLayout.setVisibility(View.VISIBLE);
		// The list needs at least two groups. Any response in either the deck or sideboard group
		// marks the deck Illegal (white on red); otherwise it is Legal (black on green).
		if (responses.get(0).size() > 0 || responses.get(1).size() > 0) {
			m_legalityStatus.setText("Illegal");
			m_legalityStatus.setTextColor(0xFFFFFFFF);
			m_legalityStatus.setBackgroundColor(0xFFFF0000);
		} else {
			m_legalityStatus.setText("Legal");
			m_legalityStatus.setTextColor(0xFF000000);
			m_legalityStatus.setBackgroundColor(0xFF00FF00);
		}

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.check_collection) {
			// The box is toggled before the rerun so the new task reads the updated isChecked
			// value. The rerun still goes through performValidityTest, so it is ignored while a
			// check is running.
			mCollectionCheck.toggle();
			if (this.lastFormat != null) {
				this.performValidityTest(this.lastFormat);
			}
		}
	}
}
