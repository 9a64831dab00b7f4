/*
 * Wraps a reactive client as a lazily created singleton and queues events through it. Creating the
 * instance reads the stored opt-in status and builds the client from settings in a resource
 * bundle. If reporting is disabled or any step before the client is assigned fails, the client
 * stays null and every queue method does nothing. The plugin calls queueInitializationEvents and
 * then addFinalizationHook at start. At JVM exit the hook thread sends a stop event tied to the
 * start event's id and then deactivates the transmit queue. Opt-in changes from the preferences
 * class arrive through updateParticipation.
 */
package com.selnenia.toadext.reactive;

import com.selnenia.reactive.api.ISubProductReactiveClient;
import com.selnenia.reactive.api.IValues;
import com.selnenia.reactive.impl.ReactiveTelemetry;
import com.selnenia.reactive.impl.Values;
import com.selnenia.reactive.impl.utils.LoggingUtils;
import com.selnenia.toadext.configuration.ConfigurationRegistry;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.UUID;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;
import org.osgi.framework.Version;

public class ToadextReactiveService {

    private static final Logger LOGGER = Logger
            .getLogger(ToadextReactiveService.class);

    private static ToadextReactiveService instance = null;

    /**
     * Null until initialization gets far enough to assign it; isReactiveReady tests exactly this.
     */
    private ISubProductReactiveClient reactiveClient;
    private final boolean development = true;

    /**
     * Id returned by the start event and handed back with the stop event; null if start-up events
     * were never queued.
     */
    private UUID appStartEvent;

    /**
     * One thread object per service, registered as a JVM shutdown hook.
     */
    private final FinalizationHook finalizationHook = new FinalizationHook();

    private ToadextReactiveService() {
        // Starts with the user's stored choice. The preferences class passes later changes
        // through updateParticipation.
        initializeReactiveClient(ToadextReactivePreferences.getInstance().getOptedInStatus());
    }

    public static ToadextReactiveService getInstance() {
        if (instance == null) {
            instance = new ToadextReactiveService();
        }
        return instance;
    }

    /**
     * Queues the start event, a system profile and a custom profile holding the Eclipse
     * major.minor version.
     */
    public void queueInitializationEvents() {
        if (isReactiveReady()) {

            Values eclipseValues = new Values();
            eclipseValues.add("Eclipse.Version", getEclipseVersion());

            appStartEvent = reactiveClient.appStartEvent();
            reactiveClient.systemProfileEvent();
            reactiveClient.customSystemProfileEvent("Eclipse", eclipseValues);
        }
    }

    private void queueFinalizationEvents() {
        if (isReactiveReady()) {
            reactiveClient.appStopEvent(appStartEvent);
        }
    }

    public void addFinalizationHook() {
        Runtime.getRuntime().addShutdownHook(finalizationHook);
    }

    /**
     * Drops the event when there is no client.
     */
    public void queueFeatureEvent(String eventText, IValues optionalValues) {
        if (isReactiveReady()) {
            reactiveClient.featureCustomEvent(eventText,
                    optionalValues);
        }
    }

    public void queueExceptionEvent(String eventText,
            String exceptionDescription, IValues optionalValues) {
        if (isReactiveReady()) {
            reactiveClient.exceptionEvent(eventText,
                    exceptionDescription, optionalValues);
        }
    }

    /**
     * Forwards later opt-in changes and is ignored when no client exists.
     */
    public void updateParticipation(boolean isParticipating) {
        if (isReactiveReady()) {
            reactiveClient.setOptInState(isParticipating);
        }
    }

    private boolean isReactiveReady() {
        if (reactiveClient != null) {
            return true;
        }
        return false;
    }

