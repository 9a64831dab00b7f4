/*
 * Wraps the inherited product-level enqueue methods in a client fixed to one sub-product and one
 * client version, so callers supply only the event-specific data. Each event method stamps the
 * event with new Date() at the moment of the call and forwards it to the matching enqueue method
 * on ReactiveClient, together with the stored sub-product id and version. Overloads without an
 * optionalValues map pass null in its place. The start and enter methods return a UUID that
 * callers hand back to the stop and exit methods to pair them. isForSame tests whether an instance
 * already matches a product, sub-product and version.
 */
package com.selnenia.reactive.impl;

import com.selnenia.reactive.api.EventType;
import com.selnenia.reactive.api.FeatureEventType;
import com.selnenia.reactive.api.IQuestKeyLicenseProperties;
import com.selnenia.reactive.api.ISubProductReactiveClient;

import java.util.Date;
import java.util.Map;
import java.util.UUID;

public class SubProductReactiveClient extends ReactiveClient implements ISubProductReactiveClient
{
    /**
     * Sub-product id attached to every event enqueued here; it is set by the constructor and never
     * reassigned in this class.
     */
    private UUID subProduct;
    /**
     * Client version forwarded with every event and compared by isForSame.
     */
    private String clientVersion;

    /**
     * Builds a default queue of DEFAULT_QUEUE_CAPACITY, plus a sender and a storage under
     * PATH_APPDATA_SERIALIZATION, each created with the same product id. It then delegates to the
     * constructor that takes these ready-made.
     */
    public SubProductReactiveClient(UUID productId, UUID subProductId, String clientVersion)
    {
        this(
            new EventQueue(DEFAULT_QUEUE_CAPACITY),
            new EventSender(productId),
            new EventStorage(productId, ReactiveClient.PATH_APPDATA_SERIALIZATION),
            productId,
            subProductId,
            clientVersion
            );
    }

    /**
     * Accepts the queue, sender and storage ready-made. The product id goes to ReactiveClient,
     * while the sub-product id and version are kept in this class.
     */
    public SubProductReactiveClient(
        EventQueue eventQueue,
        EventSender eventSender,
        EventStorage eventStorage,
        UUID productId,
        UUID subProductId,
        String clientVersion
        )
    {
        super(eventQueue, eventSender, eventStorage, productId);
        this.subProduct = subProductId;
        this.clientVersion = clientVersion;
    }

    /**
     * Returns the id of the enqueued start event; pass it to appStopEvent(UUID, ...) so the stop
     * can be matched to this start.
     */
    @Override
    public UUID appStartEvent(Map<String, String> optionalValues)
    {
        return enqueueAppStartEvent(subProduct, new Date(), clientVersion, optionalValues);
    }

    @Override
    public UUID appStartEvent()
    {
        return enqueueAppStartEvent(subProduct, new Date(), clientVersion, null);
    }

    /**
     * Uses the _Duration enqueue variant, which receives the start event id together with the stop
     * time; the overloads without an id use the _NoDuration variant instead.
     */
    @Override
    public void appStopEvent(UUID appStartEvent, Map<String, String> optionalValues)
    {
        enqueueAppStopEvent_Duration(subProduct, appStartEvent, new Date(), clientVersion, optionalValues);
    }

    @Override
    public void appStopEvent(UUID appStartEvent)
    {
        enqueueAppStopEvent_Duration(subProduct, appStartEvent, new Date(), clientVersion, null);
    }

    /**
     * No start id is available here, so the stop goes through the _NoDuration variant with only
     * the stop timestamp.
     */
    @Override
    public void appStopEvent(Map<String, String> optionalValues)
    {
        enqueueAppStopEvent_NoDuration(subProduct, new Date(), clientVersion, optionalValues);
    }

    @Override
    public void appStopEvent()
    {
        enqueueAppStopEvent_NoDuration(subProduct, new Date(), clientVersion, null);
    }

