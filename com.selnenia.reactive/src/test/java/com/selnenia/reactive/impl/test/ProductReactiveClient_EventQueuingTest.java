/*
 * Checks that each event method of the product client puts the expected number of events on its
 * queue, with the expected event type and no null attributes. The expected count is one for most
 * methods and seven for the system profile. Every test builds a fresh client on a mocked queue,
 * sender and storage, then calls one client method. It captures the argument of the queue's put
 * through Mockito and runs a type-specific helper that ends in the shared null check. Setup opts
 * the client in and activates transmission before any event call.
 */
package com.selnenia.reactive.impl.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.selnenia.reactive.api.EventType;
import com.selnenia.reactive.api.FeatureEventType;
import com.selnenia.reactive.api.IQuestKeyLicenseProperties;
import com.selnenia.reactive.api.IValues;
import com.selnenia.reactive.impl.Event;
import com.selnenia.reactive.impl.EventQueue;
import com.selnenia.reactive.impl.EventSender;
import com.selnenia.reactive.impl.EventStorage;
import com.selnenia.reactive.impl.ProductReactiveClient;
import com.selnenia.reactive.impl.QuestKeyLicenseProperties;
import com.selnenia.reactive.impl.Values;

import java.util.Date;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.mockito.ArgumentCaptor;
import org.mockito.Mockito;

public class ProductReactiveClient_EventQueuingTest {
	/**
	 * One random ID is reused for every UUID argument, including both IDs passed to appStopEvent
	 * and featureExitEvent.
	 */
	private static final UUID GENERIC_UUID = UUID.randomUUID();
	private static final String GENERIC_CLIENT_VERSION = "1.0.0";
	private static final EventType GENERIC_EVENT_TYPE = EventType.Feature;
	private static final Date GENERIC_DATE = new Date();
	/**
	 * One instance is shared by every test in the class, so anything the client adds to it would
	 * carry over from one test to the next.
	 */
	private static final IValues EMPTY_VALUES = new Values();
	private final static String EMPTY_STRING = "";
	private EventQueue eventQueue;
	private EventSender eventSender;
	private EventStorage eventStorage;
	private ProductReactiveClient reactiveClient;
	/**
	 * Recreated in beforeEachTest, so a value captured in one test never shows up in the next.
	 */
	private ArgumentCaptor<Event> eventArgumentCaptor;

	@Before
	public void beforeEachTest() {
		eventQueue = Mockito.mock(EventQueue.class);
		eventSender = Mockito.mock(EventSender.class);
		eventStorage = Mockito.mock(EventStorage.class);
		// This constructor takes the collaborators, which lets the mocks replace the real queue,
		// sender and storage. The last argument is a fresh product ID.
		reactiveClient = new ProductReactiveClient(eventQueue, eventSender, eventStorage, UUID.randomUUID());
		// Opt-in and activation both happen before any event method is called, so events reach the
		// mocked queue.
		reactiveClient.setOptInState(true);
		reactiveClient.activateTransmitQueue();
		eventArgumentCaptor = ArgumentCaptor.forClass(Event.class);
	}

	@After
	public void afterEachTest() {
		if (reactiveClient != null) {
			// The null check keeps a failed setup from adding a NullPointerException here.
			reactiveClient.deactivateTransmitQueue(false);
		}
	}

	/**
	 * verify with no count demands exactly one put, so an extra queued event also fails the test.
	 */
	@Test
	public void testAppStartEvent() {
		try {
			UUID appStartEvent = reactiveClient.appStartEvent(GENERIC_UUID, GENERIC_DATE, GENERIC_CLIENT_VERSION, EMPTY_VALUES);
			// The catch in each test turns an InterruptedException from the client call or the
			// queue into a plain test failure.
			Mockito.verify(eventQueue).put(eventArgumentCaptor.capture());
			verifyAppStartEventAttributes(eventArgumentCaptor.getValue());
			// The returned UUID is only checked for being non-null, not for its value.
			assertNotNull(appStartEvent);
		} catch (InterruptedException e) {
			fail();
		}
	}

	/**
	 * This appStopEvent overload takes an extra UUID before the date; both overloads must produce
	 * AppStop.
	 */
	@Test
	public void testAppStopEvent1() {
		try {
			reactiveClient.appStopEvent(GENERIC_UUID, GENERIC_UUID, GENERIC_DATE, GENERIC_CLIENT_VERSION, EMPTY_VALUES);
			Mockito.verify(eventQueue).put(eventArgumentCaptor.capture());
			verifyAppStopEventAttributes(eventArgumentCaptor.getValue());
		} catch (InterruptedException e) {
			fail();
		}
	}

