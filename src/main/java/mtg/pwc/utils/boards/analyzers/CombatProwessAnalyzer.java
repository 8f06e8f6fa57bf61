package mtg.pwc.utils.boards.analyzers;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.TreeMap;

import mtg.pwc.utils.IMTGCard;
import mtg.pwc.utils.boards.IMTGBoard;
import mtg.pwc.utils.boards.IMTGBoardCardTracker;

public class CombatProwessAnalyzer {
	private final static CombatProwessAnalyzer INSTANCE = new CombatProwessAnalyzer();
	/**
	 * Weak references let the garbage collector drop cached curves; a cleared reference just
	 * forces a recount.
	 */
	private WeakReference<Map<Integer, Integer>> mLastPower;
	private WeakReference<Map<Integer, Integer>> mLastToughness;
	private WeakReference<IMTGBoard> mLastAnalyzed;
	// The cards and copies of the last board when its curves were counted
	private Map<IMTGCard, Integer> mLastContent;

	private CombatProwessAnalyzer() {

	}

	public static CombatProwessAnalyzer getInstance() {
		return INSTANCE;
	}

	public synchronized Map<Integer, Integer> getPowerCurve(IMTGBoard board) {
		// The cache is keyed on board equality and on the cards and copies the board held.
		if (isLastAnalyzed(board) && mLastPower != null && mLastPower.get() != null) {
			return mLastPower.get();
		}

		Map<Integer, Integer> powers = new TreeMap<>();

		// Buckets 0 to 99 start at zero so every value shows in the curve, even empty ones.
		for (int i = 0; i < 100; i++) {
			powers.put(i, 0);
		}
		for (IMTGBoardCardTracker mt : board) {

			IMTGCard c = mt.getPrimaryCard();
			if (!c.isCardCreature()) {
				continue;
			}
			// The cast truncates, so a power of 2.5 counts under 2.
			int power = (int) c.getPower();
			// Powers outside 0 to 99, such as negative ones, are skipped.
			if (!powers.containsKey(power)) {
				continue;
			}
			int currentValue = powers.get(power);
			// Adds the copies of every printing of the name, not just the primary card.
			currentValue += mt.getTotalCardAmount(c);
			powers.put(power, Integer.valueOf(currentValue));
		}

		mLastPower = new WeakReference<Map<Integer, Integer>>(powers);
		mLastAnalyzed = new WeakReference<IMTGBoard>(board);

		return powers;
	}

	public synchronized Map<Integer, Integer> getToughnessCurve(IMTGBoard board) {
		if (isLastAnalyzed(board) && mLastToughness != null && mLastToughness.get() != null) {
			return mLastToughness.get();
		}
		Map<Integer, Integer> toughnesses = new TreeMap<>();

		for (int i = 0; i < 100; i++) {
			toughnesses.put(i, 0);
		}
		for (IMTGBoardCardTracker mt : board) {

			IMTGCard c = mt.getPrimaryCard();
			if (!c.isCardCreature()) {
				continue;
			}
			int toughness = (int) c.getToughness();
			if (!toughnesses.containsKey(toughness)) {
				continue;
			}
			int currentValue = toughnesses.get(toughness);
			currentValue += mt.getTotalCardAmount(c);
			toughnesses.put(toughness, Integer.valueOf(currentValue));
		}
		mLastToughness = new WeakReference<Map<Integer, Integer>>(toughnesses);
		// Both curves share one mLastAnalyzed; isLastAnalyzed has already dropped the power curve
		// kept for an earlier board.
		mLastAnalyzed = new WeakReference<IMTGBoard>(board);
		return toughnesses;
	}

	private boolean isLastAnalyzed(IMTGBoard board) {

		IMTGBoard lastAnalyzed = mLastAnalyzed == null ? null : mLastAnalyzed.get();
		if (lastAnalyzed != null && lastAnalyzed.equals(board) && board.flattenBoard().equals(mLastContent)) {
			return true;
		}
		// Another board, or one changed since: the curves kept for the earlier one are dropped
		mLastContent = board.flattenBoard();
		mLastPower = null;
		mLastToughness = null;
		return false;
	}
}
