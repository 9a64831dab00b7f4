/*
 * Builds telemetry events for one product and queues them for a background consumer that runs
 * again after a fixed delay. Each enqueue method stamps its event with the product, session,
 * machine and user identifiers, then hands it to enqueueEvent. enqueueEvent adds the client
 * version, applies the anonymization flag, and queues the event only when opt-in is on. Start/stop
 * and enter/exit pairs share a static map of start times, which yields a Duration value.
 * activateTransmitQueue starts a single-threaded scheduler; deactivateTransmitQueue stops it and
 * either drains the queue once or saves what remains to storage.
 */
package com.selnenia.reactive.impl;

import com.selnenia.reactive.api.EventType;
import com.selnenia.reactive.api.FeatureEventType;
import com.selnenia.reactive.api.IEvent;
import com.selnenia.reactive.api.IEventQueue;
import com.selnenia.reactive.api.IEventQueueConsumer;
import com.selnenia.reactive.api.IEventSender;
import com.selnenia.reactive.api.IEventStorage;
import com.selnenia.reactive.api.IQuestKeyLicenseProperties;
import com.selnenia.reactive.api.IReactiveClient;
import com.selnenia.reactive.api.IValues;
import com.selnenia.reactive.api.QueueState;
import com.selnenia.reactive.api.SaveEventsFailed;
import com.selnenia.reactive.impl.utils.LoggingUtils;
import com.selnenia.reactive.impl.utils.StringUtils;
import com.selnenia.reactive.impl.utils.SystemUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.InvalidParameterException;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;
import org.json.JSONException;

public abstract class ReactiveClient implements IReactiveClient {
	private static final Logger LOGGER = Logger.getLogger(ReactiveClient.class);
	private static final String KEY_DURATION = "Duration";
	private static final String KEY_CLIENT_VERSION = "ClientVersion";
	private static final String KEY_EXCEPTION_MESSAGE = "ExceptionMessage";
	private static final String KEY_EXCEPTION_DESCRIPTION = "ExceptionDescription";
	private static final String KEY_VALUE_CHANGED_FROM = "FeatureOldItemValue";
	private static final String KEY_VALUE_CHANGED_TO = "FeatureNewItemValue";
	private static final String KEY_TARGET_SYSTEM_TYPE = "TargetSystemTypeName";
    private static final String KEY_TARGET_SYSTEM_NAME = "TargetSystemName";
    private static final String KEY_TARGET_SYSTEM_VERSION = "TargetSystemVersion";
	private final static boolean DEFAULT_OPT_IN_STATE = false;
	protected final static int DEFAULT_QUEUE_CAPACITY = 1000;
	private final static long DEFAULT_QUEUE_INTERVAL = 30000;
	private final static boolean DEFAULT_ANONYMIZATION = false;
	/**
	 * Base folder for persistent data, built from the user.home system property plus a fixed
	 * roaming path; its Data subfolder holds the id files read at construction.
	 */
	public static final Path PATH_APPDATA = Paths.get(System.getProperty("user.home") + "/AppData/Roaming/Dell/Reactive.Telemetry/");
	public static final Path PATH_APPDATA_DATA = Paths.get(PATH_APPDATA.toString(), "Data/");
	public static final Path PATH_APPDATA_SERIALIZATION = Paths.get(PATH_APPDATA.toString(), "Serialization_Java/");
	private static final String FILE_NAME_MACHINE_ID = "machineid.dat";
	private static final String FILE_NAME_USER_ID = "userid.dat";
	
	/**
	 * Static, so it is shared by every instance of every subclass: it maps a UUID returned by
	 * saveEventStart to a start time in milliseconds, and an entry is removed only when
	 * loadEventDuration reads it.
	 */
	private static Map<UUID, Long> eventStartTimes = new HashMap<UUID, Long>();
	
