/*
 * Groups the event calls of a client for app runs, exceptions, features, configuration, licenses,
 * generic events and system profiles, each ending with a map of extra string pairs. It extends
 * IReactiveClient, from which it takes the queue, opt-in and anonymization settings. appStartEvent
 * and featureEnterEvent return a UUID that a later appStopEvent or featureExitEvent call takes
 * back, so a caller must keep that UUID between the two calls.
 */
package com.selnenia.reactive.api;

import java.util.Date;
import java.util.Map;
import java.util.UUID;

/**
 * Client where every call names the sub-product, client time and client version explicitly.
 */
public interface IProductReactiveClient extends IReactiveClient {
	
	/**
	 * Returns a UUID; the first appStopEvent overload takes it back as appStartEvent.
	 */
	public UUID appStartEvent(UUID subProduct, Date clientTime, String clientVersion, Map<String,String> optionalValues);
	public void appStopEvent(UUID subProduct, UUID appStartEvent, Date clientTime, String clientVersion, Map<String,String> optionalValues);
	/**
	 * Lacks the start UUID that the overload above takes.
	 */
	public void appStopEvent(UUID subProduct, Date clientTime, String clientVersion, Map<String,String> optionalValues);
	
	
	/**
	 * The message and description travel as optional values.
	 */
	public void exceptionEvent(UUID subProduct, Date clientTime, String exceptionMessage, String exceptionDescription, String clientVersion, Map<String,String> optionalValues);
	
	/**
	 * Returns nothing, unlike featureEnterEvent, which hands back a UUID.
	 */
	public void featureEvent(UUID subProduct, Date clientTime, String featureIdentifier, FeatureEventType featureEventType, String clientVersion, Map<String,String> optionalValues);	
	/**
	 * Returns the UUID that featureExitEvent takes as featureEnterEvent.
	 */
	public UUID featureEnterEvent(UUID subProduct, Date clientTime, String featureIdentifier, String clientVersion, Map<String,String> optionalValues);
	/**
	 * Takes the UUID from featureEnterEvent together with a feature identifier.
	 */
	public void featureExitEvent(UUID subProduct, UUID featureEnterEvent, Date clientTime, String featureIdentifier, String clientVersion, Map<String,String> optionalValues);	
	/**
	 * Reports a feature's value change as a from and to string pair.
	 */
	public void featureChangeEvent(UUID subProduct, Date clientTime, String featureIdentifier, String featureChangedFromValue, String featureChangedToValue, String clientVersion, Map<String,String> optionalValues);	
	public void featureClickStreamEvent(UUID subProduct, Date clientTime, String clickStreamDataItem, String clientVersion, Map<String,String> optionalValues);
	public void featureCustomEvent(UUID subProduct, Date clientTime, String featureCustomValue, String clientVersion, Map<String,String> optionalValues);
	
	public void configEvent(UUID subProduct, Date clientTime, String configIdentifier, String configValue, String clientVersion, Map<String,String> optionalValues);
	
	/**
	 * Carries no license data beyond optionalValues; licenseQuestKeyEvent takes an
	 * IQuestKeyLicenseProperties instead.
	 */
	public void licenseEvent(UUID subProduct, Date clientTime, String clientVersion, Map<String,String> optionalValues);
	/**
	 * Reports the license attributes given in licenseProperties.
	 */
	public void licenseQuestKeyEvent(UUID subProduct, Date clientTime, IQuestKeyLicenseProperties licenseProperties, String clientVersion, Map<String,String> optionalValues);
	
	/**
	 * Two overloads: one adds clientVersion to the values, the other omits it.
	 * eventType selects the EventType constant written to the JSON.
	 */
	public void sendEvent(UUID subProduct, Date clientTime, EventType eventType, String eventText, String eventValue, String clientVersion, Map<String,String> optionalValues);
	public void sendEvent(UUID subProduct, Date clientTime, EventType eventType, String eventText, String eventValue, Map<String,String> optionalValues);
	
	public void systemProfileEvent(UUID subProduct, Date clientTime, String clientVersion, Map<String,String> optionalValues);		
	/**
	 * Names the target system by type name, name and version, all plain strings.
	 */
	public void targetSystemProfileEvent(UUID subProduct, Date clientTime, String targetSystemTypeName, String targetSystemName, String targetSystemVersion, String clientVersion, Map<String,String> optionalValues);
	
}
