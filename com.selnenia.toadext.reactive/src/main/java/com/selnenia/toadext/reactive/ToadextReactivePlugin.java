/*
 * Starts and stops the plugin as an Eclipse bundle. On start it records itself as the shared
 * instance and subscribes one handler per event class on the event broker singleton, most of them
 * built with a fixed label text. It then has the service singleton queue its start-up events and
 * register its shutdown hook. Stop clears the shared instance.
 */
package com.selnenia.toadext.reactive;

import com.selnenia.toadext.event.broker.EventBroker;
import com.selnenia.toadext.event.specific.CollectionLoadEvent;
import com.selnenia.toadext.event.specific.CompareEvent;
import com.selnenia.toadext.event.specific.CompileDebugEvent;
import com.selnenia.toadext.event.specific.CompileEvent;
import com.selnenia.toadext.event.specific.ConnectionEvent;
import com.selnenia.toadext.event.specific.DisconnectionEvent;
import com.selnenia.toadext.event.specific.DriverDetectionEvent;
import com.selnenia.toadext.event.specific.ObjectTypeFeatureEvent;
import com.selnenia.toadext.event.specific.OpenDetailEvent;
import com.selnenia.toadext.event.specific.OpenEditorEvent;
import com.selnenia.toadext.event.specific.OpenWorksheetEvent;
import com.selnenia.toadext.event.specific.RunEvent;
import com.selnenia.toadext.event.specific.SentException;
import com.selnenia.toadext.event.specific.TestConnectionEvent;
import com.selnenia.toadext.event.specific.UpdateObjectEvent;
import com.selnenia.toadext.reactive.handler.CollectionLoadEventHandler;
import com.selnenia.toadext.reactive.handler.CompareEventHandler;
import com.selnenia.toadext.reactive.handler.ConnectionEventHandler;
import com.selnenia.toadext.reactive.handler.DriverDetectionEventHandler;
import com.selnenia.toadext.reactive.handler.ExceptionEventHandler;
import com.selnenia.toadext.reactive.handler.FeatureEventHandler;
import com.selnenia.toadext.reactive.handler.ObjectTypeFeatureEventHandler;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

public class ToadextReactivePlugin extends Plugin {

	/**
	 * Also names the preference nodes that the preferences class reads and writes.
	 */
	public static final String PLUGIN_ID = "com.selnenia.toadext.reactive"; //$NON-NLS-1$

	// The shared instance
	private static ToadextReactivePlugin plugin;

	public ToadextReactivePlugin() {
		super();
	}

	/**
	 * Returns null before start has run and after stop.
	 */
	public static ToadextReactivePlugin getDefault() {
		return plugin;
	}

	@Override
	public void start(BundleContext context) throws Exception {

		super.start(context);

		// Set only after the base start returns, so a failure there leaves getDefault returning
		// null.
		plugin = this;

		// Connection and test-connection events share one handler class and differ only in the
		// label passed in.
		EventBroker.getInstance().subscribe(ConnectionEvent.class,
				new ConnectionEventHandler("CONNECT_DB"));

		EventBroker.getInstance().subscribe(TestConnectionEvent.class,
				new ConnectionEventHandler("CONNECT_DB_TEST"));

		EventBroker.getInstance().subscribe(CompareEvent.class,
				new CompareEventHandler("COMPARE"));

		EventBroker.getInstance().subscribe(CollectionLoadEvent.class,
				new CollectionLoadEventHandler("COLLECTION_LOAD"));

		EventBroker.getInstance().subscribe(DriverDetectionEvent.class,
				new DriverDetectionEventHandler("DRIVER_DETECTION"));

		EventBroker.getInstance().subscribe(ObjectTypeFeatureEvent.class,
				new ObjectTypeFeatureEventHandler("OBJECT_TYPE_FEATURE"));

		// From here the compile, disconnect, open, run and update events all use the generic
		// feature handler, again told apart by label alone.
		EventBroker.getInstance().subscribe(CompileDebugEvent.class,
				new FeatureEventHandler("COMPILE_DEBUG"));

		EventBroker.getInstance().subscribe(CompileEvent.class,
				new FeatureEventHandler("COMPILE"));

		EventBroker.getInstance().subscribe(DisconnectionEvent.class,
				new FeatureEventHandler("DISCONNECT_DB"));

		EventBroker.getInstance().subscribe(OpenDetailEvent.class,
				new FeatureEventHandler("OPEN_OBJECT_DETAIL"));

		EventBroker.getInstance().subscribe(OpenEditorEvent.class,
				new FeatureEventHandler("OPEN_EDITOR"));

		EventBroker.getInstance().subscribe(OpenWorksheetEvent.class,
				new FeatureEventHandler("OPEN_WORKSHEET"));

		EventBroker.getInstance().subscribe(RunEvent.class,
				new FeatureEventHandler("RUN"));

		EventBroker.getInstance().subscribe(UpdateObjectEvent.class,
				new FeatureEventHandler("UPDATE_OBJECT"));

		// Exception events get the one handler built without a label.
		EventBroker.getInstance().subscribe(SentException.class,
				new ExceptionEventHandler());

		// Start-up events now; the stop event and the last send when the JVM exits.
		ToadextReactiveService.getInstance().queueInitializationEvents();
		// Both calls go through the same service singleton. Its creation on the first call reads
		// the stored opt-in status and builds the client, and the start-up events are queued, and
		// the stop event later sent, only if that client was built.
		ToadextReactiveService.getInstance().addFinalizationHook();
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		// Cleared before the base stop, so getDefault no longer returns this instance from here
		// on.
		plugin = null;
		super.stop(context);
	}

}