    @Override
    public void exceptionEvent(String exceptionMessage, String exceptionDescription, Map<String, String> optionalValues)
    {
        enqueueExceptionEvent(subProduct, new Date(), exceptionMessage, exceptionDescription, clientVersion, optionalValues);
    }

    @Override
    public void exceptionEvent(String exceptionMessage, String exceptionDescription)
    {
        enqueueExceptionEvent(subProduct, new Date(), exceptionMessage, exceptionDescription, clientVersion, null);
    }

    @Override
    public void featureEvent(String featureIdentifier, FeatureEventType featureEventType, Map<String, String> optionalValues)
    {
        enqueueFeatureEvent(subProduct, new Date(), featureIdentifier, featureEventType, clientVersion, optionalValues);
    }

    @Override
    public void featureEvent(String featureIdentifier, FeatureEventType featureEventType)
    {
        enqueueFeatureEvent(subProduct, new Date(), featureIdentifier, featureEventType, clientVersion, null);
    }

    /**
     * Like appStartEvent, returns the enter event id that the matching featureExitEvent call
     * needs.
     */
    @Override
    public UUID featureEnterEvent(String featureIdentifier, Map<String, String> optionalValues)
    {
        return enqueueFeatureEnterEvent(subProduct, new Date(), featureIdentifier, clientVersion, optionalValues);
    }

    @Override
    public UUID featureEnterEvent(String featureIdentifier)
    {
        return enqueueFeatureEnterEvent(subProduct, new Date(), featureIdentifier, clientVersion, null);
    }

    /**
     * The enter event id is passed ahead of the exit time, in the same way as the duration-style
     * app stop, and the feature identifier is sent again with the exit.
     */
    @Override
    public void featureExitEvent(UUID featureEnterEvent, String featureIdentifier, Map<String, String> optionalValues)
    {
        enqueueFeatureExitEvent(subProduct, featureEnterEvent, new Date(), featureIdentifier, clientVersion, optionalValues);
    }

    @Override
    public void featureExitEvent(UUID featureEnterEvent, String featureIdentifier)
    {
        enqueueFeatureExitEvent(subProduct, featureEnterEvent, new Date(), featureIdentifier, clientVersion, null);
    }

    @Override
    public void featureChangeEvent(
        String featureIdentifier,
        String featureChangedFromValue,
        String featureChangedToValue,
        Map<String, String> optionalValues
        )
    {
        enqueueFeatureChangeEvent(
            subProduct,
            new Date(),
            featureIdentifier,
            featureChangedFromValue,
            featureChangedToValue,
            clientVersion,
            optionalValues
            );
    }

    @Override
    public void featureChangeEvent(
        String featureIdentifier,
        String featureChangedFromValue,
        String featureChangedToValue
        )
    {
        enqueueFeatureChangeEvent(
            subProduct,
            new Date(),
            featureIdentifier,
            featureChangedFromValue,
            featureChangedToValue,
            clientVersion,
            null
            );
    }

    @Override
    public void featureClickStreamEvent(String clickStreamDataItem, Map<String, String> optionalValues)
    {
        enqueueFeatureClickStreamEvent(subProduct, new Date(), clickStreamDataItem, clientVersion, optionalValues);
    }

    @Override
    public void featureClickStreamEvent(String clickStreamDataItem)
    {
        enqueueFeatureClickStreamEvent(subProduct, new Date(), clickStreamDataItem, clientVersion, null);
    }

    @Override
    public void featureCustomEvent(String featureCustomValue, Map<String, String> optionalValues)
    {
        enqueueFeatureCustomEvent(subProduct, new Date(), featureCustomValue, clientVersion, optionalValues);
    }

    @Override
    public void featureCustomEvent(String featureCustomValue)
    {
        enqueueFeatureCustomEvent(subProduct, new Date(), featureCustomValue, clientVersion, null);
    }