	@Test
	public void testAppStopEvent2() {
		try {
			// This overload omits the extra UUID and must still queue one AppStop event.
			reactiveClient.appStopEvent(GENERIC_UUID, GENERIC_DATE, GENERIC_CLIENT_VERSION, EMPTY_VALUES);
			Mockito.verify(eventQueue).put(eventArgumentCaptor.capture());
			verifyAppStopEventAttributes(eventArgumentCaptor.getValue());
		} catch (InterruptedException e) {
			fail();
		}
	}

	@Test
	public void testExceptionEvent() {
		try {
			reactiveClient.exceptionEvent(GENERIC_UUID, GENERIC_DATE, EMPTY_STRING, EMPTY_STRING, GENERIC_CLIENT_VERSION, EMPTY_VALUES);
			Mockito.verify(eventQueue).put(eventArgumentCaptor.capture());
			verifyExceptionEventAttributes(eventArgumentCaptor.getValue());
		} catch (InterruptedException e) {
			fail();
		}
	}

	/**
	 * featureEvent and the enter, exit, change, click stream and custom variants are all checked
	 * with verifyFeatureEventAttributes, so each must produce EventType.Feature.
	 */
	@Test
	public void testFeatureEvent() {
		try {
			reactiveClient.featureEvent(GENERIC_UUID, GENERIC_DATE, EMPTY_STRING, FeatureEventType.Custom, GENERIC_CLIENT_VERSION, EMPTY_VALUES);
			Mockito.verify(eventQueue).put(eventArgumentCaptor.capture());
			verifyFeatureEventAttributes(eventArgumentCaptor.getValue());
		} catch (InterruptedException e) {
			fail();
		}
	}

	@Test
	public void testFeatureEnterEvent() {
		try {
			UUID featureEnterEvent = reactiveClient.featureEnterEvent(GENERIC_UUID, GENERIC_DATE, EMPTY_STRING, GENERIC_CLIENT_VERSION, EMPTY_VALUES);
			Mockito.verify(eventQueue).put(eventArgumentCaptor.capture());
			verifyFeatureEventAttributes(eventArgumentCaptor.getValue());
			assertNotNull(featureEnterEvent);
		} catch (InterruptedException e) {
			fail();
		}
	}

	@Test
	public void testFeatureExitEvent() {
		try {
			reactiveClient.featureExitEvent(GENERIC_UUID, GENERIC_UUID, GENERIC_DATE, EMPTY_STRING, GENERIC_CLIENT_VERSION, EMPTY_VALUES);
			Mockito.verify(eventQueue).put(eventArgumentCaptor.capture());
			verifyFeatureEventAttributes(eventArgumentCaptor.getValue());
		} catch (InterruptedException e) {
			fail();
		}
	}

	@Test
	public void testFeatureChangeEvent() {
		try {
			reactiveClient.featureChangeEvent(GENERIC_UUID, GENERIC_DATE, EMPTY_STRING, EMPTY_STRING, EMPTY_STRING, GENERIC_CLIENT_VERSION, EMPTY_VALUES);
			Mockito.verify(eventQueue).put(eventArgumentCaptor.capture());
			verifyFeatureEventAttributes(eventArgumentCaptor.getValue());
		} catch (InterruptedException e) {
			fail();
		}
	}

	@Test
	public void testFeatureClickStreamEvent() {
		try {
			reactiveClient.featureClickStreamEvent(GENERIC_UUID, GENERIC_DATE, EMPTY_STRING, GENERIC_CLIENT_VERSION, EMPTY_VALUES);
			Mockito.verify(eventQueue).put(eventArgumentCaptor.capture());
			verifyFeatureEventAttributes(eventArgumentCaptor.getValue());
		} catch (InterruptedException e) {
			fail();
		}
	}

	@Test
	public void testFeatureCustomEvent() {
		try {
			reactiveClient.featureCustomEvent(GENERIC_UUID, GENERIC_DATE, EMPTY_STRING, GENERIC_CLIENT_VERSION, EMPTY_VALUES);
			Mockito.verify(eventQueue).put(eventArgumentCaptor.capture());
			verifyFeatureEventAttributes(eventArgumentCaptor.getValue());
		} catch (InterruptedException e) {
			fail();
		}
	}

	@Test
	public void testConfigEvent() {
		try {
			reactiveClient.configEvent(GENERIC_UUID, GENERIC_DATE, EMPTY_STRING, EMPTY_STRING, GENERIC_CLIENT_VERSION, EMPTY_VALUES);
			Mockito.verify(eventQueue).put(eventArgumentCaptor.capture());
			verifyConfigEventAttributes(eventArgumentCaptor.getValue());
		} catch (InterruptedException e) {
			fail();
		}
	}

	@Test
	public void testLicenseEvent() {
		try {
			reactiveClient.licenseEvent(GENERIC_UUID, GENERIC_DATE, GENERIC_CLIENT_VERSION, EMPTY_VALUES);
			Mockito.verify(eventQueue).put(eventArgumentCaptor.capture());
			verifyLicenseEventAttributes(eventArgumentCaptor.getValue());
		} catch (InterruptedException e) {
			fail();
		}
	}

