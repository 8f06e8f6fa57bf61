/*
 * Sorts cards alphabetically by card name through one shared instance, created the first time
 * getInstance is called. A null card sorts after any non-null card, so nulls collect at the end of
 * a sorted list.
 */
package mtg.pwc.utils.comparators.distributions;

import java.util.Comparator;

import mtg.pwc.utils.MTGCard;

public class CardDistributionNameComparator implements Comparator<MTGCard>
{
	private static class Holder
	{
		private static final CardDistributionNameComparator INSTANCE = new CardDistributionNameComparator();
	}
	
	private CardDistributionNameComparator()
	{
		
	}
	
	public static CardDistributionNameComparator getInstance()
	{
		return Holder.INSTANCE;
	}
	
	@Override
	public int compare(MTGCard card1, MTGCard card2) 
	{	
		if(card1 == null)
		{
			return 1;
		}
		else if(card2 == null)
		{
			return -1;
		}
		else
		{
			return card1.getCardName().compareTo(card2.getCardName());
		}
	}
}
