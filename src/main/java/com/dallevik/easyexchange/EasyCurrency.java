/*
 * Enumerates the three currencies with their ISO codes and maps a stored or typed code back to a
 * constant, falling back to USD so a lookup never yields null.
 */
package com.dallevik.easyexchange;

/**
 * <code>EasyCurrency</code> lists the currencies supported for exchange.
 *
 */
public enum EasyCurrency {

    USD( "USD" ),
    GBP( "GBP" ),
    CAD( "CAD" );

    /**
     * The ISO 4217 code of the currency, as stored in preferences and sent in the exchange query.
     */
    private final String key;

    EasyCurrency( String key ) {
        this.key = key;
    }

    /**
     * Gets the key (ISO code) of the currency.
     *
     * @return A <code>String</code> such as "USD".
     */
    public String getKey() {
        return key;
    }

    /**
     * Finds the currency for a key.
     *
     * @param key The ISO code of the currency.
     * @return The matching <code>EasyCurrency</code>, or USD when the key is unknown or null.
     */
    public static EasyCurrency findByKey( String key ) {
        for( EasyCurrency currency : values() ) {
            // The comparison ignores case, so "gbp" and "Gbp" both give GBP; the loop walks
            // values() in declaration order, so the first match wins.
            if( currency.key.equalsIgnoreCase( key ) ) {
                return currency;
            }
        }
        return USD;
    }
}
