/*
 * Shows RSSFeedMessage rows, each with a title, a "Date: " line and an HTML description rendered
 * through Html.fromHtml. Row data comes from the adapter's own rssToDisplay array, not from
 * ArrayAdapter's storage: getView, getCount and getRSSFeeds all read it. setRSSFeed swaps that
 * array and calls notifyDataSetChanged.
 */
package gdg.mtg.mtgdoctor.rss;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import gdg.mtg.mtgdoctor.R;

import java.util.List;

public class RSSFeddListAdapter extends ArrayAdapter<RSSFeedMessage>
{
	private final Context context;
	private RSSFeedMessage[] rssToDisplay;
	private ResourceImageGetter mImageGetter=null;

	private static class ResourceImageGetter implements Html.ImageGetter
	{
		private Context mContext;
		public ResourceImageGetter(Context context)
		{
			mContext=context;
		}

		@Override
		public Drawable getDrawable( String source ) 
		{
			// images inside the HTML description are not rendered
			return null;
		}		
	}
	
	public RSSFeddListAdapter(Context context, RSSFeedMessage[] messages ) 
	{
		super(context, R.layout.rss_feeds_list_item,messages);
		// This array is what getView, getCount and getRSSFeeds read. The superclass keeps its own
		// copy of the messages.
		rssToDisplay=messages;
		this.context = context;
		mImageGetter = new ResourceImageGetter(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing parent with attachToRoot false lets the item layout's parameters be resolved
		// against the list without adding the row to it. The ListView adds the returned row
		// itself.
		View rowView = inflater.inflate(R.layout.rss_feeds_list_item, parent, false);
		TextView titleTextView = (TextView) rowView.findViewById(R.id.rss_item_title);
		TextView dateTextView = (TextView) rowView.findViewById(R.id.rss_item_date);
		TextView descTextView = (TextView) rowView.findViewById(R.id.rss_item_description);
		
		String titleStr = rssToDisplay[position].getTitle();
		// The date is concatenated as-is, so a null date shows as "Date: null".
		String date     = "Date: "+rssToDisplay[position].getPubDate();
		String descHTML	= rssToDisplay[position].getDescription();
		
		titleTextView.setText(titleStr);
		dateTextView.setText(date);
		Html.ImageGetter ig = mImageGetter;
		// The image getter is consulted for img tags. Passing null as the tag handler leaves
		// unknown tags to Html's default handling.
		descTextView.setText(Html.fromHtml(descHTML,ig,null));

		return rowView;
	}
	
	public RSSFeedMessage[] getRSSFeeds()
	{
		// Returns the array the rows are drawn from, so a position taken from the list view
		// indexes straight into it.
		return rssToDisplay;
	}

	public void setRSSFeed(List<RSSFeedMessage> newMsgs)
	{
		// A null list keeps the current rows instead of clearing them.
		if( newMsgs == null )
		{
			return;
		}
		// The superclass keeps the first list, so getCount counts the local array instead.
		rssToDisplay = newMsgs.toArray(new RSSFeedMessage[0]);
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return rssToDisplay.length;
	}
}
