/*
 * Lets the user pick a news source from a spinner, lists that source's articles, and opens an
 * article's link in a browser on tap. Choosing a source starts a worker thread that reads the
 * feed, using the JSON parser for the first entry and the RSS parser for the others, then posts
 * back to the UI thread to rebuild the adapter. The fetched messages, last feed, last selected
 * index, loading flag and scroll position are static fields, so they outlive a single activity
 * instance. They are cleared in onPause only when the activity is finishing.
 */
package gdg.mtg.mtgdoctor.rss;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import gdg.mtg.mtgdoctor.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mtg.pwc.utils.MTGToastManager;

public class RSSListViewActivity extends Activity implements AdapterView.OnItemClickListener ,AdapterView.OnItemLongClickListener, View.OnClickListener, AdapterView.OnItemSelectedListener
{
	public final static int MAX_BOOSTER_PACKS_ALLOWED = 5;
	
	private static int m_scrollY = 0;
	
	private ListView m_rssListView = null;
	private RSSFeddListAdapter m_listAdapter=null;
	
	/**
	 * Each time onCreate, onResume or a finished load runs, this list is wrapped in a new adapter.
	 */
	private static List<RSSFeedMessage> m_rssFeedsList=null;
	private static int m_lastScrollPosition=0;
	private Handler m_uiHandler=null;
	private View addButton = null;
	private View clearButton = null;
	private Spinner rssSetSpinner=null;
	private View progressView=null;
	private static Map<String, String> m_RssFeedsMap=null;
	private int m_SetSelectedIndex=0;
	private EditText m_SetAmountTextEdit=null;
	
	/**
	 * Set by the loading thread. A recreated activity reads it in onCreate to show the progress
	 * view and lock input while an earlier fetch is still running.
	 */
	private static boolean m_bLoading=false;
	/**
	 * -1 means nothing is cached, so the first spinner selection always triggers a load.
	 */
	private static int m_lastSelectedIndex=-1;
	private static RSSFeed m_lastFeed=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// Must run before the spinner adapter is built, because the spinner entries are the map's
		// keys.
		InitFeedsMap();
		
		m_uiHandler = new Handler();
		setContentView(R.layout.rss_feeds_list_viewer);
		
		addButton = findViewById(R.id.rss_add_feed_btn);
		addButton.setOnClickListener(this);
		addButton.setVisibility(View.GONE);
		
		clearButton=findViewById(R.id.rss_clear_button);
		clearButton.setOnClickListener(this);
		clearButton.setVisibility(View.GONE);
		
		rssSetSpinner=(Spinner)findViewById(R.id.rss_set_spinner);
		rssSetSpinner.setOnItemSelectedListener(this);
		
		// The map is a LinkedHashMap, so spinner positions follow insertion order and agree with
		// the index lookup in loadRSSFeeds.
		ArrayAdapter<String> rssSpinnerAdapter=new ArrayAdapter<String>(this, R.layout.simple_list_item_single_choice,m_RssFeedsMap.keySet().toArray(new String[0]));
		rssSpinnerAdapter.setDropDownViewResource(R.layout.black_spinner_drop_down_item);
		rssSetSpinner.setBackgroundResource(R.drawable.nice_button);
		rssSetSpinner.setAdapter(rssSpinnerAdapter);
		
		m_rssListView=(ListView)findViewById(R.id.rss_list_results);
		m_rssListView.setOnItemClickListener(this);
		m_rssListView.setOnItemLongClickListener(this);
		
		if( m_rssFeedsList == null )
		{
			m_rssFeedsList = new ArrayList<RSSFeedMessage>();
		}
		m_listAdapter = new RSSFeddListAdapter(this, m_rssFeedsList.toArray(new RSSFeedMessage[0]));
		m_rssListView.setAdapter(m_listAdapter);
		m_rssListView.setVisibility(View.VISIBLE);
		
		progressView=findViewById(R.id.progress_layout);
				
		// The spinner's initial selection callback then sets this index and chooses between the
		// cache and a fresh load.
		m_SetSelectedIndex=0;

