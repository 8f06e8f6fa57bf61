// Stands in for the outside servers the app fetches from over HTTP, on this machine only:
// gatherer.wizards.com (card images), partner.tcgplayer.com (prices), www.google.com (exchange
// rates), magic.wizards.com (JSON news feed), the six RSS feed hosts and the Planeswalker points
// host. Every answer is computed from the small files in stubs/server/data (and the card SQL
// script in src/main/data, when there is one), in the form the app's parsers read.
package stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Run from the repo root: java stubs/server/StubServer.java PORT
 * In-process: int port = StubServer.start(0); ... StubServer.stop();
 * Data folder: system property "stubs.server.data" (default stubs/server/data); card SQL folder:
 * "stubs.server.sql" (default src/main/data); both relative to the working directory, the repo root.
 * Paths served (the real host's path and query):
 *   /Handlers/Image.ashx?multiverseid=ID&type=card            card image (PNG), 404 for unknown ids
 *   /x3/phl.asmx/p?pk=KEY&p=NAME&s=SET                         product XML from prices.txt
 *   /search?q=AMOUNT+FROM+to+TO                                 result page line from rates.txt
 *   /search-magic-ajax?fromDate=..&toDate=..&sort=..&search=.. {"data":[...]} from feeds/magic.wizards.com.txt
 *   /HOST/PATH                                                  RSS from feeds/HOST.txt (its "path:" must be PATH)
 *   /Magic/PlaneswalkerPoints/JavaScript/GetPointsSummary/DCI   points from planeswalker/*.txt
 */
public final class StubServer
{
	private static HttpServer m_server;
	private static ExecutorService m_executor;

	private StubServer()
	{
	}

	/** Starts the server on the loopback address (port 0 = any free port); returns the bound port. */
	public static synchronized int start(int port) throws IOException
	{
		if(m_server != null)
		{
			return m_server.getAddress().getPort();
		}
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", StubServer::handle);
		m_executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(m_executor);
		server.start();
		m_server = server;
		return server.getAddress().getPort();
	}

	public static synchronized void stop()
	{
		if(m_server != null)
		{
			m_server.stop(0);
			m_executor.shutdownNow();
			m_server = null;
		}
	}

	public static void main(String[] args) throws IOException
	{
		int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("StubServer on http://127.0.0.1:" + port + " (data: " + dataDir().getAbsolutePath() + ")");
	}

	// ---------------------------------------------------------------- dispatch

	private static void handle(HttpExchange ex) throws IOException
	{
		try
		{
			String path = ex.getRequestURI().getRawPath();
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			if(path.equals("/Handlers/Image.ashx"))
			{
				cardImage(ex, q.getOrDefault("multiverseid", ""));
			}
			else if(path.equals("/x3/phl.asmx/p"))
			{
				price(ex, q.getOrDefault("pk", ""), q.getOrDefault("p", ""), q.getOrDefault("s", ""));
			}
			else if(path.equals("/search"))
			{
				exchange(ex, q.getOrDefault("q", ""));
			}
			else if(path.equals("/search-magic-ajax"))
			{
				magicJson(ex, q);
			}
			else if(path.startsWith("/Magic/PlaneswalkerPoints/JavaScript/GetPointsSummary/"))
			{
				points(ex, path.substring(path.lastIndexOf('/') + 1));
			}
			else
			{
				rss(ex, path);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			send(ex, 500, "text/plain", "error\n".getBytes(StandardCharsets.UTF_8));
		}
		finally
		{
			ex.close();
		}
	}

	// ---------------------------------------------------------------- card images

	private static void cardImage(HttpExchange ex, String id) throws IOException
	{
		// The real image handler answers with the card's actual picture. Here, any id found in the
		// card SQL rows gets a solid 223×310 PNG whose colour comes from the id's hash, and every
		// other id gets a 404.
		if(!cardIds().contains(id.trim()))
		{
			send(ex, 404, "text/plain", "no such card\n".getBytes(StandardCharsets.UTF_8));
			return;
		}
		// a solid card-sized image whose colour follows from the id
		int h = id.trim().hashCode() * 0x9E3779B1;
		int r = 64 + ((h >>> 16) & 0x7F), g = 64 + ((h >>> 8) & 0x7F), b = 64 + (h & 0x7F);
		send(ex, 200, "image/png", png(223, 310, r, g, b));
	}

	/** Multiverse ids of the card DB: the cards rows of the card SQL script (src/main/data/*.sql). */
	private static Set<String> cardIds() throws IOException
	{
		Set<String> ids = new LinkedHashSet<String>();
		// the first value of each "INSERT INTO cards VALUES (...)" row is the _id column
		File[] sql = new File(System.getProperty("stubs.server.sql", "src/main/data")).listFiles((d, n) -> n.endsWith(".sql"));
		Pattern insert = Pattern.compile("(?i)INSERT\\s+INTO\\s+[\"`]?cards[\"`]?\\s*(?:\\([^)]*\\)\\s*)?VALUES\\s*\\(\\s*(?:'((?:[^']|'')*)'|([0-9]+))");
		for(File f : sql == null ? new File[0] : sql)
		{
			Matcher m = insert.matcher(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
			while(m.find())
			{
				ids.add(m.group(1) != null ? m.group(1).replace("''", "'") : m.group(2));
			}
		}
		return ids;
	}

	private static byte[] png(int w, int h, int r, int g, int b) throws IOException
	{
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		try(DeflaterOutputStream z = new DeflaterOutputStream(raw))
		{
			byte[] scan = new byte[1 + w * 3];
			for(int x = 0; x < w; x++)
			{
				scan[1 + x * 3] = (byte) r;
				scan[2 + x * 3] = (byte) g;
				scan[3 + x * 3] = (byte) b;
			}
			for(int y = 0; y < h; y++)
			{
				z.write(scan);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n' });
		byte[] ihdr = { 0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0 };
		chunk(out, "IHDR", ihdr);
		chunk(out, "IDAT", raw.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data)
	{
		int n = data.length;
		out.write(n >>> 24); out.write(n >>> 16); out.write(n >>> 8); out.write(n);
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		out.write(t, 0, 4);
		out.write(data, 0, n);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		long c = crc.getValue();
		out.write((int) (c >>> 24)); out.write((int) (c >>> 16)); out.write((int) (c >>> 8)); out.write((int) c);
	}

	// ---------------------------------------------------------------- prices

	/**
	 * The product XML comes as escaped text inside a string element; the product's children are
	 * id, hiprice, lowprice, avgprice, foilavgprice, link, one per line. An unknown card gets an
	 * empty products element.
	 */
	private static void price(HttpExchange ex, String pk, String name, String set) throws IOException
	{
		StringBuilder xml = new StringBuilder("<products>\n");
		for(String line : lines("prices.txt"))
		{
			// name|set|low|mid|high|foil
			String[] f = line.split("\\|");
			if(f.length < 6 || !f[0].trim().equalsIgnoreCase(name.trim())
					|| (!set.trim().isEmpty() && !f[1].trim().equalsIgnoreCase(set.trim())))
			{
				continue;
			}
			// The real price service returns its own catalogue product id. This one is built from
			// the hash of name and set, so it always lies between 100000 and 999999 and stays the
			// same for a given row.
			int id = 100000 + Math.abs((f[0].trim() + "|" + f[1].trim()).hashCode() % 900000);
			String link = "http://store.tcgplayer.com/magic/" + slug(f[1]) + "/" + slug(f[0]) + "?partner=" + pk + "&product=" + id;
			xml.append("  <product>\n")
				.append("    <id>").append(id).append("</id>\n")
				.append("    <hiprice>").append(money(f[4])).append("</hiprice>\n")
				.append("    <lowprice>").append(money(f[2])).append("</lowprice>\n")
				.append("    <avgprice>").append(money(f[3])).append("</avgprice>\n")
				.append("    <foilavgprice>").append(money(f[5])).append("</foilavgprice>\n")
				.append("    <link>").append(xmlText(link)).append("</link>\n")
				.append("  </product>\n");
			// Only the first matching row is answered. The prices are whatever prices.txt holds,
			// rounded to two places, rather than the service's current figures.
			break;
		}
		xml.append("</products>");
		String body = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<string xmlns=\"http://partner.tcgplayer.com/\">"
				+ xmlText(xml.toString()) + "</string>";
		send(ex, 200, "text/xml; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
	}

	private static String money(String s)
	{
		return new BigDecimal(s.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	private static String slug(String s)
	{
		return s.trim().toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", "");
	}

	// ---------------------------------------------------------------- exchange rates

	/** q = "AMOUNT FROM to TO"; the converted amount sits in the result span, on its own line. */
	private static void exchange(HttpExchange ex, String q) throws IOException
	{
		Map<String, BigDecimal> rates = new HashMap<String, BigDecimal>();
		for(String line : lines("rates.txt"))
		{
			// CODE|units of CODE per 1 USD
			String[] f = line.split("\\|");
			rates.put(f[0].trim().toUpperCase(Locale.ROOT), new BigDecimal(f[1].trim()));
		}
		Matcher m = Pattern.compile("^\\s*([0-9.]+)\\s+([A-Za-z]{3})\\s+to\\s+([A-Za-z]{3})\\s*$").matcher(q);
		StringBuilder html = new StringBuilder("<!doctype html>\n<html><head><title>")
				.append(xmlText(q)).append(" - Search</title></head><body>\n");
		// Unlike a real search result page, the answer holds only the two result lines. Rates come
		// from rates.txt as units per US dollar, so 10 EUR to GBP with EUR 0.9 and GBP 0.8 gives
		// 10 × 0.8 / 0.9 = 8.888889, shown as 8.89.
		if(m.matches() && rates.containsKey(m.group(2).toUpperCase(Locale.ROOT)) && rates.containsKey(m.group(3).toUpperCase(Locale.ROOT)))
		{
			BigDecimal amount = new BigDecimal(m.group(1));
			BigDecimal value = amount.multiply(rates.get(m.group(3).toUpperCase(Locale.ROOT)))
					.divide(rates.get(m.group(2).toUpperCase(Locale.ROOT)), 6, RoundingMode.HALF_UP).stripTrailingZeros();
			html.append("<div class=\"knowledge-currency__src\">").append(amount.toPlainString()).append(" ")
				.append(m.group(2).toUpperCase(Locale.ROOT)).append(" equals</div>\n")
				.append("<div class=\"knowledge-currency__tgt-amount\"><span class=\"DFlfde SwHCTb\" data-precision=\"2\" data-value=\"")
				.append(value.toPlainString()).append("\">").append(value.setScale(2, RoundingMode.HALF_UP).toPlainString())
				.append("</span> ").append(m.group(3).toUpperCase(Locale.ROOT)).append("</div>\n");
		}
		else
		{
			html.append("<div>No results.</div>\n");
		}
		html.append("</body></html>\n");
		send(ex, 200, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
	}

	// ---------------------------------------------------------------- news feeds

	/** Feed file: blocks split by blank lines; the first block is the channel (path, title, link, description). */
	private static List<Map<String, String>> feed(String host) throws IOException
	{
		List<Map<String, String>> blocks = new ArrayList<Map<String, String>>();
		File f = new File(dataDir(), "feeds/" + host + ".txt");
		if(host.isEmpty() || host.contains("..") || !f.isFile())
		{
			return blocks;
		}
		Map<String, String> cur = null;
		for(String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8))
		{
			if(line.startsWith("#"))
			{
				continue;
			}
			int colon = line.indexOf(':');
			if(line.trim().isEmpty() || colon < 0)
			{
				cur = null;
				continue;
			}
			if(cur == null)
			{
				cur = new HashMap<String, String>();
				blocks.add(cur);
			}
			cur.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
		}
		// items newest first
		if(blocks.size() > 1)
		{
			blocks.subList(1, blocks.size()).sort((a, b) -> b.getOrDefault("date", "").compareTo(a.getOrDefault("date", "")));
		}
		return blocks;
	}

	/** The JSON feed: items dated within fromDate..toDate (MM/DD/YYYY), search text, sort order. */
	private static void magicJson(HttpExchange ex, Map<String, String> q) throws IOException
	{
		List<Map<String, String>> blocks = feed("magic.wizards.com");
		DateTimeFormatter us = DateTimeFormatter.ofPattern("MM/dd/yyyy");
		LocalDate from = q.containsKey("fromDate") ? LocalDate.parse(q.get("fromDate"), us) : LocalDate.MIN;
		LocalDate to = q.containsKey("toDate") ? LocalDate.parse(q.get("toDate"), us) : LocalDate.MAX;
		String search = q.getOrDefault("search", "").toLowerCase(Locale.ROOT);
		List<String> data = new ArrayList<String>();
		for(Map<String, String> item : blocks.subList(Math.min(1, blocks.size()), blocks.size()))
		{
			LocalDate d = LocalDate.parse(item.get("date"));
			String title = item.getOrDefault("title", ""), text = item.getOrDefault("description", "");
			if(d.isBefore(from) || d.isAfter(to)
					|| !(title + " " + text).toLowerCase(Locale.ROOT).contains(search))
			{
				continue;
			}
			data.add("\t\t\t\t\t\t<a href=\"" + item.getOrDefault("link", "") + "\">\n"
					+ "\t\t\t\t\t\t\t<div class=\"article-item\">\n"
					+ "\t\t\t\t\t\t\t\t<h3>" + xmlText(title) + "</h3>\n"
					+ "\t\t\t\t\t\t\t\t<div class=\"description\">" + text + "\n</div>\n"
					+ "\t\t\t\t\t\t\t\t<span class=\"date\">" + d.format(DateTimeFormatter.ofPattern("MMMM d, yyyy", Locale.US)) + "</span>\n"
					+ "\t\t\t\t\t\t\t</div>\n\t\t\t\t\t\t</a>\n");
		}
		if("ASC".equalsIgnoreCase(q.get("sort")))
		{
			java.util.Collections.reverse(data);
		}
		StringBuilder json = new StringBuilder("{\"status\":0,\"data\":[");
		for(int i = 0; i < data.size(); i++)
		{
			json.append(i > 0 ? "," : "").append(jsonString(data.get(i)));
		}
		json.append("],\"offset\":").append(data.size()).append("}");
		send(ex, 200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** An RSS 2.0 feed for /HOST/PATH, when data/feeds/HOST.txt exists and names PATH. */
	private static void rss(HttpExchange ex, String path) throws IOException
	{
		// Real feeds live on their own hosts; here the host is the first path segment.
		// /example/rss.xml is served only when feeds/example.txt exists and its channel block has
		// path: /rss.xml. A path with no second slash yields an empty host, so it gets a 404.
		int slash = path.indexOf('/', 1);
		String host = slash > 0 ? path.substring(1, slash) : "";
		List<Map<String, String>> blocks = feed(host);
		if(blocks.isEmpty() || !path.substring(slash).equals(blocks.get(0).get("path")))
		{
			send(ex, 404, "text/plain", "not found\n".getBytes(StandardCharsets.UTF_8));
			return;
		}
		Map<String, String> ch = blocks.get(0);
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\">\n<channel>\n")
				.append("<title>").append(xmlText(ch.getOrDefault("title", ""))).append("</title>\n")
				.append("<link>").append(xmlText(ch.getOrDefault("link", ""))).append("</link>\n")
				.append("<description>").append(xmlText(ch.getOrDefault("description", ""))).append("</description>\n");
		for(Map<String, String> item : blocks.subList(1, blocks.size()))
		{
			xml.append("<item>\n")
				.append("<title>").append(xmlText(item.getOrDefault("title", ""))).append("</title>\n")
				.append("<link>").append(xmlText(item.getOrDefault("link", ""))).append("</link>\n")
				.append("<description>").append(xmlText(item.getOrDefault("description", ""))).append("</description>\n")
				.append("<pubDate>").append(LocalDate.parse(item.get("date")).atStartOfDay(java.time.ZoneOffset.UTC)
						.format(DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US))).append("</pubDate>\n")
				.append("</item>\n");
		}
		xml.append("</channel>\n</rss>\n");
		send(ex, 200, "application/rss+xml; charset=utf-8", xml.toString().getBytes(StandardCharsets.UTF_8));
	}

	// ---------------------------------------------------------------- planeswalker points

	/**
	 * {"Result":true,"Data":[{"Key":..,"Value":..},..]} computed from the player's events
	 * (planeswalker/events.txt), the level table (levels.txt) and the season/year periods
	 * (periods.txt); an unknown number gets {"Result":false,"Data":[]}.
	 */
	private static void points(HttpExchange ex, String dci) throws IOException
	{
		List<String[]> events = new ArrayList<String[]>();
		for(String line : lines("planeswalker/events.txt"))
		{
			// DCI|yyyy-mm-dd|description|location|lifetime points|pro points
			String[] f = line.split("\\|");
			if(f[0].trim().equals(dci.trim()))
			{
				events.add(f);
			}
		}
		if(events.isEmpty())
		{
			send(ex, 200, "application/json; charset=utf-8", "{\"Result\":false,\"Data\":[]}".getBytes(StandardCharsets.UTF_8));
			return;
		}
		// The real service reports a player's recorded standing; here every figure is computed
		// from the data files. With levels 1|0, 2|5, 3|15 and 12 lifetime points, the current
		// level is 2 and the next is 3, with Percentage 0.70 and 3&nbsp;points to go. At the top
		// level both levels are equal and Percentage is 1.00.
		events.sort((a, b) -> b[1].trim().compareTo(a[1].trim()));
		int lifetime = 0;
		for(String[] e : events)
		{
			lifetime += Integer.parseInt(e[4].trim());
		}
		// level|points needed, ascending
		List<int[]> levels = new ArrayList<int[]>();
		for(String line : lines("planeswalker/levels.txt"))
		{
			String[] f = line.split("\\|");
			levels.add(new int[] { Integer.parseInt(f[0].trim()), Integer.parseInt(f[1].trim()) });
		}
		int cur = 0;
		while(cur + 1 < levels.size() && levels.get(cur + 1)[1] <= lifetime)
		{
			cur++;
		}
		int next = Math.min(cur + 1, levels.size() - 1);
		int span = levels.get(next)[1] - levels.get(cur)[1];
		double pct = span <= 0 ? 1.0 : (lifetime - levels.get(cur)[1]) / (double) span;

		StringBuilder comp = new StringBuilder("<div class=\"XPLevelPanel\">");
		DateTimeFormatter md = DateTimeFormatter.ofPattern("M/d/yyyy");
		for(String line : lines("planeswalker/periods.txt"))
		{
			// label|from|to (row 0 the season, row 1 the year)
			String[] f = line.split("\\|");
			LocalDate from = LocalDate.parse(f[1].trim()), to = LocalDate.parse(f[2].trim());
			int sum = 0;
			for(String[] e : events)
			{
				LocalDate d = LocalDate.parse(e[1].trim());
				sum += d.isBefore(from) || d.isAfter(to) ? 0 : Integer.parseInt(e[4].trim());
			}
			comp.append("<div class=\"XPLevelPanelRow\"><div class=\"ColumnContainerTwoTop\"><div class=\"LevelLabel\">")
				.append(xmlText(f[0].trim())).append("</div><div class=\"Points\">").append(sum)
				.append("</div></div><div class=\"ColumnContainerTwoBottom\">").append(from.format(md)).append(" - ")
				.append(to.format(md)).append("</div></div>");
		}
		comp.append("</div>");

		StringBuilder hist = new StringBuilder();
		for(String[] e : events)
		{
			hist.append("<div class=\"HistoryPanelRow\">")
				.append("<div class=\"HistoryPanelHeaderLabel Date\">").append(LocalDate.parse(e[1].trim()).format(md)).append("</div>")
				.append("<div class=\"HistoryPanelHeaderLabel Description\">").append(xmlText(e[2].trim())).append("</div>")
				.append("<div class=\"HistoryPanelHeaderLabel Location\">").append(xmlText(e[3].trim())).append("</div>")
				.append("<div class=\"HistoryPanelHeaderLabel LifetimePoints\">").append(e[4].trim()).append("</div>")
				.append("<div class=\"HistoryPanelHeaderLabel ProPoints\">").append(e[5].trim()).append("</div>")
				.append("</div>");
		}

		String[][] pairs = {
			{ "CurrentLevel", "" + levels.get(cur)[0] },
			{ "NextLevel", "" + levels.get(next)[0] },
			{ "LifetimePoints", "" + lifetime },
			{ "Percentage", String.format(Locale.ROOT, "%.2f", pct) },
			{ "PointsToNextLevel", Math.max(0, levels.get(next)[1] - lifetime) + "&nbsp;points" },
			{ "CompetitivePoints", comp.toString() },
			{ "Point", hist.toString() },
		};
		StringBuilder json = new StringBuilder("{\"Result\":true,\"Data\":[");
		for(int i = 0; i < pairs.length; i++)
		{
			json.append(i > 0 ? "," : "").append("{\"Key\":").append(jsonString(pairs[i][0]))
				.append(",\"Value\":").append(jsonString(pairs[i][1])).append("}");
		}
		json.append("]}");
		send(ex, 200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
	}

	// ---------------------------------------------------------------- helpers

	private static File dataDir()
	{
		return new File(System.getProperty("stubs.server.data", "stubs/server/data"));
	}

	/** Non-empty, non-comment lines of a data file (none when it is absent). */
	private static List<String> lines(String name) throws IOException
	{
		List<String> out = new ArrayList<String>();
		File f = new File(dataDir(), name);
		if(f.isFile())
		{
			for(String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8))
			{
				if(!line.trim().isEmpty() && !line.startsWith("#"))
				{
					out.add(line.trim());
				}
			}
		}
		return out;
	}

	private static Map<String, String> query(String raw)
	{
		Map<String, String> q = new HashMap<String, String>();
		for(String part : raw == null ? new String[0] : raw.split("&"))
		{
			int eq = part.indexOf('=');
			String k = eq < 0 ? part : part.substring(0, eq), v = eq < 0 ? "" : part.substring(eq + 1);
			q.putIfAbsent(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
		return q;
	}

	private static String xmlText(String s)
	{
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String jsonString(String s)
	{
		StringBuilder b = new StringBuilder("\"");
		for(char c : s.toCharArray())
		{
			switch(c)
			{
				case '"': b.append("\\\""); break;
				case '\\': b.append("\\\\"); break;
				case '/': b.append("\\/"); break;
				case '\n': b.append("\\n"); break;
				case '\t': b.append("\\t"); break;
				case '\r': b.append("\\r"); break;
				default:
					if(c < 0x20 || c > 0x7E)
					{
						b.append(String.format("\\u%04x", (int) c));
					}
					else
					{
						b.append(c);
					}
			}
		}
		return b.append('"').toString();
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException
	{
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try(OutputStream os = ex.getResponseBody())
		{
			os.write(body);
		}
	}
}
