/*
 * Tests, without any screens, the rules the extras jobs rest on: the XML and JSON feed parsers,
 * PricingManager's bracket choice and stored setting, price conversion through CurrencyManager,
 * and the CSV export task. The parsers read their input from temporary files, passed as file URIs
 * in place of a feed's address. The tests that change the currency or the stored bracket restore
 * USD and cleared preferences before ending, because those managers are singletons shared by the
 * whole process.
 */
package gdg.mtg.mtgdoctor.booster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dallevik.easyexchange.EasyCurrency;
import com.dallevik.easyexchange.EasyExchangeManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVRecord;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import gdg.mtg.mtgdoctor.AppTestBase;
import gdg.mtg.mtgdoctor.aprise.currency.CurrencyManager;
import gdg.mtg.mtgdoctor.aprise.pricing.PricingManager;
import gdg.mtg.mtgdoctor.rss.RSSFeedMessage;
import gdg.mtg.mtgdoctor.rss.RSSFeedParser;
import gdg.mtg.mtgdoctor.rss.RSSMtgJSONFeedParser;
import gdg.mtg.mtgdoctor.tools.sd.TaskDbToCsv;

import mtg.pwc.utils.MTGPriceData;
import mtg.pwc.utils.OnlineTCGPlayerPriceFetcher;
import mtg.pwc.utils.database.MTGLocalDatabaseHelper;

/** Rules the extras jobs rest on: both feed parsers, price brackets and currency, the CSV export. */
public class ExtrasRulesTest extends AppTestBase {

	/**
	 * Each call writes a new temp file, deleted when the JVM exits, and returns its URI as a
	 * string.
	 */
	private static String file(String text) throws Exception {
		File f = File.createTempFile("feed", ".txt");
		f.deleteOnExit();
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return f.toURI().toString();
	}

	@Test
	public void rssParserKeepsLastChannelStripsImagesAndCarriesValues() throws Exception {
		// The first channel's item is dropped, because only the last channel's items are kept.
		String xml = "<rss><channel><item><title>dropped</title></item></channel>\n"
				+ "<channel><title>card_shark: Site</title>\n"
				+ "<item><title>card_shark: One</title><link>http://a/1</link><pubDate>Mon, 01 Dec 2026</pubDate>"
				+ "<description>first &lt;img src=\"x.png\"/&gt;line\nnext &lt;img src=\"y\"&gt;</description></item>\n"
				+ "<item><title>Two</title><description>second</description></item></channel></rss>";
		List<RSSFeedMessage> msgs = new RSSFeedParser(file(xml)).readFeed().getMessages();
		assertEquals(2, msgs.size());
		assertEquals("One", msgs.get(0).getTitle());
		// Both img tags are removed and the newline becomes a space, so "first <img/>line\nnext
		// <img>" gives "first line next ".
		assertEquals("first line next ", msgs.get(0).getDescription());
		assertEquals("Mon, 01 Dec 2026", msgs.get(0).getPubDate());
		// an item without link or date keeps the previous item's
		assertEquals("http://a/1", msgs.get(1).getLink());
		assertEquals("Mon, 01 Dec 2026", msgs.get(1).getPubDate());

		// broken XML: the items before the fault; no address: an empty feed
		assertEquals(1, new RSSFeedParser(file("<rss><channel><item><title>A</title></item><item><")).readFeed().getMessages().size());
		assertTrue(new RSSFeedParser("file:/no/such/feed.xml").readFeed().getMessages().isEmpty());
	}

