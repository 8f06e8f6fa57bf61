/*
 * Maps a tracker to drawable resource IDs: a full icon and a thumbnail.
 */
package gdg.mtg.mtgdoctor.battlehelper.nexus.trackers.factories;

import gdg.mtg.mtgdoctor.battlehelper.nexus.trackers.IMtgTracker;

public interface ITrackerResourceFactory {
    int getIconRest(IMtgTracker tracker);
    int getIconThumbResource(IMtgTracker tracker);
}
