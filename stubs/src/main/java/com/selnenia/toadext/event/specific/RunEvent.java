/*
 * Stand-in for the host IDE extension, which cannot be had here: only what the plug-in calls.
 */
package com.selnenia.toadext.event.specific;

import com.selnenia.toadext.event.IEvent;

public class RunEvent implements IEvent {
}
