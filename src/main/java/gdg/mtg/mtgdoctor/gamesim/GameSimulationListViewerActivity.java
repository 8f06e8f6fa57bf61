/*
 * Lists game simulation results and opens the detail viewer for the record that is tapped.
 * openGameSimListView stores the list and title in static fields before starting the activity.
 * onCreate reads them back and finishes at once if no list was set. The adapter shares that same
 * list, so row positions map straight to records.
 */
package gdg.mtg.mtgdoctor.gamesim;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import gdg.mtg.mtgdoctor.R;

import java.util.ArrayList;

/**
 * This activity is responsible for showing a list of game simulation results.
 *
 */
public class GameSimulationListViewerActivity extends Activity implements AdapterView.OnItemClickListener,
        View.OnClickListener {
    private ListView m_viewResults;
    private View m_progressLayout;
    private View m_backButton;

    /**
     * Shared by all instances and assigned only in openGameSimListView; nothing here clears them,
     * so a later launch sees the list passed last.
     */
    private static ArrayList<GameSimulationResultRecord> m_simulationList;
    private static String m_title;

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_sim_list_viewer);
        // Finishes before any view setup when the activity was started without
        // openGameSimListView.
        if (m_simulationList == null) {
            finish();
            return;
        }

        setTitle(m_title);

        // init the view controls
        m_progressLayout = findViewById(R.id.progress_layout);
        m_viewResults = (ListView) findViewById(R.id.game_sim_list_results);

        m_backButton = findViewById(R.id.game_sim_back_button);
        m_backButton.setOnClickListener(this);
        // The application context is enough here because the adapter uses it only to get a layout
        // inflater.
        GameSimulationAdapter adapter = new GameSimulationAdapter(getApplicationContext(), m_simulationList);
        m_viewResults.setAdapter(adapter);
        m_viewResults.setOnItemClickListener(this);
    }

    /**
     * Opens this activity and shows the given simulation list
     *
     * @param simulationList
     *            list of simulations to show
     */
    public static void openGameSimListView(ArrayList<GameSimulationResultRecord> simulationList, String title, Activity parent) {
        Intent intent = new Intent(parent, GameSimulationListViewerActivity.class);
        GameSimulationListViewerActivity.m_simulationList = simulationList;
        GameSimulationListViewerActivity.m_title = title;

        parent.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.game_sim_back_button) {
            finish();
            return;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the static list directly, and the title passed on matches the row's
        // own label; for example, position 2 gives "Game Simulation #3 - " followed by the result.
        GameSimulationResultRecord record = m_simulationList.get(position);
        GameSimulationViewerActivity.openBoosterToShow(record, "Game Simulation #" + (position + 1) + " - " + record.getSimulationResult(), this);
    }

}
