import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;

/**
 * Talks to the ad server named by the application property Ads-Url. Without that property, or
 * when the server can't be reached, ads stay off and the placeholders stay.
 */
final class AdClient
{
	String					response;
	String					networkId = "1";
	Random					random = new Random();
	private final int		appId;
	private final int		width;
	private final int		height;
	private final String	key;
	private final AdListener	listener;
	private final String	serverUrl;
	private boolean			adsEnabled;

	AdClient(SMSMidlet midlet, int appId, int width, int height, String key, AdListener listener)
	{
		this.appId = appId;
		this.width = width;
		this.height = height;
		this.key = key;
		this.listener = listener;
		serverUrl = midlet.getAppProperty("Ads-Url");
	}

	/**
	 * Runs one ad request on a new thread.
	 */
	final void requestAds()
	{
		// Without Ads-Url the task is given a null tracking address, never the text "null/track".
		new Thread(new AdRequestTask(this, serverUrl == null ? null : serverUrl + "/track")).start();
	}

	/**
	 * One HTTP GET, params sent as request headers. Gives the body, or null when the request fails
	 * or the answer is not 200.
	 */
	static byte[] request(AdClient client, String url, Hashtable params)
	{
		HttpConnection connection = null;
		InputStream in = null;
		try
		{
			connection = (HttpConnection) Connector.open(url);
			if (params != null)
			{
				for (Enumeration names = params.keys(); names.hasMoreElements();)
				{
					String name = (String) names.nextElement();
					connection.setRequestProperty(name, (String) params.get(name));
				}
			}
			// A non-200 answer gives null before the body is opened.
			if (connection.getResponseCode() != HttpConnection.HTTP_OK)
			{
				return null;
			}
			in = connection.openInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int count;
			// read gives -1 at the end of the body, which ends the loop; the body is read in
			// 1024-byte pieces.
			while ((count = in.read(buffer)) > 0)
			{
				body.write(buffer, 0, count);
			}
			return body.toByteArray();
		}
		catch (Exception e)
		{
			// Any failure gives null, including an unreachable host or a bad url.
			return null;
		}
		finally
		{
			// Errors while closing are dropped, so they can't replace the body or null already
			// returned.
			try
			{
				if (in != null) in.close();
				if (connection != null) connection.close();
			}
			catch (Exception e)
			{
			}
		}
	}

	static String buildRequestUrl(AdClient client)
	{
		if (client.serverUrl == null)
		{
			return null;
		}
		// With appId 1001, key "topten-sms" and 240x320 this ends in
		// "/status?appId=1001&key=topten-sms&width=240&height=320". The key goes in as it is, with
		// no URL encoding.
		return client.serverUrl + "/status?appId=" + client.appId + "&key=" + client.key
				+ "&width=" + client.width + "&height=" + client.height;
	}

	static String buildTrackingUrl(AdClient client)
	{
		return client.serverUrl + "/track/app";
	}

	/**
	 * When on, fetches one ad and hands {banner Image, link} to the listener. Synchronized, so
	 * ads reach the listener in the order the server gave them out.
	 */
	static synchronized void setAdsEnabled(AdClient client, boolean on)
	{
		// The flag is set before the fetch, so isTrackingEnabled reports on even when no ad
		// arrives.
		client.adsEnabled = on;
		if (!on)
		{
			return;
		}
		// The server answers "/ad" with two lines: the banner's address, then the ad's link.
		byte[] ad = request(client, client.serverUrl + "/ad", null);
		if (ad == null)
		{
			return;
		}
		String text = new String(ad);
		// Only the first newline splits the answer. Everything after it, trimmed, is the link.
		int newline = text.indexOf('\n');
		if (newline < 0)
		{
			return;
		}
		// trim also drops a '\r' left by a "\r\n" line end.
		byte[] banner = request(client, text.substring(0, newline).trim(), null);
		if (banner == null)
		{
			return;
		}
		Vector adObjs = new Vector();
		// Bytes that are not an image make createImage throw, and then the listener is not called.
		adObjs.addElement(Image.createImage(banner, 0, banner.length));
		adObjs.addElement(text.substring(newline + 1).trim());
		client.listener.onAdsReceived(adObjs);
	}

	static boolean isTrackingEnabled(AdClient client)
	{
		return client.adsEnabled;
	}

	/**
	 * A number from min to max, both included.
	 */
	static int randomInRange(AdClient client, int min, int max)
	{
		// For min 1 and max 100, nextInt(100) gives 0 to 99, so the result is 1 to 100. max below
		// min makes nextInt throw.
		return min + client.random.nextInt(max - min + 1);
	}

	static int smAppId(AdClient client)
	{
		return client.appId;
	}
}
