/*
 * Drives clients from ReactiveTelemetry end to end against one TelemetryService started for the
 * whole class. Each test then reads back what the service accepted for its product, and the files
 * stored under the product's serialization folder. Before each test, EventSender's static
 * reactiveServiceUrl is pointed at that service. Tests turn opt-in on, queue events, then call
 * deactivateTransmitQueue: with true the queue is sent, with false it is written to disk. laterRun
 * closes the product's client and makes a new one, so a stored batch is picked up as a fresh
 * program run would pick it up.
 */
package com.selnenia.reactive.impl.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.selnenia.reactive.api.EventType;
import com.selnenia.reactive.api.FeatureEventType;
import com.selnenia.reactive.api.IProductReactiveClient;
import com.selnenia.reactive.api.ISubProductReactiveClient;
import com.selnenia.reactive.impl.EventSender;
import com.selnenia.reactive.impl.QuestKeyLicenseProperties;
import com.selnenia.reactive.impl.ReactiveClient;
import com.selnenia.reactive.impl.ReactiveTelemetry;
import com.selnenia.reactive.impl.Values;
import com.selnenia.stubs.TelemetryService;

import java.io.File;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.InvalidParameterException;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Clients from ReactiveTelemetry send to the service stand-in, run in this JVM on a free port.
 * Each test uses its own product, so it sees only its own events and stored files.
 */
public class ReactiveClient_DeliveryTest {
	/**
	 * Shared by every test and by the static received helper. Its list is never cleared in this
	 * class, so lookups filter by product token instead.
	 */
	private static TelemetryService service;
	private static URL serviceUrl;
	/**
	 * JUnit builds a new instance for each test method, so each test gets new tokens, which scopes
	 * received() and storedFiles() to that test alone.
	 */
	private final UUID product = UUID.randomUUID();
	private final UUID subProduct = UUID.randomUUID();

	@BeforeClass
	public static void startService() throws Exception {
		// Port 0 lets the OS choose a free port. The trust store file is loaded by the server as
		// its PKCS12 keystore, so the one file holds both the client's trust and the server's key.
		service = new TelemetryService(0, Paths.get(System.getProperty("javax.net.ssl.trustStore")));
		serviceUrl = new URL("https://localhost:" + service.getPort() + "/events");
	}

	@AfterClass
	public static void stopService() {
		service.stop();
	}

	@Before
	public void pointSenderAtService() {
		// Needed because reactiveServiceUrl is static and the service-down test redirects it to a
		// closed port; without this, later tests would send nowhere.
		EventSender.reactiveServiceUrl = serviceUrl;
	}

	@Test
	public void testSubProductClientDeliversAppStartAndStopWithDuration() throws Exception {
		// This overload binds the sub-product and version into the client. appStartEvent then
		// returns an id that appStopEvent takes to pair the two events.
		ISubProductReactiveClient client = ReactiveTelemetry.getClient(product, subProduct, "1.0.0");
		client.setOptInState(true);
		UUID appStart = client.appStartEvent();
		// Guarantees the Duration checked below is at least 5.
		Thread.sleep(5);
		client.appStopEvent(appStart);
		// The assertions read received() right after this returns, so they rely on a flush with
		// true delivering before it returns.
		client.deactivateTransmitQueue(true);

		List<JSONObject> events = received();
		assertEquals(2, events.size());
		assertEquals("AppStart", events.get(0).getString("Type"));
		assertEquals("AppStop", events.get(1).getString("Type"));
		assertEquals(subProduct.toString(), events.get(1).getString("SubProductToken"));
		// Duration arrives as a string inside AddValues, not as a number.
		assertTrue(Long.parseLong(values(events.get(1)).getString("Duration")) >= 5);
	}

