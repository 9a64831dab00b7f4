/*
 * Holds the thirteen properties of a QuestKey license as plain fields with getters and setters. It
 * also defines the value keys under which LicenseQuestKeyEvent writes each property into an event.
 * No member checks or converts a value; each is stored and returned as given.
 */
package com.selnenia.reactive.impl;

import com.selnenia.reactive.api.IQuestKeyLicenseProperties;

import java.util.Date;

public class QuestKeyLicenseProperties implements IQuestKeyLicenseProperties{

    /**
     * Key names that LicenseQuestKeyEvent uses, one per property. Changing a string changes the
     * name written into every event built after that.
     */
    public static final String QUESTKEY_LICENSE_VERSION_KEY = "QuestKeyVersion";
    public static final String QUESTKEY_LICENSE_EXPIRY_KEY = "QuestKeyExpiry";
    public static final String QUESTKEY_LICENSE_DATEDTRIAL_KEY = "QuestKeyDatedTrial";
    public static final String QUESTKEY_LICENSE_TRIAL_LIMIT_OVERRIDE_KEY = "QuestKeyTrialLimitOverride";
    public static final String QUESTKEY_LICENSE_SYSDATE_TRIAL_KEY = "QuestKeySysDateTrial";
    public static final String QUESTKEY_LICENSE_TERM_KEY = "QuestKeyTerm";
    public static final String QUESTKEY_LICENSE_ENTERPRISE_KEY = "QuestKeyEnterprise";
    public static final String QUESTKEY_LICENSE_TRIAL_LIMIT_KEY = "QuestKeyTrialLimit";
    public static final String QUESTKEY_LICENSE_FREEWARE_KEY = "QuestKeyFreeware";
    public static final String QUESTKEY_LICENSE_SITE_KEY = "QuestKeySite";
    /**
     * Unlike the constant's name, the stored string is QuestKeyTrialLength.
     */
    public static final String QUESTKEY_LICENSE_SYSDATE_TRIAL_LENGTH_KEY = "QuestKeyTrialLength";
    public static final String QUESTKEY_LICENSE_MAGNITUDE_KEY = "QuestKeyMagnitude";
    public static final String QUESTKEY_LICENSE_UOM_KEY = "QuestKeyUOM";

    /**
     * Every field is set by the constructor and can be replaced by its setter.
     * LicenseQuestKeyEvent reads each field once when an event is built, turning the expiry into
     * text, so a later setter call does not change an event that already exists.
     */
    private String version;
    private Date expiry;
    private boolean datedTrial;
    private boolean trialLimitOverride;
    private boolean sysDateTrial;
    private boolean term;
    private boolean enterprise;
    /**
     * The three int properties, trialLimit, sysDateTrialLength and magnitude, accept any value,
     * negatives included; no member bounds them.
     */
    private int trialLimit;
    private boolean freeware;
    private boolean site;
    private int sysDateTrialLength;
    private int magnitude;
    private String uom;

    /**
     * Arguments come in the same order as the fields, with no null or range checks, so version,
     * expiry and uom may be null as far as this class goes.
     */
    public QuestKeyLicenseProperties(String version, Date expiry, boolean datedTrial, boolean trialLimitOverride, boolean sysDateTrial, boolean term, boolean enterprise, int trialLimit, boolean freeware, boolean site, int sysDateTrialLength, int magnitude, String uom) {
        this.version = version;
        this.expiry = expiry;
        this.datedTrial = datedTrial;
        this.trialLimitOverride = trialLimitOverride;
        this.sysDateTrial = sysDateTrial;
        this.term = term;
        this.enterprise = enterprise;
        this.trialLimit = trialLimit;
        this.freeware = freeware;
        this.site = site;
        this.sysDateTrialLength = sysDateTrialLength;
        this.magnitude = magnitude;
        this.uom = uom;
    }

    @Override
    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public Date getExpiry() {
        // Returns the Date that was passed in, not a copy, so changing that Date elsewhere also
        // changes this object.
        return expiry;
    }

    public void setExpiry(Date expiry) {
        this.expiry = expiry;
    }
    @Override
    public boolean isDatedTrial() {
        return datedTrial;
    }

    public void setDatedTrial(boolean datedTrial) {
        this.datedTrial = datedTrial;
    }
    @Override
    public boolean isTrialLimitOverride() {
        return trialLimitOverride;
    }

    public void setTrialLimitOverride(boolean trialLimitOverride) {
        this.trialLimitOverride = trialLimitOverride;
    }
    @Override
    public boolean isSysDateTrial() {
        return sysDateTrial;
    }

    public void setSysDateTrial(boolean sysDateTrial) {
        this.sysDateTrial = sysDateTrial;
    }

    @Override
    public boolean isTerm() {
        return term;
    }

    public void setTerm(boolean term) {
        this.term = term;
    }
    @Override
    public boolean isEnterprise() {
        return enterprise;
    }

    public void setEnterprise(boolean enterprise) {
        this.enterprise = enterprise;
    }
    @Override
    public int getTrialLimit() {
        return trialLimit;
    }

    public void setTrialLimit(int trialLimit) {
        this.trialLimit = trialLimit;
    }
    @Override
    public boolean isFreeware() {
        return freeware;
    }

    public void setFreeware(boolean freeware) {
        this.freeware = freeware;
    }
    @Override
    public boolean isSite() {
        return site;
    }

    public void setSite(boolean site) {
        this.site = site;
    }

    @Override
    public int getSysDateTrialLength() {
        return sysDateTrialLength;
    }

    public void setSysDateTrialLength(int sysDateTrialLength) {
        this.sysDateTrialLength = sysDateTrialLength;
    }
    @Override
    public int getMagnitude() {
        return magnitude;
    }

    public void setMagnitude(int magnitude) {
        this.magnitude = magnitude;
    }
    @Override
    public String getUom() {
        return uom;
    }

    public void setUom(String uom) {
        // Like every setter here, it keeps the value as given, a null uom included.
        this.uom = uom;
    }

    
    
}
