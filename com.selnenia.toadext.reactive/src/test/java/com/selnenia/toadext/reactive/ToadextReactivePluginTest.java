/*
 * Each run starts HostLauncher in a child JVM with this JVM's class path, home and trust store,
 * and points reactive.service.url at a TelemetryService started once for the class. The lines
 * given to runHost become the child's standard input. Closing that input ends the host, and
 * runHost waits for a clean exit before the test reads what the service accepted. The service's
 * list is cleared before each test, and events() filters it by Type in arrival order. Each test
 * gets a fresh temporary workspace, which is reused across the runs within one test to check what
 * persists between starts.
 */
package com.selnenia.toadext.reactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selnenia.stubs.TelemetryService;

import java.io.File;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the host's launcher as the user does, a JVM each run: Equinox starts the plug-in from
 * target/classes, the lines given are its input, and the events reach the service stand-in that
 * runs in this JVM.
 */
public class ToadextReactivePluginTest {
	/**
	 * Reached by the child JVMs over HTTPS. All runs share its received list, hence the clearing
	 * before each test.
	 */
	private static TelemetryService service;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void startService() throws Exception {
		// Port 0 takes a free port; runHost passes the chosen one to the child through
		// reactive.service.url.
		service = new TelemetryService(0, Paths.get(System.getProperty("javax.net.ssl.trustStore")));
	}

	@AfterClass
	public static void stopService() {
		service.stop();
	}

	@Before
	public void forgetEarlierEvents() {
		service.getReceived().clear();
	}

	@Test
	public void testEachHostEventBecomesTelemetryUnderItsHandlersLabel() throws Exception {
		// HostLauncher's field pattern runs a value up to the next word= or the end of the line.
		// Spaces inside a value, as in database=Oracle 19c or the exceptionText, are therefore
		// kept.
		runHost(folder.getRoot().toPath(),
				"ConnectionEvent origin=Navigator cid=0f0e4a4b-7a07-4c53-9d62-4a4f7b1e2a10 calibration=high color=true"
						+ " ssh=false ssl=true client=JDBC database=Oracle 19c",
				"TestConnectionEvent origin=Dialog cid=1f0e4a4b-7a07-4c53-9d62-4a4f7b1e2a10",
				"CompareEvent sourceVersion=1.2 targetVersion=1.3",
				"CollectionLoadEvent collection=Tables size=42",
				"DriverDetectionEvent database=Postgres file=postgresql.jar",
				"ObjectTypeFeatureEvent objectType=VIEW",
				"CompileDebugEvent", "CompileEvent", "DisconnectionEvent", "OpenDetailEvent", "OpenEditorEvent",
				"OpenWorksheetEvent", "RunEvent", "UpdateObjectEvent",
				"SentException exceptionTitle=Save failed exceptionText=java.io.IOException: disk full");

		List<JSONObject> features = events("Feature");
		// One Feature event per event class, in publishing order, with the handler's label as
		// Text. SentException instead becomes an Exception event.
		assertEquals("CONNECT_DB,CONNECT_DB_TEST,COMPARE,COLLECTION_LOAD,DRIVER_DETECTION,OBJECT_TYPE_FEATURE,"
				+ "COMPILE_DEBUG,COMPILE,DISCONNECT_DB,OPEN_OBJECT_DETAIL,OPEN_EDITOR,OPEN_WORKSHEET,RUN,UPDATE_OBJECT",
				features.stream().map(e -> e.getString("Text")).collect(Collectors.joining(",")));
		JSONObject connection = values(features.get(0));
		assertEquals("Navigator", connection.getString("Origin"));
		assertEquals("0f0e4a4b-7a07-4c53-9d62-4a4f7b1e2a10", connection.getString("CID"));
		assertEquals("high", connection.getString("Calibration"));
		assertEquals("true", connection.getString("Color"));
		assertEquals("false", connection.getString("SSH"));
		assertEquals("true", connection.getString("SSL"));
		assertEquals("JDBC", connection.getString("Client"));
		assertEquals("Oracle 19c", connection.getString("Database"));
		assertEquals("Dialog", values(features.get(1)).getString("Origin"));
		// The compare versions land under the dotted keys Version.Source and Version.Target.
		assertEquals("1.2", values(features.get(2)).getString("Version.Source"));
		assertEquals("1.3", values(features.get(2)).getString("Version.Target"));
		assertEquals("Tables", values(features.get(3)).getString("Collection"));
		assertEquals("42", values(features.get(3)).getString("Size"));
		assertEquals("Postgres", values(features.get(4)).getString("DB"));
		assertEquals("postgresql.jar", values(features.get(4)).getString("File"));
		assertEquals("VIEW", values(features.get(5)).getString("ObjectType"));

		// The exception's title and text become the message and description in AddValues.
		JSONObject exception = values(events("Exception").get(0));
		assertEquals("Save failed", exception.getString("ExceptionMessage"));
		assertEquals("java.io.IOException: disk full", exception.getString("ExceptionDescription"));
	}

