/*
 * Fetches a player's points summary over HTTP through one shared OkHttp client and turns the JSON
 * reply into a PlaneswalkerInfo by feeding it each Key/Value pair. Every failure path, whether an
 * HTTP status, a false Result flag or an exception, returns a new empty PlaneswalkerInfo instead
 * of null.
 */
package gdg.mtg.mtgdoctor.profiles;

import org.json.JSONArray;
import org.json.JSONObject;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asks the Planeswalker points server for the standings of a DCI number.
 * 
 * GET <base>/Magic/PlaneswalkerPoints/JavaScript/GetPointsSummary/<DCI>
 * answers {"Result":true,"Data":[{"Key":"CurrentLevel","Value":"12"},...]};
 * every Key/Value pair goes to PlaneswalkerInfo.addInfoPair.
 * The base address can be set with the system property "mtgdoctor.planeswalker.url".
 */
public class PlaneswalkerInfoRetriever
{
	public static final String BASE_URL_PROPERTY = "mtgdoctor.planeswalker.url";
	private static final String DEFAULT_BASE_URL = "http://www.wizards.com";
	
	private static PlaneswalkerInfoRetriever m_Instance;
	private OkHttpClient m_httpClient;
	
	private PlaneswalkerInfoRetriever()
	{
		m_httpClient = new OkHttpClient();
	}
	
	public static PlaneswalkerInfoRetriever getInstance()
	{
		if(m_Instance == null)
		{
			m_Instance = new PlaneswalkerInfoRetriever();
		}
		return m_Instance;
	}
	
	/**
	 * Blocking; call it off the UI thread. On any failure the returned info is empty, so its
	 * current level reads -1.
	 */
	public PlaneswalkerInfo RetrievePlaneswalkerPoints(String dci)
	{
		try
		{
			// addPathSegments splits the fixed path at each slash, while addPathSegment encodes
			// the DCI as one segment, so a "/" in it cannot add path levels. An unparsable base
			// makes parse return null, and the resulting exception falls into the catch below.
			HttpUrl url = HttpUrl.parse(System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL)).newBuilder()
					.addPathSegments("Magic/PlaneswalkerPoints/JavaScript/GetPointsSummary")
					.addPathSegment(dci)
					.build();
			Request request = new Request.Builder().url(url).build();
			Response response = m_httpClient.newCall(request).execute();
			try
			{
				if(!response.isSuccessful())
				{
					return new PlaneswalkerInfo();
				}
				JSONObject reply = new JSONObject(response.body().string());
				if(!reply.optBoolean("Result", false))
				{
					return new PlaneswalkerInfo();
				}
				
				PlaneswalkerInfo info = new PlaneswalkerInfo();
				JSONArray pairs = reply.getJSONArray("Data");
				for(int i = 0; i < pairs.length(); i++)
				{
					JSONObject pair = pairs.getJSONObject(i);
					info.addInfoPair(pair.getString("Key"), pair.getString("Value"));
				}
				return info;
			}
			finally
			{
				// Runs on every return inside the try, releasing the connection even on the early
				// empty returns.
				response.close();
			}
		}
		catch(Exception e)
		{
			// network, JSON or value format failure
			e.printStackTrace();
			return new PlaneswalkerInfo();
		}
	}
}
