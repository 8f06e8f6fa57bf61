/*
 * Holds a player's profile values in a string-keyed map filled through addInfoPair, which rewrites
 * some values as they arrive. The KEY_POINTS_TO_NEXT_LEVEL text is cut at its first '&'. The
 * history and competitive points markup is wrapped in an MTG root, parsed into a DOM and turned
 * into lists of HistoryPointsRow or SeasonPointsRow. Numeric getters parse the stored strings on
 * each call and return -1 for a key that was never added, while the list getters return a new
 * empty list in that case. A key added twice keeps only its latest value.
 */
package gdg.mtg.mtgdoctor.profiles;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class PlaneswalkerInfo
{
	
	/**
	 * These are the map keys the getters read; values under any other key are stored as given, and
	 * no getter here reads them.
	 */
	public static final String KEY_CURRENT_LEVEL = "CurrentLevel";
	public static final String KEY_NEXT_LEVEL = "NextLevel";
	public static final String KEY_PERCENTAGE = "Percentage";
	public static final String KEY_POINTS_TO_NEXT_LEVEL = "PointsToNextLevel";
	public static final String KEY_LIFETIME_POINTS = "LifetimePoints";
	public static final String KEY_COMPETITION_POINTS = "CompetitivePoints";
	public static final String KEY_ACHIEVEMENTS = "AchievementsGallery";
	public static final String KEY_HISTORY_POINTS = "Point";
	
	/**
	 * One competitive season entry, kept as three strings from the markup; toString joins them as
	 * label, points and range separated by " - ".
	 */
	class SeasonPointsRow
	{
		public SeasonPointsRow()
		{
		}
		
		private String	m_sLabel;
		private String	m_sRange;
		private String	m_sPoints;
		
		public void setSeasonLabel(String sLabel)
		{
			m_sLabel = sLabel;
		}

		public String getSeasonLabel()
		{
			return m_sLabel;
		}
		
		public void setSeasonRange(String sRange)
		{
			m_sRange = sRange;
		}

		public String getSeasonRange()
		{
			return m_sRange;
		}
		
		public void setSeasonPoints(String sPoints)
		{
			m_sPoints = sPoints;
		}

		public String getSeasonPoints()
		{
			return m_sPoints;
		}
		
		public String toString()
		{
			return m_sLabel + " - " + m_sPoints + " - " + m_sRange;
		}
		
	}
	
	/**
	 * One history entry with five columns of raw text from the markup. Any column that was never
	 * set stays null, and toString prints it as null between the single spaces.
	 */
	class HistoryPointsRow
	{
		public HistoryPointsRow()
		{
		}
		
		private String	m_sDate;
		private String	m_sDescription;
		private String	m_sLocation;
		private String	m_sLifetimePoints;
		private String	m_sProPoints;
		
		public void setDate(String sDate)
		{
			m_sDate = sDate;
		}

		public String getDate()
		{
			return m_sDate;
		}
		
		public void setDescription(String sDescription)
		{
			m_sDescription = sDescription;
		}

		public String getDescription()
		{
			return m_sDescription;
		}
		
		public void setLocation(String sLocation)
		{
			m_sLocation = sLocation;
		}

		public String getLocation()
		{
			return m_sLocation;
		}
		
		public void setLifetimePoints(String sLifetimePoints)
		{
			m_sLifetimePoints = sLifetimePoints;
		}

		public String getLifetimePoints()
		{
			return m_sLifetimePoints;
		}
		
		public void setProPoints(String sProPoints)
		{
			m_sProPoints = sProPoints;
		}

		public String getProPoints()
		{
			return m_sProPoints;
		}
		
		public String toString()
		{
			return getDate() + " " + getDescription() + " " + getLocation() + " " + getLifetimePoints() + " " + getProPoints();
		}
	}
	
	private HashMap<String, Object> m_infoMap;
	
	public void addInfoPair(String key, Object value)
	{
		// Keeps only the text before the first '&', so "120&nbsp;pts" becomes "120"; a value
		// without '&' is kept whole.
		if (key.equals(KEY_POINTS_TO_NEXT_LEVEL))
		{
			String sNewValue = (String) value;
			int iAmp = sNewValue.indexOf('&');
			if (iAmp >= 0)
				sNewValue = sNewValue.substring(0, iAmp);
			value = sNewValue;
		} else
		{
			if (key.equals(KEY_HISTORY_POINTS))
			{
				// If parsing failed, doc is null and an empty list is stored.
				Document doc = getXMLDocFromString((String) value);
				// The wrapped string starts with <MTG>, so a parsed document's first child is that
				// wrapper element, and item(0) below passes it on.
				NodeList pointsNodes = (doc != null) ? doc.getChildNodes() : null;
				if (pointsNodes == null)
				{
					value = new ArrayList<HistoryPointsRow>();
				} else if (pointsNodes.getLength() > 0)
				{
					value = handleHistoryPoints(pointsNodes.item(0));
				}
			} else
			{
				if (key.equals(KEY_COMPETITION_POINTS))
				{
					Document doc = getXMLDocFromString((String) value);
					NodeList pointsNodes = (doc != null) ? doc.getChildNodes() : null;
					if (pointsNodes == null)
					{
						value = new ArrayList<SeasonPointsRow>();
					} else if (pointsNodes.getLength() > 0)
					{
						value = handleSeasonPoints(pointsNodes.item(0));
					}
				}
			}
		}
		// Keys other than the three handled above are stored with their value unchanged.
		m_infoMap.put(key, value);
	}
	
	/**
	 * The competitive points part of the XML is a list of "XPLevelPanelRow" divs. Each row holds a
	 * "ColumnContainerTwoTop" div (with a "LevelLabel" div and a "Points" div) followed by a
	 * "ColumnContainerTwoBottom" div with the date range of the season.
	 */
	private ArrayList<SeasonPointsRow> handleSeasonPoints(Node pointsNode)
	{
		ArrayList<SeasonPointsRow> arr = new ArrayList<SeasonPointsRow>();
		try
		{
			// MAIN DIV
			NodeList nl = pointsNode.getChildNodes();
			// Rows are found by position, not by class. The root's first child is the main div,
			// and every child of that div is taken as a row, so the markup must have no other
			// nodes, such as whitespace text, between these elements.
			Node node = nl.item(0);
			nl = node.getChildNodes();

			// Points Table
			for (int r = 0; r < nl.getLength(); r++)
			{
				// Point Table ROW
				SeasonPointsRow row = new SeasonPointsRow();
				node = nl.item(r);

				// ColumnContainerTwoTop
				node = node.getChildNodes().item(0);
				// Points label
				String sLabel = node.getChildNodes().item(0).getChildNodes().item(0).getTextContent();
				String sPoints = node.getChildNodes().item(1).getTextContent();
				// Points range
				String sRange = nl.item(r).getChildNodes().item(1).getTextContent();
				row.setSeasonLabel(sLabel);
				row.setSeasonPoints(sPoints);
				row.setSeasonRange(sRange);

				arr.add(row);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return arr;
	}
	
	/**
	 * The history points part of the XML is a list of "HistoryPanelRow" divs. Each row holds
	 * "HistoryPanelHeaderLabel" divs for the Date, Description, Location, LifetimePoints and
	 * ProPoints columns.
	 */
	private ArrayList<HistoryPointsRow> handleHistoryPoints(Node pointsNode)
	{
		ArrayList<HistoryPointsRow> arr = new ArrayList<HistoryPointsRow>();
		// An empty root, for example from an empty input string, gives an empty list.
		if (!pointsNode.hasChildNodes())
		{
			return arr;
		}
		
		NodeList nl = pointsNode.getChildNodes();
		for (int r = 0; r < nl.getLength(); r++)
		{
			Node node = nl.item(r);
			if (node.getNodeType() != Node.ELEMENT_NODE)
				continue;
			Node attr = node.getAttributes().getNamedItem("class");
			// Rows are element children whose class is exactly HistoryPanelRow, or that carry no
			// class at all.
			if (attr == null || attr.getNodeValue().equals("HistoryPanelRow"))
			{
				// Create a row object for every class description we find
				HistoryPointsRow row = new HistoryPointsRow();
				// Get the "columns" from this "row"
				NodeList cols = node.getChildNodes();
				for (int c = 0; c < cols.getLength(); c++)
				{
					Node cur = cols.item(c);
					// Get the class of this "column"
					NamedNodeMap map = cols.item(c).getAttributes();
					// Text nodes have no attribute map and are passed over. Column classes must
					// match exactly, except that the Date class is trimmed first. A row missing a
					// column keeps null there, and a repeated column keeps its last text.
					if (map != null)
					{
						Node colAttr = map.getNamedItem("class");
						if (colAttr != null && colAttr.getNodeValue().trim().equals("HistoryPanelHeaderLabel Date"))
						{
							row.setDate(cur.getTextContent());
						} else if (colAttr != null && colAttr.getNodeValue().equals("HistoryPanelHeaderLabel Description"))
						{
							row.setDescription(cur.getTextContent());
						} else if (colAttr != null && colAttr.getNodeValue().equals("HistoryPanelHeaderLabel Location"))
						{
							row.setLocation(cur.getTextContent());
						} else if (colAttr != null && colAttr.getNodeValue().equals("HistoryPanelHeaderLabel LifetimePoints"))
						{
							row.setLifetimePoints(cur.getTextContent());
						} else if (colAttr != null && colAttr.getNodeValue().equals("HistoryPanelHeaderLabel ProPoints"))
						{
							row.setProPoints(cur.getTextContent());
						}
					}
				}
				arr.add(row);
			}
		}
		return arr;
	}
	
	/**
	 * Wraps the given markup in an MTG root element and parses it into a XML Document
	 */
	private Document getXMLDocFromString(String xml)
	{
		Document doc = null;
		try
		{
			// Every \n is removed first, then each \r together with the whitespace around it, so
			// "12\r\n  <div>" becomes "12<div>". The MTG wrapper turns several sibling elements
			// into one well-formed document.
			xml = xml.replaceAll("\n", "");
			xml = xml.replaceAll("\\s*\r\\s*", "");
			xml = "<MTG>" + xml + "</MTG>";
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setValidating(false);
			factory.setNamespaceAware(true);
			factory.setIgnoringComments(false);
			factory.setIgnoringElementContentWhitespace(false);
			factory.setExpandEntityReferences(false);

			DocumentBuilder builder = factory.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(xml));
			
			doc = builder.parse(is);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		// Null when parsing fails.
		return doc;
	}
	
	public PlaneswalkerInfo()
	{
		m_infoMap = new HashMap<String, Object>();
		
	}
	
	/**
	 * A present value must be a String holding an integer, or the cast or Integer.parseInt throws;
	 * for example, "1,234" raises NumberFormatException.
	 */
	private int getIntValueFromMap(String key)
	{
		if (m_infoMap == null)
		{
			return -1;
		}
		if (!m_infoMap.containsKey(key))
		{
			return -1;
		}
		return Integer.parseInt((String) m_infoMap.get(key));
	}
	
	private double getDoubleValueFromMap(String key)
	{
		if (m_infoMap == null)
		{
			return -1;
		}
		if (!m_infoMap.containsKey(key))
		{
			return -1;
		}
		return Double.parseDouble((String) m_infoMap.get(key));
	}
	
	public int getCurrentLevel()
	{
		return getIntValueFromMap(KEY_CURRENT_LEVEL);
	}
	
	public int getNextLevel()
	{
		return getIntValueFromMap(KEY_NEXT_LEVEL);
	}
	
	public int getLifetimePoints()
	{
		return getIntValueFromMap(KEY_LIFETIME_POINTS);
	}
	
	/**
	 * Relies on addInfoPair having cut the stored text at '&', so what remains must be a plain
	 * integer.
	 */
	public int getPointsAway()
	{
		return getIntValueFromMap(KEY_POINTS_TO_NEXT_LEVEL);
	}
	
	/**
	 * Scales the stored fraction to a percentage: "0.42" gives 42.0, and a missing value gives -1
	 * * 100 = -100.
	 */
	public double getProgressionPercent()
	{
		return getDoubleValueFromMap(KEY_PERCENTAGE) * 100;
	}

	/**
	 * Returns the stored list itself, so changes to it alter this object's data; a missing key
	 * yields a new empty list on each call.
	 */
	public ArrayList<HistoryPointsRow> getHistoryRows()
	{
		if (!m_infoMap.containsKey(KEY_HISTORY_POINTS))
		{
			return new ArrayList<HistoryPointsRow>();
		}
		return (ArrayList<HistoryPointsRow>) m_infoMap.get(KEY_HISTORY_POINTS);
	}

	public ArrayList<SeasonPointsRow> getSeasonPoints()
	{
		if (!m_infoMap.containsKey(KEY_COMPETITION_POINTS))
		{
			return new ArrayList<SeasonPointsRow>();
		}
		return (ArrayList<SeasonPointsRow>) m_infoMap.get(KEY_COMPETITION_POINTS);
	}
}
