package com.selnenia.reactive.api;

import java.util.Date;
import java.util.Map;
import java.util.UUID;

/**
 * Client where every call names the product, timestamp and user explicitly.
 */
public interface IProductReactiveClient extends IReactiveClient {
	
	public UUID appStartEvent(UUID idProduct, Date timestamp, String idUser, Map<String,String> additionalValues);
	public void appStopEvent(UUID idProduct, UUID idSubProduct, Date timestamp, String idUser, Map<String,String> additionalValues);
	public void appStopEvent(UUID idProduct, Date timestamp, String idUser, Map<String,String> additionalValues);
	
	
	/**
	 * Text and value become separate fields of the event.
	 */
	public void exceptionEvent(UUID idProduct, Date timestamp, String idUser, String text, String value, Map<String,String> additionalValues);
	
	/**
	 * Here featureEvent comes before text; ISubProductReactiveClient.featureEvent takes text
	 * first.
	 */
	public void featureEvent(UUID idProduct, Date timestamp, String idUser, FeatureEventType featureEvent, String text, Map<String,String> additionalValues);	
	/**
	 * Returns a UUID, the same type featureExitEvent takes as idFeature.
	 */
	public UUID featureEnterEvent(UUID id, Date timestamp, String idUser, String text, Map<String,String> additionalValues);
	public void featureExitEvent(UUID id, UUID idFeature, Date timestamp, String idUser, String text, Map<String,String> additionalValues);	
	public void featureChangeEvent(UUID id, Date timestamp, String idUser, String text, String oldValue, String newValue, Map<String,String> additionalValues);	
	public void featureClickStreamEvent(UUID id, Date timestamp, String idUser, String text, Map<String,String> additionalValues);
	public void featureCustomEvent(UUID id, Date timestamp, String idUser, String text, Map<String,String> additionalValues);
	
	public void configEvent(UUID id, Date timestamp, String idUser, String text, String value, Map<String,String> additionalValues);
	
	public void licenseEvent(UUID id, Date timestamp, String idUser, Map<String,String> additionalValues);
	/**
	 * Reports the license attributes given in questKeyLicenseProperties.
	 */
	public void licenseQuestKeyEvent(UUID idProduct, Date timestamp, IQuestKeyLicenseProperties questKeyLicenseProperties, String idUser, Map<String,String> additionalValues);
	
	/**
	 * Two overloads: one carries a value, the other omits it. eventType selects the EventType
	 * constant written to the JSON.
	 */
	public void sendEvent(UUID idProduct, Date timestamp, EventType eventType, String text, String value, String idUser, Map<String,String> additionalValues);
	public void sendEvent(UUID id, Date timestamp, EventType eventType, String text, String idUser, Map<String,String> additionalValues);
	
	public void systemProfileEvent(UUID id, Date timestamp, String idUser, Map<String,String> additionalValues);		
	public void targetSystemProfileEvent(UUID id, Date timestamp, String idUser, String hostName, String osName, String osVersion, Map<String,String> additionalValues);
	
}
