/*
 * Contract between a board and its grouping: track and untrack keep the membership, a move changes
 * it, and the sort calls set the order that position lookups then read.
 */
package mtg.pwc.utils.boards.group;

import mtg.pwc.utils.boards.IMTGBoardCardTracker;

/**
 * Keeps a board's trackers in list groups keyed by the MTGCardGroupsInfoManager codes, each group
 * in the order of its last sort.
 */
public interface IBoardGrouping {
	public void trackInGroup(IMTGBoardCardTracker tracker);

	public void untrackFromGroup(IMTGBoardCardTracker tracker);

	/**
	 * fromGroup and toGroup are group codes; an implementation may pick its own target, as the
	 * side board grouping does.
	 */
	public void moveTrackerToGroup(IMTGBoardCardTracker tracker, int fromGroup, int toGroup);

	public void sortAllGroupElements();

	public void sortGroupElements(int group);

	/**
	 * Number of trackers in the group; 0 for a group that holds none.
	 */
	public int getTrackerGroupSize(int group);

	/**
	 * Returns null when the position is outside the group.
	 */
	public IMTGBoardCardTracker getTrackerInPosition(int group, int position);

	/**
	 * Sum of the card copies of all trackers in the group.
	 */
	public int getTotalTrackerGroupSize(int group);
}
