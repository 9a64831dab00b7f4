/*
 * Binds an event client to one product and passes each public call, arguments in the same order,
 * to the enqueue method of the same purpose inherited from ReactiveClient. A caller gives either
 * just a productId, getting a default queue, EventSender and EventStorage, or all three
 * collaborators plus the productId. Start and enter calls hand back the UUID from their enqueue
 * step, and the matching stop and exit calls accept that UUID again.
 */
package com.selnenia.reactive.impl;

import com.selnenia.reactive.api.EventType;
import com.selnenia.reactive.api.FeatureEventType;
import com.selnenia.reactive.api.IProductReactiveClient;
import com.selnenia.reactive.api.IQuestKeyLicenseProperties;

import java.util.Date;
import java.util.Map;
import java.util.UUID;

/**
 * Every public method only forwards to the matching enqueue method of ReactiveClient and adds no
 * logic of its own.
 */
public class ProductReactiveClient extends ReactiveClient implements IProductReactiveClient {

  /**
   * Delegates through this(...) to the four-argument constructor, so both ways of building the
   * client end in the same super call.
   */
  public ProductReactiveClient(UUID productId) {
    // Default wiring: the sender and the storage get the same productId, so saved events go to
    // that product's folder under ReactiveClient.PATH_APPDATA_SERIALIZATION.
    this(new EventQueue(DEFAULT_QUEUE_CAPACITY), new EventSender(productId), new EventStorage(productId, ReactiveClient.PATH_APPDATA_SERIALIZATION), productId);
  }

  /**
   * Takes every collaborator from the caller, so a queue, sender or storage can be swapped out.
   */
  public ProductReactiveClient(EventQueue eventQueue, EventSender eventSender, EventStorage eventStorage, UUID productId) {
    // The productId passed here goes to ReactiveClient on its own, apart from the sender and
    // storage, which take whatever productId their creator gave them.
    super(eventQueue, eventSender, eventStorage, productId);
  }

  @Override
  public UUID appStartEvent(UUID subProduct, Date clientTime, String clientVersion, Map<String, String> optionalValues) {
    // The caller keeps this UUID to pass as appStartEvent to the appStopEvent overload that
    // accepts it.
    return enqueueAppStartEvent(subProduct, clientTime, clientVersion, optionalValues);
  }

  @Override
  public void appStopEvent(UUID subProduct, UUID appStartEvent, Date clientTime, String clientVersion, Map<String, String> optionalValues) {
    // Having appStartEvent routes this overload to the _Duration variant; the overload without it
    // goes to _NoDuration.
    enqueueAppStopEvent_Duration(subProduct, appStartEvent, clientTime, clientVersion, optionalValues);
  }

  @Override
  public void appStopEvent(UUID subProduct, Date clientTime, String clientVersion, Map<String, String> optionalValues) {
    // With no start event UUID given, the call goes to the _NoDuration enqueue method.
    enqueueAppStopEvent_NoDuration(subProduct, clientTime, clientVersion, optionalValues);
  }

  @Override
  public void exceptionEvent(UUID subProduct, Date clientTime, String exceptionMessage, String exceptionDescription, String clientVersion, Map<String, String> optionalValues) {
    // Both exception strings are handed on unchanged, message before description.
    enqueueExceptionEvent(subProduct, clientTime, exceptionMessage, exceptionDescription, clientVersion, optionalValues);
  }

  @Override
  public void featureEvent(UUID subProduct, Date clientTime, String featureIdentifier, FeatureEventType featureEventType, String clientVersion, Map<String, String> optionalValues) {
    // The featureEventType chosen by the caller is passed through as is; this method does not pick
    // one.
    enqueueFeatureEvent(subProduct, clientTime, featureIdentifier, featureEventType, clientVersion, optionalValues);
  }

  @Override
  public UUID featureEnterEvent(UUID subProduct, Date clientTime, String featureIdentifier, String clientVersion, Map<String, String> optionalValues) {
    // The returned UUID is the value to give featureExitEvent as featureEnterEvent.
    return enqueueFeatureEnterEvent(subProduct, clientTime, featureIdentifier, clientVersion, optionalValues);
  }

