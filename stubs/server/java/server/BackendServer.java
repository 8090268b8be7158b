package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the app's backend, which can't be had here: a small HTTP server on the JDK's
 * com.sun.net.httpserver, on a free port of 127.0.0.1, its state in memory, seeded from the JSON
 * files in stubs/server/data. Each area of the app registers its endpoints in AREAS; replies carry
 * flag, message and error as the app's response models read them. It runs in-process for the
 * tests and for the start command, which set the app's "server.url" to it.
 */
public class BackendServer {

	public static final int ACTION_COMPLETE = 143;
	public static final int ACTION_FAILED = 144;
	public static final int INVALID_ACCESS_TOKEN = 101;

	/** One area's endpoints and state. */
	public interface Area {
		/** Seeds the state from the data files and puts the endpoints into routes. */
		void reset(BackendServer server, Map<String, Endpoint> routes);
	}

	public interface Endpoint {
		Map<String, Object> handle(Request request);
	}

	/** A request's form or multipart fields, and its uploaded files by field name. */
	public static class Request {
		public final String path;
		public final Map<String, String> params = new HashMap<>();
		public final Map<String, List<byte[]>> files = new HashMap<>();

		Request(String path) {
			this.path = path;
		}

		public String param(String name) {
			return params.get(name);
		}
	}

	private static final List<Area> AREAS = new ArrayList<>();

	static {
		AREAS.add(new AccountArea());
		AREAS.add(new FeedArea());
		AREAS.add(new ScheduledRidesArea());
		AREAS.add(new SupportArea());
		AREAS.add(new ChatPayArea());
		AREAS.add(new InboxArea());
		AREAS.add(new ReferralArea());
		AREAS.add(new RidesArea());
		AREAS.add(new ReviewsArea());
		AREAS.add(new DeliveryArea());
		AREAS.add(new MenusArea());
		AREAS.add(new CheckoutArea());
		AREAS.add(new AddressArea());
	}

	private static BackendServer instance;

	private final HttpServer httpServer;
	private final Map<String, Endpoint> routes = new HashMap<>();
	private final AtomicInteger handled = new AtomicInteger();
	private volatile boolean refusing;
	public final Gson gson = new Gson();

	private BackendServer() throws IOException {
		httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		httpServer.createContext("/", this::serve);
		httpServer.start();
	}

	/**
	 * Starts the server once, seeds it anew and points the app at it; returns it.
	 */
	public static synchronized BackendServer start() {
		try {
			if (instance == null) {
				instance = new BackendServer();
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		instance.reset();
		System.setProperty("server.url", instance.url());
		return instance;
	}

	/** The server started, or null. */
	public static synchronized BackendServer current() {
		return instance;
	}

	public String url() {
		return "http://127.0.0.1:" + httpServer.getAddress().getPort();
	}

	public synchronized void reset() {
		refusing = false;
		routes.clear();
		for (Area area : AREAS) {
			area.reset(this, routes);
		}
	}

	/** While true, every request's connection is closed unanswered, as a connection error. */
	public void setRefusing(boolean refusing) {
		this.refusing = refusing;
	}

	/** How many requests have been answered so far. */
	public int handledCount() {
		return handled.get();
	}

	public <T extends Area> T area(Class<T> type) {
		for (Area area : AREAS) {
			if (type.isInstance(area)) {
				return type.cast(area);
			}
		}
		throw new IllegalArgumentException(type.getName());
	}

	public static JsonObject readData(String name) {
		Path file = Paths.get(System.getProperty("server.data", "stubs/server/data"), name);
		try {
			return JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public static Map<String, Object> reply(int flag, String message) {
		Map<String, Object> reply = new LinkedHashMap<>();
		reply.put("flag", flag);
		reply.put("message", message);
		if (flag != ACTION_COMPLETE) {
			reply.put("error", message);
		}
		return reply;
	}

	public static Map<String, Object> ok(String message) {
		return reply(ACTION_COMPLETE, message);
	}

	public static Map<String, Object> failed(String message) {
		return reply(ACTION_FAILED, message);
	}

	/** The user whose access_token the request carries, or null. */
	public JsonObject user(Request request) {
		return area(AccountArea.class).userForToken(request.param("access_token"));
	}

	public JsonElement toJson(Object value) {
		return gson.toJsonTree(value);
	}

	private void serve(HttpExchange exchange) throws IOException {
		try {
			if (refusing) {
				return;
			}
			Request request = parse(exchange);
			Endpoint endpoint;
			synchronized (this) {
				endpoint = routes.get(request.path);
			}
			byte[] body;
			int status = 200;
			if (endpoint == null) {
				status = 404;
				body = gson.toJson(reply(404, "No endpoint " + request.path)).getBytes(StandardCharsets.UTF_8);
			} else {
				Map<String, Object> reply;
				synchronized (this) {
					reply = endpoint.handle(request);
				}
				body = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
			}
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			exchange.sendResponseHeaders(status, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
			handled.incrementAndGet();
		} catch (RuntimeException e) {
			e.printStackTrace();
			byte[] body = gson.toJson(reply(500, String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(500, body.length);
			exchange.getResponseBody().write(body);
		} finally {
			exchange.close();
		}
	}

	private static Request parse(HttpExchange exchange) throws IOException {
		Request request = new Request(exchange.getRequestURI().getPath());
		byte[] body = readAll(exchange.getRequestBody());
		String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
		if (exchange.getRequestURI().getRawQuery() != null) {
			parseForm(exchange.getRequestURI().getRawQuery(), request);
		}
		if (contentType.startsWith("multipart/")) {
			parseMultipart(body, contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", ""), request);
		} else {
			parseForm(new String(body, StandardCharsets.UTF_8), request);
		}
		return request;
	}

	private static void parseForm(String form, Request request) throws IOException {
		for (String pair : form.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			request.params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	/** Splits a multipart body at its boundary; a part with a filename is a file. */
	private static void parseMultipart(byte[] body, String boundary, Request request) {
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int start = indexOf(body, delimiter, 0);
		while (start >= 0) {
			int partStart = start + delimiter.length + 2;
			int next = indexOf(body, delimiter, partStart);
			if (next < 0 || partStart >= body.length) {
				break;
			}
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
			String headers = new String(body, partStart, headerEnd - partStart, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(body, headerEnd + 4, next - 2);
			String name = attribute(headers, "name");
			if (attribute(headers, "filename") != null) {
				request.files.computeIfAbsent(name, k -> new java.util.ArrayList<>()).add(content);
			} else {
				request.params.put(name, new String(content, StandardCharsets.UTF_8));
			}
			start = next;
		}
	}

	private static String attribute(String headers, String name) {
		String key = " " + name + "=\"";
		int at = headers.indexOf(key);
		if (at < 0) {
			key = ";" + name + "=\"";
			at = headers.indexOf(key);
		}
		return at < 0 ? null : headers.substring(at + key.length(), headers.indexOf('"', at + key.length()));
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
