package com.dallevik.easyexchange;

/**
 * <code>ICurrencyExchangeCallback</code> provides callback methods to notify the requester of the exchange
 * result.
 *
 */
public interface ICurrencyExchangeCallback {

    /**
     * Invoked when currency exchange was successful.
     *
     * @param exchangeResult A <code>ICurrencyExchange</code> containing the result.
     */
    void onExchangeComplete(ICurrencyExchange exchangeResult);

    /**
     * Invoked when a failure occurs during currency exchange.
     *
     * @param exchange A <code>ICurrencyExchange</code> with the partial result of exchange.
     * @param cause A <code>Throwable</code> describing the failure cause.
     */
    void onExchangeFailed(ICurrencyExchange exchange, Throwable cause);

}
