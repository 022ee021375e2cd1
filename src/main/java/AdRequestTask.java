/*
 * Asks the ad server whether ads should be shown, keeps the reply text on the shared client, and
 * switches ads on only when that reply is "ON" in any letter case. When a tracking URL was given
 * and tracking is enabled, a random draw sometimes also calls that URL and then posts app,
 * platform and network IDs to the client's tracking URL.
 */
import java.util.Hashtable;

final class AdRequestTask implements Runnable 
{
	private final AdClient client;
	private final String trackingUrl;
	AdRequestTask(AdClient client, String trackingUrl)
	{
		this.client = client;
		this.trackingUrl = trackingUrl;
	}
	
	public final void run() 
	{
		try
		{
			// Clearing the old reply first means a failed or empty request leaves null here, which
			// the check below treats as ads off.
			client.response = null;
	        
			byte[] response ;
			
			if((response = AdClient.request(client, AdClient.buildRequestUrl(client), null))!=null)
			{
				client.response = new String(response);
				System.out.println("Response byte from "+client.response);
			}
			
			if(client.response!= null && client.response.equalsIgnoreCase("ON"))
			{
				AdClient.setAdsEnabled(client, true);
			}
			else
			{
				AdClient.setAdsEnabled(client, false);
			}
			
			if(trackingUrl != null && AdClient.isTrackingEnabled(client))
			{
				// Passes only when the drawn number is a multiple of ten: 30 passes, 31 does not.
				if(AdClient.randomInRange(client, 1, 100) % 10 == 0)
				{
					AdClient.request(client, trackingUrl, null);
					Hashtable requestParams = new Hashtable();
					requestParams.put("SMAppID",""+AdClient.smAppId(client));
					requestParams.put("PlatformID",	"3");
					requestParams.put("AdsNetworkID", 	client.networkId);
					AdClient.request(client, AdClient.buildTrackingUrl(client), requestParams);
				}
			}
	
		}
		catch(Exception err)
		{
		}
	}
}