	/**
	 * Opt-in starts off, so events are logged but not queued until setOptInState(true) is called.
	 */
	private boolean optInState = DEFAULT_OPT_IN_STATE;
	/**
	 * Capacity used to build a new EventQueue in setQueueSize; getQueueSize returns this capacity,
	 * not the number of events currently queued.
	 */
	private int queueCapacity = DEFAULT_QUEUE_CAPACITY;
	/**
	 * Delay in milliseconds between the end of one consumer run and the start of the next; the
	 * default 30000 is 30 seconds, and setQueueInterval rejects values below 100.
	 */
	private long queueInterval = DEFAULT_QUEUE_INTERVAL;
	private boolean anonymization = DEFAULT_ANONYMIZATION;
	protected UUID productId;
	protected UUID sessionId;
	protected UUID machineId;
	protected String userHash;
	private IEventQueue eventQueue;
	private ScheduledExecutorService eventQueueConsumerScheduler;
	private ScheduledFuture<?> eventQueueConsumerTask;
	private IEventSender eventSender;
	private IEventStorage eventStorage;
	
	/**
	 * Identifiers stay fixed for the object's life: each instance gets a new session UUID, while
	 * machine id and user hash come from the id files, which may be created here, so construction
	 * reads and can write the file system.
	 */
	protected ReactiveClient(EventQueue eventQueue, EventSender eventSender, EventStorage eventStorage, UUID productId) {
		this.productId = productId;
		this.sessionId = UUID.randomUUID();
		this.machineId = getMachineId();
        this.userHash = getUserHash();
		this.eventQueue = eventQueue;
        this.eventSender = eventSender;
        this.eventStorage = eventStorage;
	}
	
	// facade methods
	
	protected UUID enqueueAppStartEvent(UUID subProduct, Date clientTime, String clientVersion, Map<String, String> optionalValues) {
		// Returns a fresh key from saveEventStart rather than any id of the queued event; passing
		// that key to enqueueAppStopEvent_Duration yields the elapsed time.
		enqueueEvent(clientVersion, new Event(
				productId,
				subProduct,
				EventType.AppStart,
				clientTime,
				"",
				"",
				sessionId,
				machineId,
				userHash,
				resolveOptionalValuesMap(optionalValues)));
		return saveEventStart();
	}
	
	/**
	 * Adds Duration only when the start key is known; loadEventDuration returns -1 for an unknown
	 * or already used key, and the stop event is then queued without it.
	 */
	protected void enqueueAppStopEvent_Duration(UUID subProduct, UUID appStartEvent, Date clientTime, String clientVersion, Map<String, String> optionalValues) {
		IValues values = resolveOptionalValuesMap(optionalValues);
		long eventDuration = loadEventDuration(appStartEvent);
		if (eventDuration >= 0)
			values.add(KEY_DURATION, String.valueOf(eventDuration));
		enqueueEvent(clientVersion, new Event(
				productId,
				subProduct,
				EventType.AppStop,
				clientTime,
				"",
				"",
				sessionId,
				machineId,
				userHash,
				values));
	}
	
	protected void enqueueAppStopEvent_NoDuration(UUID subProduct, Date clientTime, String clientVersion, Map<String, String> optionalValues) {
		enqueueEvent(clientVersion, new Event(
				productId,
				subProduct,
				EventType.AppStop,
				clientTime,
				"",
				"",
				sessionId,
				machineId,
				userHash,
				resolveOptionalValuesMap(optionalValues)));
	}
	
	/**
	 * Exception details travel as optional values, while the event text is fixed to
	 * GenericException and the event value is empty.
	 */
	protected void enqueueExceptionEvent(UUID subProduct, Date clientTime, String exceptionMessage, String exceptionDescription, String clientVersion, Map<String, String> optionalValues) {
		IValues values = resolveOptionalValuesMap(optionalValues);
		values.add(KEY_EXCEPTION_MESSAGE, exceptionMessage);
		values.add(KEY_EXCEPTION_DESCRIPTION, exceptionDescription);
		enqueueEvent(clientVersion, new Event(
				productId,
				subProduct,
				EventType.Exception,
				clientTime,
				"GenericException",
				"",
				sessionId,
				machineId,
				userHash,
				values));
	}
	
	/**
	 * featureEventType becomes the event value through toString, so a null type throws
	 * NullPointerException before anything is queued.
	 */
	protected void enqueueFeatureEvent(UUID subProduct, Date clientTime, String featureIdentifier, FeatureEventType featureEventType, String clientVersion, Map<String, String> optionalValues) {
		enqueueEvent(clientVersion, new Event(
				productId,
				subProduct,
				EventType.Feature,
				clientTime,
				featureIdentifier,
				featureEventType.toString(),
				sessionId,
				machineId,
				userHash,
				resolveOptionalValuesMap(optionalValues)));
	}
	
