package org.ow2.aspirerfid.commons;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;

public class BundleManager implements BundleManagerMBean {
	/**
	 * Static, so constructing another instance replaces the context used by every instance.
	 */
	private static BundleContext context = null;

	public BundleManager(BundleContext context) {
		BundleManager.context = context;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.ow2.aspirerfid.commons.BundleManagerMBean#restartBundle(java.lang.String)
	 */
	public void restartBundle(final String bundleName) {
		System.out.println("Calling restart");
		// A stop failure is thrown, so the start below does not run.
		stopBundle(bundleName);
		startBundle(bundleName);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.ow2.aspirerfid.commons.BundleManagerMBean#startBundle(java.lang.String)
	 */
	public void startBundle(final String bundleName) {
		// Retrieve all the bundles
		Bundle[] bundles = context.getBundles();
		System.out.println("Calling start");

		// Start the target bundle
		for (int i = 0; i < bundles.length; i++) {
			// Bundles without a symbolic name are skipped; every bundle with a matching name is
			// started.
			if ((bundles[i].getSymbolicName() != null)
					&& bundles[i].getSymbolicName().equals(bundleName)) {
				try {
					bundles[i].start();
				} catch (BundleException e) {
					e.printStackTrace();
					// Ends the loop, leaving later matching bundles unstarted.
					throw new RuntimeException(e.toString());
				}
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.ow2.aspirerfid.commons.BundleManagerMBean#stopBundle(java.lang.String)
	 */
	public void stopBundle(final String bundleName) {
		// Retrieve all the bundles
		final Bundle[] bundles = context.getBundles();
		System.out.println("Calling stop");

		// Stop the target bundle
		for (int i = 0; i < bundles.length; i++) {
			if ((bundles[i].getSymbolicName() != null)
					&& bundles[i].getSymbolicName().equals(bundleName)) {
				try {
					bundles[i].stop();
				} catch (BundleException e) {
					e.printStackTrace();
					throw new RuntimeException(e.toString());
				}
			}
		}
	}
}
