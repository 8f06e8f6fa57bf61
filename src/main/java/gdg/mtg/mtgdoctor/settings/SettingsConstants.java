/*
 * Names the private settings preferences file, its two keys and the four price-bracket strings
 * that the settings screen offers.
 */
package gdg.mtg.mtgdoctor.settings;

import android.support.annotation.StringDef;

public interface SettingsConstants {
    String SETTINGS_SHARED_PREF_NAME = "mtg_settings_prefs";
    /**
     * Lint check that limits annotated strings to the four brackets.
     */
    @StringDef({
             BRACKET_LOW
            ,BRACKET_MID
            ,BRACKET_HIGH
            ,BRACKET_FOIL
    })
    @interface PriceBracket{}

    String BRACKET_LOW = "LOW";
    String BRACKET_MID = "MID";
    String BRACKET_HIGH = "HIGH";
    String BRACKET_FOIL = "FOIL";

    String KEY_ACTIVE_CURRENCY = "KEY_ACTIVE_CURRENCY";
    String KEY_DEFAULT_PRICING = "KEY_DEFAULT_PRICING";
}
