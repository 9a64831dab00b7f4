/*
 * Defines the preference keys and defaults for an opt-in status, version and time, with a getter
 * and setter for each; the implementation falls back to these defaults when nothing is stored.
 */
package com.selnenia.toadext.reactive;

public interface IToadextReactivePreferences {

    static final String PREFERENCE_OPTED_STATUS = "opted.status";
    static final String PREFERENCE_OPTED_VERSION = "opted.version";
    static final String PREFERENCE_OPTED_TIME = "opted.time";

    static final boolean DEFAULT_PREFERENCE_OPTED_STATUS = true;
    static final String DEFAULT_PREFERENCE_OPTED_VERSION = "";
    static final long DEFAULT_PREFERENCE_OPTED_TIME = 0;

    boolean getOptedInStatus();

    void setOptedInStatus(boolean status);

    String getOptedInVersion();

    void setOptedInVersion(String version);

    long getOptedInTime();

    void setOptedInTime(long time);

}
