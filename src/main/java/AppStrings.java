/**
 * Names shown on the About view and the identity handed to the ad client.
 */
final class AppStrings
{
	static final String appName = "Top 10 SMS";
	static final String appVersion = "Version 1.0.0";
	static final String developer = "The Top 10 SMS team";
	static final int appId = 1001;
	/**
	 * Goes into the status URL unencoded, so keep it URL-safe.
	 */
	static final String adsKey = "topten-sms";
}
