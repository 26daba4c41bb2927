/*
 * Stand-in for the promotion server behind WykrywaczActivity.textSource, which can't be had here.
 * It serves, on this machine's loopback, the promotion text that ShowAd parses and a placeholder
 * picture. Run: java -cp target/classes promotion.PromotionServer PORT CZY LINK PAKIET
 */
package promotion;

import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

public class PromotionServer {
	private final HttpServer server;
	private final String base;

	public PromotionServer(int port, String czy, String link, String pakiet) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		base = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort();
		serve("/zmasowany.txt", "text/plain", ("czy#" + czy + "|obrazek#" + base + "/obrazek.png|link#" + link
				+ "|pakiet#" + pakiet).getBytes(StandardCharsets.UTF_8));
		// Not image/png: the JDK's URL.getContent() turns that into an AWT image, Android's gives the stream.
		serve("/obrazek.png", "application/octet-stream", picture());
		server.start();
	}

	/** The address for WykrywaczActivity.textSource. */
	public String textSource() {
		return base + "/zmasowany.txt";
	}

	public void stop() {
		server.stop(0);
	}

	private void serve(String path, final String type, final byte[] body) {
		server.createContext(path, exchange -> {
			exchange.getResponseHeaders().set("Content-Type", type);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
	}

	/** A plain orange placeholder. */
	private static byte[] picture() throws IOException {
		BufferedImage image = new BufferedImage(200, 120, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		g.setColor(Color.ORANGE);
		g.fillRect(0, 0, 200, 120);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	public static void main(String[] args) throws IOException {
		PromotionServer server = new PromotionServer(Integer.parseInt(args[0]), args[1], args[2], args[3]);
		System.out.println("textSource: " + server.textSource());
	}
}
