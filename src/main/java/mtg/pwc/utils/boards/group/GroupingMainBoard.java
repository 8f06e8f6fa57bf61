/*
 * Keeps a map from group code to the list of trackers in that group, creating each list when its
 * group is first used. The group for a tracker comes from getGroupForTracker, which subclasses
 * override. Removing a tracker searches every list. A move removes the tracker everywhere, appends
 * it to the target and sorts only that list. Sorting always uses GenericTrackerComparator, so
 * after a sort, getTrackerInPosition reads positions in that comparator's order.
 */
package mtg.pwc.utils.boards.group;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtg.pwc.utils.MTGCardGroupsInfoManager;
import mtg.pwc.utils.boards.IMTGBoardCardTracker;
import mtg.pwc.utils.comparators.trackers.GenericTrackerComparator;

/**
 * Groups main board trackers by the group type of their primary card (commander first, then the
 * card types). Trackers are appended unsorted; callers sort after their changes.
 */
public class GroupingMainBoard implements IBoardGrouping {
	/**
	 * Lists are created on first use and never removed, so a group emptied by untracking stays as
	 * an empty list and counts 0.
	 */
	protected Map<Integer, List<IMTGBoardCardTracker>> mGroups;

	public GroupingMainBoard() {
		this.mGroups = new HashMap<Integer, List<IMTGBoardCardTracker>>();
	}

	/** Group a tracker belongs to when it is tracked. */
	protected int getGroupForTracker(IMTGBoardCardTracker tracker) {
		return MTGCardGroupsInfoManager.getInstance().getGroupTypeForCard(tracker.getPrimaryCard());
	}

	/** Returns the group's list, creating it when asked to. */
	protected List<IMTGBoardCardTracker> getGroup(int group, boolean create) {
		List<IMTGBoardCardTracker> trackers = this.mGroups.get(group);
		if (trackers == null && create) {
			trackers = new ArrayList<IMTGBoardCardTracker>();
			this.mGroups.put(group, trackers);
		}
		return trackers;
	}

	@Override
	public void trackInGroup(IMTGBoardCardTracker tracker) {
		// Trackers without a primary card are ignored, because the group is derived from that
		// card.
		if (tracker == null || tracker.getPrimaryCard() == null) { return; }

		List<IMTGBoardCardTracker> trackers = getGroup(getGroupForTracker(tracker), true);
		// The contains check keeps a tracker from being listed twice when it is tracked again.
		if (!trackers.contains(tracker)) { trackers.add(tracker); }
	}

	@Override
	public void untrackFromGroup(IMTGBoardCardTracker tracker) {
		// Every group is searched, since card flags may have changed since the tracker was placed.
		for (List<IMTGBoardCardTracker> trackers : this.mGroups.values()) {
			trackers.remove(tracker);
		}
	}

	@Override
	public void moveTrackerToGroup(IMTGBoardCardTracker tracker, int fromGroup, int toGroup) {
		if (tracker == null) { return; }

		// The tracker is removed from every list before it is appended, so it ends up only in the
		// target group, whatever group it was recorded in.
		untrackFromGroup(tracker);
		getGroup(toGroup, true).add(tracker);
		sortGroupElements(toGroup);
	}

	@Override
	public void sortAllGroupElements() {
		for (Integer group : this.mGroups.keySet()) {
			sortGroupElements(group);
		}
	}

	@Override
	public void sortGroupElements(int group) {
		List<IMTGBoardCardTracker> trackers = getGroup(group, false);
		if (trackers == null) { return; }

		// A new comparator is made on each call. Collections.sort is stable, so trackers that the
		// comparator ranks equal keep their earlier order.
		Collections.sort(trackers, new GenericTrackerComparator());
	}

	@Override
	public int getTrackerGroupSize(int group) {
		List<IMTGBoardCardTracker> trackers = getGroup(group, false);
		return (trackers == null) ? 0 : trackers.size();
	}

	@Override
	public IMTGBoardCardTracker getTrackerInPosition(int group, int position) {
		List<IMTGBoardCardTracker> trackers = getGroup(group, false);
		if (trackers == null || position < 0 || position >= trackers.size()) { return null; }

		return trackers.get(position);
	}

	@Override
	public int getTotalTrackerGroupSize(int group) {
		List<IMTGBoardCardTracker> trackers = getGroup(group, false);
		if (trackers == null) { return 0; }

		int amount = 0;
		for (IMTGBoardCardTracker tracker : trackers) {
			// Each tracker counts the copies of its primary card; for example, trackers holding 4
			// and 3 copies give 7.
			amount += tracker.getTotalCardAmount(tracker.getPrimaryCard());
		}
		return amount;
	}
}