	/**
	 * Like the app start, this returns a pairing key for enqueueFeatureExitEvent rather than an id
	 * of the event itself.
	 */
	protected UUID enqueueFeatureEnterEvent(UUID subProduct, Date clientTime, String featureIdentifier, String clientVersion, Map<String, String> optionalValues) {
		enqueueEvent(clientVersion, new Event(
				productId,
				subProduct,
				EventType.Feature,
				clientTime,
				featureIdentifier,
				FeatureEventType.Enter.toString(),
				sessionId,
				machineId,
				userHash,
				resolveOptionalValuesMap(optionalValues)));
		return saveEventStart();
	}
	
	/**
	 * Follows the same Duration rule as the app stop: a key from enqueueFeatureEnterEvent yields
	 * elapsed milliseconds once, and a second exit with the same key gets no Duration.
	 */
	protected void enqueueFeatureExitEvent(UUID subProduct, UUID featureEnterEvent, Date clientTime, String featureIdentifier, String clientVersion, Map<String, String> optionalValues) {
		IValues values = resolveOptionalValuesMap(optionalValues);
		long eventDuration = loadEventDuration(featureEnterEvent);
		if (eventDuration >= 0)
			values.add(KEY_DURATION, String.valueOf(eventDuration));
		enqueueEvent(clientVersion, new Event(
				productId,
				subProduct,
				EventType.Feature,
				clientTime,
				featureIdentifier,
				FeatureEventType.Exit.toString(),
				sessionId,
				machineId,
				userHash,
				values));
	}
	
	/**
	 * Old and new values are stored in the optional values, while the event value is the Changed
	 * type name.
	 */
	protected void enqueueFeatureChangeEvent(UUID subProduct, Date clientTime, String featureIdentifier, String featureChangedFromValue, String featureChangedToValue, String clientVersion, Map<String, String> optionalValues) {
		IValues values = resolveOptionalValuesMap(optionalValues);
		values.add(KEY_VALUE_CHANGED_FROM, featureChangedFromValue);
		values.add(KEY_VALUE_CHANGED_TO, featureChangedToValue);
		enqueueEvent(clientVersion, new Event(
				productId,
				subProduct,
				EventType.Feature,
				clientTime,
				featureIdentifier,
				FeatureEventType.Changed.toString(),
				sessionId,
				machineId,
				userHash,
				values));
	}
	
	protected void enqueueFeatureClickStreamEvent(UUID subProduct, Date clientTime, String clickStreamDataItem, String clientVersion, Map<String, String> optionalValues) {
		enqueueEvent(clientVersion, new Event(
				productId,
				subProduct,
				EventType.Feature,
				clientTime,
				clickStreamDataItem,
				FeatureEventType.ClickStream.toString(),
				sessionId,
				machineId,
				userHash,
				resolveOptionalValuesMap(optionalValues)));
	}
	
	protected void enqueueFeatureCustomEvent(UUID subProduct, Date clientTime, String featureCustomValue, String clientVersion, Map<String, String> optionalValues) {
		enqueueEvent(clientVersion, new Event(
				productId,
				subProduct,
				EventType.Feature,
				clientTime,
				featureCustomValue,
				FeatureEventType.Custom.toString(),
				sessionId,
				machineId,
				userHash,
				resolveOptionalValuesMap(optionalValues)));
	}
	
	protected void enqueueConfigEvent(UUID subProduct, Date clientTime, String configIdentifier, String configValue, String clientVersion, Map<String, String> optionalValues) {
		enqueueEvent(clientVersion, new Event(
				productId,
				subProduct,
				EventType.Config,
				clientTime,
				configIdentifier,
				configValue,
				sessionId,
				machineId,
				userHash,
				resolveOptionalValuesMap(optionalValues)));
	}
	
	protected void enqueueLicenseEvent(UUID subProduct, Date clientTime, String clientVersion, Map<String, String> optionalValues) {
		enqueueEvent(clientVersion, new Event(
				productId,
				subProduct,
				EventType.License,
				clientTime,
				"",
				"",
				sessionId,
				machineId,
				userHash,
				resolveOptionalValuesMap(optionalValues)));
	}
	
