/*
 * Tests RestServiceProxy.Get and JsonSerializer against a JDK HttpServer on loopback that answers
 * fixed bodies on three paths. A new server is started on a free port before each test and stopped
 * after it. The tests check typed parsing, a null result for empty, HTML or unreachable answers, a
 * bounded wait on a server that never replies, and a serialize and deserialize round trip.
 */
package com.obnofen.httprequests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.google.gson.reflect.TypeToken;
import com.obnofen.model.RecommendationResponse;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RestServiceProxyTest {

	/**
	 * The anonymous TypeToken subclass keeps the generic element type at run time, so Gson can
	 * build RecommendationResponse items and not plain maps.
	 */
	private static final TypeToken<ArrayList<RecommendationResponse>> LIST = new TypeToken<ArrayList<RecommendationResponse>>() {};

	private HttpServer server;
	private String base;

	/** Answers each path with a fixed body. */
	private void serve(String path, final String body) {
		server.createContext(path, new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				byte[] bytes = body.getBytes("UTF-8");
				// A length of -1 tells HttpServer to send no body, which is how /empty answers
				// with zero bytes.
				exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
				OutputStream out = exchange.getResponseBody();
				out.write(bytes);
				out.close();
			}
		});
	}

	@Before
	public void startServer() throws IOException {
		// Port 0 lets the system pick a free port, which is read back into base.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		serve("/list", "[{\"name\":\"Chess Tutor\",\"company_name\":\"Knight Works\",\"store_name\":\"Google Play\",\"price\":\"Free\"},"
				+ "{\"name\":\"Kart Rally\",\"price\":\"$0.99\"}]");
		serve("/empty", "");
		serve("/html", "<html><body>Not found</body></html>");
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		// Stopping with no delay frees the port before the next test's server starts.
		server.stop(0);
	}

	@Test
	public void getReturnsTheTypedListOfAJsonBody() {
		// The snake_case keys, such as company_name, must land in the matching getters; keys
		// missing from the second object do not stop parsing.
		ArrayList<RecommendationResponse> apps = new RestServiceProxy<ArrayList<RecommendationResponse>>().Get(base + "/list", LIST);

		assertEquals(2, apps.size());
		assertEquals("Chess Tutor", apps.get(0).getName());
		assertEquals("Knight Works", apps.get(0).getCompanyName());
		assertEquals("Google Play", apps.get(0).getStoreName());
		assertEquals("$0.99", apps.get(1).getPrice());
	}

	@Test
	public void getByClassReturnsThatClass() {
		RestServiceProxy<RecommendationResponse[]> proxy = new RestServiceProxy<RecommendationResponse[]>();
		RecommendationResponse[] apps = proxy.Get(base + "/list", RecommendationResponse[].class);

		assertEquals(2, apps.length);
		assertEquals("Kart Rally", apps[1].getName());
		// The class overload also gives null for an HTML body instead of throwing.
		assertNull(proxy.Get(base + "/html", RecommendationResponse[].class));
	}

	@Test
	public void getGivesUpOnAServerThatNeverAnswers() throws Exception {
		// The socket accepts the connection but never reads or writes, so only a timeout inside
		// Get can end the call. The thread is a daemon so a hung call cannot keep the JVM alive,
		// and "none yet" tells a call that returned null apart from one that never finished.
		final ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		final Object[] answer = { "none yet" };
		Thread request = new Thread(new Runnable() {
			public void run() {
				answer[0] = new RestServiceProxy<ArrayList<RecommendationResponse>>().Get("http://127.0.0.1:" + silent.getLocalPort() + "/list", LIST);
			}
		});
		request.setDaemon(true);
		request.start();
		request.join(30000);
		silent.close();

		assertFalse(request.isAlive());
		assertNull(answer[0]);
	}

	@Test
	public void getReturnsNullForAnEmptyOrNonJsonBodyOrAnUnreachableServer() throws IOException {
		RestServiceProxy<ArrayList<RecommendationResponse>> proxy = new RestServiceProxy<ArrayList<RecommendationResponse>>();
		// Binding and then closing a socket yields a port nobody listens on, so the third request
		// is refused.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		int nobodyListens = closed.getLocalPort();
		closed.close();

		assertNull(proxy.Get(base + "/empty", LIST));
		assertNull(proxy.Get(base + "/html", LIST));
		assertNull(proxy.Get("http://127.0.0.1:" + nobodyListens + "/list", LIST));
	}

	@Test
	public void serializedJsonDeserializesToTheSameValues() {
		ArrayList<RecommendationResponse> apps = new ArrayList<RecommendationResponse>();
		RecommendationResponse app = new RecommendationResponse();
		app.setName("Farm Days");
		app.setFeatured("yes");
		apps.add(app);

		// The round trip must keep both name and featured.
		String json = new JsonSerializer<ArrayList<RecommendationResponse>>().Serialize(apps);
		ArrayList<RecommendationResponse> back = new JsonSerializer<ArrayList<RecommendationResponse>>().Deserialize(json, LIST);

		assertEquals(1, back.size());
		assertEquals("Farm Days", back.get(0).getName());
		assertEquals("yes", back.get(0).getFeatured());
	}
}
