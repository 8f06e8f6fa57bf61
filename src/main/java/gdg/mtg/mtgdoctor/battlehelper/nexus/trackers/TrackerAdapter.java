/*
 * Feeds a list of trackers to an Android adapter view, building one row per tracker with its icon
 * and formatted count. Each row stores its list position as a tag and routes clicks back to this
 * adapter. onClick uses that tag to find the tracker and passes it to the caller's
 * TrackerClickListener. The list is kept by reference, not copied, so the adapter always reads the
 * caller's current list.
 */
package gdg.mtg.mtgdoctor.battlehelper.nexus.trackers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import gdg.mtg.mtgdoctor.R;
import gdg.mtg.mtgdoctor.battlehelper.nexus.ViewModifcationManager;
import gdg.mtg.mtgdoctor.battlehelper.nexus.trackers.factories.ITrackerResourceFactory;
import gdg.mtg.mtgdoctor.battlehelper.nexus.trackers.factories.TrackerResourceFactory;

import java.util.List;

public class TrackerAdapter extends BaseAdapter implements View.OnClickListener {
    private List<IMtgTracker> mTrackersToShow;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private TrackerClickListener mClickListener;
    private ITrackerResourceFactory mTrackerResourceFactory;

    public TrackerAdapter(Context iContext, List<IMtgTracker> iTrackersToBeShown, TrackerClickListener iUserClickListener) {
        this.mTrackersToShow = iTrackersToBeShown;
        this.mContext = iContext;
        // Must come after mContext is assigned, because getLayoutInflater reads the field rather
        // than its parameter.
        this.mLayoutInflater = this.getLayoutInflater(this.mContext);
        this.mTrackerResourceFactory = TrackerResourceFactory.getInstance();
        this.mClickListener = iUserClickListener;
    }

    //Provide a layout inflater
    private LayoutInflater getLayoutInflater(Context iContext) {
        // Uses the mContext field, not iContext; when called from the constructor both are the
        // same object.
        return (LayoutInflater)this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return this.mTrackersToShow.size();
    }

    @Override
    public Object getItem(int i) {
        return this.mTrackersToShow.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell trackers apart; the position tag is used
        // instead.
        return 0;
    }

    @Override
    public View getView(int i, View pShownView, ViewGroup viewGroup) {
        // A new row is inflated on every call, and any recycled view passed in is replaced.
        pShownView = this.mLayoutInflater.inflate(R.layout.battle_helper_tracker, viewGroup, false);

        // Stores the boxed Integer position that onClick casts back to find this row's tracker.
        pShownView.setTag(i);
        pShownView.setOnClickListener(this);

        IMtgTracker tTracker = (IMtgTracker)this.getItem(i);
        ImageView tTrackerIcon = (ImageView)pShownView.findViewById(R.id.tracker_ic);
        tTrackerIcon.setImageResource(this.mTrackerResourceFactory.getIconThumbResource(tTracker));
        float fCounter = tTracker.getCount();
        TextView tLabel = (TextView)pShownView.findViewById(R.id.tracker_tv);
        tLabel.setText(ViewModifcationManager.getInstance().formatTrackerCount(tTracker));

        return pShownView;
    }

    @Override
    public void onClick(View iView) {
        // Reads the Integer position set in getView; a view without that tag would fail this cast.
        int position = (Integer)iView.getTag();
        IMtgTracker tTracker = (IMtgTracker)this.getItem(position);
        if ( tTracker == null) { return; }
        // With no listener registered, clicks are ignored.
        if (this.mClickListener == null) { return; }

        this.mClickListener.onTrackerClicked(tTracker);
    }


    public interface TrackerClickListener {
        void onTrackerClicked(IMtgTracker iClickedTracker);
    }

}
