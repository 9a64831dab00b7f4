/*
 * Checks that every event method of SubProductReactiveClient builds an Event of the expected type
 * with all fields set, and hands it to EventQueue.put. The queue, sender and storage are Mockito
 * mocks, so nothing is transmitted or stored, and the tests observe only the calls made on them.
 * An ArgumentCaptor records the Event passed to put. A type-specific helper asserts its event type
 * and then runs the shared non-null checks in verifyEventAttributes. Setup opts in and activates
 * the transmit queue before any event call, and teardown deactivates it again. Each test turns an
 * InterruptedException from the calls in its try block into a failure.
 */
package com.selnenia.reactive.impl.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

import com.selnenia.reactive.api.EventType;
import com.selnenia.reactive.api.FeatureEventType;
import com.selnenia.reactive.api.IQuestKeyLicenseProperties;
import com.selnenia.reactive.api.IValues;
import com.selnenia.reactive.impl.Event;
import com.selnenia.reactive.impl.EventQueue;
import com.selnenia.reactive.impl.EventSender;
import com.selnenia.reactive.impl.EventStorage;
import com.selnenia.reactive.impl.QuestKeyLicenseProperties;
import com.selnenia.reactive.impl.SubProductReactiveClient;
import com.selnenia.reactive.impl.Values;

import java.util.Date;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.mockito.ArgumentCaptor;

public class SubProductReactiveClient_EventQueuingTest {

    /**
     * One random id shared by all tests and passed as the prior event id to the stop and exit
     * calls; the assertions never compare it.
     */
    private static final UUID GENERIC_UUID = UUID.randomUUID();
    private static final String GENERIC_CLIENT_VERSION = "1.0.0";
    private static final EventType GENERIC_EVENT_TYPE = EventType.Feature;
    private static final FeatureEventType GENERIC_FEATURE_EVENT_TYPE = FeatureEventType.Custom;
    /**
     * Arbitrary license values; the tests only check that a License event is queued, not how these
     * fields are read.
     */
    private static final IQuestKeyLicenseProperties GENERIC_QUEST_LICENSE_PROPERTIES = new QuestKeyLicenseProperties(
            "", new Date(), true, true, true, true, true, 0, true, true, 0, 0, "");
    /**
     * Empty values and strings make the assertions prove that the client still fills every checked
     * field when given no content.
     */
    private static final IValues EMPTY_VALUES = new Values();
    private static final String EMPTY_STRING = "";

    private EventQueue eventQueue;
    private EventSender eventSender;
    private EventStorage eventStorage;
    private SubProductReactiveClient reactiveClient;
    private ArgumentCaptor<Event> eventArgumentCaptor;

    @Before
    public void beforeEachTest() {
        // Class mocks whose methods do nothing, so put records the call without queueing anything.
        eventQueue = mock(EventQueue.class);
        eventSender = mock(EventSender.class);
        eventStorage = mock(EventStorage.class);
        // Fresh random UUIDs for each test, so no assertion can depend on particular ids.
        reactiveClient = new SubProductReactiveClient(eventQueue, eventSender, eventStorage,
                UUID.randomUUID(), UUID.randomUUID(), GENERIC_CLIENT_VERSION);
        // Every test runs opted in with the transmit queue active; the opted-out path is not
        // exercised here.
        reactiveClient.setOptInState(true);
        // these tests test event queuing, so transmitting queue was activated
        reactiveClient.activateTransmitQueue();
        // A new captor for each test, so values captured in one test cannot appear in another.
        eventArgumentCaptor = ArgumentCaptor.forClass(Event.class);
    }

    @After
    public void afterEachTest() {
        // Skips cleanup if setup failed before the client was assigned.
        if (reactiveClient != null) {
            // Undoes the activation done in beforeEachTest.
            reactiveClient.deactivateTransmitQueue(false);
        }
    }

