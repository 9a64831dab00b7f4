/*
 * Stand-in for the host IDE's start-up, which cannot be had here. It starts a real Equinox
 * framework with org.eclipse.core.runtime and the bundles it requires (the org.eclipse and
 * org.osgi bundles on the class path), with the workspace as instance area. As the host does, it
 * exports the packages of the telemetry library, of the host, of log4j and of org.json from the
 * class path. It installs and starts the plug-in bundle, then reads standard input, a line each:
 *   <class of com.selnenia.toadext.event.specific> [field=value ...]   publishes that event
 *   opt-in true|false   the user's choice, as the host's preference page sets it
 * End of input stops the framework and exits the JVM, as the IDE does.
 *
 * Start: java -cp ... com.selnenia.stubs.HostLauncher <plug-in bundle, jar or folder> <workspace>
 */
package com.selnenia.stubs;

import com.selnenia.toadext.event.IEvent;
import com.selnenia.toadext.event.broker.EventBroker;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.UUID;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

public class HostLauncher {

	private static final String HOST_PACKAGES = "com.selnenia.reactive.api,com.selnenia.reactive.impl,"
			+ "com.selnenia.reactive.impl.utils,com.selnenia.toadext.event,com.selnenia.toadext.event.broker,"
			+ "com.selnenia.toadext.event.specific,com.selnenia.toadext.configuration,org.apache.log4j,org.json";
	private static final Pattern FIELD = Pattern.compile("(\\w+)=(.*?)(?=\\s+\\w+=|$)");

	public static void main(String[] args) throws Exception {
		Path workspace = Paths.get(args[1]).toAbsolutePath();
		Map<String, String> config = new HashMap<>();
		config.put(Constants.FRAMEWORK_SYSTEMPACKAGES_EXTRA, HOST_PACKAGES);
		config.put(Constants.FRAMEWORK_STORAGE, workspace.resolve(".metadata/.configuration").toString());
		config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
		config.put("osgi.instance.area", workspace.toUri().toString());
		Framework framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(config);
		framework.start();

		BundleContext context = framework.getBundleContext();
		List<Bundle> bundles = new ArrayList<>();
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
			if (isRuntimeBundle(entry)) {
				bundles.add(context.installBundle("reference:" + Paths.get(entry).toUri()));
			}
		}
		Bundle plugin = context.installBundle("reference:" + Paths.get(args[0]).toAbsolutePath().toUri());
		for (Bundle bundle : bundles) {
			bundle.start();
		}
		plugin.start();

		BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
		for (String line = input.readLine(); line != null; line = input.readLine()) {
			line = line.trim();
			try {
				if (line.startsWith("opt-in ")) {
					Object preferences = plugin.loadClass("com.selnenia.toadext.reactive.ToadextReactivePreferences")
							.getMethod("getInstance").invoke(null);
					preferences.getClass().getMethod("setOptedInStatus", boolean.class)
							.invoke(preferences, Boolean.parseBoolean(line.substring(7).trim()));
				} else if (!line.isEmpty()) {
					EventBroker.getInstance().publish(newEvent(line));
				}
			} catch (Exception e) {
				System.err.println("cannot take '" + line + "': " + e);
			}
		}
		framework.stop();
		framework.waitForStop(0);
		System.exit(0);
	}

	/**
	 * The org.eclipse and org.osgi bundles beside the framework itself, which is the system bundle.
	 */
	private static boolean isRuntimeBundle(String classPathEntry) throws Exception {
		if (!classPathEntry.endsWith(".jar")) {
			return false;
		}
		try (JarFile jar = new JarFile(classPathEntry)) {
			String name = jar.getManifest() == null ? null
					: jar.getManifest().getMainAttributes().getValue(Constants.BUNDLE_SYMBOLICNAME);
			name = name == null ? "" : name.split(";")[0].trim();
			return (name.startsWith("org.eclipse.") || name.startsWith("org.osgi.")) && !name.equals("org.eclipse.osgi");
		}
	}

	/**
	 * "ConnectionEvent origin=Navigator ssh=true" gives a ConnectionEvent with those two fields set.
	 */
	private static IEvent newEvent(String line) throws Exception {
		String[] parts = line.split("\\s+", 2);
		Class<?> eventClass = Class.forName("com.selnenia.toadext.event.specific." + parts[0]);
		IEvent event = (IEvent) eventClass.getDeclaredConstructor().newInstance();
		Matcher fields = FIELD.matcher(parts.length > 1 ? parts[1] : "");
		while (fields.find()) {
			Field field = findField(eventClass, fields.group(1));
			field.setAccessible(true);
			String value = fields.group(2);
			Class<?> type = field.getType();
			field.set(event, type == int.class ? Integer.valueOf(value)
					: type == boolean.class ? Boolean.valueOf(value)
					: type == UUID.class ? UUID.fromString(value) : value);
		}
		return event;
	}

	private static Field findField(Class<?> eventClass, String name) throws NoSuchFieldException {
		for (Class<?> c = eventClass; c != null; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (field.getName().equals(name)) {
					return field;
				}
			}
		}
		throw new NoSuchFieldException(name);
	}
}
