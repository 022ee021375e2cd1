/*
 * Stand-in for the ad server, on 127.0.0.1 at the port given as its one argument. Every request
 * is printed, tracking headers included. "/status" answers "ON"; "/ad" answers two lines, the
 * address of a banner and a link, both numbered, so each ad differs from the one before it;
 * "/banner/N" is that banner, a 200x32 PNG of its own colour; "/track..." answers "OK".
 */
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class AdServer
{
	private static final String[] trackingHeaders = {"SMAppID", "PlatformID", "AdsNetworkID"};
	private static int ads = 0;

	public static void main(String[] args) throws IOException
	{
		final String base = "http://127.0.0.1:" + args[0];
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			StringBuilder line = new StringBuilder("ad server: " + exchange.getRequestURI());
			for (String name : trackingHeaders)
			{
				if (exchange.getRequestHeaders().containsKey(name))
				{
					line.append(' ').append(name).append('=').append(exchange.getRequestHeaders().getFirst(name));
				}
			}
			System.out.println(line);
			if (path.equals("/status"))
			{
				answer(exchange, "ON".getBytes());
			}
			else if (path.equals("/ad"))
			{
				int ad = nextAd();
				answer(exchange, (base + "/banner/" + ad + "\n" + base + "/click/" + ad).getBytes());
			}
			else if (path.startsWith("/banner/"))
			{
				int ad = Integer.parseInt(path.substring("/banner/".length()));
				BufferedImage banner = new BufferedImage(200, 32, BufferedImage.TYPE_INT_RGB);
				java.awt.Graphics g = banner.getGraphics();
				g.setColor(Color.getHSBColor(ad * 0.3f, 0.8f, 0.9f));
				g.fillRect(0, 0, 200, 32);
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				ImageIO.write(banner, "png", png);
				answer(exchange, png.toByteArray());
			}
			else if (path.startsWith("/track"))
			{
				answer(exchange, "OK".getBytes());
			}
			else
			{
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
			}
		});
		server.start();
		System.out.println("ad server: listening on " + base);
	}

	private static synchronized int nextAd()
	{
		return ++ads;
	}

	private static void answer(HttpExchange exchange, byte[] body) throws IOException
	{
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
