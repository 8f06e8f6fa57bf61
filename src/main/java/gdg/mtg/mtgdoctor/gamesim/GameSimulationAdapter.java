/*
 * Feeds a list of game simulation results to a ListView as text rows, each labelled with its
 * one-based number and its result text.
 */
package gdg.mtg.mtgdoctor.gamesim;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import gdg.mtg.mtgdoctor.R;

import java.util.ArrayList;

public class GameSimulationAdapter extends BaseAdapter {
    private final Context m_context;
    private final ArrayList<GameSimulationResultRecord> m_simulationResults;

    /**
     * Default constructor.
     */
    public GameSimulationAdapter(Context m_context, ArrayList<GameSimulationResultRecord> m_simulationResults) {
        super();
        this.m_context = m_context;
        this.m_simulationResults = m_simulationResults;
    }

    @Override
    public int getCount() {
        // With a null list the count is 0, so the list asks for no rows and getView never reaches
        // its unchecked list access.
        if (m_simulationResults == null)
            return 0;
        return m_simulationResults.size();
    }

    @Override
    public Object getItem(int position) {
        if (m_simulationResults == null)
            return null;

        return m_simulationResults.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layoutView = inflater.inflate(R.layout.game_sim_list_viewer_item, parent, false);
        TextView tvSetName = (TextView) layoutView.findViewById(R.id.game_sim_list_item_name);
        // The number is one-based: position 0 with the result "Win" shows "Game Simulation #1 -
        // Win".
        tvSetName.setText("Game Simulation #" + (position + 1) + " - " + m_simulationResults.get(position).getSimulationResult());

        return layoutView;
    }

}
