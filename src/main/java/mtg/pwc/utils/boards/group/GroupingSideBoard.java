/*
 * Reuses the main board's list handling and overrides only the choice of group. Tracking and
 * moving both resolve to MTGCardGroupsInfoManager.SIDEBOARD, so toGroup is ignored and only that
 * one list is ever created.
 */
package mtg.pwc.utils.boards.group;

import mtg.pwc.utils.MTGCardGroupsInfoManager;
import mtg.pwc.utils.boards.IMTGBoardCardTracker;

/**
 * The side board keeps every tracker in the single sideboard group (10), whatever the card type.
 */
public class GroupingSideBoard extends GroupingMainBoard {
	@Override
	protected int getGroupForTracker(IMTGBoardCardTracker tracker) {
		return MTGCardGroupsInfoManager.SIDEBOARD;
	}

	@Override
	public void moveTrackerToGroup(IMTGBoardCardTracker tracker, int fromGroup, int toGroup) {
		// A commander change does not move anything out of the sideboard group.
		super.moveTrackerToGroup(tracker, fromGroup, MTGCardGroupsInfoManager.SIDEBOARD);
	}
}