		if( m_bLoading )
		{
			progressView.setVisibility(View.VISIBLE);
	        rssSetSpinner.setEnabled(false);
	        clearButton.setEnabled(false);
	        addButton.setEnabled(false);
	        m_rssListView.setEnabled(false);
		}
		// Restores the first visible row saved in onPause.
		moveView();
	}
	
	/**
	 * Builds the source list in spinner order. Month and day are zero-padded, so a month of 3 and
	 * a day of 5 give "03" and "05" in the URL-encoded toDate of the first query. Each base
	 * address can be overridden by a JVM system property and otherwise falls back to the given
	 * default.
	 */
	private void InitFeedsMap()
	{
		m_RssFeedsMap = new LinkedHashMap<String, String>();
		String month=null;
		String date=null;
		String year=null;
		// Calendar.MONTH is zero-based, hence the +1.
		int selectedMonth = Calendar.getInstance().get(Calendar.MONTH)+1;
		if(selectedMonth<10)
		{
			month="0"+selectedMonth;
		}
		else
		{
			month=selectedMonth+"";
		}
		int selectedDate = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		if(selectedDate<10)
		{
			date="0"+selectedDate;
		}
		else
		{
			date=selectedDate+"";
		}
		int selectedYear = Calendar.getInstance().get(Calendar.YEAR);
		year=selectedYear+"";
		
		m_RssFeedsMap.put("Daily MTG", System.getProperty("mtgdoctor.url.magic", "https://magic.wizards.com") + "/search-magic-ajax?fromDate=01%2F01%2F2016&toDate="+month+"%2F"+date+"%2F"+year+"&f1=article&f2=-1&sort=DESC&search=&l=en");
		m_RssFeedsMap.put("TCGPlayer.com", System.getProperty("mtgdoctor.url.feed.tcgplayer", "http://magic.tcgplayer.com") + "/rss/rssfeed.xml");
		m_RssFeedsMap.put("Card Shark", System.getProperty("mtgdoctor.url.feed.cardshark", "http://www.cardshark.com") + "/Articles/Rss.aspx");
		m_RssFeedsMap.put("Star City Games", System.getProperty("mtgdoctor.url.feed.starcitygames", "http://www.starcitygames.com") + "/rss/rssfeed.xml");
		m_RssFeedsMap.put("MTG Cast",System.getProperty("mtgdoctor.url.feed.mtgcast", "http://mtgcast.com") + "/feed");
		m_RssFeedsMap.put("Channel Fireball", System.getProperty("mtgdoctor.url.feed.channelfireball", "http://www.channelfireball.com") + "/feed/");
		m_RssFeedsMap.put("Gathering Magic", System.getProperty("mtgdoctor.url.feed.gatheringmagic", "http://www.gatheringmagic.com") + "/feed/");
	}
	
	private void moveView()
	{		
		m_rssListView.setSelection(m_lastScrollPosition);
	}
	
	@Override
	protected void onPause() 
	{
		super.onPause();
		saveScrollPosition();
		
		// With the list set to null, the next instance's onCreate creates an empty list before
		// onResume reads it.
		if(isFinishing())
		{
			m_lastFeed=null;
			m_lastSelectedIndex=-1;
			m_rssFeedsList=null;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapter, View parent, int index, long id)
	{
		RSSFeedMessage[] feeds = m_listAdapter.getRSSFeeds();
		// The adapter's array is indexed by list position, so index selects the row that was
		// tapped.
		String link = feeds[index].getLink();
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
		startActivity(browserIntent);
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();

		// Rebuilt on every resume so the list reflects m_rssFeedsList, which the loading thread
		// may have replaced while the activity was paused.
		m_listAdapter = new RSSFeddListAdapter(this, m_rssFeedsList.toArray(new RSSFeedMessage[0]));
		m_rssListView.setAdapter(m_listAdapter);
		m_rssListView.invalidateViews();
		moveView();
	}
	
	private void saveScrollPosition()
	{
		m_lastScrollPosition=m_rssListView.getFirstVisiblePosition();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapter, View v, int index, long id)
	{
		return false;
	}
	
	
	@Override
	public void onClick(View button) 
	{
		if( button.getId() == R.id.rss_clear_button )
		{
			m_rssFeedsList.clear();
			// A new adapter is needed because the adapter reads its own array, not the cleared
			// list.
			m_listAdapter = new RSSFeddListAdapter(this, m_rssFeedsList.toArray(new RSSFeedMessage[0]));
			m_rssListView.setAdapter(m_listAdapter);
		}
	}
	
	private void loadRSSFeeds()
	{
		// The UI lock is posted to the same handler the worker later uses for its result. The
		// handler runs tasks in order, so input is disabled before it is re-enabled.
		m_uiHandler.post(new Runnable()
		{
			@Override
			public void run() 
			{
				progressView.setVisibility(View.VISIBLE);
		        rssSetSpinner.setEnabled(false);
		        clearButton.setEnabled(false);
		        addButton.setEnabled(false);
		        m_rssListView.setEnabled(false);
			}
		});
		
		// The network read runs on its own thread because Android rejects network access on the
		// main thread.
		Thread feedsLoadingTask = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				m_bLoading=true;
				
				// m_SetSelectedIndex is read when the thread runs, so a selection made before this
				// line executes changes which feed is fetched.
				String feedName=(String)m_RssFeedsMap.keySet().toArray()[m_SetSelectedIndex];
				
				String feedUrl=m_RssFeedsMap.get(feedName);
				IRSSFeedParser feedParser=null;
				
				// the first feed is served as JSON, the others as RSS XML
				if( m_SetSelectedIndex == 0 )
				{
					feedParser=new RSSMtgJSONFeedParser(feedUrl);
				}
				else
				{
					feedParser=new RSSFeedParser(feedUrl);
				}
				final RSSFeed feed = feedParser.readFeed();
				// The shared list is replaced before the post below, so handleRssListDisplay
				// builds its rows from this feed.
				m_rssFeedsList = feed.getMessages();
				m_lastFeed = feed;
				m_lastSelectedIndex=m_SetSelectedIndex;
				
				m_bLoading=false;
				
				m_uiHandler.post(new Runnable()
				{
					@Override
					public void run() 
					{
						handleRssListDisplay(feed);
					}
				});
			}
		});
		feedsLoadingTask.start();
	}
	
	private void handleRssListDisplay( RSSFeed feed )
	{
		// Rows come from the static list, while the empty check below uses the feed passed in.
		m_listAdapter = new RSSFeddListAdapter(this, m_rssFeedsList.toArray(new RSSFeedMessage[0]));
		
		m_rssListView.setAdapter(m_listAdapter);
		m_rssListView.setEnabled(true);
		m_rssListView.setVisibility(View.VISIBLE);
		progressView.setVisibility(View.GONE);
		addButton.setEnabled(true);
		clearButton.setEnabled(true);
        rssSetSpinner.setEnabled(true);
        
        // An empty result covers both a failed connection, which RSSFeedParser turns into an empty
        // feed, and a feed with no items.
        if( feed.getMessages().size() <= 0 )
        {
        	String errorMsg="No Feeds were retreived. "+
				"\nPlease make sure that you have access to the internet and that the feed address is not being blocked on your network. ";
        	MTGToastManager.getInstance().displayTextToast(errorMsg,this);
        }
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

	@Override
	public void onItemSelected(AdapterView<?> adapter, View v, int index, long msg) 
	{
		if( adapter.getId() == R.id.rss_set_spinner )
		{
			m_SetSelectedIndex=index;
			// Reselecting the source that was last loaded, as happens when the spinner fires its
			// initial selection after recreation, redisplays the cached feed without fetching
			// again.
			if(m_SetSelectedIndex==m_lastSelectedIndex&&m_lastFeed!=null)
			{
				handleRssListDisplay(m_lastFeed);
			}
			else
			{
				loadRSSFeeds();
			}
		}
	}
}
