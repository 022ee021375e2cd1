import java.net.ServerSocket;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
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
		try (ServerSocket free = new ServerSocket(0))
		{
			port = free.getLocalPort();
		}
		AdServer.main(new String[] {"" + port});
		server = "http://127.0.0.1:" + port;
	}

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
		for (String url : new String[] {null, "http://127.0.0.1:1"})
		{
			Phone.start(url);
			Phone.openMenu();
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
		assertNotEquals(pixel(MainCanvas.topAdImage), pixel(MainCanvas.bottomAdImage));
		assertNotEquals(0xffc0c0c0, pixel(MainCanvas.topAdImage));

		Phone.key(-5);
		Phone.access().commandAction(List.SELECT_COMMAND, Phone.current());
		Phone.settle();
		Form form = (Form) Phone.current();
		assertSame(MainCanvas.bottomAdImage, ((ImageItem) form.get(0)).getImage());
		assertSame(MainCanvas.topAdImage, ((ImageItem) form.get(3)).getImage());
	}

	@Test
	public void openingAnAdHandsItsLinkToTheDevice() throws Exception
	{
		startWithAds();
		Phone.key(-1);
		Phone.key(-5);
		for (int i = 0; i < 6; i++)
		{
			Phone.key(-2);
		}
		Phone.key(-5);
		Phone.tap(120, 10);
		Phone.tap(60, 310);
		Phone.key(-1);
		Phone.key(-1);
		Phone.key(-1);
		Phone.key(-1);
		Phone.key(-1);
		Phone.key(-5);
		Phone.access().commandAction(List.SELECT_COMMAND, Phone.current());
		Phone.settle();
		Form form = (Form) Phone.current();
		for (int index : new int[] {0, 3})
		{
			Item item = form.get(index);
			java.lang.reflect.Field click = Item.class.getDeclaredField("defaultCommand");
			click.setAccessible(true);
			java.lang.reflect.Method listener = Item.class.getDeclaredMethod("getItemCommandListener");
			listener.setAccessible(true);
			((javax.microedition.lcdui.ItemCommandListener) listener.invoke(item))
					.commandAction((javax.microedition.lcdui.Command) click.get(item), item);
		}
		String top = MainCanvas.topAdUrl, bottom = MainCanvas.bottomAdUrl;
		Phone.waitFor("six links", () -> Phone.openedUrls.size() == 6);
		assertEquals(java.util.Arrays.asList(top, bottom, top, bottom, bottom, top), new java.util.ArrayList<String>(Phone.openedUrls));
	}

	@Test
	public void trackingGoesOutOnlyWhenThePickDividesByTen() throws Exception
	{
		Phone.start(server);
		AdClient client = new AdClient(SMSMidlet.midlet, AppStrings.appId, 240, 320, AppStrings.adsKey, ads -> {});
		String tracked = "ad server: /track/app SMAppID=" + AppStrings.appId + " PlatformID=3 AdsNetworkID=" + client.networkId;
		for (final int pick : new int[] {5, 10, 99, 100})
		{
			client.random = new Random()
			{
				public int nextInt(int bound)
				{
					return pick - 1;
				}
			};
			int before = Phone.printed().split(tracked, -1).length;
			new AdRequestTask(client, server + "/track").run();
			assertEquals("pick " + pick, before + (pick % 10 == 0 ? 1 : 0), Phone.printed().split(tracked, -1).length);
		}
		assertNull(AdClient.request(client, server + "/missing", null));
	}
}
