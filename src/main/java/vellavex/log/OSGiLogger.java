/*
 * Writes diagnostic dumps of the running OSGi framework: Declarative Services components (all of
 * them, or only those offering one service interface), installed bundles with their states, and
 * registered services with the bundles that register and use them. Each public dump gets its
 * BundleContext from LogActivator's default instance, so that activator must already be started.
 * Both component dumps format each entry through dumpComponentState into a fresh StringBuilder,
 * then send the same text to the log and to the printed output. The bundle dump labels states
 * through getStateName, which for INSTALLED bundles asks the PlatformAdmin service whether the
 * bundle is disabled.
 */
package vellavex.log;

import org.apache.felix.scr.Component;
import org.apache.felix.scr.Reference;
import org.apache.felix.scr.ScrService;
import org.eclipse.osgi.service.resolver.BundleDescription;
import org.eclipse.osgi.service.resolver.DisabledInfo;
import org.eclipse.osgi.service.resolver.PlatformAdmin;
import org.eclipse.osgi.service.resolver.State;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;

/**
 * All code for log and dump for OSGi bundles, services etc..
 */
public class OSGiLogger {

    /**
     * Dump components and its refs to the log file.
     */
    public static void dumpOSGiComponentStates(Class<?> serviceClazz) {
        
        BundleContext bundleContext = LogActivator.getDefault().getBundle().getBundleContext();
        // When no SCR service is registered there is nothing to inspect, so the method returns
        // without any output.
        ServiceReference<ScrService> scrManagerRef = bundleContext.getServiceReference(
        		ScrService.class);
        
        if(scrManagerRef == null){
            return;
        }

        // Matching compares fully qualified names, so serviceClazz must be the exact interface a
        // component declares; passing an implementing class finds nothing.
        String classname = serviceClazz.getName();
        
        ScrService scrService = bundleContext.getService(scrManagerRef);
        // A null component array is treated the same as an empty one.
        Component[] all_components = scrService.getComponents();
        if(all_components == null){
            return;
        }
        for (Component component : all_components) {
            
            String[] componentService = component.getServices();
            
            // Components that provide no service return null here and are skipped.
            if(componentService != null ){
            
                // The loop does not break after a match, so a component that lists the interface
                // name twice is dumped twice.
                for (String interfaceName : componentService) {
                    if(interfaceName.equals(classname)){
                        // dump component
                        StringBuilder buffer = new StringBuilder();
                        dumpComponentState(component, buffer);
                        
                        // The same text goes both to the log file and to the printed output.
                        Log.logInfoText(buffer.toString());
                        Log.printInfoText(buffer.toString());
                    }
                }
            }
    
        }
    }

    /**
     * Dump one component state.
     * 
     * @param component
     */
    private static void dumpComponentState(Component component,
            StringBuilder buffer) {

        // The first line holds the id, name and readable state, each followed by a tab, then the
        // service names in braces with a space after each, e.g. "12\tfoo\tActive\t\tservices =
        // {a.B }".
        buffer.append(component.getId()).append("\t");
        buffer.append(component.getName()).append("\t");
        buffer.append(getStateStringRepresentation(component.getState()))
                .append("\t");
        String[] services = component.getServices();
        if(services != null){
            buffer.append("\tservices = {");
            for (String string : services) {
                buffer.append(string);
                buffer.append(' ');
            }
            buffer.append("}");
        }
        
        buffer.append("\n");
        
        // The references block is written only when getReferences is non-null. Each reference sits
        // on its own line, indented two tabs, with its name, service name, flags and target
        // filter. Each bound service follows, three tabs deep, and a closing brace on a new line
        // ends the block.
        if(component.getReferences() != null){
            
        buffer.append("\treferences = {");
        for (int i = 0; i < component.getReferences().length; i++) {
            Reference ref = component.getReferences()[i];
            
            buffer.append("\n\t\t").append(ref.getName());
            buffer.append("\t").append(ref.getServiceName());
            buffer.append("\tSatisified:").append(ref.isSatisfied());
            buffer.append("\tMutiple:").append(ref.isMultiple());
            buffer.append("\tOptional:").append(ref.isOptional());
            buffer.append("\tTarget:").append(ref.getTarget());
            
            
            // Null here means no service is currently bound to this reference.
            ServiceReference[] serviceRefs = ref.getServiceReferences();
            if(serviceRefs != null){
                for (ServiceReference serviceReference : serviceRefs) {
                    buffer.append("\n\t\t\t").append(serviceReference.toString());
                }
            }
            
        }
        buffer.append("\n}");
        
        }
    }

