import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.Rectangle;
import org.microemu.device.j2se.J2SEDeviceDisplay;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Runs the MIDlet in MicroEmulator's headless host inside the test's JVM, and presses its keys and
 * screen as a user would. Everything printed to System.out is kept in {@link #printed}.
 */
final class Phone
{
	static final ByteArrayOutputStream printed = new ByteArrayOutputStream();

	static
	{
		final PrintStream console = System.out;
		// Everything printed stays here for the whole JVM. Tests count against a baseline, not
		// from empty.
		System.setOut(new PrintStream(printed, true)
		{
			public void write(byte[] bytes, int offset, int length)
			{
				super.write(bytes, offset, length);
				console.write(bytes, offset, length);
			}
		});
	}

	/** Starts the MIDlet on a 240x320 screen with the project's JAD, its Ads-Url replaced (null drops it). */
	static void start(String adsUrl) throws Exception
	{
		start(adsUrl, 240, 320);
	}

	static void start(String adsUrl, int width, int height) throws Exception
	{
		// As on a phone that starts afresh: no ad links yet, none opened.
		MainCanvas.topAdUrl = "";
		MainCanvas.bottomAdUrl = "";
		openedUrls.clear();
		Path jad = Files.createTempFile("sms", ".jad");
		String text = new String(Files.readAllBytes(Paths.get("SMSMidlet.jad")), "UTF-8");
		// "." does not match a newline, so only the rest of the Ads-Url line is replaced. null
		// leaves an empty line.
		Files.write(jad, text.replaceAll("Ads-Url: .*", adsUrl == null ? "" : "Ads-Url: " + adsUrl).getBytes("UTF-8"));
		// The system class loader lets the test read the same static fields as the MIDlet, such as
		// SMSMidlet.midlet.
		Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "" + width, "" + height,
				"--propertiesjad", jad.toString(), "SMSMidlet"});
		waitFor("the splash", () -> current() instanceof SplashCanvas);
	}

	/** Opens the menu from the splash once it takes input. */
	static MainCanvas openMenu() throws Exception
	{
		// The splash ignores keys until the prompt shows.
		waitFor("the prompt", () -> screenText().toString().contains("Press Any Key"));
		key(-5);
		return (MainCanvas) current();
	}

	/** Turns the screen to width by height, as the host does. */
	static void resize(int width, int height) throws Exception
	{
		((J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay()).setDisplayRectangle(new Rectangle(0, 0, width, height));
		// Tells the current screen about the new size.
		access().sizeChanged();
		settle();
	}

	/** Fires the screen's command with that label, as its soft key does. */
	static void command(Displayable screen, String label) throws Exception
	{
		// getCommands is not public, so it is reached by reflection.
		Method commands = Displayable.class.getDeclaredMethod("getCommands");
		commands.setAccessible(true);
		for (Object command : (Vector) commands.invoke(screen))
		{
			if (((Command) command).getLabel().equals(label))
			{
				access().commandAction((Command) command, screen);
				settle();
				return;
			}
		}
		fail("no command " + label + " on " + screen);
	}

	/** The addresses that the MIDlet has asked the device to open, in order. */
	static final List<String> openedUrls = new Vector<String>();

	static
	{
		// The headless host reports each platformRequest as a message with this prefix.
		Message.addListener((level, title, text, error) -> {
			String prefix = "MIDlet requests that the device handle the following URL: ";
			if (text.startsWith(prefix))
			{
				openedUrls.add(text.substring(prefix.length()));
			}
		});
	}

	static DisplayAccess access()
	{
		return MIDletBridge.getMIDletAccess(SMSMidlet.midlet).getDisplayAccess();
	}

	static Displayable current()
	{
		// null before the first start.
		return SMSMidlet.display == null ? null : SMSMidlet.display.getCurrent();
	}

	static void key(int keyCode) throws Exception
	{
		access().keyPressed(keyCode);
		settle();
	}

	static void tap(int x, int y) throws Exception
	{
		access().pointerPressed(x, y);
		settle();
	}

	/** Waits until every event queued so far, and those that they queue, has been handled. */
	static void settle() throws Exception
	{
		// callSerially runs after the events already queued. The second round catches the events
		// those queue, and no deeper ones.
		for (int round = 0; round < 2; round++)
		{
			CountDownLatch done = new CountDownLatch(1);
			SMSMidlet.display.callSerially(done::countDown);
			assertTrue("event queue stuck", done.await(10, TimeUnit.SECONDS));
		}
	}

	static void waitFor(String what, BooleanSupplier condition) throws Exception
	{
		// 200 tries of 50 ms give about 10 seconds.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++)
		{
			Thread.sleep(50);
		}
		assertTrue("waited for " + what, condition.getAsBoolean());
	}

	static String printed()
	{
		return new String(printed.toByteArray());
	}

	/** The strings that the current screen draws, in order, by painting it into a recorder. */
	static List<String> screenText()
	{
		final List<String> strings = new ArrayList<String>();
		// Only drawString records anything; the other drawing calls listed here are ignored.
		access().paint(new Graphics()
		{
			public void drawString(String text, int x, int y, int anchor)
			{
				strings.add(text);
			}
			public void setColor(int rgb) {}
			public void setColor(int red, int green, int blue) {}
			public void setFont(Font font) {}
			public void setClip(int x, int y, int width, int height) {}
			public void translate(int x, int y) {}
			public void fillRect(int x, int y, int width, int height) {}
			public void drawImage(Image image, int x, int y, int anchor) {}
		});
		return strings;
	}
}
