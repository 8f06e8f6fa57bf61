/*
 * Looks up card prices from the store's partner price service and converts them to the configured
 * currency. getPriceInfoForCard first maps the set name with correctSetForTCGPlayer and may start
 * a USD exchange. getPriceInfoForCardHelper then rewrites the card name and getPost sends the
 * query and parses the XML reply. getPriceDataHelper and handleProduct turn the first product into
 * an MTGPriceData, which processPriceConversion scales in place. Failures inside the lookup come
 * back as MTGPriceData objects with -1 prices rather than as exceptions. The class is a lazily
 * created singleton that also builds a bulk purchase link for a deck and holds a travel link
 * string.
 */
package mtg.pwc.utils;

import com.dallevik.easyexchange.EasyCurrency;
import com.dallevik.easyexchange.EasyExchangeManager;
import com.dallevik.easyexchange.ICurrencyExchange;
import com.dallevik.easyexchange.ICurrencyExchangeCallback;
import com.dallevik.easysync.SynchExecutor;
import com.dallevik.easysync.tasks.ISynchroTask;

import gdg.mtg.mtgdoctor.aprise.currency.CurrencyManager;
import gdg.mtg.mtgdoctor.search.CardSetInformationManager;

import java.io.IOException;
import java.io.StringReader;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import mtg.pwc.utils.boards.helper.MtgDeckHelper;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class OnlineTCGPlayerPriceFetcher
{

    /**
     * Created by the first getInstance call and returned by every later one.
     */
    private static OnlineTCGPlayerPriceFetcher m_Instance;
    private static final String partnerKey = "YOUR_PARTNER_KEY";
    /**
     * Shared result for a reply with no usable product. getPriceInfoForCardHelper checks for this
     * exact object with == and hands out a new copy instead.
     */
    private static final MTGPriceData failedPriceCheck = new MTGPriceData("NONE INFO", -1, -1, -1, "NO LINK FOUND");
    /**
     * Written only by setTravelLink and read only by getTravelLink.
     */
    private String m_sTravelLink;

    private OnlineTCGPlayerPriceFetcher()
    {
        super();
        m_MassSiteLink = "http://store.tcgplayer.com/list/selectproductmagic.aspx";
    }
    public static OnlineTCGPlayerPriceFetcher getInstance()
    {
        if(m_Instance == null)
        {
            m_Instance = new OnlineTCGPlayerPriceFetcher();
        }
        return m_Instance;
    }


    public String getSearchNameForCard(IMTGCard c)
    {
        return CardSetInformationManager.getInstance().getAlternateNameForCard(c);
    }
    /**
     * Both overloads pass their arguments straight to CardSetInformationManager and return its
     * alternate name as is.
     */
    @SuppressWarnings("WeakerAccess")
    public String getSearchNameForCard(String cardName, String setName, String artistName, String collectorNumber, boolean isFoil, String languageName)
    {
        return CardSetInformationManager.getInstance().getAlternateNameForCard(cardName, setName, artistName, collectorNumber, isFoil, languageName);
    }



    /**
     * Replaces only the first character with code 198 by the two letters AE, so "xÆy" becomes
     * "xAEy" and later occurrences stay. A null name gives "", and names shorter than two
     * characters are returned untouched, even a lone ligature.
     */
    private String correctAETherProblem(String cardName)
    {
        if(cardName == null){return "";}
        if(cardName.length() < 2)
        {
            return cardName;
        }
        // 198 is the 'Æ' ligature
        int location = cardName.indexOf(198);
        if(location < 0)
        {
            return cardName;
        }
        else if (location == 0)
        {
            return "AE" + cardName.substring(1);
        }
        else
        {
            return cardName.substring(0, location) + "AE" + cardName.substring(location+1);
        }
    }


    /**
     * Runs the whole lookup for one card. setName is mapped first, which also turns null into "",
     * so the helpers below can call equals on it without a null check. The result is never null,
     * because the helper returns an object on every path.
     */
    public MTGPriceData getPriceInfoForCard(String cardName, String setName)
    {
        setName = correctSetForTCGPlayer(setName);

        // When a currency is configured but getConversionRate is negative, an exchange of 1.0 from
        // USD to that currency is started through a SynchExecutor before prices are fetched.
        if(CurrencyManager.getInstance().getConfiguredCurrency() != null && CurrencyManager.getInstance().getConversionRate() < 0)
        {
            final SynchExecutor executor = new SynchExecutor();
            executor.execute(new ISynchroTask() {
                @Override
                public void execute() {
                    // Both callbacks call complete on the executor, so a failed exchange finishes
                    // the task the same way as a successful one. The conversion below then reads
                    // whatever rate CurrencyManager holds at that point.
                    EasyExchangeManager.getInstance().performExchange(EasyCurrency.USD, CurrencyManager.getInstance().getConfiguredCurrency(), 1.0, new ICurrencyExchangeCallback() {
                        @Override
                        public void onExchangeComplete(ICurrencyExchange exchange) {
                            executor.complete();
                        }

                        @Override
                        public void onExchangeFailed(ICurrencyExchange exchange, Throwable throwable) {
                            executor.complete();
                        }
                    });
                }
            });
        }

        // get the price data from TCGPlayer
        MTGPriceData priceData = getPriceInfoForCardHelper(cardName, setName);

        // convert the price data to the new currency.
        processPriceConversion(priceData);

        return priceData;
    }

    /**
     * Multiplies the four prices by the current conversion rate, truncates each to two decimals
     * and writes them back into the same object. The -1 values of a failed lookup are scaled too,
     * so at a rate of 0.9 they become -0.9.
     */
    private void processPriceConversion(MTGPriceData priceData)
    {
        if(priceData == null)
        {
            return;
        }

        // get the conversion rate
        double conversion = CurrencyManager.getInstance().getConversionRate();

        // process the numbers
        double d = priceData.getAverageFoilPrice();
        priceData.setAverageFoilPrice(formatNumber(d * conversion));

        d = priceData.getAveragePrice();
        priceData.setAveragePrice(formatNumber(d * conversion));

        d = priceData.getHighPrice();
        priceData.setHighPrice(formatNumber(d * conversion));

        d = priceData.getLowPrice();
        priceData.setLowPrice(formatNumber(d * conversion));
    }

    /**
     * Truncates toward zero at two decimals rather than rounding: 12.349 becomes 1234.9, then int
     * 1234, then 12.34, and -1.239 becomes -1.23. Products beyond the int range saturate, so
     * anything above 21474836.47 comes back as that value.
     */
    private double formatNumber(double number)
    {
        int outgoing = (int)(number * 100);
        return ((double)outgoing) / 100;
    }

    /**
     * Appends a variant suffix used on the store side. Only Chronicles and Antiquities get the
     * four land and mine art tags, and only Gift Pack: M19 gets its own tag. setName must not be
     * null.
     */
    private String correctPricingNameProblem(String cardName, String setName)
    {
        String newName = cardName;
        if(!(setName.equals("Chronicles") || setName.equals("Antiquities")))
        {
            if(setName.equals("Gift Pack: M19"))
            {
                newName += " (2018 Gift Pack)";
            }

            return newName;
        }

        if(cardName.equals("Urza's Tower"))
        {
            return newName + " (Plains)";
        }

        if(cardName.equals("Urza's Mine"))
        {
            return newName + " (Pulley)";
        }

        if(cardName.equals("Strip Mine"))
        {
            return newName + " (No Horizon)";
        }

        if(cardName.equals("Urza's Power Plant"))
        {
            return newName + " (Sphere)";
        }

        return newName;
    }

    /**
     * Applies the name fixes, sends the query and turns every failure into a fresh object. A null
     * document or any exception gives "NO WEB INFO", and a reply without a usable product gives
     * "NONE INFO". Exceptions such as an unparsable price in handleProduct are caught here and
     * dropped.
     */
    private MTGPriceData getPriceInfoForCardHelper(String cardName, String setName)
    {
        try
        {
            // The ligature fix runs before the variant suffix is added. The suffixed name is what
            // the split-card check and the special case below compare against.
            String newName = correctPricingNameProblem(correctAETherProblem(cardName), setName);
            // One card listed under the first set is looked up under the second set's name. The
            // gift pack set is sent as an empty s parameter, and the name suffix carries the set
            // instead.
            if(setName.equals("Antiquities") && newName.equals("Wall of Shadows"))
            {
                setName = "Chronicles";
            }
            else if("Gift Pack: M19".equals(setName))
            {
                setName = "";
            }
            // When the name is reported as a split card, the name from getSplitCardName is sent in
            // its place.
            Document doc = getPost("http://partner.tcgplayer.com/x/phl.asmx/", MTGCardInformationManager.getInstance().isSplitCard(newName)? MTGCardInformationManager.getInstance().getSplitCardName(newName) : newName, setName);
            if (doc == null) {
                return new MTGPriceData("NO WEB INFO", -1, -1, -1, "NO LINK FOUND");
            }
            MTGPriceData result = getPriceDataHelper(doc);
            // The == test catches only the shared failedPriceCheck object. Any other result is
            // already a new object built by handleProduct.
            return result == failedPriceCheck ? new MTGPriceData("NONE INFO", -1, -1, -1, "NO LINK FOUND") : result;
        }
        catch(Exception e)
        {

        }

        return new MTGPriceData("NO WEB INFO", -1, -1, -1, "NO LINK FOUND");
    }
    
    /**
     * Returns the product from the first products element: its first child named product goes to
     * handleProduct, and any later product children are ignored. A reply with no products element,
     * or one with no product child, yields failedPriceCheck.
     */
    private MTGPriceData getPriceDataHelper(Document doc)
    {
        Node products = doc.getElementsByTagName("products").item(0);

        if(products == null)
        {
            // failedPriceCheck is shared across calls, so callers that change prices in place
            // must work on a fresh copy of it.
            return failedPriceCheck;
        }
        if(products.getChildNodes() == null)
        {
            return failedPriceCheck;
        }
        for (int i = 0; i < products.getChildNodes().getLength(); i++)
        {
            Node n2 = products.getChildNodes().item(i);
            if (n2 != null)
            {
                if (n2.getNodeName().equals("product"))
                {
                    return handleProduct(n2);
                }
            }

        }
        return failedPriceCheck;
    }

    /**
     * Maps fields by position, not by tag name. It reads the odd child indexes 1 to 11, which fits
     * children where each field element follows a whitespace text node. A missing child makes item
     * return null and the call throw, and a non-numeric price throws NumberFormatException. Both
     * reach the catch in getPriceInfoForCardHelper.
     */
    private MTGPriceData handleProduct(Node product)
    {
        if(product == null)
        {
            return failedPriceCheck;
        }
        if(product.getChildNodes() == null)
        {
            return failedPriceCheck;
        }
        // Children in order: id, hiprice, lowprice, avgprice, foilavgprice, link.
        String productId = product.getChildNodes().item(1).getTextContent();
        double highPrice = Double.parseDouble(product.getChildNodes().item(3).getTextContent());
        double lowPrice = Double.parseDouble(product.getChildNodes().item(5).getTextContent());
        double avgPrice = Double.parseDouble(product.getChildNodes().item(7).getTextContent());
        double averageFoilPrice = Double.parseDouble(product.getChildNodes().item(9).getTextContent());
        // Unescapes "&amp;" that is still left in the link text after parsing.
        String link = product.getChildNodes().item(11).getTextContent().replace("&amp;", "&");
        // The MTGPriceData constructor takes the prices as low, average, high, foil, which differs
        // from the order they are read in.
        return new MTGPriceData(productId, lowPrice, avgPrice, highPrice, averageFoilPrice, link);
    }


    /**
     * Adds the gift pack suffix the same way correctPricingNameProblem does, but accepts a null
     * set and returns the name unchanged for it.
     */
    public String correctCarNameForTCGPlayer(String realName, String setName)
    {
        if(setName==null){return realName;}

        if(setName.equals("Gift Pack: M19"))
        {
            return realName + " (2018 Gift Pack)";
        }
        return realName;
    }

    /**
     * Maps a locally used set name to the name the store expects, by exact, case-sensitive
     * comparison. Null gives "", and any name without a rule is returned unchanged. Several names
     * map to one store set, such as the five guild kits of each block.
     */
    public String correctSetForTCGPlayer(String setName)
    {
        if(setName == null)
        {
            return "";
        }
        if(setName.equals("Magic 2019"))
        {
            return "Core Set 2019";
        }
        if(setName.equals("Magic 2015"))
        {
            return "Magic 2015 (M15)";
        }
        if(setName.equals("Magic 2014"))
        {
            return "Magic 2014 (M14)";
        }
        if(setName.equals("Magic 2013"))
        {
            return "Magic 2013 (M13)";
        }
        if(setName.equals("Magic 2012"))
        {
            return "Magic 2012 (M12)";
        }
        if(setName.equals("Magic 2011"))
        {
            return "Magic 2011 (M11)";
        }
        if(setName.equals("Magic 2010"))
        {
            return "Magic 2010 (M10)";
        }
        if(setName.equals("Guild Kit: Dimir"))
        {
            return "Guilds of Ravnica: Guild Kits";
        }
        if(setName.equals("Guild Kit: Selesnya"))
        {
            return "Guilds of Ravnica: Guild Kits";
        }
        if(setName.equals("Guild Kit: Izzet"))
        {
            return "Guilds of Ravnica: Guild Kits";
        }
        if(setName.equals("Guild Kit: Boros"))
        {
            return "Guilds of Ravnica: Guild Kits";
        }
        if(setName.equals("Guild Kit: Golgari"))
        {
            return "Guilds of Ravnica: Guild Kits";
        }
        if(setName.equals("Guild Kit: Azorius"))
        {
            return "Ravnica Allegiance: Guild Kits";
        }
        if(setName.equals("Guild Kit: Gruul"))
        {
            return "Ravnica Allegiance: Guild Kits";
        }
        if(setName.equals("Guild Kit: Orzhov"))
        {
            return "Ravnica Allegiance: Guild Kits";
        }
        if(setName.equals("Guild Kit: Rakdos"))
        {
            return "Ravnica Allegiance: Guild Kits";
        }
        if(setName.equals("Guild Kit: Simic"))
        {
            return "Ravnica Allegiance: Guild Kits";
        }
        if(setName.equals("Sixth Edition"))
        {
            return "Classic Sixth Edition";
        }
        if(setName.equals("Seventh Edition"))
        {
            return "7th Edition";
        }
        if(setName.equals("Eighth Edition"))
        {
            return "8th Edition";
        }
        if(setName.equals("Ninth Edition"))
        {
            return "9th Edition";
        }
        if(setName.equals("Tenth Edition"))
        {
            return "10th Edition";
        }
        if(setName.equals("Planechase 2012 Edition"))
        {
            return "Planechase 2012";
        }
        if(setName.equals("Limited Edition Alpha"))
        {
            return "Alpha Edition";
        }
        if(setName.equals("Limited Edition Beta"))
        {
            return "Beta Edition";
        }
        if(setName.equals("Commander 2013 Edition"))
        {
            return "Commander 2013";
        }
        // Sets mapped to "" are queried with an empty s parameter next to the card name.
        if(setName.equals("Duel Decks: Divine vs. Demonic"))
        {
            return "";
        }
        if(setName.equals("Duel Decks: Elspeth vs. Tezzeret"))
        {
            return "";
        }
        if(setName.equals("Duel Decks: Elves vs. Goblins"))
        {
            return "";
        }
        if(setName.equals("Duel Decks: Garruk vs. Liliana"))
        {
            return "";
        }
        if(setName.equals("Duel Decks: Heroes vs. Monsters"))
        {
            return "";
        }
        if(setName.equals("Duel Decks: Izzet vs. Golgari"))
        {
            return "";
        }
        if(setName.equals("Duel Decks: Jace vs. Chandra"))
        {
            return "";
        }
        if(setName.equals("Duel Decks: Knights vs. Dragons"))
        {
            return "";
        }
        if(setName.equals("Duel Decks: Phyrexia vs. The Coalition"))
        {
            return "";
        }
        if(setName.equals("Duel Decks: Sorin vs. Tibalt"))
        {
            return "Duel Decks: Sorin vs. Tibalt";
        }
        if(setName.equals("Duel Decks: Venser vs. Koth"))
        {
            return "";
        }
        if(setName.equals("Duel Decks: Speed vs. Cunning"))
        {
            return "";
        }
        if(setName.equals("Time Spiral \"Timeshifted\""))
        {
            return "Timeshifted";
        }
        if(setName.equals("Masters Edition IV"))
        {
            return "";
        }
        if(setName.equals("Magic: The Gathering-Conspiracy"))
        {
            return "Conspiracy";
        }
        if(setName.equals("From the Vault: Annihilation (2014)"))
        {
            return "From the Vault: Annihilation";
        }
        if(setName.equals("Modern Masters 2015 Edition"))
        {
            return "Modern Masters 2015";
        }
        if(setName.equals("Modern Masters 2017 Edition"))
        {
            return "Modern Masters 2017";
        }
        if(setName.equals("Zendikar Expedition"))
        {
            return "Zendikar Expeditions";
        }
        // These two sets keep their own name behind a fixed series prefix.
        if(setName.equals("Kaladesh Inventions") || setName.equals("Amonkhet Invocations"))
        {
            return "Masterpiece Series: " + setName;
        }
        if(setName.equals("Global Series: Jiang Yanggu and Mu Yanling"))
        {
            return "Global Series Jiang Yanggu & Mu Yanling";
        }
        if(setName.equals("War of the Spark Mythic Edition"))
        {
            return "War of the Spark: Mythic Edition";
        }
        if(setName.equals("Ikoria Commander"))
        {
            return "Commander 2020";
        }
        if(setName.equals("Secret Lair Drop"))
        {
            return "Secret Lair Drop Series";
        }
        if(setName.equals("Ultimate Box Toppers"))
        {
            return "Ultimate Masters: Box Toppers";
        }
        if(setName.equals("Game Night"))
       {
           return "Magic Game Night";
       }
        if(setName.equals("Game Night 2019"))
        {
            return "Magic Game Night 2019";
        }
        if(setName.equals("Zendikar Rising Commander"))
        {
            return "Commander: Zendikar Rising";
        }
        if (setName.equals("Kaldheim Commander"))
        {
            return "Commander: Kaldheim";
        }

        if (setName.equals("Time Spiral Remastered"))
        {
            return "Time Spiral: Remastered";
        }
        if (setName.equals("Strixhaven Mystical Archive"))
        {
            return "Strixhaven: Mystical Archives";
        }

            return setName;
    }


    /**
     * Builds a debug string with one entry per child of the document's first grandchild, in the
     * form "Node: value, name".
     */
    @Deprecated
    public String getProductID(Document doc)
    {
        getPriceDataHelper(doc);
        String output = "";
        for (int i = 0; i < doc.getFirstChild().getFirstChild().getChildNodes().getLength(); i++)
        {
            output += " \n Node: " + doc.getFirstChild().getFirstChild().getChildNodes().item(i).getNodeValue() + ", "
                    + doc.getFirstChild().getFirstChild().getChildNodes().item(i).getNodeName();
        }

        return output;
    }

    @SuppressWarnings("unused")
    private double getHighPrice(Document doc)
    {
        return getPriceHelper(doc, "hiprice");
    }

    @SuppressWarnings("unused")
    private double getLowPrice(Document doc)
    {
        return getPriceHelper(doc, "lowprice");
    }

    @SuppressWarnings("unused")
    private double getAvgPrice(Document doc)
    {
        return getPriceHelper(doc, "avgprice");
    }

    /**
     * An empty string gives -1; otherwise the text is parsed, so the "-3" and "-4" markers from
     * priceDataInfoHelper come back as -3.0 and -4.0.
     */
    private double getPriceHelper(Document doc, String nodeName)
    {

        String price = priceDataInfoHelper(doc, nodeName);
        if (price.length() <= 0)
        {
            return -1;
        }
        return Double.parseDouble(price);
    }

    @Deprecated
    public String getStoreLink(Document doc)
    {
        return priceDataInfoHelper(doc, "link");
    }

    /**
     * Reads the second element with the given tag, at index 1, not the first. When there is no
     * second element it returns "-4".
     */
    private String priceDataInfoHelper(Document doc, String nodeName)
    {
        NodeList list = doc.getElementsByTagName(nodeName);
        if (list == null)
        {
            return "-3";
        }
        Node n = list.item(1);
        if (n == null)
        {
            return "-4";
        }
        else
        {
            return n.getNodeValue();
        }
    }

    @SuppressWarnings("unused")
    private String prepareCardNameForPost(String cardName)
    {
        return cardName.replaceAll(" ", "%20");
    }




    /**
     * Builds the query URL from the system property mtgdoctor.url.tcgplayer, or the default
     * partner host, plus the fixed path. pk carries the partner key, p the card name and s the set
     * name, each percent-encoded by HttpUrl. On a network, parser setup or XML error it prints the
     * stack trace and returns null, which the caller reports as NO WEB INFO.
     */
    private Document getPost(String baseUrl, String cardName, String setName)
    {
        HttpUrl.Builder urlBuilder = (HttpUrl.parse(System.getProperty("mtgdoctor.url.tcgplayer", "http://partner.tcgplayer.com") + "/x3/phl.asmx/p?")).newBuilder();
        urlBuilder.addQueryParameter("pk", partnerKey).addQueryParameter("p", cardName);
        urlBuilder.addQueryParameter("s", setName);
        HttpUrl url = urlBuilder.build();

        Request request = new Request.Builder().url(url).build();

        OkHttpClient client = new OkHttpClient();
        try
        {
            Response response = client.newCall(request).execute();
            // Turns &lt; and &gt; in the body into real angle brackets before parsing, so escaped
            // markup inside the reply is parsed as elements. &amp; is left as is and handled in
            // handleProduct.
            String message = response.body().string().replaceAll("&lt;", "<");
            message = message.replaceAll("&gt;", ">");
            InputSource source = new InputSource();
            source.setCharacterStream(new StringReader(message));

            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            try
            {
                // refuse DOCTYPE declarations so no external entities get loaded
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            }
            catch (ParserConfigurationException ignored)
            {
                // the parser does not know this feature
            }
            // Entity references are kept as nodes instead of being replaced by their text.
            factory.setExpandEntityReferences(false);

            return factory.newDocumentBuilder().parse(source);

        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        catch (ParserConfigurationException e)
        {
            e.printStackTrace();
        }
        catch (SAXException e)
        {
            e.printStackTrace();
        }


        return null;
    }


    /**
     * Bulk purchase page, set once in the constructor.
     */
    private final String m_MassSiteLink;
    /**
     * Returns "" for a null deck. Otherwise, for each card of the flattened main board in the
     * map's iteration order, it appends the count, a space, the card name and "||". Counts 4 and 2
     * give "...&c=4 A||2 B||", with a trailing separator.
     */
    public String createDeckPurchaseLink(MTGDeck deck)
    {
        if(deck == null){return "";}

        Map<IMTGCard, Integer> deckMap = MtgDeckHelper.getInstance().getFlattenedBoard(deck.getBoardMain());


        String link = m_MassSiteLink + "?" + "partner="+partnerKey+"&c=";
        for(IMTGCard card: deckMap.keySet())
        {
            link += deckMap.get(card) + " " + card.getCardName() + "||";
        }

        return link;
    }

    public void setTravelLink(String s)
    {
        m_sTravelLink = s;
    }
    public String getTravelLink()
    {
        return m_sTravelLink;
    }
}