    @Test
    public void testAppStartEvent() {
        // Plain verify, without a times argument, requires exactly one put call; getValue then
        // returns the single Event it received.
        try {
            // act
            UUID appStartEvent = reactiveClient.appStartEvent(EMPTY_VALUES);
            // assert
            verify(eventQueue).put(eventArgumentCaptor.capture());
            verifyAppStartEventAttributes(eventArgumentCaptor.getValue());
            // The id returned for the start event must also be non-null, in addition to the queued
            // event's fields.
            assertNotNull(appStartEvent);
        } catch (InterruptedException e) {
            fail();
        }
    }

    @Test
    public void testAppStopEvent1() {
        try {
            // act
            reactiveClient.appStopEvent(EMPTY_VALUES);
            // assert
            verify(eventQueue).put(eventArgumentCaptor.capture());
            verifyAppStopEventAttributes(eventArgumentCaptor.getValue());
        } catch (InterruptedException e) {
            fail();
        }
    }

    @Test
    public void testAppStopEvent2() {
        // Same expectation as testAppStopEvent1, reached through the overload that takes an
        // explicit event id.
        try {
            // act
            reactiveClient.appStopEvent(GENERIC_UUID, EMPTY_VALUES);
            // assert
            verify(eventQueue).put(eventArgumentCaptor.capture());
            verifyAppStopEventAttributes(eventArgumentCaptor.getValue());
        } catch (InterruptedException e) {
            fail();
        }
    }

    @Test
    public void testExceptionEvent() {
        try {
            // act
            reactiveClient.exceptionEvent(EMPTY_STRING, EMPTY_STRING, EMPTY_VALUES);
            // assert
            verify(eventQueue).put(eventArgumentCaptor.capture());
            verifyExceptionEventAttributes(eventArgumentCaptor.getValue());
        } catch (InterruptedException e) {
            fail();
        }
    }

    @Test
    public void testFeatureEvent() {
        // Passing FeatureEventType.Custom still has to produce an event whose EventType is
        // Feature.
        try {
            // act
            reactiveClient.featureEvent(EMPTY_STRING, GENERIC_FEATURE_EVENT_TYPE, EMPTY_VALUES);
            // assert
            verify(eventQueue).put(eventArgumentCaptor.capture());
            verifyFeatureEventAttributes(eventArgumentCaptor.getValue());
        } catch (InterruptedException e) {
            fail();
        }
    }

    @Test
    public void testFeatureEnterEvent() {
        // The enter, exit, change, click-stream and custom calls are each expected to queue
        // exactly one event of type Feature; only enter returns an id to check.
        try {
            // act
            UUID featureEnterEvent = reactiveClient.featureEnterEvent(EMPTY_STRING, EMPTY_VALUES);
            // assert
            verify(eventQueue).put(eventArgumentCaptor.capture());
            verifyFeatureEventAttributes(eventArgumentCaptor.getValue());
            assertNotNull(featureEnterEvent);
        } catch (InterruptedException e) {
            fail();
        }
    }

    @Test
    public void testFeatureExitEvent() {
        // Exit receives an id not produced by any enter call here, and still must queue one event.
        try {
            // act
            reactiveClient.featureExitEvent(GENERIC_UUID, EMPTY_STRING, EMPTY_VALUES);
            // assert
            verify(eventQueue).put(eventArgumentCaptor.capture());
            verifyFeatureEventAttributes(eventArgumentCaptor.getValue());
        } catch (InterruptedException e) {
            fail();
        }
    }

    @Test
    public void testFeatureChangeEvent() {
        try {
            // act
            reactiveClient.featureChangeEvent(EMPTY_STRING, EMPTY_STRING, EMPTY_STRING, EMPTY_VALUES);
            // assert
            verify(eventQueue).put(eventArgumentCaptor.capture());
            verifyFeatureEventAttributes(eventArgumentCaptor.getValue());
        } catch (InterruptedException e) {
            fail();
        }
    }

