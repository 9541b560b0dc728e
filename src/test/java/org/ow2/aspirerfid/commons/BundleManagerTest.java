/*
 * Tests the bundle manager service inside an embedded Felix framework. setUp starts the Activator
 * with the system bundle context and fetches the registered BundleManagerMBean. It then installs
 * three minimal bundles, two of which share the symbolic name test.a. Each test calls the manager
 * by symbolic name and checks bundle states or event order. tearDown stops the framework, so every
 * test gets a new one.
 */
package org.ow2.aspirerfid.commons;

import static org.junit.Assert.*;

import java.io.*;
import java.util.*;
import java.util.jar.*;

import org.apache.felix.framework.FrameworkFactory;
import org.junit.*;
import org.osgi.framework.*;
import org.osgi.framework.launch.Framework;

public class BundleManagerTest {
	private Framework framework;
	private BundleContext context;
	private Activator activator = new Activator();
	private ServiceReference<?> reference;
	private BundleManagerMBean manager;
	private Bundle one, two, other;

	private Bundle install(String name, String version) throws Exception {
		ByteArrayOutputStream jar = new ByteArrayOutputStream();
		// Writes an empty jar whose manifest holds only OSGi headers, so the bundle has no
		// activator and starting it simply makes it ACTIVE.
		new JarOutputStream(jar, new Manifest(new ByteArrayInputStream(("Manifest-Version: 1.0\nBundle-ManifestVersion: 2\n"
				+ "Bundle-SymbolicName: " + name + "\nBundle-Version: " + version + "\n").getBytes()))).close();
		// The location is name plus version, e.g. "test.a1" and "test.a2", so both test.a versions
		// install as separate bundles.
		Bundle bundle = context.installBundle(name + version, new ByteArrayInputStream(jar.toByteArray()));
		bundle.start();
		return bundle;
	}

	@Before
	public void setUp() throws Exception {
		Map<String, String> config = new HashMap<>();
		config.put(Constants.FRAMEWORK_STORAGE, "target/felix-cache");
		// The cache directory is wiped when the framework first initialises, so bundles from
		// earlier runs don't reappear.
		config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
		framework = new FrameworkFactory().newFramework(config);
		framework.start();
		context = framework.getBundleContext();
		activator.start(context);
		reference = context.getServiceReference(BundleManagerMBean.class.getName());
		manager = (BundleManagerMBean) context.getService(reference);
		one = install("test.a", "1");
		two = install("test.a", "2");
		other = install("test.b", "1");
	}

	@After
	public void tearDown() throws Exception {
		framework.stop();
		// A timeout of 0 waits without limit, so the next setUp starts only after storage is
		// released.
		framework.waitForStop(0);
	}

	@Test
	public void registersAndUnregistersTheService() throws Exception {
		assertEquals("rfid:type=service,SymbolicName=BundleManager", reference.getProperty("jmxagent.objectname"));
		activator.stop(context);
		assertNull(context.getServiceReference(BundleManagerMBean.class.getName()));
	}

	@Test
	public void stopBundleStopsEveryBundleOfTheName() {
		manager.stopBundle("test.a");
		// With nothing left to resolve, a stopped bundle falls back to RESOLVED.
		assertEquals(Bundle.RESOLVED, one.getState());
		assertEquals(Bundle.RESOLVED, two.getState());
		assertEquals(Bundle.ACTIVE, other.getState());
	}

	@Test
	public void startBundleStartsEveryBundleOfTheName() throws Exception {
		one.stop();
		two.stop();
		manager.startBundle("test.a");
		assertEquals(Bundle.ACTIVE, one.getState());
		assertEquals(Bundle.ACTIVE, two.getState());
	}

	@Test
	public void restartBundleStopsThenStarts() {
		List<Integer> events = new ArrayList<>();
		// A synchronous listener runs during each state change, so events arrive in exact order
		// before restartBundle returns.
		context.addBundleListener((SynchronousBundleListener) event -> events.add(event.getType()));
		manager.restartBundle("test.b");
		assertEquals(Arrays.asList(BundleEvent.STOPPING, BundleEvent.STOPPED, BundleEvent.STARTING, BundleEvent.STARTED), events);
	}
}
