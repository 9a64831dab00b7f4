/*
 * Holds one event's fields and converts them to and from the JSON shape that is sent. getJson
 * writes every field except idProduct under fixed keys, and blanks MachineId and UserHash when the
 * anonymous flag is set. getEvent reads the same keys back, takes idProduct as a parameter, and
 * restores the flag from a blank MachineId. Both directions use DateUtils.FORMAT_UTC for the time,
 * so they agree on the time text.
 */
package com.selnenia.reactive.impl;

import com.selnenia.reactive.api.EventType;
import com.selnenia.reactive.api.IEvent;
import com.selnenia.reactive.api.IValues;
import com.selnenia.reactive.impl.utils.DateUtils;

import java.text.ParseException;
import java.util.Date;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Event implements IEvent{
	
	private UUID idProduct;
	private UUID idSubProduct; 
	private EventType eventType; 
	private Date timestamp;
	private String text;
	private String value; 
	private UUID idSession;
	private UUID idMachine; 
	private String idUser;
	/**
	 * Kept out of the JSON; getJson reads it to decide whether to blank the machine and user ids.
	 * Both constructors start it false.
	 */
	private boolean anonymous;
	/**
	 * getJson serializes this object without a null check, so it must be non-null before getJson
	 * is called.
	 */
	private IValues optionalValues;
		
	public Event(UUID idProduct,
				 UUID idSubProduct,
				 EventType eventType,
				 Date timestamp,
				 String text,
				 String value,
				 UUID idSession,
				 UUID idMachine,
				 String idUser,				 
				 IValues optionalValues) {
		super();
		this.idProduct = idProduct;
		this.idSubProduct = idSubProduct;
		this.eventType = eventType;
		this.timestamp = timestamp;
		this.text = text;
		this.value = value;
		this.idSession = idSession;
		this.idMachine = idMachine;
		this.idUser = idUser;	
		this.optionalValues = optionalValues;
		this.anonymous = false;
	}	

	public Event(UUID idProduct,
			 UUID idSubProduct,
			 EventType eventType,
			 Date timestamp,
			 String text,
			 String value,
			 UUID idSession,
			 UUID idMachine,
			 String idUser) {
		
		// Supplies a new Values instance so that optionalValues is not null when getJson runs.
		this(idProduct,
			 idSubProduct,
			 eventType,
			 timestamp,
			 text,
			 value,
			 idSession,
			 idMachine,
			 idUser,
			 new Values());
	}	

	@Override
	public JSONObject getJson() throws JSONException {
		// idSubProduct, eventType and idSession are dereferenced here, and so is idMachine unless
		// the event is anonymous, so each of these must be non-null.
		JSONObject json = new JSONObject();
		json.put("SubProductToken", idSubProduct.toString());
		json.put("Type", eventType.toString());
		json.put("Time", DateUtils.FORMAT_UTC.format(timestamp));
		json.put("Text", text);
		json.put("Value", value);
		json.put("SessionId", idSession.toString());
		
		// Anonymous events keep their real ids in the fields and only the output is blanked. Empty
		// strings, rather than omitted keys, keep the shape that getEvent reads, since it calls
		// getString on both keys.
		if (anonymous) {
			json.put("MachineId", "");
			json.put("UserHash", "");
		} else {
			json.put("MachineId", idMachine.toString());
			json.put("UserHash", idUser);			
		}
		// Nested object, which getEvent reads back with Values.getValues.
		json.put("AddValues", optionalValues.getJson());
		return json;
	}

	/**
	 * Rebuilds an Event from getJson output; idProduct is a parameter because the JSON lacks it.
	 * Only date parse errors become JSONException. A malformed UUID or an unknown type name throws
	 * IllegalArgumentException; a blank MachineId is an anonymous event's.
	 */
	public static IEvent getEvent(JSONObject json, UUID idProduct) throws JSONException {
		try {
			// A missing key makes getString throw JSONException, here and in each read below.
			UUID idSubProduct = UUID.fromString(json.getString("SubProductToken"));
			EventType eventType = EventType.valueOf(json.getString("Type"));
			Date timestamp = DateUtils.FORMAT_UTC.parse(json.getString("Time"));
			String text = json.getString("Text");
			String value = json.getString("Value");
			UUID idSession = UUID.fromString(json.getString("SessionId"));
			String machineId = json.getString("MachineId");
			// A null idMachine later sets the anonymous flag, which also keeps getJson from
			// calling toString on it.
			UUID idMachine = machineId.isEmpty() ? null : UUID.fromString(machineId);
			String idUser = json.getString("UserHash");
			Values additionalValues = Values.getValues(json.getJSONObject("AddValues"));
			
			// The anonymous flag is not in the JSON: an anonymous event was written with a blank
			// MachineId, and is rebuilt anonymous, so it stays blank when written again.
			Event event = new Event(idProduct,
							 idSubProduct,
							 eventType,
							 timestamp,
							 text,
							 value,
							 idSession,
							 idMachine,
							 idUser,
							 additionalValues);	
			event.setAnonymous(idMachine == null);
			return event;
			
		} catch (ParseException e) {
			// Gives callers a single checked exception type for a bad date.
			throw new JSONException(e);
		}
		
	}
	
	public UUID getIdProduct() {
		return idProduct;
	}

	/**
	 * idProduct never reaches getJson, so changing it affects only getIdProduct.
	 */
	public void setIdProduct(UUID idProduct) {
		this.idProduct = idProduct;
	}
	
	public UUID getIdSubProduct() {
		return idSubProduct;
	}

	public void setIdSubProduct(UUID idSubProduct) {
		this.idSubProduct = idSubProduct;
	}

	public EventType getEventType() {
		return eventType;
	}

	public void setEventType(EventType eventType) {
		this.eventType = eventType;
	}

	public Date getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Date timestamp) {
		this.timestamp = timestamp;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public UUID getIdSession() {
		return idSession;
	}

	public void setIdSession(UUID idSession) {
		this.idSession = idSession;
	}

	public UUID getIdMachine() {
		return idMachine;
	}

	/**
	 * Setting null here without also calling setAnonymous(true) makes getJson throw when it calls
	 * toString.
	 */
	public void setIdMachine(UUID idMachine) {
		this.idMachine = idMachine;
	}

	public String getIdUser() {
		return idUser;
	}

	public void setIdUser(String idUser) {
		this.idUser = idUser;
	}
	
	public IValues getOptionalValues() {
		return optionalValues;
	}

	/**
	 * Replacing this with null breaks getJson, which serializes this object every time it runs.
	 */
	public void setOptionalValues(IValues additionalValues) {
		this.optionalValues = additionalValues;
	}

	public boolean isAnonymous() {
		return anonymous;
	}

	/**
	 * Changes only the serialized output: idMachine and idUser stay in the fields, so setting the
	 * flag back to false restores them in the next getJson.
	 */
	public void setAnonymous(boolean anonymous) {
		this.anonymous = anonymous;
	}
	
	
}