    @Test
    public void testFeatureClickStreamEvent() {
        try {
            // act
            reactiveClient.featureClickStreamEvent(EMPTY_STRING, EMPTY_VALUES);
            // assert
            verify(eventQueue).put(eventArgumentCaptor.capture());
            verifyFeatureEventAttributes(eventArgumentCaptor.getValue());
        } catch (InterruptedException e) {
            fail();
        }
    }

    @Test
    public void testFeatureCustomEvent() {
        try {
            // act
            reactiveClient.featureCustomEvent(EMPTY_STRING, EMPTY_VALUES);
            // assert
            verify(eventQueue).put(eventArgumentCaptor.capture());
            verifyFeatureEventAttributes(eventArgumentCaptor.getValue());
        } catch (InterruptedException e) {
            fail();
        }
    }

    @Test
    public void testConfigEvent() {
        try {
            // act
            reactiveClient.configEvent(EMPTY_STRING, EMPTY_STRING, EMPTY_VALUES);
            // assert
            verify(eventQueue).put(eventArgumentCaptor.capture());
            verifyConfigEventAttributes(eventArgumentCaptor.getValue());
        } catch (InterruptedException e) {
            fail();
        }
    }

    @Test
    public void testLicenseEvent() {
        // licenseEvent and licenseQuestKeyEvent, without and with license properties, must both
        // queue a License event.
        try {
            // act
            reactiveClient.licenseEvent(EMPTY_VALUES);
            // assert
            verify(eventQueue).put(eventArgumentCaptor.capture());
            verifyLicenseEventAttributes(eventArgumentCaptor.getValue());
        } catch (InterruptedException e) {
            fail();
        }
    }

    @Test
    public void testLicenseQuestKeyEvent() {
        try {
            // act
            reactiveClient.licenseQuestKeyEvent(GENERIC_QUEST_LICENSE_PROPERTIES, EMPTY_VALUES);
            // assert
            verify(eventQueue).put(eventArgumentCaptor.capture());
            verifyLicenseEventAttributes(eventArgumentCaptor.getValue());
        } catch (InterruptedException e) {
            fail();
        }
    }

    @Test
    public void testSendEvent() {
        // Only the shared checks run, because sendEvent receives its type as an argument rather
        // than fixing one.
        try {
            // act
            reactiveClient.sendEvent(GENERIC_EVENT_TYPE, EMPTY_STRING, EMPTY_STRING, EMPTY_VALUES);
            // assert
            verify(eventQueue).put(eventArgumentCaptor.capture());
            verifyEventAttributes(eventArgumentCaptor.getValue());
        } catch (InterruptedException e) {
            fail();
        }
    }

    @Test
    public void testSystemProfileEvent() {
        // systemProfileEvent must call put exactly seven times for this single call.
        try {
            // act
            reactiveClient.systemProfileEvent(EMPTY_VALUES);
            // assert
            verify(eventQueue, times(7)).put(eventArgumentCaptor.capture());
            // getValue returns the last of the seven captured events, so only that one is checked
            // for type SystemProfile and non-null fields.
            verifySystemProfileEventAttributes(eventArgumentCaptor.getValue());
        } catch (InterruptedException e) {
            fail();
        }
    }

    @Test
    public void testTargetSystemProfileEvent() {
        try {
            // act
            reactiveClient.targetSystemProfileEvent(EMPTY_STRING, EMPTY_STRING, EMPTY_STRING, EMPTY_VALUES);
            // assert
            verify(eventQueue).put(eventArgumentCaptor.capture());
            verifyTargetSystemProfileEventAttributes(eventArgumentCaptor.getValue());
        } catch (InterruptedException e) {
            fail();
        }
    }

    /**
     * Each helper below asserts one event type, then delegates to verifyEventAttributes for the
     * checks every event shares.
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
     * Shared checks for all event types: all ten getters must return non-null, including text,
     * value and optional values built from empty inputs; the values themselves are never compared.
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
