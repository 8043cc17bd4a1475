/*
 * Finds the framework's bundles, starts Equinox on them, and waits for the workbench before it
 * builds any test. One dynamic test is built per public job method, and a last test shuts the
 * framework down. Every job runs against the same running application and the same model, so a job
 * sees whatever the jobs before it left behind.
 */
package ics.eaat.concretemodeller.main.tests;

import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.junit.jupiter.api.DynamicTest;
import org.junit.jupiter.api.TestFactory;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * Starts Equinox in the test JVM with the bundles start.sh starts, plus target/test-classes as a
 * fragment of the program's bundle, runs the application on a thread of its own and then each
 * public method of the fragment's job classes, in the order of CLASSES and of their names. The
 * methods drive the running workbench through its menus, handlers and dialogs (see Bot).
 */
class WorkbenchIT {
	private static final String[] CLASSES = { "StartJobs", "ModelJobs", "CanvasJobs", "CalculationJobs", "DsmJobs",
			"XmlJobs", "ExitJobs" };

	@TestFactory
	Stream<DynamicTest> jobs() throws Exception {
		// A missing display skips the whole factory instead of failing it.
		assumeTrue(System.getenv("DISPLAY") != null, "no DISPLAY: run under xvfb-run");
		Path bundles = Path.of("target/bundles").toAbsolutePath();
		List<String> entries = new ArrayList<>();
		try (Stream<Path> jars = Stream.concat(Files.list(Path.of("target")), Files.list(bundles))) {
			jars.map(Path::toAbsolutePath).filter(p -> p.toString().endsWith(".jar")).sorted().forEach(p -> {
				String n = p.getFileName().toString();
				// The framework jar itself is left out. Of the jars directly in target, only the
				// program's own bundle is kept.
				if (n.startsWith("org.eclipse.osgi-") || (p.getParent().equals(bundles.getParent())
						&& !n.startsWith("ics.eaat.concretemodeller.main-"))) {
					return;
				}
				// Common, event and felix.scr start at level 2. The core runtime starts at the
				// default level, 4, which is set below. Every other bundle is only installed.
				String sl = n.matches("(org\\.eclipse\\.equinox\\.(common|event)|org\\.apache\\.felix\\.scr)-.*")
						? "@2:start" : n.startsWith("org.eclipse.core.runtime-") ? "@start" : "";
				entries.add("reference:" + p.toUri() + sl);
			});
		}
		// This is added last and with no start suffix, because a fragment is attached to its host
		// and not started.
		entries.add("reference:" + Path.of("target/test-classes").toAbsolutePath().toUri());
		Path tmp = Files.createTempDirectory("eaat-it");
		Map<String, String> props = new HashMap<>();
		props.put("osgi.bundles", String.join(",", entries));
		props.put("osgi.bundles.defaultStartLevel", "4");
		props.put("osgi.configuration.area", tmp.resolve("configuration").toUri().toString());
		props.put("osgi.instance.area", tmp.resolve("workspace").toUri().toString());
		// The configuration area is a fresh temporary directory, and clean also drops any cached
		// bundle state.
		props.put("osgi.clean", "true");
		props.put("osgi.noShutdown", "false");
		props.put("eclipse.product", "ics.eaat.concretemodeller.main.product");
		props.put("eclipse.consoleLog", "true");
		// This is a JVM system property, not a framework property, so it can be read with
		// System.getProperty from any bundle.
		System.setProperty("eaat.examples", Path.of("examples").toAbsolutePath().toString());
		EclipseStarter.setInitialProperties(props);
		BundleContext context = EclipseStarter.startup(new String[0], null);
		// EclipseStarter.run blocks until the application ends, so it runs on its own thread. Its
		// exceptions are only printed, so a failed start shows up in the log and in the jobs that
		// fail after it.
		Thread application = new Thread(() -> {
			try {
				EclipseStarter.run(null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}, "application");
		application.start();
		// If the host bundle is missing, get throws NoSuchElementException.
		Bundle host = Arrays.stream(context.getBundles())
				.filter(b -> b.getSymbolicName().equals("ics.eaat.concretemodeller.main")).findFirst().get();
		// Bot is loaded through the host bundle so that the job code uses the bundle's class
		// loader rather than the JUnit classpath. It is called reflectively as a static method.
		host.loadClass("ics.eaat.concretemodeller.main.tests.Bot").getMethod("waitForWorkbench").invoke(null);
		List<DynamicTest> tests = new ArrayList<>();
		for (String name : CLASSES) {
			Class<?> jobs = host.loadClass("ics.eaat.concretemodeller.main.tests." + name);
			Method[] methods = jobs.getDeclaredMethods();
			// getDeclaredMethods has no fixed order; sorting by name puts job20_generate... before
			// job20_missing....
			Arrays.sort(methods, Comparator.comparing(Method::getName));
			for (Method method : methods) {
				// The public check drops the private synthetic methods that lambdas compile to.
				if (java.lang.reflect.Modifier.isPublic(method.getModifiers()) && method.getParameterCount() == 0) {
					tests.add(DynamicTest.dynamicTest(name + "." + method.getName(), () -> {
						try {
							// Each job gets a fresh instance, so a job class needs a no-argument
							// constructor.
							method.invoke(jobs.getDeclaredConstructor().newInstance());
						} catch (InvocationTargetException e) {
							// Unwrapping lets JUnit report the job's own failure instead of the
							// reflection wrapper.
							throw e.getCause();
						}
					}));
				}
			}
		}
		tests.add(DynamicTest.dynamicTest("shutdown", () -> {
			// This waits at most 60 seconds for the application thread and then shuts the
			// framework down either way.
			application.join(60000);
			EclipseStarter.shutdown();
		}));
		return tests.stream();
	}
}
