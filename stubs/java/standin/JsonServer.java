/*
 * The base of the small web-API stand-ins (help centre, directions): an HTTP server on this machine whose routes
 * answer JSON.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

abstract class JsonServer {

	private final HttpServer server;

	JsonServer(int port, String path) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext(path, this::handle);
	}

	@SuppressWarnings("unchecked")
	public <T extends JsonServer> T start() {
		server.start();
		return (T) this;
	}

	public void stop() {
		server.stop(0);
	}

	abstract void handle(HttpExchange ex) throws IOException;

	static void send(HttpExchange ex, int code, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	static String param(String query, String name) throws IOException {
		for (String pair : String.valueOf(query).split("&")) {
			if (pair.startsWith(name + "=")) return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
		}
		return null;
	}
}
