/*
 * Lets callers read XML and JSON feeds through one readFeed call.
 */
package gdg.mtg.mtgdoctor.rss;

public interface IRSSFeedParser 
{
	RSSFeed readFeed();
}
