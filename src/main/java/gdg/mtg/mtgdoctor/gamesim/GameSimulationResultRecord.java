package gdg.mtg.mtgdoctor.gamesim;

import java.util.List;

import mtg.pwc.utils.IMTGCard;

/**
 * One simulation's cards with start and end indexes into that list, plus a result label shown in
 * lists and titles.
 */
public class GameSimulationResultRecord {
    // the list of cards in this simulation 
    private List<IMTGCard> m_cardInSimulation;

    // start and end indexes for this list
    private int m_start;
    private int m_end;

    private String m_simulationResult;

    public GameSimulationResultRecord(List<IMTGCard> cardsInSimulation, int start, int end,
            String simulationResult) {
        // The list is kept as given, so later changes to it show through this record.
        super();
        this.m_simulationResult = simulationResult;
        this.m_cardInSimulation = cardsInSimulation;
        this.m_start = start;
        this.m_end = end;
    }
    
    /**
     * @return the cardsInSimulation
     */
    public List<IMTGCard> getCardsInSimulation() {
        return m_cardInSimulation;
    }

    /**
     * @return the simulationResult
     */
    public String getSimulationResult() {
        return m_simulationResult;
    }
    
    public int getStart(){
        return m_start;
    }
    
    public int getEnd(){
        return m_end;
    }

}