	protected void enqueueLicenseQuestKeyEvent(UUID subProduct, Date clientTime, IQuestKeyLicenseProperties licenseProperties, String clientVersion, Map<String, String> optionalValues) {
		enqueueEvent(clientVersion, new LicenseQuestKeyEvent(
				licenseProperties,
				productId,
				subProduct,
				clientTime,
				sessionId,
				machineId,
				userHash,
				resolveOptionalValuesMap(optionalValues)));
	}
	
	protected void enqueueCustomEvent_ClientVersion(UUID subProduct, Date clientTime, EventType eventType, String eventText, String eventValue, String clientVersion, Map<String, String> optionalValues) {
		enqueueEvent(clientVersion, new Event(
				productId,
				subProduct,
				eventType,
				clientTime,
				eventText,
				eventValue,
				sessionId,
				machineId,
				userHash,
				resolveOptionalValuesMap(optionalValues)));
	}
	
	/**
	 * Only this facade method calls the single-argument enqueueEvent, so no ClientVersion value is
	 * added and no reserved-key check is made.
	 */
	protected void enqueueCustomEvent_NoClientVersion(UUID subProduct, Date clientTime, EventType eventType, String eventText, String eventValue, Map<String, String> optionalValues) {
		enqueueEvent(new Event(
				productId,
				subProduct,
				eventType,
				clientTime,
				eventText,
				eventValue,
				sessionId,
				machineId,
				userHash,
				resolveOptionalValuesMap(optionalValues)));
	}
	
	/**
	 * Queues seven SystemProfile events in a fixed order, each built by its own event class with a
	 * text naming its area. Each call resolves optionalValues again, giving every event its own
	 * values object for enqueueEvent to add ClientVersion to.
	 */
	protected void enqueueSystemProfileEvent(UUID subProduct, Date clientTime, String clientVersion, Map<String, String> optionalValues) {
		// processors
		enqueueEvent(clientVersion, new SystemProfileEvent_Processors(
				productId,
				subProduct,
				clientTime,
				"Processors",
				sessionId,
				machineId,
				userHash,
				resolveOptionalValuesMap(optionalValues)));
		// displays
		enqueueEvent(clientVersion, new SystemProfileEvent_Displays(
				productId,
				subProduct,
				clientTime,
				"Displays",
				sessionId,
				machineId,
				userHash,
				resolveOptionalValuesMap(optionalValues)));
		// disk
		enqueueEvent(clientVersion, new SystemProfileEvent_Disks(
				productId,
				subProduct,
				clientTime,
				"Disks",
				sessionId,
				machineId,
				userHash,
				resolveOptionalValuesMap(optionalValues)));
		// os
		enqueueEvent(clientVersion, new SystemProfileEvent_OS(
				productId,
				subProduct,
				clientTime,
				"OS",
				sessionId,
				machineId,
				userHash,
				resolveOptionalValuesMap(optionalValues)));
		// java
		enqueueEvent(clientVersion, new SystemProfileEvent_JavaRuntime(
				productId,
				subProduct,
				clientTime,
				"JavaRuntime",
				sessionId,
				machineId,
				userHash,
				resolveOptionalValuesMap(optionalValues)));
		// vm
		enqueueEvent(clientVersion, new SystemProfileEvent_VM(
				productId,
				subProduct,
				clientTime,
				"VM",
				sessionId,
				machineId,
				userHash,
				resolveOptionalValuesMap(optionalValues)));
		// locale
		enqueueEvent(clientVersion, new SystemProfileEvent_Locale(
				productId,
				subProduct,
				clientTime,
				"Locale",
				sessionId,
				machineId,
				userHash,
				resolveOptionalValuesMap(optionalValues)));	
	}
	
	/**
	 * Uses the SystemProfile type with caller-chosen text and an empty event value, built as a
	 * plain Event instead of one of the profile classes.
	 */
	protected void enqueueCustomProfileEvent(UUID subProduct, Date clientTime, String eventText, String clientVersion, Map<String, String> optionalValues) {
		enqueueEvent(clientVersion, new Event(
				productId,
				subProduct,
				EventType.SystemProfile,
				clientTime,
				eventText,
				"",
				sessionId,
				machineId,
				userHash,
				resolveOptionalValuesMap(optionalValues)));
	}
	
