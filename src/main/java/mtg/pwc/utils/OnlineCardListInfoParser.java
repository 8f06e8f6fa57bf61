/*
 * Turns a parsed search-results page into a list of MTGCardSearchInfo. Every tr element, in
 * document order, whose class attribute is "cardItem" (ignoring case) becomes one entry. Each
 * entry is built from its first child's text as the converted cost, its second child's text as the
 * name, and the row node itself. Rows whose name was already taken are dropped, so the first
 * occurrence wins. The remaining private methods print node details to standard output or repeat
 * the value-div lookup of the single-card parser.
 */
package mtg.pwc.utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class OnlineCardListInfoParser 
{
	private Document parsedXMLInfo;
	
	public OnlineCardListInfoParser(Document parsedInfo)
	{
		parsedXMLInfo = parsedInfo;
	}
	
	/**
	 * Retrieves the CardItems
	 * */
	public ArrayList<MTGCardSearchInfo> getResultCardInfoList()
	{
		NodeList rootNodes = this.parsedXMLInfo.getChildNodes();
		ArrayList<MTGCardSearchInfo> resultCardInfoList = new ArrayList<MTGCardSearchInfo>();

		// A document with no child nodes yields an empty list, never null.
		if(rootNodes == null)
			return resultCardInfoList;
		if( rootNodes.getLength() <= 0)
			return resultCardInfoList;

		rootNodes.item(0);

		// Searches the whole document, not just the first root node.
		NodeList resultCardList = this.parsedXMLInfo.getElementsByTagName("tr");

		System.currentTimeMillis();

		//card names already added, to skip duplicate rows
		HashMap<String, Integer> namesUsed = new HashMap<String,Integer>();
		for(int i = 0;i < resultCardList.getLength();i++)
		{
			Node item = resultCardList.item(i);
			if(isCardItem(item))
			{
				// Children are read by position, so a row needs at least two child nodes; with
				// fewer, item(1) is null and getTextContent throws NullPointerException.
				String cmc = item.getChildNodes().item(0).getTextContent();
				String name = item.getChildNodes().item(1).getTextContent();

				// Names are compared exactly, case and whitespace included; the stored 0 is never
				// read, since only the keys matter.
				if(!namesUsed.containsKey(name)){
					MTGCardSearchInfo cardInfo = new MTGCardSearchInfo(cmc, 
							name, item);

					namesUsed.put(name,0);
					resultCardInfoList.add(cardInfo);
				}
			}
		}

		return resultCardInfoList;
	}
	
	/**
	 * Prints the first child's attributes and returns the node's tag name.
	 */
	private String getCardID(Node n)
	{
		printAttributesForNode(n.getFirstChild());
		return n.getNodeName();
	}
	
	/**
	 * A class value holding more than "cardItem", such as "cardItem odd", is not matched, since
	 * the whole value is compared.
	 */
	private boolean isCardItem(Node n)
	{
		if(n == null)
			return false;
		
		if(n.getAttributes() == null)
			return false;
		
		if(n.getAttributes().getLength() <=0 )
			return false;
		
		for(int i = 0;i<n.getAttributes().getLength();i++)
		{
			Node attr = n.getAttributes().item(i);
			if(attr==null)
				continue;
			if(attr.getNodeName().equalsIgnoreCase("class") && 
					attr.getNodeValue().equalsIgnoreCase("cardItem"))
			{
				return true;
			}
			
		}
		return false;
	}
	
	/**
	 * Recurses through the whole subtree, printing each child's attributes before its own details.
	 */
	private void printNode(Node n)
	{
		if(n == null)
			return;
		
		System.out.println("Node Name: " + n.getNodeName());
		System.out.println("Node Type: " + n.getNodeType());
		System.out.println("Node Text: " + n.getTextContent());

		NodeList children = n.getChildNodes();
		for(int i = 0;i< children.getLength();i++)
		{
			Node child = children.item(i);
			printAttributesForNode(child);
			printNode(child);
			System.out.println();
		}
		
	}
	
	private  void printAttributesForNode(Node n)
	{
		if( n == null)
			return;
		if(n.getAttributes() == null)
			return;
		for(int j=0;j<n.getAttributes().getLength();j++)
		{
			 Node attr = n.getAttributes().item(j);
			 if(attr == null)
				 continue;
			 System.out.println("Index: "+j);
			 System.out.println("\t Att:"+attr.getNodeName());
			 System.out.println("\t val:" +attr.getNodeValue());
			 System.out.println("\t text:"+attr.getTextContent());
		}
	}
	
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
