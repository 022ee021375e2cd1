import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

/**
 * Starts the program with the splash screen and switches between the menu, the Top 10 list and
 * the SMS form.
 */
public final class SMSMidlet extends MIDlet implements CommandListener
{
	static SMSMidlet	midlet;
	static Display		display;
	private MainCanvas	mainCanvas;
	private List		topTenList;
	private Command		backCommand;
	private SmsComposer	composer;

	protected final void startApp()
	{
		// startApp runs again on resume; the splash is shown only on the first start.
		if (midlet == this)
		{
			return;
		}
		midlet = this;
		display = Display.getDisplay(this);
		display.setCurrent(new SplashCanvas(this));
	}

	protected final void pauseApp()
	{
	}

	protected final void destroyApp(boolean unconditional)
	{
	}

	/**
	 * Shows the menu, created on the first call.
	 */
	final void callMainCanvas()
	{
		if (mainCanvas == null)
		{
			mainCanvas = new MainCanvas(this);
		}
		display.setCurrent(mainCanvas);
	}

	/**
	 * Shows the ten messages; choosing one opens the SMS form with it.
	 */
	final void callShowTopTen()
	{
		if (topTenList == null)
		{
			// The list, its Back command and the composer are created together, and commandAction
			// relies on all three.
			topTenList = new List("Top 10", List.IMPLICIT, AppConstants.topTenMessages, null);
			backCommand = new Command("Back", Command.BACK, 2);
			topTenList.addCommand(backCommand);
			topTenList.setCommandListener(this);
			composer = new SmsComposer(this);
		}
		display.setCurrent(topTenList);
	}

	/**
	 * Shows the form that the composer has just built.
	 */
	final void ShowNumberbox()
	{
		// composer is null until callShowTopTen has run.
		display.setCurrent(composer.currentScreen);
	}

	final void iOpenUrl(String url)
	{
		try
		{
			platformRequest(url);
		}
		catch (ConnectionNotFoundException e)
		{
			// A link that can't be opened is only printed, and the screen stays as it is.
			e.printStackTrace();
		}
	}

	final void midpStop()
	{
		// The platform does not call destroyApp after notifyDestroyed, so it is called here first.
		destroyApp(true);
		notifyDestroyed();
	}

	public final void commandAction(Command command, Displayable displayable)
	{
		if (command == backCommand)
		{
			callMainCanvas();
		}
		else if (command == List.SELECT_COMMAND)
		{
			// An IMPLICIT list sends SELECT_COMMAND when an entry is chosen.
			composer.open(display, topTenList.getString(topTenList.getSelectedIndex()));
		}
	}
}
