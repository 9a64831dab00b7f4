/*
 * Drives one product-level client through its full lifecycle for a single sub-product. It gets the
 * client from ReactiveTelemetry by product id, opts in, sets the queue interval and activates the
 * transmit queue. It then enqueues a run of app, feature, config, exception, license, custom and
 * profile events, all sharing one properties map, and finally deactivates the queue.
 */
package com.selnenia.reactive.impl;

import com.selnenia.reactive.api.EventType;
import com.selnenia.reactive.api.FeatureEventType;
import com.selnenia.reactive.api.IProductReactiveClient;
import com.selnenia.reactive.api.IQuestKeyLicenseProperties;
import com.selnenia.reactive.api.IValues;

import java.util.Date;
import java.util.UUID;

public class ReactiveTest
{
    public static void main(String[] args)
    {
        IValues properties = new Values();
        properties.add("key", "value");
        Date date = new Date();

        UUID productId = UUID.fromString("45a400b7-a0fc-4888-a392-d7ac316dead1");
        UUID subProductId = UUID.fromString("b6fc22f6-aa2f-475b-9f05-e405801adc59");
        String clientVersion = "2.0.0.Java";
        String identifier = "A";
        String value1 = "B";
        String value2 = "C";
        // The positional arguments follow the QuestKeyLicenseProperties constructor order: a
        // string, a date, five flags, an int, two flags, two ints and a final string. The object
        // is used only by licenseQuestKeyEvent below.
        IQuestKeyLicenseProperties licenseProperties = new QuestKeyLicenseProperties(
            "A",
            new Date(),
            true,
            true,
            true,
            true,
            true,
            0,
            true,
            true,
            0,
            0,
            "A"
            );
        IProductReactiveClient client = ReactiveTelemetry.getClient(productId);
        // Opt-in, interval and activation are all applied before any event is enqueued, and the
        // queue is deactivated only after the last event.
        client.setOptInState(true);
        client.setQueueInterval(100);
        client.activateTransmitQueue();
        // The returned id identifies this start event and is passed to the later appStopEvent
        // overload that takes a start id; the call right after this one uses the overload without
        // an id.
        UUID idAppStart = client.appStartEvent(subProductId, new Date(), clientVersion, properties);
        client.appStopEvent(subProductId, new Date(), clientVersion, properties);
        try
        {
            // Puts at least 10 ms between the start timestamp above and the stop timestamp created
            // after this pause.
            Thread.sleep(10);
        }
        catch(InterruptedException e)
        {
            e.printStackTrace();
        }
        client.appStopEvent(subProductId, idAppStart, new Date(), clientVersion, properties);
        // From here most events reuse the single date created at the top, so their timestamps are
        // identical and no later than the new Date() values used for the start and stop events.
        client.configEvent(subProductId, date, identifier, value1, clientVersion, properties);
        client.exceptionEvent(subProductId, date, identifier, value1, clientVersion, properties);
        client.featureChangeEvent(subProductId, date, identifier, value1, value2, clientVersion, properties);
        client.featureClickStreamEvent(subProductId, date, identifier, clientVersion, properties);
        client.featureCustomEvent(subProductId, date, identifier, clientVersion, properties);
        UUID idFeatureEnter = client.featureEnterEvent(subProductId, date, identifier, clientVersion, properties);
        try
        {
            Thread.sleep(10);
        }
        catch(InterruptedException e)
        {
            e.printStackTrace();
        }
        // Pairs with idFeatureEnter; the pause above keeps this exit timestamp at least 10 ms
        // after the moment the enter call was made.
        client.featureExitEvent(subProductId, idFeatureEnter, new Date(), identifier, clientVersion, properties);
        client.featureEvent(subProductId, date, identifier, FeatureEventType.Custom, clientVersion, properties);
        client.licenseEvent(subProductId, date, clientVersion, properties);
        client.licenseQuestKeyEvent(subProductId, date, licenseProperties, clientVersion, properties);
        client.sendEvent(subProductId, date, EventType.Feature, identifier, value1, properties);
        client.systemProfileEvent(subProductId, date, clientVersion, properties);
        client.targetSystemProfileEvent(subProductId, date, identifier, value1, value2, clientVersion, properties);
        client.deactivateTransmitQueue(true);
    }
}