	@Test
	public void testProductClientDeliversEachEventKindWithItsValues() {
		IProductReactiveClient client = productClient();
		Date now = new Date();
		Map<String, String> extra = Map.of("key", "value");
		// The returned id is handed to featureExitEvent, which pairs exit with enter; the paired
		// exit is the one checked for a Duration.
		UUID enter = client.featureEnterEvent(subProduct, now, "Grid", "2.0", extra);
		client.featureExitEvent(subProduct, enter, now, "Grid", "2.0", extra);
		client.featureChangeEvent(subProduct, now, "Font", "10", "12", "2.0", extra);
		client.featureEvent(subProduct, now, "Tab", FeatureEventType.ClickStream, "2.0", extra);
		client.configEvent(subProduct, now, "Theme", "dark", "2.0", extra);
		client.exceptionEvent(subProduct, now, "Boom", "at line 3", "2.0", extra);
		client.licenseQuestKeyEvent(subProduct, now, new QuestKeyLicenseProperties("9.1", now, true, false, false,
				true, false, 30, false, true, 14, 5, "seats"), "2.0", extra);
		client.systemProfileEvent(subProduct, now, "2.0", extra);
		client.targetSystemProfileEvent(subProduct, now, "Oracle", "prod", "19c", "2.0", extra);
		client.sendEvent(subProduct, now, EventType.Performance, "Query", "120", extra);
		client.deactivateTransmitQueue(true);

		List<JSONObject> events = received();
		// Sixteen events come from ten calls, because systemProfileEvent yields seven
		// SystemProfile events at indices 7 to 13. The other nine calls give one event each, with
		// sendEvent last at 15.
		assertEquals(16, events.size());
		assertEquals("Enter", events.get(0).getString("Value"));
		assertEquals("Exit", events.get(1).getString("Value"));
		assertTrue(values(events.get(1)).has("Duration"));
		assertEquals("10", values(events.get(2)).getString("FeatureOldItemValue"));
		assertEquals("12", values(events.get(2)).getString("FeatureNewItemValue"));
		assertEquals("ClickStream", events.get(3).getString("Value"));
		assertEquals("dark", events.get(4).getString("Value"));
		// The exception event's Text is fixed, while the message and description given go into
		// AddValues.
		assertEquals("GenericException", events.get(5).getString("Text"));
		assertEquals("Boom", values(events.get(5)).getString("ExceptionMessage"));
		assertEquals("at line 3", values(events.get(5)).getString("ExceptionDescription"));
		JSONObject license = values(events.get(6));
		assertEquals("9.1", license.getString("QuestKeyVersion"));
		// The int arguments 30 and 14 of QuestKeyLicenseProperties come back as strings under the
		// trial keys.
		assertEquals("30", license.getString("QuestKeyTrialLimit"));
		assertEquals("14", license.getString("QuestKeyTrialLength"));
		assertEquals("seats", license.getString("QuestKeyUOM"));
		String profiles = events.subList(7, 14).stream().map(e -> e.getString("Type") + ":" + e.getString("Text"))
				.collect(Collectors.joining(","));
		assertEquals("SystemProfile:Processors,SystemProfile:Displays,SystemProfile:Disks,SystemProfile:OS,"
				+ "SystemProfile:JavaRuntime,SystemProfile:VM,SystemProfile:Locale", profiles);
		JSONObject target = values(events.get(14));
		assertEquals("Oracle", target.getString("TargetSystemTypeName"));
		assertEquals("prod", target.getString("TargetSystemName"));
		assertEquals("19c", target.getString("TargetSystemVersion"));
		// Indices 0 to 14 came from calls that take a client version. Each of them carries
		// ClientVersion 2.0 and the extra map's entry; the sendEvent at 15 took no version and has
		// no ClientVersion.
		for (JSONObject event : events.subList(0, 15)) {
			assertEquals("2.0", values(event).getString("ClientVersion"));
			assertEquals("value", values(event).getString("key"));
		}
		assertEquals("Performance", events.get(15).getString("Type"));
		assertTrue(!values(events.get(15)).has("ClientVersion"));
	}

	@Test
	public void testServiceDownKeepsBatchOnDiskForALaterRun() throws Exception {
		IProductReactiveClient client = productClient();
		client.configEvent(subProduct, new Date(), "Theme", "dark", "2.0", null);
		// Binding port 0 and closing the socket when the block ends leaves a local port with
		// nothing listening, so connections there are refused.
		try (ServerSocket closed = new ServerSocket(0)) {
			EventSender.reactiveServiceUrl = new URL("https://localhost:" + closed.getLocalPort() + "/events");
		}
		long started = System.currentTimeMillis();
		client.deactivateTransmitQueue(true);
		// three attempts, waiting 2 s and 7 s between them
		assertTrue(System.currentTimeMillis() - started >= 9000);
		assertEquals(0, received().size());
		// Once the attempts fail, the queued event is kept as one file in the product folder
		// rather than lost.
		assertEquals(1, storedFiles().length);

		EventSender.reactiveServiceUrl = serviceUrl;
		// The new client sends the stored batch and removes its file.
		laterRun().deactivateTransmitQueue(true);
		assertEquals("dark", received().get(0).getString("Value"));
		assertEquals(0, storedFiles().length);
	}

	@Test
	public void testUnreadableStoredFileStillLetsQueuedEventsBeSent() throws Exception {
		IProductReactiveClient client = productClient();
		client.configEvent(subProduct, new Date(), "Theme", "dark", "2.0", null);
		Files.createDirectories(productFolder());
		// A file in the product folder whose content is not JSON; the queued event must still be
		// delivered despite it.
		Files.writeString(productFolder().resolve("20260101000000000.json"), "not json\n");
		client.deactivateTransmitQueue(true);
		assertEquals("dark", received().get(0).getString("Value"));
	}

	@Test
	public void testDeactivateSendsWhenFlushingAndStoresOtherwise() {
		IProductReactiveClient client = productClient();
		client.configEvent(subProduct, new Date(), "Theme", "dark", "2.0", null);
		// With false nothing is sent; the queue is written to a file instead.
		client.deactivateTransmitQueue(false);
		assertEquals(0, received().size());
		assertEquals(1, storedFiles().length);

		client.configEvent(subProduct, new Date(), "Theme", "light", "2.0", null);
		client.deactivateTransmitQueue(true);
		// The freshly queued light event arrives before the stored dark one.
		assertEquals("light", received().get(0).getString("Value"));
		assertEquals("dark", received().get(1).getString("Value"));
	}

