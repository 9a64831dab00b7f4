/*
 * Stores the opt-in status, version and time in Eclipse preferences as a lazily created singleton.
 * Reads ask the preferences service to search the instance scope and then the default scope,
 * falling back to the interface defaults. Writes go only to the instance node. Setting the status
 * stamps the time and version, flushes the node, and passes the new status on to the service.
 */
package com.selnenia.toadext.reactive;

import com.selnenia.toadext.configuration.ConfigurationRegistry;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.eclipse.core.runtime.preferences.IScopeContext;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.osgi.service.prefs.BackingStoreException;

public final class ToadextReactivePreferences implements
        IToadextReactivePreferences {
    /**
     * Instance scope comes first, so a value the user stored wins over a default-scope value.
     */
    private IScopeContext[] contexts;

    private IEclipsePreferences[] nodes;

    private final IPreferencesService service = Platform
            .getPreferencesService();

    private IEclipsePreferences defaultNode;
    private IEclipsePreferences instanceNode;

    private static IToadextReactivePreferences instance;

    /**
     * Initialization runs right after construction because the getters need the contexts, and the
     * setters the instance node, that it sets up.
     */
    public static IToadextReactivePreferences getInstance() {
        if (instance == null) {
            instance = new ToadextReactivePreferences();
            ((ToadextReactivePreferences) instance)
                    .initializeDefaultPreferences();
        }
        return instance;
    }

    private ToadextReactivePreferences() {

    }

    void initializeDefaultPreferences() {
        instanceNode = InstanceScope.INSTANCE.getNode(
                ToadextReactivePlugin.PLUGIN_ID);
        defaultNode = DefaultScope.INSTANCE.getNode(
                ToadextReactivePlugin.PLUGIN_ID);

        contexts = new IScopeContext[] { InstanceScope.INSTANCE,
                DefaultScope.INSTANCE };

        nodes = new IEclipsePreferences[] { instanceNode, defaultNode };

        ConfigurationRegistry.isMacRcp();
    }

    @Override
    public boolean getOptedInStatus() {
        // Reads true when neither scope holds a value.
        return service.getBoolean(ToadextReactivePlugin.PLUGIN_ID,
                PREFERENCE_OPTED_STATUS, DEFAULT_PREFERENCE_OPTED_STATUS,
                contexts);
    }

    @Override
    public void setOptedInStatus(boolean status) {
        // Status and time are put before setOptedInVersion, whose flush then writes them to the
        // backing store together with the version.
        instanceNode.putBoolean(PREFERENCE_OPTED_STATUS, status);

        // Each status change also stamps the current time and application version, then passes
        // the new state to the service.
        setOptedInTime(System.currentTimeMillis());

        setOptedInVersion(ConfigurationRegistry.getApplicationVersion());

        // If the service does not exist yet, this call creates it, and its constructor then reads
        // back the status just put on the instance node.
        ToadextReactiveService.getInstance().updateParticipation(status);
    }

    @Override
    public String getOptedInVersion() {
        return service.getString(ToadextReactivePlugin.PLUGIN_ID,
                PREFERENCE_OPTED_VERSION, DEFAULT_PREFERENCE_OPTED_VERSION,
                contexts);
    }

    @Override
    public void setOptedInVersion(String version) {
        instanceNode.put(PREFERENCE_OPTED_VERSION, version);

        try {
            // Flush writes every pending change on the node, so the status and time put just
            // before are saved too.
            instanceNode.flush();
        } catch (BackingStoreException e) {
        }
    }

    @Override
    public long getOptedInTime() {
        // Reads 0 when no time has been stored.
        return service.getLong(ToadextReactivePlugin.PLUGIN_ID,
                PREFERENCE_OPTED_TIME, DEFAULT_PREFERENCE_OPTED_TIME,
                contexts);
    }

    @Override
    public void setOptedInTime(long time) {
        // Only changes the node in memory; the value reaches the backing store on the next flush,
        // such as the one in setOptedInVersion.
        instanceNode.putLong(PREFERENCE_OPTED_TIME, time);
    }
}
