/*
 * Stand-in for the telemetry service, which cannot be had here. An HTTPS server on this machine's
 * loopback address that takes what EventSender sends: PUT /events with the header x-product-token
 * and a JSON array of events. It checks the token and every event, prints one line per accepted
 * event and answers how many it took; a bad token gets 401 and a malformed body 400.
 * Its certificate, for localhost, is in stubs/localhost.p12 (password changeit).
 *
 * Start: java -cp ... com.selnenia.stubs.TelemetryService [port, 8443] [keystore, stubs/localhost.p12]
 */
package com.selnenia.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.Instant;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

public class TelemetryService {

	private static final char[] KEYSTORE_PASSWORD = "changeit".toCharArray();
	private static final Set<String> EVENT_TYPES = Set.of("AppStart", "Feature", "Config", "SystemProfile",
			"TargetSystemProfile", "Performance", "License", "Exception", "AppStop");

	/** One accepted event and the product token of the request that brought it. */
	public record Received(String productToken, JSONObject event) {
	}

	private final HttpsServer server;
	private final List<Received> received = new CopyOnWriteArrayList<>();

	public TelemetryService(int port, Path keyStorePath) throws Exception {
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(keyStorePath)) {
			keyStore.load(in, KEYSTORE_PASSWORD);
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keyStore, KEYSTORE_PASSWORD);
		SSLContext sslContext = SSLContext.getInstance("TLS");
		sslContext.init(keyManagers.getKeyManagers(), null, null);

		server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(sslContext));
		server.createContext("/events", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public List<Received> getReceived() {
		return received;
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		String reply;
		try (exchange) {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String productToken = exchange.getRequestHeaders().getFirst("x-product-token");
			if (!"PUT".equals(exchange.getRequestMethod())) {
				status = 405;
				reply = error("PUT only");
			} else if (!isUuid(productToken)) {
				status = 401;
				reply = error("bad x-product-token: " + productToken);
			} else {
				try {
					JSONArray events = new JSONArray(body);
					for (int i = 0; i < events.length(); i++) {
						check(events.getJSONObject(i));
					}
					for (int i = 0; i < events.length(); i++) {
						received.add(new Received(productToken, events.getJSONObject(i)));
						System.out.println("event for product " + productToken + ": " + events.getJSONObject(i));
					}
					reply = new JSONObject().put("accepted", events.length()).toString();
				} catch (RuntimeException e) {
					status = 400;
					reply = error(e.getMessage());
				}
			}
			byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json");
			exchange.sendResponseHeaders(status, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		}
	}

	/**
	 * The keys Event.getJson writes; an anonymous event has MachineId and UserHash blank.
	 */
	private static void check(JSONObject event) {
		UUID.fromString(event.getString("SubProductToken"));
		if (!EVENT_TYPES.contains(event.getString("Type"))) {
			throw new IllegalArgumentException("unknown Type " + event.getString("Type"));
		}
		Instant.parse(event.getString("Time"));
		UUID.fromString(event.getString("SessionId"));
		String machineId = event.getString("MachineId");
		if (!machineId.isEmpty()) {
			UUID.fromString(machineId);
		}
		event.getString("UserHash");
		event.getJSONObject("AddValues");
	}

	private static boolean isUuid(String text) {
		try {
			return UUID.fromString(text) != null;
		} catch (RuntimeException e) {
			return false;
		}
	}

	private static String error(String message) {
		return new JSONObject().put("error", String.valueOf(message)).toString();
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8443;
		Path keyStorePath = Paths.get(args.length > 1 ? args[1] : "stubs/localhost.p12");
		TelemetryService service = new TelemetryService(port, keyStorePath);
		System.out.println("telemetry service stand-in on https://localhost:" + service.getPort() + "/events");
	}
}
