package gdg.mtg.mtgdoctor.rss;

import android.text.Html;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Feed parser that reads a json feed with rss items embedded.
 * <p/>
 * Here is a how the feed looks like :
 * <p/>
 * <p/>
 * {"status":0,"data":["\t\t\t\t\t\t<h3>New Jace Deck Construction Competition<\/h3>\n\t\t\t\t\t\t<div class=\"description\"> Jace is the mind behind <i>Innistrad: Shadows over Innistrad\u2122<\/i> Prerelease Events and <i>Magic: The Gathering\u2122<\/i> and <i>Dungeons & Dragons<\/i> premieres. He has also mastered the art of deck building over the years, and has an amazing prize to help you start building your craft.\n<\/div>\n","..."],"offset":10}
 * <p/>
 * We extract title, link, description and date from the JSON feed and create RSSFeedMessage from the data.
 */
public class RSSMtgJSONFeedParser implements IRSSFeedParser {
    private final URL url;
    private static final String DATA = "data";
    private static final String STATUS = "status";
    private static final String OFFSET = "offset";
    private static final String DISPLAY_SEE_MORE = "link";
    private static final String MAGIC_SITE_BASE_URL = "http://magic.wizards.com";
    private static final String PATTERN_URL_LINK = "";

    public RSSMtgJSONFeedParser(String feedUrl) {
        try {
            // A malformed URL fails at construction rather than when the feed is read.
            this.url = new URL(feedUrl);
        } catch (MalformedURLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Open stream with link
     *
     * @return opened stream if link points to something, null otherwise
     */
    private InputStream read() {
        try {
            return url.openStream();
        } catch (IOException e) {
            // Network failures are swallowed here; readFeed treats null as an empty feed.
            return null;
        }
    }

    /**
     * Convert input stream with JSON to a string.
     *
     * @param pInputStream to read from
     * @return a String with the JSON content or null if the stream can't be read
     */
    private String getJSONString(InputStream pInputStream) {
        if (pInputStream == null)
            return null;

        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(pInputStream));
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops line breaks, so the JSON arrives as one line; escaped newlines
                // inside strings are unaffected.
                stringBuilder.append(line);
            }
            return stringBuilder.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * @param feedTxt xml like string with the following format
     * \t\t\t\t\t\t<h3>New Jace Deck Construction Competition<\/h3>\n\t\t\t\t\t\t<div class=\"description\"> Jace is the mind behind <i>Innistrad: Shadows over Innistrad\u2122<\/i> \u2026 Events and <i>Magic: The Gathering\u2122<\/i> and <i>Dungeons & Dragons<\/i> premieres. He has also mastered \u2026 building over the years, and has an amazing prize to help you start building your craft.\n<\/div>\n
     * @return a RSSFeedMessage
     */
    private RSSFeedMessage parseFeedline(String feedTxt) {
        // Tabs are stripped first so the title and description captures don't carry the feed's
        // indentation.
        feedTxt = feedTxt.replaceAll("\t", "");
        // Greedy capture, so with several date spans the match runs to the last closing span tag.
        Pattern pDate = Pattern.compile("<span class=\\\"date\\\">(.*)</span>");
        Pattern pDescription = Pattern.compile("<div class=\\\"description\\\">(.*?)</div>");
        Pattern pTitle = Pattern.compile("<h3>(.*?)</h3>");
        // The link must be followed by a newline, so this match has to run before newlines are
        // removed below.
        Pattern pUrlPattern = Pattern.compile("\\s*<a href=\\\"(.*?)\\\">\\n");

        // Any field whose pattern doesn't match stays an empty string rather than null.
        String date = "";
        String link = "";
        String description = "";
        String title = "";

        Matcher mDate = pDate.matcher(feedTxt);
        if (mDate.find()) {
            date = mDate.group(1);
            date = Html.fromHtml(date).toString().trim();
        }
        Matcher mTitle = pTitle.matcher(feedTxt);
        if (mTitle.find()) {
            title = mTitle.group(1);
        }
        Matcher mLink = pUrlPattern.matcher(feedTxt);
        if (mLink.find()) {
            // The captured href is treated as site-relative and prefixed with the base URL; an
            // absolute href would be doubled.
            link = MAGIC_SITE_BASE_URL + mLink.group(1);
        }
        // Newlines are removed so the description match, which uses a dot without DOTALL, can span
        // several lines.
        feedTxt = feedTxt.replaceAll("\n", "");
        Matcher mDescription = pDescription.matcher(feedTxt);
        if (mDescription.find()) {
            description = mDescription.group(1);
        }

        RSSFeedMessage msg = new RSSFeedMessage();
        msg.setDescription(description);
        msg.setLink(link);
        msg.setPubDate(date);
        msg.setTitle(title);

        return msg;

    }

    @Override
    public RSSFeed readFeed() {
        RSSFeed feed = null;
        try {
            InputStream lInputStream = read();
            // The feed is created before any read, so every early return yields an empty feed,
            // never null.
            feed = new RSSFeed();
            if (lInputStream == null)
                return feed;

            String lStringData = getJSONString(lInputStream);
            if (lStringData == null)
                return feed;

            // Malformed JSON throws JSONException, which is caught below and returns whatever
            // messages were already added.
            JSONObject lTopObject = new JSONObject(lStringData);
            if (!lTopObject.has(DATA))
                return feed;

            JSONArray lDataArray = lTopObject.getJSONArray(DATA);

            for (int i = 0; i < lDataArray.length(); i++) {
                String str = lDataArray.getString(i);
                RSSFeedMessage msg = parseFeedline(str);
                if (msg != null)
                    feed.getMessages().add(msg);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return feed;
    }
}