	/**
	 * The three target system fields are stored as optional values, and the event text and value
	 * stay empty.
	 */
	protected void enqueueTargetSystemProfileEvent(UUID subProduct, Date clientTime, String targetSystemTypeName, String targetSystemName, String targetSystemVersion, String clientVersion, Map<String, String> optionalValues) {
		IValues values = resolveOptionalValuesMap(optionalValues);
		values.add(KEY_TARGET_SYSTEM_TYPE, targetSystemTypeName);
		values.add(KEY_TARGET_SYSTEM_NAME, targetSystemName);
		values.add(KEY_TARGET_SYSTEM_VERSION, targetSystemVersion);
		enqueueEvent(clientVersion, new Event(
				productId,
				subProduct,
				EventType.TargetSystemProfile,
				clientTime,
				"",
				"",
				sessionId,
				machineId,
				userHash,
				values));
	}
	
	/**
	 * Records the current time under a new random UUID and returns that UUID. The UUID is only a
	 * pairing key and is not linked to any queued event. The method is static, so a key from one
	 * client can be closed by another.
	 */
	protected static UUID saveEventStart() {
		UUID eventUuid = UUID.randomUUID();
		eventStartTimes.put(eventUuid, System.currentTimeMillis());
		return eventUuid;
	}
	
	/**
	 * Example: a start saved at 1000 ms and a load at 4500 ms returns 3500 and removes the entry,
	 * so loading the same key again returns -1.
	 */
	protected static long loadEventDuration(UUID eventUuid) {
		if (eventStartTimes.containsKey(eventUuid)) {
			long eventDuration = System.currentTimeMillis() - eventStartTimes.get(eventUuid);
			eventStartTimes.remove(eventUuid);
			return eventDuration;
		}
		// if event pairs didn't match
		else
			return -1;
		
	}
	
	/**
	 * Null becomes an empty Values, so callers can always add keys to the result.
	 */
	protected IValues resolveOptionalValuesMap(Map<String, String> optionalValues) {
		return (optionalValues == null) ? new Values() : new Values(optionalValues);
	}
	
	// machine id and user hash preserve data in persistent folders
	
	private UUID getMachineId() {
		// Reads the first line of machineid.dat and strips one pair of surrounding braces, so both
		// {uuid} and the bare form parse. Any read or parse failure is logged, and a new random
		// UUID is generated and written instead.
		Path machineIdFilePath = Paths.get(PATH_APPDATA_DATA.toString(), FILE_NAME_MACHINE_ID);
		if (Files.exists(machineIdFilePath)) {
			// read UUID file
			try {
				return UUID.fromString(trimOptionalBraces(readIdFile(machineIdFilePath)));
			}
			catch (Exception e) {
				LOGGER.error(LoggingUtils.getExceptionMessage(e));
			}
		}
		// create and save new UUID
		UUID newUuid = UUID.randomUUID();
		// A failed write is only logged: the new UUID is still returned, so the machine id changes
		// on every construction until the file can be written.
		try {
			createIdFile(machineIdFilePath, newUuid.toString());
		}
		catch (IOException e) {
			LOGGER.error(LoggingUtils.getExceptionMessage(e));
		}
		return newUuid;
	}
	
