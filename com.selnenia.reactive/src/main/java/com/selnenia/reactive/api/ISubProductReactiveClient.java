/*
 * Offers the same event kinds as the product client in a shorter form, where each call takes just
 * the event's own data and, in most forms, a map of extra string pairs. Settings for the queue,
 * opt-in and anonymization come from IReactiveClient. appStartEvent and featureEnterEvent return a
 * UUID that a later appStopEvent or featureExitEvent call takes back, so the caller holds that
 * UUID between the two calls. customSystemProfileEvent appears only here, not in the product
 * client.
 */
package com.selnenia.reactive.api;

import java.util.Map;
import java.util.UUID;

/**
 * Client whose calls pass only event data, with no sub-product, time or client version arguments.
 */
public interface ISubProductReactiveClient extends IReactiveClient {
	
	/**
	 * Most event methods also have an overload without optionalValues.
	 */
	public UUID appStartEvent(Map<String,String> optionalValues);
	/**
	 * Same as the overload above with no extra values, and still returns the UUID for
	 * appStopEvent.
	 */
	public UUID appStartEvent();
	
	/**
	 * Four appStopEvent forms follow: with or without the start UUID, each with or without
	 * optionalValues.
	 */
	public void appStopEvent(UUID appStartEvent, Map<String,String> optionalValues);
	public void appStopEvent(UUID appStartEvent);
	public void appStopEvent(Map<String,String> optionalValues);
	public void appStopEvent();
	
	public void exceptionEvent(String exceptionMessage, String exceptionDescription, Map<String,String> optionalValues);
	public void exceptionEvent(String exceptionMessage, String exceptionDescription);
	
	public void featureEvent(String featureIdentifier, FeatureEventType featureEventType, Map<String,String> optionalValues);
	public void featureEvent(String featureIdentifier, FeatureEventType featureEventType);
	/**
	 * Returns a UUID that featureExitEvent takes as its first argument, next to a feature
	 * identifier.
	 */
	public UUID featureEnterEvent(String featureIdentifier, Map<String,String> optionalValues);
	public UUID featureEnterEvent(String featureIdentifier);
	public void featureExitEvent(UUID featureEnterEvent, String featureIdentifier, Map<String,String> optionalValues);
	public void featureExitEvent(UUID featureEnterEvent, String featureIdentifier);	
	/**
	 * Reports a feature's value change as a from and to string pair.
	 */
	public void featureChangeEvent(String featureIdentifier, String featureChangedFromValue, String featureChangedToValue, Map<String,String> optionalValues);
	public void featureChangeEvent(String featureIdentifier, String featureChangedFromValue, String featureChangedToValue);	
	public void featureClickStreamEvent(String clickStreamDataItem, Map<String,String> optionalValues); 
	public void featureClickStreamEvent(String clickStreamDataItem);
	public void featureCustomEvent(String featureCustomValue, Map<String,String> optionalValues); 
	public void featureCustomEvent(String featureCustomValue);
	
	public void configEvent(String configIdentifier, String configValue, Map<String,String> optionalValues);
	public void configEvent(String configIdentifier, String configValue);
	
	/**
	 * Has only this form with optionalValues, unlike licenseQuestKeyEvent below.
	 */
	public void licenseEvent(Map<String,String> optionalValues);
	public void licenseQuestKeyEvent(IQuestKeyLicenseProperties licenseProperties, Map<String,String> optionalValues);
	public void licenseQuestKeyEvent(IQuestKeyLicenseProperties licenseProperties);
	
	/**
	 * Generic form: the caller picks the EventType and gives both text and value.
	 */
	public void sendEvent(EventType eventType, String eventText, String eventValue, Map<String,String> optionalValues);
	public void sendEvent(EventType eventType, String eventText, String eventValue);
		
	public void systemProfileEvent(Map<String,String> optionalValues);
	public void systemProfileEvent();
	/**
	 * Takes a text label, and has no overload without optionalValues.
	 */
	public void customSystemProfileEvent(String eventText, Map<String,String> optionalValues);
	public void targetSystemProfileEvent(String targetSystemTypeName, String targetSystemName, String targetSystemVersion, Map<String,String> optionalValues);
	public void targetSystemProfileEvent(String targetSystemTypeName, String targetSystemName, String targetSystemVersion);
	/**
	 * Compares the given product, sub-product and client version with the ones of this client.
	 */
	public boolean isForSame(UUID productId, UUID subProductId, String clientVersion);
	
}
