package gdg.mtg.mtgdoctor.aprise.currency;

import com.dallevik.easyexchange.EasyCurrency;
import com.dallevik.easyexchange.EasyExchangeManager;
import com.dallevik.easyexchange.ICurrencyExchange;

/**
 * Manager meant to help us keep track of what currency we are set up with as well
 * as fascilitate getting the exchange rates that we may need to help with our valuing
 */
public class CurrencyManager
{
    private EasyCurrency mConfiguredCurrency;


    /**
     * Created eagerly at class load, so every caller shares this one instance and its configured
     * currency.
     */
    private static final CurrencyManager INSTANCE = new CurrencyManager();

    private CurrencyManager()
    {

    }

    public static CurrencyManager getInstance()
    {
        return INSTANCE;
    }


    public void setConfiguredCurrency(EasyCurrency configuredCurrency)
    {
        mConfiguredCurrency = configuredCurrency;
    }

    /**
     * Returns -1 when no exchange is known yet, so callers must treat a negative result as "no
     * rate" rather than multiply by it.
     */
    public synchronized double getConversionRate()
    {
        ICurrencyExchange exchange = EasyExchangeManager.getInstance().getLastKnownExchange();
        if(exchange == null)
        {
            return -1;
        }
        else
        {
            return exchange.getToAmount();
        }
    }

    public EasyCurrency getConfiguredCurrency()
    {
        return mConfiguredCurrency;
    }


    /**
     * Falls back to "$" for a null currency and for any currency other than GBP, so only GBP gets
     * a different symbol.
     */
    public String getSelectedCurrencySymbol()
    {
        String symbol = "$";
        if(mConfiguredCurrency == null)
        {
            symbol = "$";
        }
        else
        {
            if(mConfiguredCurrency == EasyCurrency.USD)
            {
                symbol = "$";
            }
            else if(mConfiguredCurrency == EasyCurrency.GBP)
            {
                symbol = "£";
            }
            else if(mConfiguredCurrency == EasyCurrency.CAD)
            {
                //TODO: What is the symbol for canadian?  this is the default
                //I am giving for now
                symbol = "$";
            }
        }
        return symbol;
    }
}