	@Test
	public void testAnonymizationBlanksMachineAndUserThroughStorage() throws Exception {
		IProductReactiveClient client = productClient();
		// Checked in the stored file as well as on the wire, so the blanking happens before
		// storage and survives a reload by a later run.
		client.setAnonymization(true);
		client.configEvent(subProduct, new Date(), "Theme", "dark", "2.0", null);
		client.deactivateTransmitQueue(false);
		String stored = Files.readString(storedFiles()[0].toPath());
		assertTrue(stored, stored.contains("\"MachineId\":\"\"") && stored.contains("\"UserHash\":\"\""));

		laterRun().deactivateTransmitQueue(true);
		JSONObject event = received().get(0);
		assertEquals("", event.getString("MachineId"));
		assertEquals("", event.getString("UserHash"));
	}

	@Test
	public void testFullQueueDropsItsOldestEvent() {
		IProductReactiveClient client = productClient();
		// With room for two, the third configEvent pushes out a, the oldest, leaving b then c.
		client.setQueueSize(2);
		for (String value : new String[] { "a", "b", "c" }) {
			client.configEvent(subProduct, new Date(), "Theme", value, "2.0", null);
		}
		client.deactivateTransmitQueue(true);
		assertEquals("b", received().get(0).getString("Value"));
		assertEquals("c", received().get(1).getString("Value"));
		assertEquals(2, received().size());
	}

	@Test
	public void testMachineIdAndUserHashStayTheSameAcrossClients() {
		UUID otherProduct = UUID.randomUUID();
		// Each product gets its own client and token, so received(otherProduct) sees only the
		// second client's AppStart.
		for (UUID id : new UUID[] { product, otherProduct }) {
			IProductReactiveClient client = ReactiveTelemetry.getClient(id);
			client.setOptInState(true);
			client.appStartEvent(subProduct, new Date(), "2.0", null);
			client.deactivateTransmitQueue(true);
		}
		JSONObject first = received().get(0);
		JSONObject second = received(otherProduct).get(0);
		assertEquals(first.getString("MachineId"), second.getString("MachineId"));
		assertEquals(first.getString("UserHash"), second.getString("UserHash"));
		assertEquals(40, first.getString("UserHash").length());
	}

	@Test
	public void testQueueSettingsRejectValuesUnderTheirLimits() {
		IProductReactiveClient client = productClient();
		// The limits are 100 for the interval and 1 for the size. One below each throws
		// InvalidParameterException; the limit itself is accepted and read back unchanged.
		assertThrows(InvalidParameterException.class, () -> client.setQueueInterval(99));
		assertThrows(InvalidParameterException.class, () -> client.setQueueSize(0));
		client.setQueueInterval(100);
		client.setQueueSize(1);
		assertEquals(100, client.getQueueInterval());
		assertEquals(1, client.getQueueSize());
	}

	@Test
	public void testReservedOrInvalidValueKeysAreRefused() {
		IProductReactiveClient client = productClient();
		// ClientVersion is filled from the version argument, as the delivery test shows, so
		// passing it in the extra map is refused with this exact message.
		RuntimeException reserved = assertThrows(RuntimeException.class,
				() -> client.appStartEvent(subProduct, new Date(), "2.0", Map.of("ClientVersion", "3.0")));
		assertEquals("reserved optional value's key: ClientVersion", reserved.getMessage());
		assertThrows(RuntimeException.class, () -> new Values().add("VM Memory", "1"));
		// Both refusals throw before anything is queued, so this flush delivers nothing for the
		// product.
		client.deactivateTransmitQueue(true);
		assertEquals(0, received().size());
	}

	private IProductReactiveClient productClient() {
		IProductReactiveClient client = ReactiveTelemetry.getClient(product);
		client.setOptInState(true);
		return client;
	}

	/** A new client for the same product, as the next run of the program makes it. */
	private IProductReactiveClient laterRun() {
		// After close, the next getClient for this product builds a new client, which sends any
		// batch stored by the previous one.
		ReactiveTelemetry.close(product);
		return productClient();
	}

	private Path productFolder() {
		// Batches are stored in a folder named by the product token under
		// PATH_APPDATA_SERIALIZATION.
		return Paths.get(ReactiveClient.PATH_APPDATA_SERIALIZATION.toString(), product.toString());
	}

	private File[] storedFiles() {
		File[] files = productFolder().toFile().listFiles();
		// listFiles gives null while the folder does not exist, as before anything is stored; the
		// empty array keeps the length checks working.
		return files == null ? new File[0] : files;
	}

	private List<JSONObject> received() {
		return received(product);
	}

	private static List<JSONObject> received(UUID productToken) {
		// Keeps events whose request carried this product's x-product-token, in the order the
		// service took them.
		return service.getReceived().stream().filter(r -> r.productToken().equals(productToken.toString()))
				.map(TelemetryService.Received::event).collect(Collectors.toList());
	}

	private static JSONObject values(JSONObject event) {
		// AddValues holds an event's optional values: the extra map entries plus keys the client
		// adds, such as ClientVersion or Duration.
		return event.getJSONObject("AddValues");
	}
}
