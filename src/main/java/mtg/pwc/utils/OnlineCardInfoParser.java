/*
 * Reads card fields from a parsed card-details page. Each field is found by element ID, and then
 * the first direct child whose class is exactly "value" holds the data; most public getters trim
 * the result. IDs without a ctl05 or ctl06 part serve the single-card getters, while the Dual
 * getters ending in 1 use ctl05 IDs and those ending in 2 use ctl06. Mana cost joins the alt texts
 * of the value div's children, and the multiverse ID is cut from an image's src. Any missing
 * element yields an empty string.
 */
package mtg.pwc.utils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Provides getter methods for the various fields in an online card.
 * Uses hard coded ID links to define the various types of 
 * data fields. 
 * 
 * <br>NOTE: Empty string is returned when there is no result<br>
 * */
public class OnlineCardInfoParser 
{
	
	private final static String EQUALS_SIGN = "=";
	private final static String EMPTY = "";
	private static final String SPACE = " ";
	private static final String CARD_MULTIVERSE_ID1_DIV_ID = "ctl00_ctl00_ctl00_MainContent_SubContent_SubContent_ctl05_cardImage";
	private static final String CARD_MULTIVERSE_ID2_DIV_ID = "ctl00_ctl00_ctl00_MainContent_SubContent_SubContent_ctl06_cardImage";
	private static final String CARD_MANA_COST1_DIV_ID = "ctl00_ctl00_ctl00_MainContent_SubContent_SubContent_ctl05_manaRow";
	private static final String CARD_MANA_COST2_DIV_ID = "ctl00_ctl00_ctl00_MainContent_SubContent_SubContent_ctl06_manaRow";
	private static final String CARD_MANA_COST_DIV_ID = "ctl00_ctl00_ctl00_MainContent_SubContent_SubContent_manaRow";
	
	private Document parsedXMLInfo;
	
	public OnlineCardInfoParser(Document parsedInfo)
	{
		parsedXMLInfo = parsedInfo;
	}
	
    
	public String getCardName()
	{
		// Never null: a missing element gives "" from getValueFromValueDiv, so trim cannot hit
		// null here.
		return getValueFromValueDiv("ctl00_ctl00_ctl00_MainContent_SubContent_SubContent_nameRow").trim();
	}
	public String getDualCardName1()
	{
		return getValueFromValueDiv("ctl00_ctl00_ctl00_MainContent_SubContent_SubContent_ctl05_nameRow").trim();
	}

	public String getDualCardName2()
	{
		return getValueFromValueDiv("ctl00_ctl00_ctl00_MainContent_SubContent_SubContent_ctl06_nameRow").trim();
	}
    

	public String getCardConvertedManaCost()
	{
		return getValueFromValueDiv("ctl00_ctl00_ctl00_MainContent_SubContent_SubContent_cmcRow").trim();
	}

	public String getDualCardConvertedManaCost1()
	{
		return getValueFromValueDiv("ctl00_ctl00_ctl00_MainContent_SubContent_SubContent_ctl05_cmcRow").trim();
	}
	public String getDualCardConvertedManaCost2()
	{
		return getValueFromValueDiv("ctl00_ctl00_ctl00_MainContent_SubContent_SubContent_ctl06_cmcRow").trim();
	}
	
	public String getCardType()
	{
		return getValueFromValueDiv("ctl00_ctl00_ctl00_MainContent_SubContent_SubContent_typeRow").trim();
	}
	public String getDualCardType1()
	{
		return getValueFromValueDiv("ctl00_ctl00_ctl00_MainContent_SubContent_SubContent_ctl05_typeRow").trim();
	}
	
	public String getDualCardType2()
	{
		return getValueFromValueDiv("ctl00_ctl00_ctl00_MainContent_SubContent_SubContent_ctl06_typeRow").trim();
	}
	
	/**
	 * Returns the row's text as one string; it is not split into power and toughness.
	 */
	public String getCardPowerToughness()
	{
		return getValueFromValueDiv("ctl00_ctl00_ctl00_MainContent_SubContent_SubContent_ptRow").trim();
	}
	public String getDualCardPowerToughness1()
	{
		return getValueFromValueDiv("ctl00_ctl00_ctl00_MainContent_SubContent_SubContent_ctl05_ptRow").trim();
	}
	public String getDualCardPowerToughness2()
	{
		return getValueFromValueDiv("ctl00_ctl00_ctl00_MainContent_SubContent_SubContent_ctl06_ptRow").trim();
	}
	
	public String getCardManaCost()
	{
		return getCardManaCost(CARD_MANA_COST_DIV_ID);
	}
	public String getDualCardManaCost1()
	{
		return getCardManaCost(CARD_MANA_COST1_DIV_ID);
	}
	public String getDualCardManaCost2()
	{
		return getCardManaCost(CARD_MANA_COST2_DIV_ID);
	}
	
	
	public String getDualCardMultiveseID1()
	{
		return getMultiverseID(CARD_MULTIVERSE_ID1_DIV_ID);
	}
	public String getDualCardMultiveseID2()
	{
		return getMultiverseID(CARD_MULTIVERSE_ID2_DIV_ID);
	}
	
