import java.util.Arrays;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.List;

import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.*;

/**
 * The splash, the menu and its views, Exit, and the orientation warning.
 */
public class StartTest
{
	/**
	 * The same font that TextScroller wraps with.
	 */
	private static final Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);

	/** The view draws the whole text, in lines that fit the screen less 20 pixels. */
	private static void assertShows(String text) throws Exception
	{
		java.util.List<String> lines = Phone.screenText();
		assertEquals(text, String.join(" ", lines));
		for (String line : lines)
		{
			// 220 is the 240-pixel screen less 20.
			assertTrue(line, font.stringWidth(line) <= 220);
		}
	}

	@Test
	public void splashTakesInputOnlyOnceThePromptShows() throws Exception
	{
		Phone.start(null);
		// A key pressed before the prompt shows is ignored.
		Phone.key(-5);
		assertTrue(Phone.current() instanceof SplashCanvas);
		Phone.openMenu();
		assertEquals(Arrays.asList("Top 10", "Disclaimer", "Help", "About", "Exit"), Phone.screenText());

		Phone.start(null);
		Phone.waitFor("the prompt", () -> Phone.screenText().contains("Press Any Key/Touch Screen"));
		// Once the prompt shows, a tap anywhere opens the menu.
		Phone.tap(120, 160);
		assertTrue(Phone.current() instanceof MainCanvas);
	}

	@Test
	public void menuKeysAndTapsChooseAndOpenItems() throws Exception
	{
		Phone.start(null);
		Phone.openMenu();
		// Down then Select opens Disclaimer, and the next key goes back.
		Phone.key(-2);
		Phone.key(-5);
		assertShows(AppConstants.disclaimerText);
		Phone.key(-7);
		// Past the first item the top banner takes focus, and Select opens its link.
		Phone.key(-1);
		Phone.key(-1);
		Phone.key(-5);
		Phone.waitFor("the banner's link", () -> Phone.openedUrls.size() == 1);
		// Down from the top banner returns to Top 10.
		Phone.key(-2);
		Phone.key(-5);
		assertTrue(Phone.current() instanceof List);

		Phone.start(null);
		Phone.openMenu();
		// Past the last item the bottom banner takes focus.
		for (int i = 0; i < 5; i++)
		{
			Phone.key(-2);
		}
		Phone.key(-5);
		Phone.waitFor("the banner's link", () -> Phone.openedUrls.size() == 1);
		// Buttons are 32 high, 5 apart, from y 67: the first tap on Help selects it, the second opens it.
		Phone.tap(120, 157);
		// Five strings means the menu is still shown.
		assertEquals(5, Phone.screenText().size());
		Phone.tap(120, 157);
		assertShows(AppConstants.helpText);
	}

	@Test
	public void viewsShowTheirTextAndGoBack() throws Exception
	{
		Phone.start(null);
		Phone.openMenu();
		// Two taps on About.
		Phone.tap(120, 194);
		Phone.tap(120, 194);
		assertEquals(Arrays.asList(AppStrings.appName, AppStrings.appVersion, "Developed By", AppStrings.developer),
				Phone.screenText());
		// The back corner acts as the right soft key.
		Phone.tap(230, 315);
		// Five strings means the menu again.
		assertEquals(5, Phone.screenText().size());

		// On a narrow screen Up and Down scroll the text one line.
		Phone.start(null, 128, 160);
		Phone.openMenu();
		Phone.key(-2);
		Phone.key(-5);
		java.util.List<String> top = Phone.screenText();
		// Up at the first line leaves the text as it is.
		Phone.key(-1);
		assertEquals(top, Phone.screenText());
		Phone.key(-2);
		// Down moves the text up by one line.
		assertEquals(top.subList(1, top.size()), Phone.screenText().subList(0, top.size() - 1));
		Phone.key(-1);
		assertEquals(top, Phone.screenText());
		Phone.key(-7);
		assertEquals(5, Phone.screenText().size());
	}

	@Test
	public void exitEndsTheMidlet() throws Exception
	{
		Phone.start(null);
		Phone.openMenu();
		// Exit is the fifth item.
		for (int i = 0; i < 4; i++)
		{
			Phone.key(-2);
		}
		// The queue stops with the MIDlet, so the last key is not waited on.
		Phone.access().keyPressed(-5);
		Phone.waitFor("the end", () -> MIDletBridge.getCurrentMIDlet() != SMSMidlet.midlet);

		Phone.start(null);
		Phone.openMenu();
		// The right soft key on the menu also exits.
		Phone.access().keyPressed(-7);
		Phone.waitFor("the end", () -> MIDletBridge.getCurrentMIDlet() != SMSMidlet.midlet);
	}

	@Test
	public void anotherScreenSizeShowsTheWarningAndBlocksKeys() throws Exception
	{
		Phone.start(null);
		Phone.openMenu();
		// The host reports the full-screen size first; only a later change counts.
		Phone.resize(240, 320);
		Phone.resize(320, 240);
		assertTrue(Phone.screenText().contains("screen orientation change"));
		// While the warning shows, keys are ignored.
		Phone.key(-5);
		assertTrue(Phone.current() instanceof MainCanvas);
		Phone.resize(240, 320);
		assertFalse(Phone.screenText().contains("screen orientation change"));
		// Back at the supported size, keys work again.
		Phone.key(-5);
		assertTrue(Phone.current() instanceof List);
	}
}
