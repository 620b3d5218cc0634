/*
 * Dispatches a throwable or status to every bound handler that accepts it and reports whether it
 * should still be logged. Handlers arrive and leave through the dynamic multiple reference, so
 * both dispatch methods snapshot the shared synchronized list before iterating.
 */
package vellavex.log.handler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Reference;
import org.osgi.service.component.annotations.ReferenceCardinality;
import org.osgi.service.component.annotations.ReferencePolicy;

@Component
public class ThrowableProcessor implements IThrowableProcessor {

	@Override
	public boolean handleThrowable(Throwable ex) {
		boolean logThrowable = true;
		List<IThrowableHandler> handlers;
		// Copying under the list's lock lets handlers bind or unbind during dispatch without
		// disturbing the loop.
		synchronized (_throwableHandlers) {
			handlers = new ArrayList<>(_throwableHandlers);
		}

		for (IThrowableHandler throwableHandler : handlers) {
			if (throwableHandler.canHandleThrowable(ex)) {
				throwableHandler.handleThrowable(ex);
				// One handler declining logging makes the result false, yet later handlers still
				// run.
				if (!throwableHandler.logThrowable(ex)) {
					logThrowable = false;
				}
			}
		}
		return logThrowable;
	}

	@Override
	public boolean handleStatus(IStatus status) {
		List<IThrowableHandler> handlers;
		synchronized (_throwableHandlers) {
			handlers = new ArrayList<>(_throwableHandlers);
		}
		boolean logThrowable = true;
		for (IThrowableHandler throwableHandler : handlers) {

			// A handler taking the status is not asked about logging, so such a status alone keeps
			// the result true.
			if (throwableHandler.canHandleStatus(status)) {
				throwableHandler.handleStatus(status);
			} else if (throwableHandler.canHandleThrowable(status.getException())) {
				throwableHandler.handleThrowable(status.getException());
				if (!throwableHandler.logThrowable(status.getException())) {
					logThrowable = false;
				}
			}
		}
		return logThrowable;
	}

	private List<IThrowableHandler> _throwableHandlers = Collections.synchronizedList(new ArrayList<>());

	@Reference(cardinality = ReferenceCardinality.MULTIPLE, policy = ReferencePolicy.DYNAMIC)
	public void bindIThrowableHandler(final IThrowableHandler throwableHandler) {
		_throwableHandlers.add(throwableHandler);
	}

	public void unbindIThrowableHandler(final IThrowableHandler throwableHandler) {
		_throwableHandlers.remove(throwableHandler);
	}
}
