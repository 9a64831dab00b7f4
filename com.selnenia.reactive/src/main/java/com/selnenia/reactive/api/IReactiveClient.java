/*
 * Controls event transmission: queue state, capacity and interval, opt-in, anonymization, and
 * turning the transmit queue on or off, optionally flushing it when turning it off.
 */
package com.selnenia.reactive.api;

public interface IReactiveClient {
	
	public QueueState getQueueState();
	@Deprecated
	public void setQueueState(QueueState queueState);
	
	public void setQueueSize(int queueSize);
	int getQueueSize();
	
	public boolean getOptInState();
	public void setOptInState(boolean optInState);
	
	public void setQueueInterval(long queueInterval);
	public long getQueueInterval();
	
	public void activateTransmitQueue();
	public void deactivateTransmitQueue(boolean flushQueue);
	public boolean isAnonymization();
	public void setAnonymization(boolean anonymization);
}
