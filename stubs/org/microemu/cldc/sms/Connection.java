/*
 * Stand-in for the phone's SMS network: MicroEmulator's Connector opens "sms://" addresses through
 * this class. Each message sent is printed as one line, "SMS sent to ADDRESS: TEXT".
 */
package org.microemu.cldc.sms;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements ConnectionImplementation, MessageConnection
{
	private String address;

	public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts)
	{
		Connection connection = new Connection();
		connection.address = name;
		return connection;
	}

	/**
	 * Ignores type, where WMA throws IllegalArgumentException for an unknown type.
	 */
	public Message newMessage(String type)
	{
		return new Text();
	}

	public void send(Message message)
	{
		System.out.println("SMS sent to " + address + ": " + ((Text) message).text);
	}

	public void close()
	{
	}

	private static final class Text implements TextMessage
	{
		private String text;

		public void setPayloadText(String data)
		{
			text = data;
		}
	}
}