	private String getUserHash() {
		// A stored hash is returned exactly as read, with no check of its format.
		Path userIdFilePath = Paths.get(PATH_APPDATA_DATA.toString(), FILE_NAME_USER_ID);
		if (Files.exists(userIdFilePath)) { 
			// read hash from file
			try {
				return readIdFile(userIdFilePath);
			}
			catch (IOException e) {
				LOGGER.error(LoggingUtils.getExceptionMessage(e));
			}
		}
		// create new hash (and write to file)
		String user;
		// The source of the user id depends on the OS: the Windows security id, the Unix user id
		// on macOS and Unix, otherwise the user.name property. A failed command-line lookup also
		// falls back to user.name.
		try {
			if (SystemUtils.isWindows()) {
				user = SystemUtils.getWindowsSecurityId();
				LOGGER.debug("Windows detected, user ID = " + user);
			}
			else if (SystemUtils.isMacOs() || SystemUtils.isUnix()) {
				user = SystemUtils.getUnixUserId();
				LOGGER.debug("MacOS / Unix detected, user ID = " + user);
			}
			else {
				user = System.getProperty("user.name");
				LOGGER.warn("OS type not detected, user ID = " + user);
			}
		}
		catch (SystemUtils.CommandLineRequestFailed e) {
			user = System.getProperty("user.name");
			LOGGER.error(LoggingUtils.getExceptionMessage(e));
		}
		// hash before storing it
		String userHash = StringUtils.toSha1Hex(user);
		try {
			createIdFile(userIdFilePath, userHash);
		}
		catch (IOException e) {
			LOGGER.error(LoggingUtils.getExceptionMessage(e));
		}
		return userHash;
	}
	
	/**
	 * Example: "{abc}" becomes "abc", while "{abc" or "abc}" is returned unchanged because both
	 * ends must match.
	 */
	private String trimOptionalBraces(String string) {
		if (string.startsWith("{") && string.endsWith("}"))
			return string.substring(1, string.length() - 1);
		else
			return string;
	}
	
	/**
	 * Creates any missing parent folders first, then writes the value as a single UTF-8 line.
	 */
	private static void createIdFile(Path path, String uuid) throws IOException {
		if (!Files.exists(path.getParent()))
			Files.createDirectories(path.getParent());
		Files.write(
				path,
				Arrays.asList(uuid),
				StandardCharsets.UTF_8,
				StandardOpenOption.CREATE);
	}
	
	/**
	 * Only the first line counts; an empty file or an empty first line throws IOException, which
	 * makes both callers create a new id.
	 */
	private static String readIdFile(Path path) throws IOException {
		List<String> lines = Files.readAllLines(path, StandardCharsets.UTF_8);
		if (lines.isEmpty() || !StringUtils.notNullNorEmpty(lines.get(0)))
			throw new IOException("could not read data from UUID file: " + path.toAbsolutePath().toString());
		return lines.get(0);
	}
	
	// interface methods
	
	@Override
	public void activateTransmitQueue() {
		// Does nothing while a scheduler is already running, so repeated calls never start extra
		// consumers.
		if (!schedulerRunning())
			reinitializeSchedulerAndScheduleTask();
	}
	
	@Override
	public void deactivateTransmitQueue(boolean flushQueue) {
		// Flush path: shutdown lets a run already in progress finish but starts no new ones, then
		// one consumer pass runs synchronously on the calling thread before this method returns.
		if (flushQueue) {
			stopProcessingLater();	// wait for consumer to finish its job
			new EventQueueConsumer(eventQueue, eventSender, eventStorage).run();
		}
		else {
			// Non-flush path: the scheduled task is cancelled with interruption, then all
			// remaining events, up to Integer.MAX_VALUE, are taken from the queue and passed to
			// eventStorage.saveEvents.
			stopProcessingImmediately();	// don't wait for consumer to finish its job
			try {
				List<IEvent> flushedEvents = eventQueue.loadEvents(Integer.MAX_VALUE);
				eventStorage.saveEvents(flushedEvents);
			}
			catch (SaveEventsFailed e) {
				LOGGER.error(LoggingUtils.getExceptionMessage(e));
			}
			catch (InterruptedException e) {
				LOGGER.debug(LoggingUtils.getExceptionMessage(e));
				// Restores the interrupt flag so the caller can still see the interruption.
				Thread.currentThread().interrupt();
			}
		}
	}
	
	@Override
	public boolean getOptInState() {
		return optInState;
	}
	
	@Override
	public long getQueueInterval() {
		return queueInterval;
	}
	
	@Override
	public int getQueueSize() {
		return queueCapacity;
	}
	
	@Override
	public QueueState getQueueState() {
		// Online only means a scheduler exists and has not been shut down; it says nothing about
		// whether a run is in progress.
		if (schedulerRunning())
			return QueueState.Online;
		else
			return QueueState.Offline;
	}
	
	@Override
	public void setOptInState(boolean state) {
		optInState = state;
	}
	
