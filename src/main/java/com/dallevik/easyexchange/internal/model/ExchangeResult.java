package com.dallevik.easyexchange.internal.model;

import com.dallevik.easyexchange.EasyCurrency;
import com.dallevik.easyexchange.ICurrencyExchange;

/**
 * <code>ExchangeResult</code> contains the result from a currency exchange operation.
 *
 */
public class ExchangeResult implements ICurrencyExchange {

    /**
     * The source (from) currency of the exchange.
     */
    private EasyCurrency fromCurrency;

    /**
     * The destination (to) currency of the exchange.
     */
    private EasyCurrency toCurrency;

    /**
     * The source amount of the exchange.
     */
    private double fromAmount;

    /**
     * The destination amount of the exchange.
     */
    private double toAmount;

    /**
     * Creates an instance of <code>ExchangeResult</code>.
     *
     * @param source The source currency of the exchange.
     * @param destination The destination currency of the exchange.
     * @param amount The source amount of the exchange.
     * @param convertedAmount The destination amount of the exchange.
     */
    public ExchangeResult( EasyCurrency source, EasyCurrency destination,
                           double amount, double convertedAmount ) {

        // Plain holder with no checks; any field may be null or the -1 failure value as passed in.
        fromCurrency = source;
        toCurrency = destination;
        fromAmount = amount;
        toAmount = convertedAmount;
    }

    /**
     * Gets the source amount of the exchange.
     *
     * @return A <code>double</code> with amount of the source currency.
     */
    @Override
    public double getFromAmount() {
        return fromAmount;
    }

    /**
     * Gets the source currency of the exchange.
     *
     * @return A <code>EasyCurrency</code> of the source currency.
     */
    @Override
    public EasyCurrency getFromCurrency() {
        return fromCurrency;
    }

    /**
     * Gets the destination amount of the exchange.
     *
     * @return A <code>double</code> with amount of the destination currency.
     */
    @Override
    public double getToAmount() {
        return toAmount;
    }

    /**
     * Gets the destination currency of the exchange.
     *
     * @return A <code>EasyCurrency</code> of the destination currency.
     */
    @Override
    public EasyCurrency getToCurrency() {
        return toCurrency;
    }
}
