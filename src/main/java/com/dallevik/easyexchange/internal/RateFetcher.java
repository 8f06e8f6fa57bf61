/*
 * Converts an amount between two currencies by requesting a search results page and pulling the
 * converted figure out of its HTML. The constructor only stores the request; all work happens in
 * run(), which is meant to be handed to an executor such as the manager's single worker thread.
 * Equal currencies skip the network and return the input amount. A successful result is stored as
 * the manager's last known exchange before the callback fires; a caught failure leaves a to-amount
 * of -1 and only onExchangeFailed is called, on the thread running run().
 */
package com.dallevik.easyexchange.internal;

import com.dallevik.easyexchange.EasyCurrency;
import com.dallevik.easyexchange.EasyExchangeManager;
import com.dallevik.easyexchange.ICurrencyExchange;
import com.dallevik.easyexchange.ICurrencyExchangeCallback;
import com.dallevik.easyexchange.internal.model.ExchangeResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <code>RateFetcher</code> retrieves currency exchange amounts from a Google search results page.
 *
 */
public class RateFetcher implements Runnable {

    /**
     * The currency amount to exchange.
     */
    private double amount;

    /**
     * The source, or from, currency for exchange.
     */
    private EasyCurrency fromCurrency;

    /**
     * The destination, or to, currency for exchange.
     */
    private EasyCurrency toCurrency;

    /**
     * A reference to the client's callback.
     */
    ICurrencyExchangeCallback callback;

    /**
     * Creates an instance of <tt>RateFetcher</tt>.
     *
     * @param source A <tt>EasyCurrency</tt> representing the currency from which to exchange.
     * @param destination A <tt>EasyCurrency</tt> representing the currency to which to exchange.
     * @param callback A <tt>ICurrencyExchangeCallback</tt> to notify completion or failure of process.
     */
    public RateFetcher( EasyCurrency source, EasyCurrency destination,
                        double amount, ICurrencyExchangeCallback callback ) {

        this.callback = callback;
        this.fromCurrency = source;
        this.toCurrency = destination;
        this.amount = amount;
    }

    /**
     * Retrieves the exchanged amount from a Google search for the conversion.
     */
    @Override
    public void run() {

        String from = fromCurrency.getKey();
        String to = toCurrency.getKey();

        List<String> responseData = new ArrayList<String>();
        // -1 marks a missing converted amount and stays as the to-amount on every caught failure
        // path.
        double result = -1D;
        Exception caughtEx = null;
        double amount = this.amount;

        // When both currencies are equal no request is made and the to-amount equals the
        // from-amount, so the result is cached and reported as a success.
        if( this.fromCurrency.equals( this.toCurrency ) ) {
            // Same currency: the amount is unchanged
            result = amount;
        }
        else {

            // Builds the query text; for example amount 10.0 with keys USD and EUR gives
            // "q=10.0+USD+to+EUR".
            StringBuilder urlBuilder = new StringBuilder();
            urlBuilder.append( "q=" );
            urlBuilder.append( String.valueOf( amount ) );
            urlBuilder.append( "+" );
            urlBuilder.append( from );
            urlBuilder.append( "+to+" );
            urlBuilder.append( to );

            // A system property can replace the base host; the search path and query are appended
            // to whichever host is used.
            String urlString = System.getProperty("mtgdoctor.url.google", "https://www.google.com") + "/search?" + urlBuilder.toString();

            try {

                URL url = new URL( urlString );
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod( "GET" );
                // Both timeouts are 2000 ms, so a host that stalls fails within a few seconds and
                // ends up in the IOException branch.
                connection.setReadTimeout( 2000 );
                connection.setConnectTimeout( 2000 );
                connection.setInstanceFollowRedirects( true );
                connection.connect();

                BufferedReader reader = new BufferedReader( new InputStreamReader( connection.getInputStream() ) );
                String line;
                StringBuilder sBuilder = new StringBuilder();
                // Group 1 captures the data-value attribute, an unsigned decimal such as "9.21" or
                // "12"; a page whose markup differs yields no match at all.
                Pattern pattern = Pattern.compile( "<span class=\"DFlfde SwHCTb\" data-precision=\"\\d\" data-value=\"(\\d*\\.\\d+|\\d+\\.\\d*|\\d+)\">(\\d*\\.\\d+|\\d+\\.\\d*|\\d+)</span>" );

                boolean isSet = false;

                // Stops at the first line holding the converted amount
                while( (line = reader.readLine()) != null ) {

                    if( line.contains( "knowledge-currency__tgt-amount" ) || isSet == false  ) {

                        Matcher matcher = pattern.matcher( line );
                        if( matcher.find() ) {

                            String amountLine = matcher.group( 1 );
                            String[] lines = amountLine.split(" ");

                            if( lines.length > 1 ) {
                                sBuilder.append( lines[ 0 ] );
                            }
                            else {
                                sBuilder.append( amountLine );
                            }

                            break;
                        }
                    }
                }
                reader.close();

                // If no line matched, the builder is empty and parseDouble("") throws
                // NumberFormatException, so the request is reported as failed with a to-amount of
                // -1.
                String transformedValue = sBuilder.toString();

                if( transformedValue != null ) {

                    try {
                        result = Double.parseDouble( transformedValue );
                    } catch( Exception ex ) {
                        result = -1D;
                        caughtEx = ex;
                    }
                }
            } catch( MalformedURLException ex ) {
                // MalformedURLException is a subclass of IOException, so it is caught first to
                // keep its own exception as the reported cause.
                result = -1D;
                caughtEx = ex;
            } catch( IOException ex ) {
                // Every other I/O failure, timeouts and HTTP error responses raised by
                // getInputStream included, is reported as one UnknownHostException carrying a
                // connectivity message.
                result = -1D;
                caughtEx = new UnknownHostException( "Unable to reach host. Check device connectivity." );
            }
        }

        // The from-amount is always the requested amount, so even a failed result tells the caller
        // which request it answers.
        ICurrencyExchange exchangeResult = new ExchangeResult( fromCurrency, toCurrency, this.amount, result );

        if( caughtEx == null ) {

            // Cached before the callback runs, so a callback that reads getLastKnownExchange sees
            // this result; a failure leaves the earlier cached value in place.
            EasyExchangeManager.getInstance().setLastKnownExchange( exchangeResult );
        }

        // With no callback the run still caches a successful result.
        if( callback == null ) {
            return;
        }

        if( caughtEx != null ) {
            callback.onExchangeFailed( exchangeResult, caughtEx );

        }
        else {
            callback.onExchangeComplete( exchangeResult );
        }
    }
}
