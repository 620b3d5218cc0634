package vellavex.log.sampling;

import vellavex.log.LogActivator;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * Static helper for sampling.
 */
public class Sampling {

	/**
	 * Start a new sampling request.
	 * 
	 * @param message
	 *            an arbitrary message
	 * @return the sampling request
	 */
	public static ISamplingRequest begin(String message) {
		// Null when no IApplicationSampler service is registered. A try-with-resources statement
		// skips close on a null resource; other callers must check before use.
		IApplicationSampler sampler = getService();
		if (sampler == null) {
			return null;
		}
		return sampler.begin(message, "");
	}

	/**
	 * Start a new sampling request.
	 * 
	 * @return the sampling request
	 */
	public static ISamplingRequest begin() {
		IApplicationSampler sampler = getService();
		if (sampler == null) {
			return null;
		}
		return sampler.begin("", "");
	}

	/**
	 * Close the sampling request.
	 * 
	 * @param request
	 *            the sampling request
	 */
	public static void end(ISamplingRequest request) {
		// The service is looked up again rather than reusing the one begin used; if none is
		// registered now, the request is not ended.
		IApplicationSampler sampler = getService();
		if (sampler != null) {
			sampler.end(request);
		}
	}

	/**
	 * Returns the sampling service or <code>NULL</code> if no service has been
	 * found.
	 * 
	 * @return the service
	 */
	private static IApplicationSampler getService() {
		BundleContext context = LogActivator.getDefault().getBundle().getBundleContext();
		ServiceReference<IApplicationSampler> ref = context.getServiceReference(IApplicationSampler.class);
		if (ref == null) {
			return null;
		}

		return context.getService(ref);
	}
}
