package gdg.mtg.mtgdoctor.gestures;

/**
 * Tracks two-finger zoom state; a distance of -1 means no previous distance has been recorded yet.
 */
public class PinchAnalyzer {
	/*
	 * Used to track when the user is currently in zoom mode. When they are, we
	 * don't processing any of the currently seen gestures (they shouldn't be
	 * there anyway
	 */
	private boolean m_ZoomMode = false;
	/*
	 * Holds the previously seen distance between two fingers on the screen. We
	 * track it over time to see how the user is moving their fingers
	 */
	private double m_OldDistance = -1;
}