    private void initializeReactiveClient(boolean initialOptIn) {

        String applicationVersion = ConfigurationRegistry.getApplicationVersion();
        try {
            Properties reactiveConfigProperties = getPropertiesViaBundle(
                    "com.selnenia.toadext.reactive.reactive");

            // A missing reactive.enabled key makes getProperty return null and trim throw; the
            // catch below logs it, and the client stays null.
            boolean reactiveEnabled = "true".equalsIgnoreCase(
                    reactiveConfigProperties.getProperty("reactive.enabled").trim());
            if (reactiveEnabled) {
                // A missing key, or text that is not a UUID, throws here before any client is
                // created.
                UUID reactiveProductGuid = UUID.fromString(
                        reactiveConfigProperties.getProperty(resolveProductProperty()));

                UUID reactiveSubProductGuid = UUID.fromString(
                        reactiveConfigProperties.getProperty(resolveSubProductProperty(applicationVersion)));

                reactiveClient = ReactiveTelemetry.getClient(
                        reactiveProductGuid, reactiveSubProductGuid,
                        applicationVersion);

                // The stored opt-in choice is set before the transmit queue is activated.
                reactiveClient.setOptInState(initialOptIn);

                reactiveClient.activateTransmitQueue();

                // Mac RCP runs also turn anonymization on; other runs do not call it.
                if (ConfigurationRegistry.isMacRcp()) {
                    reactiveClient.setAnonymization(true);
                }
            }

        } catch (Exception e) {
            LOGGER.error("cannot initialize Reactive client");
            LOGGER.error(LoggingUtils.getExceptionMessage(e));
        }
    }

    /**
     * Does nothing when no client was built.
     */
    private void finalizeReactiveClient() {
        if (reactiveClient != null) {
            reactiveClient.deactivateTransmitQueue(true);
        }
    }

    /**
     * Property key choice depends on isMacRcp, and the sub-product's on the build: a development
     * build reads the .dev key, any other the application version's. For example, a non-Mac
     * development run reads reactive.plugin.product and reactive.plugin.subproduct.dev.
     */
    private String resolveProductProperty() {
        if (ConfigurationRegistry.isMacRcp()) {
            return "reactive.rcp.product";
        } else {
            return "reactive.plugin.product";
        }
    }

    private String resolveSubProductProperty(String appVersion) {
        String subProductSuffix = development ? "dev" : appVersion;

        if (ConfigurationRegistry.isMacRcp()) {
            return new StringBuilder("reactive.rcp.subproduct.")
                    .append(subProductSuffix).toString();
        } else {
            return new StringBuilder("reactive.plugin.subproduct.")
                    .append(subProductSuffix).toString();
        }
    }

    /**
     * Joins the runtime bundle's major and minor numbers with a dot, dropping micro and qualifier,
     * and returns unknown when the bundle is not found.
     */
    private static String getEclipseVersion() {
        Bundle bundle = Platform.getBundle("org.eclipse.core.runtime");
        if (bundle != null) {
            Version version = bundle.getVersion();
            if (version != null) {
                return new StringBuilder(String.valueOf(version.getMajor()))
                        .append(".").append(version.getMinor()).toString();
            }
        }

        return "unknown";
    }

    /**
     * Non-static so that it can call the service's private finalization methods.
     */
    private class FinalizationHook extends Thread {
        boolean active = true;

        protected FinalizationHook() {
        }

        @Override
        public void run() {
            while (active) {
                try {
                    // Cleared first, so the loop body runs once even when a step throws; a failure
                    // in the stop event skips deactivating the queue but does not escape the hook.
                    active = false;
                    queueFinalizationEvents();
                    finalizeReactiveClient();
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Wraps any failure while loading properties so that callers see one checked type.
     */
    private static class PropertyLoadFailed extends Exception {
        private static final long serialVersionUID = 1L;

        public PropertyLoadFailed(Exception e) {
            super(e);
        }
    }

    /**
     * Looks the bundle up by base name with the default locale and copies every key into a
     * Properties object; a missing bundle throws, and that exception arrives wrapped.
     */
    private static Properties getPropertiesViaBundle(String bundleName)
            throws PropertyLoadFailed {
        try {
            Properties properties = new Properties();
            ResourceBundle resourceBundle = ResourceBundle.getBundle(bundleName);
            Enumeration<String> resourceBundleKeys = resourceBundle.getKeys();
            while (resourceBundleKeys.hasMoreElements()) {
                String key = resourceBundleKeys.nextElement();
                String value = resourceBundle.getString(key);
                properties.put(key, value);
            }
            return properties;
        } catch (Exception e) {
            throw new PropertyLoadFailed(e);
        }
    }

    @SuppressWarnings("unused")
    private static Properties getPropertiesFromClasspath(
            String propertyFilePath) throws PropertyLoadFailed {
        try (InputStream inputStream = ToadextReactiveService.class.getClassLoader()
                .getResourceAsStream(propertyFilePath)) {
            Properties properties = new Properties();
            properties.load(inputStream);
            return properties;
        } catch (Exception e) {
            throw new PropertyLoadFailed(e);
        }
    }
}
