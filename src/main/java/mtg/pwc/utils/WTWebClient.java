/*
 * Decides for each link whether the WebView loads it itself or hands it on. Addresses that start
 * with the base address stay in the view. Any other address starts an ACTION_VIEW intent from the
 * given activity.
 */
package mtg.pwc.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps pages that start with the given base address inside the WebView;
 * any other link is handed to the browser.
 * */
public class WTWebClient extends WebViewClient
{
	private Activity m_activity;
	private String m_baseUrl;
	
	public WTWebClient(Activity activity, String baseUrl)
	{
		m_activity = activity;
		m_baseUrl = baseUrl == null ? "" : baseUrl;
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		if(url.startsWith(m_baseUrl))
		{
			// loaded by the WebView itself
			return false;
		}
		
		m_activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		return true;
	}
}
