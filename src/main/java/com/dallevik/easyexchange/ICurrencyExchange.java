package com.dallevik.easyexchange;

/**
 * <code>ICurrencyExchange</code> is an interface to support the exchange of currency from one to another.
 *
 */
public interface ICurrencyExchange {

    /**
     * On failure the result still carries the requested source amount.
     */
    double getFromAmount();
    EasyCurrency getFromCurrency();
    /**
     * Holds -1 when the exchange failed or the page could not be parsed.
     */
    double getToAmount();
    EasyCurrency getToCurrency();
}
