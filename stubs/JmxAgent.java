// Stand-in for the JMX agent that reads the service property jmxagent.objectname; it also starts the framework,
// an embedded Felix, and the bundle jars given as arguments.
import java.io.File;
import java.lang.management.ManagementFactory;
import java.util.Map;
import javax.management.*;
import org.apache.felix.framework.FrameworkFactory;
import org.osgi.framework.*;
import org.osgi.framework.launch.Framework;

public class JmxAgent {
	public static void main(String[] args) throws Exception {
		Framework framework = new FrameworkFactory().newFramework(Map.of(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT));
		framework.start();
		BundleContext context = framework.getBundleContext();
		MBeanServer server = ManagementFactory.getPlatformMBeanServer();
		context.addServiceListener(event -> {
			ServiceReference<?> reference = event.getServiceReference();
			try {
				ObjectName name = new ObjectName((String) reference.getProperty("jmxagent.objectname"));
				if (event.getType() == ServiceEvent.REGISTERED)
					server.registerMBean(context.getService(reference), name);
				else if (event.getType() == ServiceEvent.UNREGISTERING)
					server.unregisterMBean(name);
			} catch (JMException e) {
				e.printStackTrace();
			}
		}, "(jmxagent.objectname=*)");
		for (String jar : args)
			context.installBundle(new File(jar).toURI().toString()).start();
		framework.waitForStop(0);
	}
}
