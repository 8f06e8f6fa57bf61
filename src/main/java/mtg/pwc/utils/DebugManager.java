/*
 * Holds process-wide debug, demo and app-type settings in one lazily created instance, and routes
 * debug output and demo notices through it. Callers reach it through getInstance, which builds the
 * instance on its first call and returns that same object afterwards. The flags start false, and
 * the app type stays null until setAppType is called.
 */
package mtg.pwc.utils;

import android.content.Context;
import android.content.Intent;

import gdg.mtg.mtgdoctor.DemoMessage;

public class DebugManager
{
	public boolean m_bDebugOn = false; 
	public boolean m_bDemoOn = false;
	public static int DEMO_MAX_DECK_COUNT = 1;
	private boolean m_bAmazon = false;
	
	private static DebugManager m_Instance = null;
	
	private DebugManager()
	{
		
	}
	
	public static DebugManager getInstance()
	{
		if (m_Instance == null)
		{
			m_Instance = new DebugManager();
		}
		
		return m_Instance;
	}
	
	public boolean isDebugOn()
	{ return m_bDebugOn; }
	
	public void setDebug(boolean bOn)
	{  m_bDebugOn = bOn;  }
	
	public boolean isDemoVersion()
	{ return  m_bDemoOn; }
	
	public void setIsDemoVersion(boolean bDemo)
	{
		m_bDemoOn = bDemo;
	}
	
	public void printDebugMessage(String szMessage)
	{
		// While debug is off the message is dropped; otherwise it goes to standard output.
		if (m_bDebugOn == false)
		{ return; }
		
		System.out.println(szMessage);
	}

	private APP_TYPE m_currAppType;
	
	public enum APP_TYPE
	{
		APP_AMAZON,
		APP_ANDROID,
		APP_BLACKBERRY
	};
	
	public APP_TYPE getAppType()
	{
		return m_currAppType;
	}
	
	public void setAppType(APP_TYPE type)
	{
		m_currAppType = type;
	}
	
	public void showDemoMessage(Context ctx , int resource)
	{
		Intent intent = new Intent(ctx, DemoMessage.class);
		// The resource id travels under the EXTRA_MESSAGE key, which DemoMessage is started with.
		intent.putExtra("EXTRA_MESSAGE", resource);
		ctx.startActivity(intent);
	}
	
}