    /**
     * Works like the filtered variant but dumps every component; the heading line is printed even
     * when no SCR service exists.
     */
    public static void dumpOSGiComponentStates() {
        Log.printInfoText("All OSGi Component States");
        BundleContext bundleContext = LogActivator.getDefault().getBundle().getBundleContext();
        ServiceReference<ScrService> scrManagerRef = bundleContext.getServiceReference(
        		ScrService.class);
        
        if(scrManagerRef == null){
            return;
        }
        
        ScrService scrService = bundleContext.getService(scrManagerRef);
        Component[] all_components = scrService.getComponents();
        if(all_components == null){
            return;
        }
        for (Component component : all_components) {
            // dump component
            StringBuilder buffer = new StringBuilder();
            dumpComponentState(component, buffer);
            
            Log.logInfoText(buffer.toString());
            Log.printInfoText(buffer.toString());
            
        }        
    }

    /**
     * Turns a Component state constant into a readable word; any value outside the listed
     * constants yields "Unknown".
     */
    public static String getStateStringRepresentation(int state) {
        String retVal = "Unknown";
        
        switch (state) {
            case Component.STATE_ACTIVE:
               retVal = "Active";
               break;

            case Component.STATE_ACTIVATING:
                retVal = "Activating";
                break;
                
            case Component.STATE_DEACTIVATING:
                retVal = "Deactivating";
                break;
                
            case Component.STATE_ENABLING:
                retVal = "Enabling";
                break;
                
            case Component.STATE_FACTORY:
                retVal = "Factory";
                break;
                
            case Component.STATE_REGISTERED:
                retVal = "Registered";
                break;
                
            case Component.STATE_UNSATISFIED:
                retVal = "Unsatisfied";
                break;
                
            case Component.STATE_DISABLED:
                retVal = "Disabled";
                break;
                
            case Component.STATE_DISPOSED:
                retVal = "Disposed";
                break;
                
            case Component.STATE_DISPOSING:
                retVal = "Disposing";
                break;
            default:
                break;
        }

        return retVal;
    }
    
    /**
     * Return a readable string of a bundle state.
     * 
     * @param theBundle
     *            the bundle
     * @return the state string
     */
    private static String getStateName(Bundle theBundle) {
        // Known states come back padded with spaces to twelve characters so the labels line up in
        // the dump; an unrecognised value is returned as bare hexadecimal digits with no padding.
        int state = theBundle.getState();
        switch (state) {
        case Bundle.ACTIVE:
            return "ACTIVE      ";
        case Bundle.STOPPING:
            return "STOPPING    ";
        case Bundle.STARTING:
            return "STARTING    ";
        case Bundle.RESOLVED:
            return "RESOLVED    ";
        case Bundle.INSTALLED:
            // Only the INSTALLED case calls isDisabled, and so only that case pays for a
            // PlatformAdmin service lookup.
            if (isDisabled(theBundle)) {
                return "<DISABLED>  ";
            } else {
                return "INSTALLED   ";
            }
        case Bundle.UNINSTALLED:
            return "UNINSTALLED ";
        default:
            return Integer.toHexString(state);
        }
    }

