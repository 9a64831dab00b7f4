package com.selnenia.reactive.api;

import java.util.Map;
import java.util.UUID;

/**
 * Client whose calls pass only event data, with no product, timestamp or user arguments.
 */
public interface ISubProductReactiveClient extends IReactiveClient {
	
	/**
	 * Most event methods also have an overload without additionalValues.
	 */
	public UUID appStartEvent(Map<String,String> additionalValues);
	public UUID appStartEvent();
	
	public void appStopEvent(UUID idFeature, Map<String,String> additionalValues);
	public void appStopEvent(UUID idFeature);
	public void appStopEvent(Map<String,String> additionalValues);
	public void appStopEvent();
	
	public void exceptionEvent(String text, String value, Map<String,String> additionalValues);
	public void exceptionEvent(String text, String value);
	
	/**
	 * Argument order is text first, unlike IProductReactiveClient.featureEvent.
	 */
	public void featureEvent(String text, FeatureEventType featureEvent, Map<String,String> additionalValues);
	public void featureEvent(String text, FeatureEventType featureEvent);
	public UUID featureEnterEvent(String text, Map<String,String> additionalValues);
	public UUID featureEnterEvent(String text);
	public void featureExitEvent(UUID idFeature, String text, Map<String,String> additionalValues);
	public void featureExitEvent(UUID idFeature, String text);	
	public void featureChangeEvent(String text, String oldValue, String newValue, Map<String,String> additionalValues);
	public void featureChangeEvent(String text, String oldValue, String newValue);	
	public void featureClickStreamEvent(String text, Map<String,String> additionalValues); 
	public void featureClickStreamEvent(String text);
	public void featureCustomEvent(String text, Map<String,String> additionalValues); 
	public void featureCustomEvent(String text);
	
	public void configEvent(String text, String value, Map<String,String> additionalValues);
	public void configEvent(String text, String value);
	
	public void licenseEvent(Map<String,String> additionalValues);
	public void licenseQuestKeyEvent(IQuestKeyLicenseProperties questKeyLicenseProperties, Map<String,String> additionalValues);
	public void licenseQuestKeyEvent(IQuestKeyLicenseProperties questKeyLicenseProperties);
	
	public void sendEvent(EventType eventType, String text, String value, Map<String,String> additionalValues);
	public void sendEvent(EventType eventType, String text, String value);
		
	public void systemProfileEvent(Map<String,String> additionalValues);
	public void systemProfileEvent();
	/**
	 * Takes a text label, and has no overload without additionalValues.
	 */
	public void customSystemProfileEvent(String text, Map<String,String> additionalValues);
	public void targetSystemProfileEvent(String hostName, String osName, String osVersion, Map<String,String> additionalValues);
	public void targetSystemProfileEvent(String hostName, String osName, String osVersion);
	/**
	 * Compares the given product, sub-product and user hash with the ones this client reports for.
	 */
	public boolean isForSame(UUID idProduct, UUID idSubProduct, String userHash);
	
}