	@Test
	public void testStartAndExitOfTheHostAreReported() throws Exception {
		// Empty input: the host starts and stops, which alone yields the start, profile and stop
		// events.
		runHost(folder.getRoot().toPath());

		assertEquals(1, events("AppStart").size());
		List<JSONObject> profiles = events("SystemProfile");
		// Eight profile events, the eighth being the one that carries Eclipse.Version.
		assertEquals(8, profiles.size());
		// major.minor of org.eclipse.core.runtime 3.31.100, which the build takes
		assertEquals("3.31", values(profiles.get(7)).getString("Eclipse.Version"));
		// The AppStop sent when input ends carries the run's Duration.
		assertTrue(values(events("AppStop").get(0)).has("Duration"));
	}

	@Test
	public void testStoredOptOutHoldsAtTheNextStart() throws Exception {
		Path workspace = folder.getRoot().toPath();
		// The first run saves opt-out in the workspace preferences, then exits.
		runHost(workspace, "opt-in false");
		service.getReceived().clear();

		// At the second start the saved opt-out holds, so neither AppStart nor RunEvent is sent.
		// After the opt-in line, CompileEvent and the AppStop at exit arrive; AppStop's Text is
		// empty, hence the trailing space.
		runHost(workspace, "RunEvent", "opt-in true", "CompileEvent");
		assertEquals("Feature COMPILE,AppStop ", service.getReceived().stream()
				.map(r -> r.event().getString("Type") + " " + r.event().getString("Text"))
				.collect(Collectors.joining(",")));
	}

	@Test
	public void testOptInChoiceIsSavedWithVersionAndTime() throws Exception {
		Path workspace = folder.getRoot().toPath();
		long before = System.currentTimeMillis();
		runHost(workspace, "opt-in false");

		Properties saved = new Properties();
		saved.load(Files.newBufferedReader(workspace.resolve(
				".metadata/.plugins/org.eclipse.core.runtime/.settings/com.selnenia.toadext.reactive.prefs")));
		assertEquals("false", saved.getProperty("opted.status"));
		// No toadext.application.version is passed to the child, so ConfigurationRegistry's
		// default 1.0.0 is the version saved.
		assertEquals("1.0.0", saved.getProperty("opted.version"));
		long time = Long.parseLong(saved.getProperty("opted.time"));
		// The saved time must fall between the start of the run and now, read as epoch
		// milliseconds.
		assertTrue(time >= before && time <= System.currentTimeMillis());
	}

	private static void runHost(Path workspace, String... input) throws Exception {
		// The child reuses this JVM's java, class path, user.home and trust store. The password
		// changeit matches the one TelemetryService uses for its keystore.
		Process host = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", System.getProperty("java.class.path"),
				"-Duser.home=" + System.getProperty("user.home"),
				"-Djavax.net.ssl.trustStore=" + System.getProperty("javax.net.ssl.trustStore"),
				"-Djavax.net.ssl.trustStorePassword=changeit",
				"-Dreactive.service.url=https://localhost:" + service.getPort() + "/events",
				"com.selnenia.stubs.HostLauncher", "target/classes", workspace.toString())
				.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.appendTo(new File("target/host.log")))
				.start();
		// Closing the writer ends the child's standard input, which is what makes the host stop;
		// left open, waitFor would time out.
		try (Writer writer = new OutputStreamWriter(host.getOutputStream())) {
			writer.write(String.join("\n", input));
		}
		// The 60-second bound fails the test instead of hanging it; exit value 0 comes from the
		// launcher's System.exit after the framework stops.
		assertTrue(host.waitFor(60, TimeUnit.SECONDS));
		assertEquals(0, host.exitValue());
	}

	private static List<JSONObject> events(String type) {
		return service.getReceived().stream().map(TelemetryService.Received::event)
				.filter(e -> e.getString("Type").equals(type)).collect(Collectors.toList());
	}

	private static JSONObject values(JSONObject event) {
		return event.getJSONObject("AddValues");
	}
}
