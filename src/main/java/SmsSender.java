/*
 * Sends one SMS off the UI thread: send stores the address and text, shows the info alert and
 * starts a thread whose run opens a message connection, sends the text and closes the connection.
 */
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Sends one text message to the short code's SMS port, off the UI thread, while the info alert
 * is shown.
 */
final class SmsSender implements Runnable
{
	private final String	shortCode;
	private final Display	display;
	private final Alert		infoAlert;
	/**
	 * Written by send and read by run on the new thread, so each send replaces them.
	 */
	private String			address;
	private String			data;

	SmsSender(SMSMidlet midlet, String shortCode, Display display, Alert infoAlert)
	{
		this.shortCode = shortCode;
		this.display = display;
		this.infoAlert = infoAlert;
	}

	final void send(String address, String data)
	{
		this.address = address;
		this.data = data;
		display.setCurrent(infoAlert);
		new Thread(this).start();
	}

	public final void run()
	{
		MessageConnection connection = null;
		try
		{
			connection = (MessageConnection) Connector.open(address + ":" + shortCode);
			TextMessage message = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
			message.setPayloadText(data);
			connection.send(message);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Still null when open threw, so there is nothing to close.
			if (connection != null)
			{
				try
				{
					connection.close();
				}
				catch (IOException e)
				{
				}
			}
		}
	}
}
