package vellavex.log;

import vellavex.log.handler.ErrorHandler;

import java.util.Map;

/**
 * Printing all stack traces of all threads to the log file.
 */
public class ThreadDumper {

    /**
     * Holding last thread dump stack trace of the calling thread.
     */
    private StackTraceElement[] _lastCallingThreadStackTrace = null;
    
    /**
     * Generate a thread dump for all threads and log output to the log.
     */
    public void dumpThreads() {
        
        // A dump requested again from an identical call stack prints one line instead of repeating
        // the full dump.
        if(!isThreadDumpRepeated()){
            
            Map<Thread, StackTraceElement[]> threads = Thread.getAllStackTraces();

            for (Map.Entry<Thread, StackTraceElement[]> entry : threads.entrySet()) {
                
            	Thread next = entry.getKey();
                
                if(next == Thread.currentThread()){
                    // This header goes straight to Log, not through the overridable printInfoText.
                    Log.printInfoText("CALLING THREAD: *" + next.toString() + "*");
                }else{
                    printInfoText(next.toString());
                }
                
                for (StackTraceElement elem : entry.getValue()) {
                    printInfoText("\tat " + elem);
                }
            }
        }else{
            printInfoText("The same thread caused a thread dump. See above. Thread name: " + Thread.currentThread());
        }
        
    }

    /**
     * Print the info text to the target stream.
     * 
     * @param string
     *            string to print
     */
    protected void printInfoText(String string) {
        // Override point for where the dump lines are written.
        Log.printInfoText(string);
    }

    /**
     * Holds info if the call of this method is triggered by the same stack
     * trace call location. This will be false for the other situations.
     * 
     * @return true if the stack trace is the same as on the previous call,
     *         otherwise false.
     */
    private boolean isThreadDumpRepeated() {

        StackTraceElement[] currentThreadStackTrace = Thread.currentThread()
                .getStackTrace();

        boolean isRepeatedThreadDump = ErrorHandler.isSameStackTrace(
                _lastCallingThreadStackTrace, currentThreadStackTrace);

        // The stored trace changes only on a call that is not a repeat, so repeats keep comparing
        // against the trace of the last full dump.
        if (!isRepeatedThreadDump) {
            _lastCallingThreadStackTrace = currentThreadStackTrace;
        }

        return isRepeatedThreadDump;
    }
    
    
}
