/*
 * Holds a set's full and short names plus a flag telling whether all its images are present; the
 * flag starts false and changes only through setImagesComplete.
 */
package mtg.pwc.utils;

public class MTGSet 
{
	private String mSetName;
	private String mSetShortName;
	private boolean mImagesComplete;

	public MTGSet(String setName, String setShortName)
	{
		mSetName = setName;
		mSetShortName = setShortName;
	}
	public String getName()
	{
		return mSetName;
	}
	
	public String getShortName()
	{
		return mSetShortName;
	}
	
	public void setImagesComplete(boolean complete)
	{
		mImagesComplete = complete;
	}
	
	public boolean hasAllImages()
	{
		return mImagesComplete;
	}
}
