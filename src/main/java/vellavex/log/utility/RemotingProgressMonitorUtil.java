package vellavex.log.utility;

import vellavex.log.progress.IProgressMonitorConstants;
import vellavex.log.progress.IRemotingClientProgressListener;
import vellavex.log.progress.RemotingClientProgressMonitor;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.ProgressMonitorWrapper;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;

/**
 * This class adds some usefull functions for remoting progress Monitors
 */
public class RemotingProgressMonitorUtil {
  
  /**
   * This Method set the monitor canceled if this monitor is instance of RemotingClientProgressMonitor.
   * If server is true then violating the contract of cancel of the IProgressMonitor is on Server side
   * and the event OPERATION_CANCELED will fired on Client side ProgressListener <br><br>
   * violating the contract of IProgressMonitor means, if the method worker() is running after
   * calling cancel() of monitor.
   * 
   * If server is false then the canceling will be on Client side detectet and the corresponding event is fired
   * 
   * @param monitor the monitor which should be canceled if instance of RemotingClientProgressMonitor
   * @param server should be true if cancel is on Server side, otherwise false
   * @return true if cancel was performt if monitor is instance of RemotingClientProgressMonitor
   */
  public static boolean setCanceled(final IProgressMonitor monitor, final boolean server) {

    // Wrappers are unwrapped first, so a remote monitor nested inside ProgressMonitorWrapper
    // layers is still found.
    RemotingClientProgressMonitor remotingClientProgressMonitor = getRemotingClientProgressMonitor(monitor);
    if (remotingClientProgressMonitor != null && server) {
      // This method never calls setCanceled on the monitor itself. It only reports the cancel
      // through the event, with null data.
      remotingClientProgressMonitor.fireEvent(IRemotingClientProgressListener.Event.OPERATION_CANCELED, null);
      return true;
    } else if (remotingClientProgressMonitor != null && ! server) {
      remotingClientProgressMonitor.fireEvent(IRemotingClientProgressListener.Event.CLIENT_OPERATION_CANCELED, null);
      return true;
    }
    
    // A null monitor, or one with no remote monitor in its wrapper chain, gets no event.
    return false;
  }
  
  /**
   * Method to extract the RemotingClientProgressMonitor or null if not a RemotingClientProgressMonitor
   * 
   * @param monitor which should be tested
   * @return the RemotingClientProgressMonitor or null if not such a monitor
   */
  public static RemotingClientProgressMonitor getRemotingClientProgressMonitor(final IProgressMonitor monitor) {

    IProgressMonitor currentmonitor = monitor;
    // Only ProgressMonitorWrapper is unwrapped. Any other monitor type ends the search with null,
    // and so does a null wrapped monitor.
    while(currentmonitor != null) {
      if (currentmonitor instanceof RemotingClientProgressMonitor) {
        return (RemotingClientProgressMonitor)currentmonitor;
      } else if (currentmonitor instanceof ProgressMonitorWrapper) {
        currentmonitor = ((ProgressMonitorWrapper)currentmonitor).getWrappedProgressMonitor();
      } else {
        return null;
      }
    }
    return null;
    
  }
  
  /**
   * method to set corrwect set the monitor in a not cancelable state
   * @param monitor the monitor which should not cancelable
   * @return true if monitor was changed to not canceable else false
   */
  public static boolean setNotCancable(final IProgressMonitor monitor) {

    // This branch returns first, so a remote monitor behind a SubMonitor never gets the
    // OPERATION_NOT_CANCELABLE event.
    if (monitor instanceof SubMonitor) {
      IStatus status = new Status(IStatus.OK, "vellavex.log", IProgressMonitorConstants.PROGRESS_MONITOR_NOT_CANCELABLE);  //$NON-NLS-1$
      ((SubMonitor)monitor).setBlocked(status);
      return true;
    } else {
      RemotingClientProgressMonitor remotingClientProgressMonitor = getRemotingClientProgressMonitor(monitor);
      if (remotingClientProgressMonitor != null) {
        remotingClientProgressMonitor.fireEvent(IRemotingClientProgressListener.Event.OPERATION_NOT_CANCELABLE, null);
        return true;
      }
    }
    return false;
  }

}
