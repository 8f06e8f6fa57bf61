/*
 * Lazily created singleton that asks the system connectivity service whether any network can be
 * used.
 */
package gdg.mtg.mtgdoctor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Checks if there is an internet connection active.
 */
public class ConnectionCheckerManager {
	
	private static ConnectionCheckerManager m_Instance;
	
	private ConnectionCheckerManager(){
		
	}
	
	public static ConnectionCheckerManager getInstance(){
		if(m_Instance == null){
			m_Instance = new ConnectionCheckerManager();
		}
		return m_Instance;
	}

	public boolean checkConnectionActive(Context launchingConext) {
		ConnectivityManager cMgr =
				(ConnectivityManager)launchingConext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiNetwork = 
				cMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		boolean wifiConnected = 
				wifiNetwork != null && wifiNetwork.isConnected();
		NetworkInfo mobileNetwork = 
				cMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		boolean mobileConnected = 
				mobileNetwork != null && mobileNetwork.isConnected();
		// Returns true if the active network is connected or still connecting, or if Wi-Fi or
		// mobile reports connected. Null network info counts as not connected. Example: Wi-Fi down
		// and mobile connected gives true.
		boolean isConnected = cMgr.getActiveNetworkInfo() != null && cMgr.getActiveNetworkInfo().isConnectedOrConnecting();
		return isConnected || wifiConnected || mobileConnected;
	}

}