    @Override
    public void configEvent(String configIdentifier, String configValue, Map<String, String> optionalValues)
    {
        enqueueConfigEvent(subProduct, new Date(), configIdentifier, configValue, clientVersion, optionalValues);
    }

    @Override
    public void configEvent(String configIdentifier, String configValue)
    {
        enqueueConfigEvent(subProduct, new Date(), configIdentifier, configValue, clientVersion, null);
    }

    @Override
    public void licenseEvent(Map<String, String> optionalValues)
    {
        enqueueLicenseEvent(subProduct, new Date(), clientVersion, optionalValues);
    }

    @Override
    public void licenseQuestKeyEvent(IQuestKeyLicenseProperties licenseProperties, Map<String, String> optionalValues)
    {
        enqueueLicenseQuestKeyEvent(subProduct, new Date(), licenseProperties, clientVersion, optionalValues);
    }

    @Override
    public void licenseQuestKeyEvent(IQuestKeyLicenseProperties licenseProperties)
    {
        enqueueLicenseQuestKeyEvent(subProduct, new Date(), licenseProperties, clientVersion, null);
    }

    /**
     * Generic event with a caller-chosen EventType. It is routed to the _ClientVersion custom
     * variant so the stored version travels with it, whereas the product-level sendEvent used in
     * ReactiveTest takes no version.
     */
    @Override
    public void sendEvent(EventType eventType, String eventText, String eventValue, Map<String, String> optionalValues)
    {
        enqueueCustomEvent_ClientVersion(subProduct, new Date(), eventType, eventText, eventValue, clientVersion, optionalValues);
    }

    @Override
    public void sendEvent(EventType eventType, String eventText, String eventValue)
    {
        enqueueCustomEvent_ClientVersion(subProduct, new Date(), eventType, eventText, eventValue, clientVersion, null);
    }

    @Override
    public void systemProfileEvent(Map<String, String> optionalValues)
    {
        enqueueSystemProfileEvent(subProduct, new Date(), clientVersion, optionalValues);
    }

    @Override
    public void systemProfileEvent()
    {
        enqueueSystemProfileEvent(subProduct, new Date(), clientVersion, null);
    }

    /**
     * Unlike the other event kinds, custom profile events have only the overload that takes a map
     * in this class.
     */
    @Override
    public void customSystemProfileEvent(String eventText, Map<String, String> optionalValues)
    {
        enqueueCustomProfileEvent(subProduct, new Date(), eventText, clientVersion, optionalValues);
    }

    @Override
    public void targetSystemProfileEvent(
        String targetSystemTypeName,
        String targetSystemName,
        String targetSystemVersion,
        Map<String, String> optionalValues
        )
    {
        enqueueTargetSystemProfileEvent(
            subProduct,
            new Date(),
            targetSystemTypeName,
            targetSystemName,
            targetSystemVersion,
            clientVersion,
            optionalValues
            );
    }

    @Override
    public void targetSystemProfileEvent(String targetSystemTypeName, String targetSystemName, String targetSystemVersion)
    {
        enqueueTargetSystemProfileEvent(
            subProduct,
            new Date(),
            targetSystemTypeName,
            targetSystemName,
            targetSystemVersion,
            clientVersion,
            null
            );
    }

    /**
     * Returns true only when all three values match by equals. For example, the same product and
     * sub-product with version 2.0.0 against a stored 2.0.1 gives false. The arguments are
     * dereferenced, so none may be null.
     */
    @Override
    public boolean isForSame(UUID productId, UUID subProductId, String clientVersion)
    {
        if((productId.equals(this.productId)) && (subProductId.equals(subProduct)) && (clientVersion.equals(this.clientVersion)))
            return true;

        return false;
    }

    /**
     * Getters for the values fixed at construction; there are no setters.
     */
    public UUID getSubProduct()
    {
        return subProduct;
    }

    public String getClientVersion()
    {
        return clientVersion;
    }
}
