/*
 * Drives the Top 10 list and the SMS form with no Ads-Url set. The list must match topTenMessages,
 * and Back must return to the very same menu object. Choosing a message must open a four-item
 * form, reject bad numbers with an alert, and send the edited text exactly once.
 */
import java.util.Arrays;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

import static org.junit.Assert.*;

/**
 * The Top 10 list, and sending the chosen message by SMS.
 */
public class SmsTest
{
	@Test
	public void topTenListsTheMessagesAndBackReturnsToTheMenu() throws Exception
	{
		Phone.start(null);
		MainCanvas menu = Phone.openMenu();
		// Select on the first menu item, Top 10, opens the list.
		Phone.key(-5);
		List list = (List) Phone.current();
		String[] shown = new String[list.size()];
		for (int i = 0; i < shown.length; i++)
		{
			shown[i] = list.getString(i);
		}
		assertEquals(Arrays.asList(AppConstants.topTenMessages), Arrays.asList(shown));
		Phone.command(list, "Back");
		assertSame(menu, Phone.current());
	}

	@Test
	public void sendChecksTheNumberAndSendsTheChosenMessage() throws Exception
	{
		Phone.start(null);
		Phone.openMenu();
		Phone.key(-5);
		List list = (List) Phone.current();
		// The third message is chosen so that the form's text can be compared with a known entry.
		list.setSelectedIndex(2, true);
		Phone.access().commandAction(List.SELECT_COMMAND, list);
		Phone.settle();
		Form form = (Form) Phone.current();
		// The bottom banner, the number, the message, the top banner.
		assertEquals(4, form.size());
		TextField number = (TextField) form.get(1);
		assertEquals("Destination Address", number.getLabel());
		assertEquals(AppConstants.topTenMessages[2], ((TextField) form.get(2)).getString());

		// An empty number and one with a dash must both raise the same alert, and dismissing it
		// returns to the form.
		for (String wrong : new String[] {"", "555-1234"})
		{
			number.setString(wrong);
			Phone.command(form, "Send");
			assertEquals("Invalid phone number", ((Alert) Phone.current()).getString());
			Phone.access().commandAction(Alert.DISMISS_COMMAND, Phone.current());
			Phone.settle();
			assertSame(form, Phone.current());
		}
		number.setString("+15551234");
		((TextField) form.get(2)).setString("Edited");
		Phone.command(form, "Send");
		assertEquals("Sending message to +15551234...", ((Alert) Phone.current()).getString());
		Phone.waitFor("the message", () -> Phone.printed().contains("SMS sent to sms://+15551234:10021: Edited"));
		// Each send prints one "SMS sent" followed by more text, so the number of pieces minus one
		// counts the sends.
		assertEquals(1, Phone.printed().split("SMS sent").length - 1);
		Phone.access().commandAction(Alert.DISMISS_COMMAND, Phone.current());
		Phone.settle();
		// Dismissing the sending alert leads back to the list, not to the form.
		assertSame(list, Phone.current());
		Phone.access().commandAction(List.SELECT_COMMAND, list);
		Phone.settle();
		// Back on a form opened again also returns to the list.
		Phone.command(Phone.current(), "Back");
		assertSame(list, Phone.current());
	}
}