	/**
	 * classId is an element ID passed to getElementById, not a class name.
	 */
	private String getMultiverseID(String classId)
	{
		String multiverse_ID = "";
		
		String cardImageValue = this.getCardImageFromDivId(classId);
		// Null covers both a missing element and an element without a src attribute.
		if(cardImageValue == null || cardImageValue.length() <= 0)
			return multiverse_ID;
		
		// Takes the text between the first "=" and the next "&", space or the end of the image
		// src; for "a?id=123&type=card" this gives "123". With no "=", it returns "".
		int startIndex = cardImageValue.indexOf(EQUALS_SIGN);
		if(startIndex < 0)
		{
			return multiverse_ID;
		}
		else 
		{
			// A value starting with "&" or a space, or nothing after "=", gives "" because split
			// keeps a leading empty piece and returns [""] for an empty string.
			multiverse_ID = cardImageValue.substring(startIndex+1).split("[&" + SPACE + "]")[0];
		}
		
		return multiverse_ID;
	}
	
	private String getCardManaCost(String divID)
	{
		String manaCost = "";
		Node manaDiv = getValueDivFromId(divID);
		if(manaDiv == null)
			return manaCost;
		
		if(!manaDiv.hasChildNodes())
		{
			return manaCost;
		}
		
		// Every child node is checked, but only those carrying an alt attribute add text; text
		// nodes have none and are skipped. Alts "2", "Blue", "Blue" build "2,Blue,Blue," before
		// the trailing comma is cut.
		NodeList childList = manaDiv.getChildNodes();
		
		for(int i=0;i<childList.getLength();i++)
		{
			Node attr = getAttributeByName("alt", childList.item(i));
			if (attr != null) 
			{
				manaCost += attr.getTextContent() + ",";
			}
		}
		if(manaCost.length() > 0)
		{
			//Strip out the last ","
			manaCost = manaCost.substring(0, manaCost.length()-1);
		}
		
		return manaCost;
	}
	
	public String getCardFlavorText()
	{
		// Unlike getValueFromValueDiv, this takes only the second child node of the value div, not
		// all of its text.
		return getCardFlavorText("ctl00_ctl00_ctl00_MainContent_SubContent_SubContent_flavorRow").trim();
	}
	private String getCardFlavorText(String classID)
	{
		Node flavorValue =	getValueDivFromId(classID);
		
		if(flavorValue == null)
			return "";
		
		if(!flavorValue.hasChildNodes())
		{
			return "";
		}
		
		NodeList childList = flavorValue.getChildNodes();
		
		// With fewer than two child nodes there is no item(1), so "" is returned; the first
		// child's text is never used.
		if(childList.getLength() > 1)
		{
			return childList.item(1).getTextContent();
		}
		else
		{
			return "";
		}
		
	}
	

	private String getValueFromValueDiv(String classId)
	{
		Node result= getValueDivFromId(classId);
		if(result == null)
			return "";
		else
			return result.getTextContent();
	}
	
	/**
	 * Only direct children are scanned and the first match wins; the class must equal "value"
	 * exactly, so a class list like "value large" is not matched. Returns null when the ID or such
	 * a child is missing.
	 */
	private Node getValueDivFromId(String classID)
	{
		Node valueDiv = null;
		Element card_details = parsedXMLInfo.getElementById(classID);
		
		if(card_details == null)
			return null;
		
		NodeList childNodes = card_details.getChildNodes();
		
		for(int i=0;i<childNodes.getLength();i++)
		{
			Node currentNode = childNodes.item(i);
			//check if value_div
			if(currentNode.hasAttributes())
			{
				Node attr = getAttributeByName("class", currentNode);
				if(attr != null && "value".equals(attr.getTextContent()))
				{
					valueDiv = currentNode;
					break;
				}
			}
			
		}
		return valueDiv;
	}
	
	/**
	 * Returns the Card URL link given the div ID value or null.
	 * */
	private String getCardImageFromDivId(String divID)
	{
		Element imageDiv = parsedXMLInfo.getElementById(divID);
		
		if(imageDiv == null)
			return null;
		
		imageDiv.getChildNodes();
		
		// Returns null rather than throwing when the element has no src, so getAttributeNode below
		// is never null.
		if(!imageDiv.hasAttribute("src"))
		{
			return null;
		}
		
		return imageDiv.getAttributeNode("src").getNodeValue(); 
	}
	
	/**
	 * Returns the first attribute whose name matches exactly, case included, or null; the node
	 * itself must not be null.
	 */
	private Node getAttributeByName(String attributeName, Node node)
	{
		if(attributeName == null)
			return null;
		
		if(!node.hasAttributes())
			return null;
		
		for(int i=0;i<node.getAttributes().getLength();i++)
			if(attributeName.equals(node.getAttributes().item(i).getNodeName()))
				return node.getAttributes().item(i);
		return null;
	}
}
