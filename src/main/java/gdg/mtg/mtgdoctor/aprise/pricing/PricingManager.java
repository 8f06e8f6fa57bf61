/*
 * Keeps one app-wide price bracket choice and picks the matching price out of an MTGPriceData.
 * initialize reads the saved bracket, and getConfiguredBracket returns it, or null if initialize
 * has not run yet. getPriceBasedOnBracket does not use the saved bracket; the caller passes one
 * in.
 */
package gdg.mtg.mtgdoctor.aprise.pricing;

import android.content.Context;
import android.content.SharedPreferences;

import mtg.pwc.utils.MTGPriceData;

public class PricingManager
{
    /**
     * The currently selected price bracket
     */
    private String mSelectedBracket;

    private static final PricingManager INSTANCE = new PricingManager();


    private PricingManager()
    {

    }

    public static PricingManager getInstance()
    {
        return INSTANCE;
    }

    /**
     * initialize should be called once to get the price bracket that the user has selected
     * @param context context used to read the settings preferences
     */
    public void initialize(Context context)
    {
        SharedPreferences userPreferences = context.getSharedPreferences("mtg_settings_prefs",
                Context.MODE_PRIVATE);
        // If the user never saved a bracket under this key, MID is used.
        mSelectedBracket = userPreferences.getString("KEY_DEFAULT_PRICING", "MID");
    }

    /**
     * The match ignores case, so "foil" selects the foil price. A null or unknown bracket falls
     * through to the average price; for example "ultra" returns getAveragePrice(). priceData must
     * not be null.
     */
    public double getPriceBasedOnBracket(String priceBracket, MTGPriceData priceData)
    {
        double returnVal = 0;

        if("FOIL".equalsIgnoreCase(priceBracket))
        {
            returnVal = priceData.getAverageFoilPrice();
        }
        else if("HIGH".equalsIgnoreCase(priceBracket))
        {
            returnVal = priceData.getHighPrice();
        }
        else if("MID".equalsIgnoreCase(priceBracket))
        {
            returnVal = priceData.getAveragePrice();
        }
        else if("LOW".equalsIgnoreCase(priceBracket))
        {
            returnVal = priceData.getLowPrice();
        }
        else
        {
            returnVal = priceData.getAveragePrice();
        }
        return returnVal;
    }

    public String getConfiguredBracket()
    {
        return mSelectedBracket;
    }

}