    /**
     * Find out if the bundle is disabled. If true, a restart or new start that
     * bundle will have no effect.
     * 
     * @param theBundle
     *            bundle to check
     * @return true if the bundle is disabled.
     */
    private static boolean isDisabled(Bundle theBundle) {
        // The result is false whenever the PlatformAdmin reference or its service object is
        // missing. The finally block releases the reference on every path, including the early
        // returns inside the try.
        ServiceReference platformAdminRef = null;
        try {

            // get the platform admin service
            platformAdminRef = LogActivator.getDefault().getBundle()
            		.getBundleContext().getServiceReference(
                            PlatformAdmin.class.getName());

            if (platformAdminRef != null) {
                PlatformAdmin platAdmin = (PlatformAdmin) LogActivator
                        .getDefault().getBundle().getBundleContext()
                        .getService(platformAdminRef);

                if (platAdmin != null) {
                    // get the state of it
                    State curr = platAdmin.getState(false);
                    BundleDescription bundleDesc = curr.getBundle(theBundle
                            .getBundleId());

                    // any disabled info marks the bundle as disabled
                    DisabledInfo[] disabledInfos = curr
                            .getDisabledInfos(bundleDesc);

                    // Any DisabledInfo entry at all marks the bundle as disabled; a null or empty
                    // array means it is not.
                    if (disabledInfos == null || disabledInfos.length == 0) {
                        return false;
                    } else {
                        return true;
                    }
                }
            }

        } finally {
            if (platformAdminRef != null) {
                LogActivator.getDefault().getBundle().getBundleContext()
                        .ungetService(platformAdminRef);
            }
        }
        return false;
    }
    
    /**
     * Logs the complete bundle status of the installation.
     */
	public static void dumpOSGiBundleStates() {

        final BundleContext context = LogActivator.getDefault().getBundle()
        		.getBundleContext();
        
        Bundle[] bundles = context.getBundles();

        for (Bundle b : bundles) {
            String label = b.getSymbolicName();
            // A bundle without a symbolic name is labelled by its toString; otherwise the label is
            // the symbolic name, "_" and the version, e.g. "org.example.core_1.2.0".
            if ((label == null) || (label.length() == 0)) {
                label = b.toString();
            } else {
                label = label + "_" + b.getVersion();
            }

            // Each line reads id, tab, padded state, label, e.g. "5\tACTIVE
            // org.example.core_1.2.0".
            Log.logInfoText(b.getBundleId() + "\t" + getStateName(b) + label);
            Log.printInfoText(b.getBundleId() + "\t" + getStateName(b) + label);
        }

    }
    
    /**
     * Log all OSGi services, their users and the used bundle register the service.
     */
    public static void dumpServices(){
        
        BundleContext context = LogActivator.getDefault().getBundle()
        		.getBundleContext();
        
        // A null class name and a null filter ask the framework for every registered service. The
        // checked InvalidSyntaxException is only logged, and refs then stays null.
        String className = null;
        ServiceReference[] refs = null;
        String filter = null;
        // Retrieve all services for the null class name that match the filter
        try {
            refs = context.getServiceReferences(className, filter);
        } catch (InvalidSyntaxException ex) {
            // This exception is thrown when the filter specified is invalid.
            Log.logException("Failed to dump services", ex);
        }
        
        // refs is null when no service is registered or when the lookup threw, and in both cases
        // nothing is printed.
        if (refs != null) {
            for (ServiceReference serviceRef : refs) {
                // This dump goes only to printInfoText, while the component and bundle dumps also
                // call logInfoText.
                Log.printInfoText(serviceRef.toString());
                
                Log.printInfoText("Registered by " + serviceRef.getBundle().toString());
                
                // getUsingBundles returns null when no bundle uses the service, so the "Used by
                // bundles" heading appears only when at least one bundle holds it.
                Bundle[] usingBundles = serviceRef.getUsingBundles();
                
                if(usingBundles != null){
                	
                    Log.printInfoText("Used by bundles");
                    for (Bundle bundle : usingBundles) {
                        Log.printInfoText(bundle.toString());
                    }
                }
            }
        }
    }

}
