/*
 * Read-only view of one event: its ids, type, time, text, value, session, machine, user and extra
 * values, plus a switch for anonymous output.
 */
package com.selnenia.reactive.api;

import java.util.Date;
import java.util.UUID;

public interface IEvent extends JsonSerializable {
	
	public UUID getIdProduct();
	public UUID getIdSubProduct(); 
	public EventType getEventType(); 
	public Date getTimestamp();
	public String getText();
	public String getValue(); 
	public UUID getIdSession();
	public UUID getIdMachine(); 
	public String getIdUser();
	public IValues getOptionalValues();
	public void setAnonymous(boolean anonymous);
}
