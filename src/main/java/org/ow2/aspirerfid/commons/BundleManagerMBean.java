/*
 * Operations to start, stop or restart bundles matched by symbolic name.
 */
package org.ow2.aspirerfid.commons;

public interface BundleManagerMBean {
	void startBundle(final String bundleName);
	
	void stopBundle(final String bundleName);
	
	void restartBundle(final String bundleName);
}
