package com.dallevik.easyexchange;

import com.dallevik.easyexchange.internal.RateFetcher;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * <code>EasyExchangeManager</code> performs currency exchange operations asynchronously.
 *
 */
public class EasyExchangeManager {

    /**
     * Singleton instance
     */
    private static final EasyExchangeManager instance = new EasyExchangeManager();

    /**
     * Caches the last known exchange result.
     */
    private ICurrencyExchange lastKnownExchange = null;

    /**
     * Executor service for managed exchange operations.
     */
    private Executor executor = Executors.newSingleThreadExecutor();

    /**
     * Creates the singleton <code>EasyExchangeManager</code>.
     */
    private EasyExchangeManager() {
    }

    /**
     * Gets a reference to <code>EasyExchangeManager</code>
     *
     * @return A reference to the singleton <code>EasyExchangeManager</code>
     */
    public static final EasyExchangeManager getInstance() {
        // Every caller shares this one manager, so the cached last result and the executor are
        // process-wide.
        return instance;
    }

    /**
     * Clears the latest exchange result.
     */
    public synchronized void clear() {
        // After clearing, getLastKnownExchange returns null until another exchange succeeds.
        lastKnownExchange = null;
    }

    /**
     * Returns the result of the last known exchange operation. This result may be stale and thus callers
     * should use the {@link ICurrencyExchange#getFromAmount()} and
     * {@link ICurrencyExchange#getFromCurrency()} methods to ensure the correct, most recent result is
     * used if the user has changed the source amount.
     *
     * @return <code>ICurrencyExchange</code> with result of exchange or null if no exchange completed.
     */
    public synchronized ICurrencyExchange getLastKnownExchange() {
        return lastKnownExchange;
    }

    /**
     * Performs a currency exchange.
     *
     * @param source The source (or from) currency to exchange.
     * @param destination The destination (or to) currency in which to exchange.
     * @param amount The from amount of the exchange.
     * @param callback Notified when the exchange completes or fails.
     */
    public void performExchange( EasyCurrency source, EasyCurrency destination,
                                 double amount, ICurrencyExchangeCallback callback ) {
        RateFetcher fetcher = new RateFetcher( source, destination, amount, callback );
        // Requests run one at a time on a single background thread in submission order, so a slow
        // lookup delays later ones, and callbacks arrive on that thread rather than the caller's.
        executor.execute( fetcher );
    }

    /**
     * Sets the last known result.
     *
     * @param lastKnownExchange A reference to the <code>ICurrencyExchange</code> representing the latest
     *                          result.
     */
    public synchronized void setLastKnownExchange( ICurrencyExchange lastKnownExchange ) {
        // Called from the executor thread and read from callers' threads, so access goes through
        // this object's lock.
        this.lastKnownExchange = lastKnownExchange;
    }
}