	@Test
	public void testLicenseQuestKeyEvent() {
		// The license properties have every flag set to true and every count set to 0. The
		// QuestKey variant must produce the same License type as licenseEvent.
		IQuestKeyLicenseProperties licenseProperties = new QuestKeyLicenseProperties(EMPTY_STRING, new Date(), true, true, true, true, true, 0, true, true, 0, 0, EMPTY_STRING);
		try {
			reactiveClient.licenseQuestKeyEvent(GENERIC_UUID, GENERIC_DATE, licenseProperties, GENERIC_CLIENT_VERSION, EMPTY_VALUES);
			Mockito.verify(eventQueue).put(eventArgumentCaptor.capture());
			verifyLicenseEventAttributes(eventArgumentCaptor.getValue());
		} catch (InterruptedException e) {
			fail();
		}
	}

	/**
	 * sendEvent takes the type as an argument, here Feature, but only the shared null checks run,
	 * not a type check.
	 */
	@Test
	public void testSendEvent() {
		try {
			reactiveClient.sendEvent(GENERIC_UUID, GENERIC_DATE, GENERIC_EVENT_TYPE, EMPTY_STRING, EMPTY_STRING, GENERIC_CLIENT_VERSION, EMPTY_VALUES);
			Mockito.verify(eventQueue).put(eventArgumentCaptor.capture());
			verifyEventAttributes(eventArgumentCaptor.getValue());
		} catch (InterruptedException e) {
			fail();
		}
	}

	@Test
	public void testSystemProfileEvent() {
		try {
			reactiveClient.systemProfileEvent(GENERIC_UUID, GENERIC_DATE, GENERIC_CLIENT_VERSION, EMPTY_VALUES);
			// times(7) demands exactly seven puts. getValue returns the last captured event, so
			// only that one's type and attributes are checked.
			Mockito.verify(eventQueue, Mockito.times(7)).put(eventArgumentCaptor.capture());
			verifySystemProfileEventAttributes(eventArgumentCaptor.getValue());
		} catch (InterruptedException e) {
			fail();
		}
	}

	@Test
	public void testTargetSystemProfileEvent() {
		try {
			reactiveClient.targetSystemProfileEvent(GENERIC_UUID, GENERIC_DATE, EMPTY_STRING, EMPTY_STRING, EMPTY_STRING, GENERIC_CLIENT_VERSION, EMPTY_VALUES);
			Mockito.verify(eventQueue).put(eventArgumentCaptor.capture());
			verifyTargetSystemProfileEventAttributes(eventArgumentCaptor.getValue());
		} catch (InterruptedException e) {
			fail();
		}
	}

	/**
	 * Each helper asserts one EventType and then delegates to verifyEventAttributes.
	 */
	private void verifyAppStartEventAttributes(Event event) {
		assertEquals(EventType.AppStart, event.getEventType());
		verifyEventAttributes(event);
	}

	private void verifyAppStopEventAttributes(Event event) {
		assertEquals(EventType.AppStop, event.getEventType());
		verifyEventAttributes(event);
	}

	private void verifyExceptionEventAttributes(Event event) {
		assertEquals(EventType.Exception, event.getEventType());
		verifyEventAttributes(event);
	}

	private void verifyFeatureEventAttributes(Event event) {
		assertEquals(EventType.Feature, event.getEventType());
		verifyEventAttributes(event);
	}

	private void verifyConfigEventAttributes(Event event) {
		assertEquals(EventType.Config, event.getEventType());
		verifyEventAttributes(event);
	}

	private void verifyLicenseEventAttributes(Event event) {
		assertEquals(EventType.License, event.getEventType());
		verifyEventAttributes(event);
	}

	private void verifySystemProfileEventAttributes(Event event) {
		assertEquals(EventType.SystemProfile, event.getEventType());
		verifyEventAttributes(event);
	}

	private void verifyTargetSystemProfileEventAttributes(Event event) {
		assertEquals(EventType.TargetSystemProfile, event.getEventType());
		verifyEventAttributes(event);
	}

	/**
	 * Every getter must return non-null. The client must therefore fill text, value, user and
	 * optional values even when the test passes empty strings, and a null from any one fails the
	 * test.
	 */
	private void verifyEventAttributes(Event event) {
		assertNotNull(event.getIdProduct());
		assertNotNull(event.getIdSubProduct());
		assertNotNull(event.getEventType());
		assertNotNull(event.getTimestamp());
		assertNotNull(event.getIdSession());
		assertNotNull(event.getIdMachine());
		assertNotNull(event.getIdUser());
		assertNotNull(event.getText());
		assertNotNull(event.getValue());
		assertNotNull(event.getOptionalValues());
	}

}
