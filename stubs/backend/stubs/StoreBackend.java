/*
 * Replacement for the app's REST back end, which can't be had here: a small HTTP server on this
 * machine (the url_* string resources point at it) that computes every answer from
 * catalogue.json and the request. Started in-process by the tests and by StartApp.
 *
 *   /cat?cat=&page=&stores=            the category's apps in those stores, ten a page from 1
 *   /search?&price=All|free|paid&q=&stores=   name or company holds q, ignoring case
 *   /recommendation?q=pkg1,pkg2         apps of the same categories as the known packages
 *   /deals?stores=                      the apps with a deal (old_price, new_price)
 *   /image/<id>.png                     the app's logo: a plain square in a colour of its own
 * The lists are JSON arrays with the models' field names; "image" points back at this server.
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class StoreBackend implements HttpHandler {

	/** The port of the url_* strings in src/main/res/values/strings.xml. */
	public static final int PORT = 18089;
	private static final int PAGE_SIZE = 10;

	private final JsonArray catalogue;

	private StoreBackend(JsonArray catalogue) {
		this.catalogue = catalogue;
	}

	/** Starts the server unless it already runs in this process. */
	public static synchronized void start() throws IOException {
		try {
			HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
			InputStreamReader reader = new InputStreamReader(StoreBackend.class.getResourceAsStream("/catalogue.json"), "UTF-8");
			server.createContext("/", new StoreBackend(new Gson().fromJson(reader, JsonArray.class)));
			reader.close();
			server.setExecutor(Executors.newCachedThreadPool());
			server.start();
		} catch (BindException alreadyRunning) {
			// started before, by another sandbox of this test run
		}
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
		String imageBase = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/image/";
		if (path.startsWith("/image/") && path.endsWith(".png")) {
			JsonObject app = findById(path.substring("/image/".length(), path.length() - ".png".length()));
			if (app == null) {
				reply(exchange, 404, "text/plain", "no such app".getBytes("UTF-8"));
			} else {
				reply(exchange, 200, "image/png", logo(app));
			}
			return;
		}
		JsonArray result;
		if (path.equals("/cat")) {
			result = category(query);
		} else if (path.equals("/search")) {
			result = search(query);
		} else if (path.equals("/recommendation")) {
			result = recommendation(query);
		} else if (path.equals("/deals")) {
			result = deals(query);
		} else {
			reply(exchange, 404, "text/plain", "unknown path".getBytes("UTF-8"));
			return;
		}
		JsonArray answer = new JsonArray();
		for (JsonElement element : result) {
			JsonObject app = element.getAsJsonObject().deepCopy();
			app.addProperty("image", imageBase + field(app, "id") + ".png");
			answer.add(app);
		}
		reply(exchange, 200, "application/json", answer.toString().getBytes("UTF-8"));
	}

	private JsonArray category(Map<String, String> query) {
		// the app sends '&' in a category as "33"
		String category = value(query, "cat").replace("33", "&");
		Set<String> stores = stores(query);
		JsonArray matches = new JsonArray();
		for (JsonElement element : catalogue) {
			JsonObject app = element.getAsJsonObject();
			if (field(app, "category").equals(category) && stores.contains(field(app, "store_name"))) {
				matches.add(app);
			}
		}
		int page = Integer.parseInt(value(query, "page").isEmpty() ? "1" : value(query, "page"));
		JsonArray pageOfApps = new JsonArray();
		for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < matches.size() && i < page * PAGE_SIZE; i++) {
			pageOfApps.add(matches.get(i));
		}
		return pageOfApps;
	}

	private JsonArray search(Map<String, String> query) {
		String text = value(query, "q").toLowerCase();
		String price = value(query, "price");
		Set<String> stores = stores(query);
		JsonArray matches = new JsonArray();
		for (JsonElement element : catalogue) {
			JsonObject app = element.getAsJsonObject();
			boolean free = field(app, "price").equalsIgnoreCase("Free");
			boolean priceFits = price.equalsIgnoreCase("free") ? free : price.equalsIgnoreCase("paid") ? !free : true;
			boolean textFits = field(app, "name").toLowerCase().contains(text)
					|| field(app, "company_name").toLowerCase().contains(text);
			if (priceFits && textFits && stores.contains(field(app, "store_name"))) {
				matches.add(app);
			}
		}
		return matches;
	}

	private JsonArray recommendation(Map<String, String> query) {
		Set<String> categories = new HashSet<String>();
		for (String pkg : value(query, "q").split(",")) {
			for (JsonElement element : catalogue) {
				if (field(element.getAsJsonObject(), "platform").equals(pkg.trim())) {
					categories.add(field(element.getAsJsonObject(), "category"));
				}
			}
		}
		JsonArray matches = new JsonArray();
		for (JsonElement element : catalogue) {
			if (categories.contains(field(element.getAsJsonObject(), "category"))) {
				matches.add(element);
			}
		}
		return matches;
	}

	private JsonArray deals(Map<String, String> query) {
		Set<String> stores = stores(query);
		JsonArray matches = new JsonArray();
		for (JsonElement element : catalogue) {
			JsonObject app = element.getAsJsonObject();
			if (app.has("old_price") && stores.contains(field(app, "store_name"))) {
				matches.add(app);
			}
		}
		return matches;
	}

	private Set<String> stores(Map<String, String> query) {
		String stores = value(query, "stores");
		return new HashSet<String>(stores.isEmpty() ? Arrays.asList("Google Play") : Arrays.asList(stores.split(",")));
	}

	private JsonObject findById(String id) {
		for (JsonElement element : catalogue) {
			if (field(element.getAsJsonObject(), "id").equals(id)) {
				return element.getAsJsonObject();
			}
		}
		return null;
	}

	/** A 48 px square in a colour worked out from the app's id. */
	private static byte[] logo(JsonObject app) throws IOException {
		float hue = (Integer.parseInt(field(app, "id")) * 0.137f) % 1f;
		BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB(hue, 0.65f, 0.85f);
		for (int y = 0; y < 48; y++) {
			for (int x = 0; x < 48; x++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return png.toByteArray();
	}

	private static String field(JsonObject app, String name) {
		return app.has(name) ? app.get(name).getAsString() : "";
	}

	private static String value(Map<String, String> query, String name) {
		return query.containsKey(name) ? query.get(name) : "";
	}

	private static Map<String, String> parseQuery(String rawQuery) throws UnsupportedEncodingException {
		Map<String, String> query = new HashMap<String, String>();
		List<String> pairs = rawQuery == null ? Arrays.<String>asList() : Arrays.asList(rawQuery.split("&"));
		for (String pair : pairs) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return query;
	}

	private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
