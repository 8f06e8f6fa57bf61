/*
 * Portrait web screen that hosts a WebView with JavaScript enabled, whose page navigation is
 * handled by WTWebClient.
 */
package gdg.mtg.mtgdoctor;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import mtg.pwc.utils.WTWebClient;

public class TCGPlayerWebActivity extends Activity
{
	private WebView webView; 
    private WebViewClient webClient;
		
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		
		super.onCreate(savedInstanceState);
		this.setTitle("MTG Doctor");
		setContentView(R.layout.webviewer);
		
		setupWebView();
		
		// Orientation is fixed to portrait only after the view is built and loading has begun.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
	}
	
	private void setupWebView()
	{
		webView   = (WebView)findViewById(R.id.mtgDoctorBrowser);
	    // JavaScript is switched on before loadUrl, so the first page can already run scripts.
	    webView.getSettings().setJavaScriptEnabled(true); // enable javascript
	    webClient = new WTWebClient(TCGPlayerWebActivity.this,"");
		webView.setWebViewClient(webClient);
		webView.loadUrl("");
	}
}