  @Override
  public void featureExitEvent(UUID subProduct, UUID featureEnterEvent, Date clientTime, String featureIdentifier, String clientVersion, Map<String, String> optionalValues) {
    // The featureEnterEvent UUID and featureIdentifier are both forwarded; neither is checked
    // against the other here.
    enqueueFeatureExitEvent(subProduct, featureEnterEvent, clientTime, featureIdentifier, clientVersion, optionalValues);
  }

  @Override
  public void featureChangeEvent(UUID subProduct, Date clientTime, String featureIdentifier, String featureChangedFromValue, String featureChangedToValue, String clientVersion, Map<String, String> optionalValues) {
    // The from and to values keep their order, old value first.
    enqueueFeatureChangeEvent(subProduct, clientTime, featureIdentifier, featureChangedFromValue, featureChangedToValue, clientVersion, optionalValues);
  }

  @Override
  public void featureClickStreamEvent(UUID subProduct, Date clientTime, String clickStreamDataItem, String clientVersion, Map<String, String> optionalValues) {
    enqueueFeatureClickStreamEvent(subProduct, clientTime, clickStreamDataItem, clientVersion, optionalValues);
  }

  @Override
  public void featureCustomEvent(UUID subProduct, Date clientTime, String featureCustomValue, String clientVersion, Map<String, String> optionalValues) {
    enqueueFeatureCustomEvent(subProduct, clientTime, featureCustomValue, clientVersion, optionalValues);
  }

  @Override
  public void configEvent(UUID subProduct, Date clientTime, String configIdentifier, String configValue, String clientVersion, Map<String, String> optionalValues) {
    enqueueConfigEvent(subProduct, clientTime, configIdentifier, configValue, clientVersion, optionalValues);
  }

  @Override
  public void licenseEvent(UUID subProduct, Date clientTime, String clientVersion, Map<String, String> optionalValues) {
    enqueueLicenseEvent(subProduct, clientTime, clientVersion, optionalValues);
  }

  @Override
  public void licenseQuestKeyEvent(UUID subProduct, Date clientTime, IQuestKeyLicenseProperties licenseProperties, String clientVersion, Map<String, String> optionalValues) {
    // The licenseProperties object is forwarded as given, not read here.
    enqueueLicenseQuestKeyEvent(subProduct, clientTime, licenseProperties, clientVersion, optionalValues);
  }

  @Override
  public void sendEvent(UUID subProduct, Date clientTime, EventType eventType, String eventText, String eventValue, String clientVersion, Map<String, String> optionalValues) {
    // The two sendEvent overloads differ only by clientVersion: with it the call goes to
    // enqueueCustomEvent_ClientVersion.
    enqueueCustomEvent_ClientVersion(subProduct, clientTime, eventType, eventText, eventValue, clientVersion, optionalValues);
  }

  @Override
  public void sendEvent(UUID subProduct, Date clientTime, EventType eventType, String eventText, String eventValue, Map<String, String> optionalValues) {
    // Without clientVersion, the call goes to enqueueCustomEvent_NoClientVersion.
    enqueueCustomEvent_NoClientVersion(subProduct, clientTime, eventType, eventText, eventValue, optionalValues);
  }

  @Override
  public void systemProfileEvent(UUID subProduct, Date clientTime, String clientVersion, Map<String, String> optionalValues) {
    enqueueSystemProfileEvent(subProduct, clientTime, clientVersion, optionalValues);
  }

  @Override
  public void targetSystemProfileEvent(UUID subProduct, Date clientTime, String targetSystemTypeName, String targetSystemName, String targetSystemVersion, String clientVersion, Map<String, String> optionalValues) {
    // The three target system strings go on in the order type name, name, version.
    enqueueTargetSystemProfileEvent(subProduct, clientTime, targetSystemTypeName, targetSystemName, targetSystemVersion, clientVersion, optionalValues);
  }

}
