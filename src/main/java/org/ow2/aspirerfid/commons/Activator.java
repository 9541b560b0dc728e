/*
 * Registers a BundleManager service under the BundleManagerMBean interface name when this bundle
 * starts, and unregisters it when the bundle stops.
 */
package org.ow2.aspirerfid.commons;

import java.util.Dictionary;
import java.util.Hashtable;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

public class Activator implements BundleActivator {
	private ServiceRegistration serviceRegistration;

	public void start(BundleContext context) throws Exception {
		Dictionary props = new Hashtable();
		props.put("jmxagent.objectname",
				"rfid:type=service,SymbolicName=BundleManager");
		serviceRegistration = context.registerService(BundleManagerMBean.class
				.getName(), new BundleManager(context), props);
	}

	public void stop(BundleContext context) throws Exception {
		// Relies on start having run first, since the registration field is only set there.
		serviceRegistration.unregister();
	}
}