	@Test
	public void jsonParserReadsDataStrings() throws Exception {
		// The item is HTML inside a JSON string, so quotes, tabs and newlines are escaped twice:
		// once for Java and once for JSON.
		String item = "\\t\\t<a href=\\\"/en/articles/one\\\">\\n\\t<h3>Title One</h3>\\n"
				+ "<div class=\\\"description\\\">Text <i>one</i>\\nmore\\n</div>\\n<span class=\\\"date\\\">December 1, 2026</span>\\n</a>\\n";
		String json = "{\"status\":0,\"data\":[\"" + item + "\",\"<h3>No link</h3>\"],\"offset\":2}";
		List<RSSFeedMessage> msgs = new RSSMtgJSONFeedParser(file(json)).readFeed().getMessages();
		assertEquals(2, msgs.size());
		assertEquals("Title One", msgs.get(0).getTitle());
		// The relative href "/en/articles/one" comes back with the site's prefix in front.
		assertEquals("http://magic.wizards.com/en/articles/one", msgs.get(0).getLink());
		// Newlines are removed, not replaced, and inner tags such as <i> stay: "Text
		// <i>one</i>\nmore\n" gives "Text <i>one</i>more".
		assertEquals("Text <i>one</i>more", msgs.get(0).getDescription());
		assertEquals("December 1, 2026", msgs.get(0).getPubDate());
		assertEquals("No link", msgs.get(1).getTitle());
		// An item with no anchor or date span gives empty strings, not null.
		assertEquals("", msgs.get(1).getLink());
		assertEquals("", msgs.get(1).getPubDate());

		// no "data", not JSON, no address: empty feeds
		assertTrue(new RSSMtgJSONFeedParser(file("{\"status\":0}")).readFeed().getMessages().isEmpty());
		assertTrue(new RSSMtgJSONFeedParser(file("<html>")).readFeed().getMessages().isEmpty());
		assertTrue(new RSSMtgJSONFeedParser("file:/no/such/feed.json").readFeed().getMessages().isEmpty());
	}

	@Test
	public void priceBracketsAndCurrencyConversion() {
		MTGPriceData data = new MTGPriceData("x", 0.10, 0.25, 0.75, 2.00, "link");
		PricingManager pricing = PricingManager.getInstance();
		assertEquals(0.10, pricing.getPriceBasedOnBracket("LOW", data), 0);
		assertEquals(0.25, pricing.getPriceBasedOnBracket("MID", data), 0);
		// Brackets match case-insensitively ("high"), and null falls back to MID.
		assertEquals(0.75, pricing.getPriceBasedOnBracket("high", data), 0);
		assertEquals(2.00, pricing.getPriceBasedOnBracket("FOIL", data), 0);
		assertEquals(0.25, pricing.getPriceBasedOnBracket(null, data), 0);
		// the stored bracket, MID when none was chosen
		Context context = RuntimeEnvironment.getApplication();
		pricing.initialize(context);
		assertEquals("MID", pricing.getConfiguredBracket());
		// The bracket is read from KEY_DEFAULT_PRICING in "mtg_settings_prefs". initialize must
		// run again to pick up a change.
		context.getSharedPreferences("mtg_settings_prefs", Context.MODE_PRIVATE).edit().putString("KEY_DEFAULT_PRICING", "FOIL").commit();
		pricing.initialize(context);
		assertEquals("FOIL", pricing.getConfiguredBracket());
		context.getSharedPreferences("mtg_settings_prefs", Context.MODE_PRIVATE).edit().clear().commit();
		// Clearing the preferences and initializing again leaves MID for later tests.
		pricing.initialize(context);

		// pounds: the rate is asked for first, prices are converted and cut (not rounded) to cents
		try {
			CurrencyManager.getInstance().setConfiguredCurrency(EasyCurrency.GBP);
			// Clearing the exchange manager makes the next lookup fetch the rate again.
			EasyExchangeManager.getInstance().clear();
			MTGPriceData gbp = OnlineTCGPlayerPriceFetcher.getInstance().getPriceInfoForCard("Murder", "Magic 2019");
			assertEquals(0.79, CurrencyManager.getInstance().getConversionRate(), 1e-9);
			// With Murder's prices at 0.10, 0.25, 0.75 and 2.00: 0.079 becomes 0.07, 0.1975
			// becomes 0.19, 0.5925 becomes 0.59, and 1.58 stays 1.58.
			assertEquals(0.07, gbp.getLowPrice(), 1e-9);
			assertEquals(0.19, gbp.getAveragePrice(), 1e-9);
			assertEquals(0.59, gbp.getHighPrice(), 1e-9);
			assertEquals(1.58, gbp.getAverageFoilPrice(), 1e-9);
			assertEquals("£", CurrencyManager.getInstance().getSelectedCurrencySymbol());
			// a card the store does not know stays a failed (negative) price, however often asked
			MTGPriceData none = null;
			// Only the last answer is kept, so the check below is on the twentieth lookup.
			for (int i = 0; i < 20; i++)
				none = OnlineTCGPlayerPriceFetcher.getInstance().getPriceInfoForCard("No Such Card", "Magic 2019");
			assertTrue(none.getAveragePrice() < 0 && none.getLowPrice() < 0 && none.getHighPrice() < 0);
		} finally {
			CurrencyManager.getInstance().setConfiguredCurrency(EasyCurrency.USD);
			EasyExchangeManager.getInstance().clear();
		}
		// With USD restored and the exchange manager cleared, the rate is exactly 1.0 and the mid
		// price is unconverted.
		MTGPriceData usd = OnlineTCGPlayerPriceFetcher.getInstance().getPriceInfoForCard("Murder", "Magic 2019");
		assertEquals(1.0, CurrencyManager.getInstance().getConversionRate(), 0);
		assertEquals(0.25, usd.getAveragePrice(), 1e-9);
	}

