/*
 * Delivers a batch of events to a web service as one JSON array in an HTTPS PUT, with the product
 * id in a request header. The address comes from the reactive.service.url system property or a
 * built-in default, read once when the class loads. At most three attempts are made, with pauses
 * of 2 and then 7 seconds between them. After the third failure it throws SendEventsFailed; an
 * interrupt during a pause propagates out.
 */
package com.selnenia.reactive.impl;

import com.selnenia.reactive.api.IEvent;
import com.selnenia.reactive.api.IEventSender;
import com.selnenia.reactive.api.SendEventsFailed;
import com.selnenia.reactive.impl.utils.HttpUtils;
import com.selnenia.reactive.impl.utils.LoggingUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;

public class EventSender implements IEventSender {
	
	private static final Logger LOGGER = Logger.getLogger(EventSender.class);
	/**
	 * Used unless the system property reactive.service.url names another address.
	 */
	public static final String REACTIVE_SERVICE_URL = "https://reactive-api.example/events";
	/**
	 * Shared by every instance and set only in the static initializer.
	 */
	public static URL reactiveServiceUrl;
	private static final int MAX_TRANSMISSION_FAILURES = 3; 
	private static final int CONNECTION_TIMEOUT_MILLISECONDS = 20000;
	/**
	 * The placeholder receives the failure count so far, for example 1 before the second attempt.
	 */
	private static final String MESSAGE_RETRY = "retrying transmission (%s of " + MAX_TRANSMISSION_FAILURES + ")"; 
	
	static {
		try {
			reactiveServiceUrl = new URL(System.getProperty("reactive.service.url", REACTIVE_SERVICE_URL));
		} catch (MalformedURLException e) {
			new RuntimeException(e);
		}
	}
	
	private UUID productId; 
	
	public EventSender(UUID productId) {
		this.productId = productId;
	}

	public void sendEvents(List<IEvent> eventList) throws InterruptedException, SendEventsFailed {
		int numberOfFailures = 0; 
		while (numberOfFailures < MAX_TRANSMISSION_FAILURES) {
			if (numberOfFailures > 0) {
				LOGGER.info(String.format(MESSAGE_RETRY, String.valueOf(numberOfFailures)));
			}
			try {
				// Each attempt opens a new connection and rebuilds the JSON. Any exception,
				// including a JSON or cast error, counts as a failed attempt.
				String response = HttpUtils.send(getConnection(), convertEventListToJsonArray(eventList).toString());
				LOGGER.debug("service response = '" + response + "'");
				return; 
			} catch (Exception e) {
				LOGGER.warn(LoggingUtils.getExceptionMessage(e));
				
				numberOfFailures++;
				
				if (numberOfFailures < MAX_TRANSMISSION_FAILURES) {
					// e^1 ≈ 2.72 truncates to 2 and e^2 ≈ 7.39 truncates to 7; no pause follows
					// the third failure.
					int intervalBetweenAttempts = (int) Math.pow(Math.E, numberOfFailures);            // exp(x) seconds, truncated 
					LOGGER.info("transmission failed, next attempt in " + intervalBetweenAttempts + "s");
					// This runs inside the catch block, so its InterruptedException leaves the
					// method instead of counting as a failed attempt.
					Thread.sleep(intervalBetweenAttempts * 1000);
				}
			}
		}
		// if we're here, we have a problem (failed to send; wait for next time). 
		LOGGER.warn("transmission failed");
		throw new SendEventsFailed();
	}
	
	private HttpsURLConnection getConnection() throws IOException {
		// openConnection does not connect yet; the cast requires the configured address to use
		// https.
		HttpsURLConnection connection = (HttpsURLConnection) reactiveServiceUrl.openConnection();
		
		connection.setRequestMethod("PUT");
		connection.setConnectTimeout(CONNECTION_TIMEOUT_MILLISECONDS);
		
		connection.setDoInput(true);
		connection.setDoOutput(true);
		connection.setUseCaches(true);
		
		connection.setRequestProperty("Content-Type", "application/json");
		connection.setRequestProperty("Accept", "application/json");
		// The event JSON leaves out the product id, so it travels in this header instead.
		connection.setRequestProperty("x-product-token", productId.toString());
		
		return connection; 
	}
	
	private JSONArray	convertEventListToJsonArray(List<IEvent> eventList) throws JSONException {
		JSONArray eventJsonArray = new JSONArray();
		for (IEvent event : eventList) {
			eventJsonArray.put(event.getJson());
		}
		return eventJsonArray;
	}
}
