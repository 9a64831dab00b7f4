/*
 * Builds a License event whose values carry the properties of a QuestKey license, under the key
 * names defined in QuestKeyLicenseProperties, along with whatever optional values the caller
 * passed.
 */
package com.selnenia.reactive.impl;

import com.selnenia.reactive.api.EventType;
import com.selnenia.reactive.api.IQuestKeyLicenseProperties;
import com.selnenia.reactive.api.IValues;
import com.selnenia.reactive.impl.utils.DateUtils;

import java.util.Date;
import java.util.UUID;

public class LicenseQuestKeyEvent extends Event {

    public LicenseQuestKeyEvent(IQuestKeyLicenseProperties licenseProperties, UUID idProduct, UUID idSubProduct, Date clientTime, UUID idSession, UUID idMachine, String idUser, IValues optionalValues) {
        // EventType.License and the two empty strings are the same for every event of this kind,
        // and the values are completed before the superclass receives them.
        super(idProduct, idSubProduct, EventType.License, clientTime, "", "", idSession, idMachine, idUser, getAppendedValues(optionalValues, licenseProperties));
    }

    /**
     * Static because it runs inside the super call, before the instance exists. It adds thirteen
     * entries to the given object itself and returns that same object, so the caller's IValues
     * holds them afterwards too.
     */
    private static IValues getAppendedValues(IValues values, IQuestKeyLicenseProperties licenseProperties) {
        values.add(QuestKeyLicenseProperties.QUESTKEY_LICENSE_VERSION_KEY, licenseProperties.getVersion());
        // The expiry is stored as text in DateUtils.FORMAT_ROUND_TRIP, not as a Date.
        values.add(QuestKeyLicenseProperties.QUESTKEY_LICENSE_EXPIRY_KEY, DateUtils.FORMAT_ROUND_TRIP.format(licenseProperties.getExpiry()));
        values.add(QuestKeyLicenseProperties.QUESTKEY_LICENSE_DATEDTRIAL_KEY, licenseProperties.isDatedTrial());
        values.add(QuestKeyLicenseProperties.QUESTKEY_LICENSE_TRIAL_LIMIT_OVERRIDE_KEY, licenseProperties.isTrialLimitOverride());
        values.add(QuestKeyLicenseProperties.QUESTKEY_LICENSE_SYSDATE_TRIAL_KEY, licenseProperties.isSysDateTrial());
        values.add(QuestKeyLicenseProperties.QUESTKEY_LICENSE_TERM_KEY, licenseProperties.isTerm());
        values.add(QuestKeyLicenseProperties.QUESTKEY_LICENSE_ENTERPRISE_KEY, licenseProperties.isEnterprise());
        values.add(QuestKeyLicenseProperties.QUESTKEY_LICENSE_TRIAL_LIMIT_KEY, licenseProperties.getTrialLimit());
        values.add(QuestKeyLicenseProperties.QUESTKEY_LICENSE_FREEWARE_KEY, licenseProperties.isFreeware());
        values.add(QuestKeyLicenseProperties.QUESTKEY_LICENSE_SITE_KEY, licenseProperties.isSite());
        values.add(QuestKeyLicenseProperties.QUESTKEY_LICENSE_SYSDATE_TRIAL_LENGTH_KEY, licenseProperties.getSysDateTrialLength());
        values.add(QuestKeyLicenseProperties.QUESTKEY_LICENSE_MAGNITUDE_KEY, licenseProperties.getMagnitude());
        values.add(QuestKeyLicenseProperties.QUESTKEY_LICENSE_UOM_KEY, licenseProperties.getUom());
        return values;
    }
    
}
