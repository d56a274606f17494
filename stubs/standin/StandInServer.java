package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * Stand-in for the app's servers (the shop API and the image host), which cannot be had here.
 * It listens on this machine and is reached as the JVM's HTTP proxy, so the app's own URLs stay:
 * each proxied request names its host and path, and the answer is computed from an in-memory
 * store loaded from seed.json beside this file.
 */
public class StandInServer {
	private final HttpServer server;
	private final JSONObject store;
	private final Map<String, Function<Map<String, String>, JSONObject>> actions = new HashMap<>();

	public StandInServer() throws IOException {
		try (InputStream in = StandInServer.class.getResourceAsStream("seed.json")) {
			store = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		actions.put("shop/homepage/list", p -> ok().fluentPut("homes", store.getJSONArray("homes")));
		actions.put("app-update/update", p -> ok().fluentPut("version", store.getIntValue("version")));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
	}

	/**
	 * Starts the server and points the JVM's HTTP proxy setting at it.
	 */
	public StandInServer start() {
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	static JSONObject ok() {
		return new JSONObject().fluentPut("status", 1);
	}

	private void handle(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		String path = uri.getPath().substring(1);
		byte[] body;
		String type;
		if (path.endsWith(".json")) {
			Map<String, String> params = parseForm(new String(exchange.getRequestBody().readAllBytes(),
					StandardCharsets.UTF_8));
			Function<Map<String, String>, JSONObject> action = actions.get(path.substring(0, path.length() - 5));
			if (action == null) {
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
				return;
			}
			JSONObject answer;
			synchronized (store) {
				answer = action.apply(params);
			}
			body = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
			type = "application/json; charset=UTF-8";
		} else {
			body = Png.solid(uri.toString().hashCode() | 0xff000000, 48, 48);
			type = "image/png";
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	static Map<String, String> parseForm(String body) {
		Map<String, String> params = new HashMap<>();
		for (String pair : body.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(name, StandardCharsets.UTF_8),
					URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return params;
	}

	public static void main(String[] args) throws Exception {
		StandInServer server = new StandInServer().start();
		System.out.println("stand-in server on 127.0.0.1:" + server.server.getAddress().getPort());
	}
}