	@Test
	public void csvHasHeaderAndOneRowPerCardWithPlainText() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		File csv = File.createTempFile("cards", ".csv");
		csv.deleteOnExit();
		// export returns the flag the task passed to onCompleted.
		assertTrue(export(context, new FileOutputStream(csv)));
		MTGLocalDatabaseHelper local = new MTGLocalDatabaseHelper(context);
		local.tryDBOpen();
		int cards = local.getReadableDatabase().rawQuery("SELECT _id FROM cards", null).getCount();
		local.close();
		List<CSVRecord> rows = new ArrayList<CSVRecord>();
		try (FileReader in = new FileReader(csv)) {
			for (CSVRecord r : CSVFormat.DEFAULT.withFirstRecordAsHeader().parse(in))
				rows.add(r);
		}
		assertEquals(cards, rows.size());
		CSVRecord karn = null;
		// Finds Karn's row by _id. The last match wins, and karn stays null if there is none.
		for (CSVRecord r : rows)
			if (r.get("_id").equals("442889"))
				karn = r;
		assertEquals("Karn, Scion of Urza", karn.get("cardName"));
		assertEquals("4", karn.get("convertedManaCost"));
		// A card without power exports an empty field.
		assertEquals("", karn.get("cardPower"));
		// stored _..._ comes back as quotes, the line breaks stay inside the field
		assertTrue(karn.get("cardRulesPrinted").contains("\"This creature gets +1/+1"));
		assertTrue(karn.get("cardRulesPrinted").contains("\n-1: "));

		// a stream that cannot be written reports failure
		FileOutputStream closed = new FileOutputStream(File.createTempFile("closed", ".csv"));
		// Closing the stream first makes every write fail, so the task must report false.
		closed.close();
		assertFalse(export(context, closed));
	}

	/**
	 * Runs the export and blocks until onCompleted has set the result.
	 */
	private static boolean export(Context context, FileOutputStream out) {
		final AtomicReference<Boolean> result = new AtomicReference<Boolean>();
		// the task holds its listener weakly
		TaskDbToCsv.DbToCsvListener listener = new TaskDbToCsv.DbToCsvListener() {
			public void onStarted() {
			}

			public void updateProgress(int current, int total) {
			}

			public void onCompleted(boolean ok) {
				result.set(ok);
			}
		};
		new TaskDbToCsv(new MTGLocalDatabaseHelper(context), out, listener).execute();
		waitFor(() -> result.get() != null);
		// Reading listener after the wait keeps it strongly reachable until then, so the weakly
		// held listener is not collected before it reports.
		return result.get() && listener != null;
	}
}
