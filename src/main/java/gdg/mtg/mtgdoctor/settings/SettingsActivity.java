/*
 * Lets the user pick an active currency and a default price bracket, each from a fixed list shown
 * in a single-choice dialog. onCreate builds both lists, reads the stored choices from private
 * shared preferences (falling back to USD and MID), shows them in two labels and finds their list
 * positions so the dialogs open with them checked. Tapping either holder row goes through onClick
 * to a handler that builds the dialog. A pick is written through one shared preferences editor,
 * shown in its label, remembered as the new index and passed to the app's currency or pricing
 * manager.
 */
package gdg.mtg.mtgdoctor.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dallevik.easyexchange.EasyCurrency;
import com.dallevik.easyexchange.EasyExchangeManager;

import gdg.mtg.mtgdoctor.R;
import gdg.mtg.mtgdoctor.aprise.currency.CurrencyManager;
import gdg.mtg.mtgdoctor.aprise.pricing.PricingManager;

import java.util.ArrayList;
import java.util.List;

public class SettingsActivity extends Activity implements View.OnClickListener {
    /**
     * Positions in mCurrencyList and mPriceBrackets that the dialogs pre-check; each pick updates
     * them.
     */
    private int mCurrentCurrencyIndex = 0;
    private int mCurrentPriceBracketIndex = 0;
    /**
     * Created once in onCreate and reused by both dialog listeners; apply() updates the in-memory
     * preferences at once and writes to disk in the background.
     */
    private SharedPreferences.Editor mSharedPrefsEditor;
    private List<String> mCurrencyList;
    private List<String> mPriceBrackets;
    private TextView mCurrentCurrency;
    private TextView mDefaultPricing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // List order sets both the dialog order and the indexes used below: USD 0, GBP 1, CAD 2.
        mCurrencyList = new ArrayList<>();
        mCurrencyList.add(EasyCurrency.USD.getKey());
        mCurrencyList.add(EasyCurrency.GBP.getKey());
        mCurrencyList.add(EasyCurrency.CAD.getKey());

        mPriceBrackets = new ArrayList<>();
        mPriceBrackets.add(SettingsConstants.BRACKET_LOW);
        mPriceBrackets.add(SettingsConstants.BRACKET_MID);
        mPriceBrackets.add(SettingsConstants.BRACKET_HIGH);
        mPriceBrackets.add(SettingsConstants.BRACKET_FOIL);

        setContentView(R.layout.settings_activity);

        SharedPreferences prefs = getSharedPreferences(
                SettingsConstants.SETTINGS_SHARED_PREF_NAME,
                Context.MODE_PRIVATE);
        mSharedPrefsEditor = prefs.edit();

        String currency = prefs.getString(SettingsConstants.KEY_ACTIVE_CURRENCY, "USD");
        String ppricebracket = prefs.getString(SettingsConstants.KEY_DEFAULT_PRICING, "MID");

        mCurrentCurrency = (TextView) findViewById(R.id.settings_active_currency);
        mDefaultPricing = (TextView) findViewById(R.id.settings_default_pricing);

        mCurrentCurrency.setText(getString(R.string.setting_subheading_currency, currency));
        mDefaultPricing.setText(getString(R.string.setting_subheading_default_pricing, ppricebracket));
        // An entry matches when it ends with the key of the currency found for the stored string,
        // so a stored CAD key gives index 2.
        mCurrentCurrencyIndex = findCurrencyIndex(EasyCurrency.findByKey(currency), mCurrencyList);
        mCurrentPriceBracketIndex = findPriceBracketIndex(ppricebracket, mPriceBrackets);

        findViewById(R.id.settings_active_currency_holder).setOnClickListener(this);
        findViewById(R.id.settings_active_default_pricing_holder).setOnClickListener(this);
    }

    /**
     * Scans in list order and returns the first position whose entry ends with the currency's key,
     * or 0 (the first entry) when none does.
     */
    private int findCurrencyIndex(EasyCurrency currency, List<String> currencyList) {
        int i = 0;
        for (String next : currencyList) {
            if (next.endsWith(currency.getKey())) {
                return i;
            }
            ++i;
        }
        return 0;
    }

    /**
     * Returns the position of the first entry equal to the bracket, ignoring case; for example, a
     * stored "foil" matches FOIL at index 3.
     */
    private int findPriceBracketIndex(String pricingBracket, List<String> priceBracketList) {
        int i = 0;
        for (String next : priceBracketList) {
            if (next.equalsIgnoreCase(pricingBracket)) {
                return i;
            }
            ++i;
        }
        return i;
    }

    @Override
    public void onClick(View v) {
        // Only the two holder rows register this listener in onCreate; a click on any other view
        // does nothing here.
        if (R.id.settings_active_currency_holder == v.getId()) {
            handleCurrencySelectionClick();
        } else if (R.id.settings_active_default_pricing_holder == v.getId()) {
            handlePriceBracketSelectionClick();
        }
    }

    private void handleCurrencySelectionClick() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

        final ArrayAdapter<String> currencyAdapter = new ArrayAdapter<>(
                this,
                R.layout.black_spinner_drop_down_item,
                mCurrencyList);

        // Set a click listener for when the user selects a specific currency
        dialogBuilder.setSingleChoiceItems(currencyAdapter, mCurrentCurrencyIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which indexes mCurrencyList through the adapter, so the stored string is always
                // one of the three keys built in onCreate.
                String selectedCurrency = currencyAdapter.getItem(which);
                mSharedPrefsEditor.putString(SettingsConstants.KEY_ACTIVE_CURRENCY, selectedCurrency);
                mSharedPrefsEditor.apply();
                mCurrentCurrency.setText(getString(R.string.setting_subheading_currency, selectedCurrency));
                // Saved so that a reopened dialog checks this currency.
                mCurrentCurrencyIndex = which;
                dialog.dismiss();

                // now set the currency within the app
                EasyCurrency currency = EasyCurrency.findByKey(selectedCurrency);
                // Once the preference is saved, the chosen currency goes to CurrencyManager, the
                // exchange manager is cleared, and a conversion of 1.00 from USD to the new
                // currency starts with no listener.
                CurrencyManager.getInstance().setConfiguredCurrency(currency);
                EasyExchangeManager.getInstance().clear();
                EasyExchangeManager.getInstance().performExchange(EasyCurrency.USD, currency, 1.00, null);
            }
        });
        dialogBuilder.show();
    }

    private void handlePriceBracketSelectionClick() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

        final ArrayAdapter<String> bracketAdapter = new ArrayAdapter<>(
                this,
                R.layout.black_spinner_drop_down_item,
                mPriceBrackets);

        // Set a click listener for when the user selects a specific price bracket
        dialogBuilder.setSingleChoiceItems(bracketAdapter, mCurrentPriceBracketIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Stores one of LOW, MID, HIGH or FOIL under KEY_DEFAULT_PRICING; onCreate reads
                // it back with MID as the default.
                String selectedPriceBracket = bracketAdapter.getItem(which);
                mSharedPrefsEditor.putString(SettingsConstants.KEY_DEFAULT_PRICING, selectedPriceBracket);
                mSharedPrefsEditor.apply();
                // prices fetched from now on use the new bracket
                PricingManager.getInstance().initialize(SettingsActivity.this);
                mDefaultPricing.setText(getString(R.string.setting_subheading_default_pricing, selectedPriceBracket));
                mCurrentPriceBracketIndex = which;
                dialog.dismiss();
            }
        });
        dialogBuilder.show();
    }
}