	@Override
	public void setQueueInterval(long queueInterval) {
		// Example: 50 throws InvalidParameterException, while 100 is accepted. A running scheduler
		// is rebuilt so the new delay applies at once, starting with an immediate run.
		if (queueInterval < 100)
			throw new InvalidParameterException("100 [ms] is the lower limit for queue interval");
		if (queueInterval != this.queueInterval)
			this.queueInterval = queueInterval;
		if (schedulerRunning())
			reinitializeSchedulerAndScheduleTask();
	}
	
	@Override
	public void setQueueSize(int queueSize) {
		// Every call replaces the current queue with a new EventQueue of the given capacity, even
		// when the size is unchanged. A running scheduler is rebuilt so its consumer reads the new
		// queue.
		if (queueSize < 1)
			throw new InvalidParameterException("1 event is the lower limit for queue size");
		if (queueSize != queueCapacity)
			queueCapacity = queueSize;
		eventQueue = new EventQueue(queueCapacity);
		if (schedulerRunning())
			reinitializeSchedulerAndScheduleTask();
	}
	
	@Override
	@Deprecated
	public void setQueueState(QueueState queueState) {
		// Online activates the queue; any other state deactivates it with a flush.
		if (queueState == QueueState.Online)
			activateTransmitQueue();
		else
			deactivateTransmitQueue(true);
	}
	
	private void enqueueEvent(String clientVersion, IEvent event) {
		// ClientVersion is a reserved key: a caller-supplied optional value with that key throws
		// RuntimeException before the event is queued.
		if (event.getOptionalValues().containsKey(KEY_CLIENT_VERSION))
			throw new RuntimeException("reserved optional value's key: " + KEY_CLIENT_VERSION);
		event.getOptionalValues().add(KEY_CLIENT_VERSION, clientVersion);
		enqueueEvent(event);
	}
	
	private void enqueueEvent(IEvent event) {
		// The anonymization flag is copied onto the event at enqueue time, so changing it later
		// leaves events already queued as they were.
		event.setAnonymous(anonymization);
		try {
			LOGGER.debug(event.getJson().toString());
		}
		catch (JSONException e) {
			LOGGER.debug("error while logging event's json");
			LOGGER.debug(LoggingUtils.getExceptionMessage(e));
		}
		// Without opt-in the event is only logged above and then dropped; nothing reaches the
		// queue.
		if (optInState) {
			try {
				eventQueue.put(event);
			}
			catch (InterruptedException e) {
				LOGGER.debug(LoggingUtils.getExceptionMessage(e));
				Thread.currentThread().interrupt();
			}
		}
	}
	
	private boolean schedulerRunning() {
		if (eventQueueConsumerScheduler != null && !eventQueueConsumerScheduler.isShutdown())
			return true;
		else
			return false;
	}
	
	/**
	 * Shuts the scheduler down, then cancels the task with interruption so that a run already in
	 * progress is interrupted too.
	 */
	private void stopProcessingImmediately() {
		stopProcessingLater();
		if (eventQueueConsumerTask != null)
			eventQueueConsumerTask.cancel(true);
	}
	
	private void stopProcessingLater() {
		if (eventQueueConsumerScheduler != null)
			eventQueueConsumerScheduler.shutdown();
	}
	
	private void reinitializeSchedulerAndScheduleTask() {
		// Stopping first leaves only the new scheduler running the consumer; a shut-down executor
		// cannot be restarted, so a new one is created on every call.
		stopProcessingImmediately();
		eventQueueConsumerScheduler = Executors.newSingleThreadScheduledExecutor();
		IEventQueueConsumer eventQueueConsumer = new EventQueueConsumer(eventQueue, eventSender, eventStorage);
		// With a fixed delay, each run starts queueInterval milliseconds after the previous one
		// ends, so runs never overlap.
		eventQueueConsumerTask = eventQueueConsumerScheduler.scheduleWithFixedDelay(
				eventQueueConsumer,
				0,	// initial delay before the first execution
				queueInterval,
				TimeUnit.MILLISECONDS);
	}
	
	@Override
	public boolean isAnonymization() {
		return anonymization;
	}

	@Override
	public void setAnonymization(boolean anonymization) {
		this.anonymization = anonymization;
	}
}
