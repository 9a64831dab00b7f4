/*
 * Read-only license attributes: a version string, an expiry date, boolean kinds such as trial,
 * term, enterprise, freeware and site, and integer limits with a unit string.
 */
package com.selnenia.reactive.api;

import java.util.Date;

public interface IQuestKeyLicenseProperties  {
    public String getVersion();
    public Date getExpiry();
    public boolean isDatedTrial();
    public boolean isTrialLimitOverride();
    public boolean isSysDateTrial();
    public boolean isTerm();
    public boolean isEnterprise();
    public int getTrialLimit();
    public boolean isFreeware();
    public boolean isSite();
    public int getSysDateTrialLength();
    public int getMagnitude();
    public String getUom();    
}
