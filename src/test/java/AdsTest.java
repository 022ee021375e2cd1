/*
 * Checks the ad banners against the local AdServer, started once on a free port. Without a
 * reachable server the banners keep their grey placeholder. With a server, the first ad fills the
 * top banner and the next fills the bottom one. Keys, taps and the SMS form's items open the right
 * link, and tracking goes out only for certain picks.
 */
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.util.Random;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.List;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * The two banners filled from the stand-in ad server, opening an ad, and tracking.
 */
public class AdsTest
{
	private static String server;

	@BeforeClass
	public static void startAdServer() throws Exception
	{
		int port;
		// Port 0 makes the system pick a free port, which is released before AdServer binds it.
		try (ServerSocket free = new ServerSocket(0))
		{
			port = free.getLocalPort();
		}
		AdServer.main(new String[] {"" + port});
		server = "http://127.0.0.1:" + port;
	}

	/**
	 * Returns the top-left pixel as ARGB. 0xffc0c0c0 is the grey that a banner without an ad shows
	 * here.
	 */
	private static int pixel(Image image)
	{
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, 0, 0, 1, 1);
		return rgb[0];
	}

	/** Starts the MIDlet at the menu and waits for both ads. */
	private static void startWithAds() throws Exception
	{
		Phone.start(server);
		Phone.openMenu();
		Phone.waitFor("two ads", () -> MainCanvas.topAdUrl.startsWith(server) && MainCanvas.bottomAdUrl.startsWith(server));
	}

	@Test
	public void adsFillTheBannersOnlyWhenTheServerAnswers() throws Exception
	{
		// Covers no Ads-Url at all and an address that nothing is expected to answer on.
		for (String url : new String[] {null, "http://127.0.0.1:1"})
		{
			Phone.start(url);
			Phone.openMenu();
			// A fixed wait, because no event marks an ad that never comes.
			Thread.sleep(1000);
			assertEquals("", MainCanvas.topAdUrl + MainCanvas.bottomAdUrl);
			assertEquals(0xffc0c0c0, pixel(MainCanvas.topAdImage));
			Phone.key(-5);
			assertTrue(Phone.current() instanceof List);
		}

		startWithAds();
		// The first ad the server gives goes to the top banner, the next to the bottom one.
		int first = Integer.parseInt(MainCanvas.topAdUrl.substring(MainCanvas.topAdUrl.lastIndexOf('/') + 1));
		assertEquals(server + "/click/" + (first + 1), MainCanvas.bottomAdUrl);
		// AdServer colours each banner by its number, so the pixels differ when the two ads
		// differ.
		assertNotEquals(pixel(MainCanvas.topAdImage), pixel(MainCanvas.bottomAdImage));
		assertNotEquals(0xffc0c0c0, pixel(MainCanvas.topAdImage));

		Phone.key(-5);
		Phone.access().commandAction(List.SELECT_COMMAND, Phone.current());
		Phone.settle();
		Form form = (Form) Phone.current();
		// The form holds the bottom banner first and the top banner at index 3.
		assertSame(MainCanvas.bottomAdImage, ((ImageItem) form.get(0)).getImage());
		assertSame(MainCanvas.topAdImage, ((ImageItem) form.get(3)).getImage());
	}

	/** Waits for the device to be asked to open one link, and checks that it is url. */
	private static void assertOpened(String url) throws Exception
	{
		Phone.waitFor(url, () -> Phone.openedUrls.size() == 1);
		assertEquals(url, Phone.openedUrls.remove(0));
	}

	@Test
	public void openingAnAdHandsItsLinkToTheDevice() throws Exception
	{
		startWithAds();
		String top = MainCanvas.topAdUrl, bottom = MainCanvas.bottomAdUrl;
		Phone.key(-1);
		Phone.key(-5);
		assertOpened(top);
		// Six Downs go from the top banner through the five items to the bottom banner.
		for (int i = 0; i < 6; i++)
		{
			Phone.key(-2);
		}
		Phone.key(-5);
		assertOpened(bottom);
		// On the 240x320 screen, y 10 falls in the top banner and y 310 in the bottom one.
		Phone.tap(120, 10);
		assertOpened(top);
		Phone.tap(60, 310);
		assertOpened(bottom);

		for (int i = 0; i < 5; i++)
		{
			Phone.key(-1);
		}
		Phone.key(-5);
		Phone.access().commandAction(List.SELECT_COMMAND, Phone.current());
		Phone.settle();
		Form form = (Form) Phone.current();
		// Reads the emulator Item's private default command and listener, so each banner item can
		// be fired as a press would.
		Field click = Item.class.getDeclaredField("defaultCommand");
		click.setAccessible(true);
		Method listener = Item.class.getDeclaredMethod("getItemCommandListener");
		listener.setAccessible(true);
		for (int index : new int[] {0, 3})
		{
			Item item = form.get(index);
			((ItemCommandListener) listener.invoke(item)).commandAction((Command) click.get(item), item);
			assertOpened(index == 0 ? bottom : top);
		}
	}

	/** Runs one ad request for app 4242 with the random pick fixed, and tells whether it was tracked. */
	private static boolean tracked(final int pick) throws Exception
	{
		// App id 4242 makes this client's tracking line distinct in the printed log.
		AdClient client = new AdClient(SMSMidlet.midlet, 4242, 240, 320, AppStrings.adsKey, ads -> {});
		// Each nextInt returns pick - 1, so randomInRange with min 1 yields pick itself.
		client.random = new Random()
		{
			public int nextInt(int bound)
			{
				return pick - 1;
			}
		};
		// Splitting with limit -1 gives one more piece than there are matches, so a larger count
		// after the run means a new tracking line was printed.
		int before = Phone.printed().split("ad server: /track/test", -1).length;
		// Runs on the test thread, so the request is finished when run returns.
		new AdRequestTask(client, server + "/track/test").run();
		return Phone.printed().split("ad server: /track/test", -1).length > before;
	}

	@Test
	public void trackingGoesOutOnlyWhenAdsAreOnAndThePickDividesByTen() throws Exception
	{
		Phone.start(server);
		for (int pick : new int[] {5, 10, 99, 100})
		{
			assertEquals("pick " + pick, pick % 10 == 0, tracked(pick));
		}
		// Picks 10 and 100 give two matching lines, which split into three pieces. PlatformID 3
		// and network id 1 must come with the app id.
		assertEquals(3, Phone.printed().split("ad server: /track/app SMAppID=4242 PlatformID=3 AdsNetworkID=1", -1).length);
		// A 404 yields null. request never reads its client, so passing null is enough.
		assertNull(AdClient.request(null, server + "/missing", null));
		// The status request fails, so ads are off.
		Phone.start("http://127.0.0.1:1");
		// With no server answering, even a pick of 10 leads to no tracking.
		assertFalse(tracked(10));
	}
}
