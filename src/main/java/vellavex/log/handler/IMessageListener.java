package vellavex.log.handler;

/**
 * interface for all classes which want to get a message when a error or an warning appears.
 */
public interface IMessageListener
{
  /**
   * called when a simple message is printed
   * @param theText message text
   */
  public void printMessage(String theText);
  
    /**
     * called when a warning message is printed
     * @param theText message text
     */
    public void printWarning(String theText);
  
  /**
   * called when a error message is printed
   * @param theText message text
   * @param theExc exception that occurred
   */
  public void printError(String theText, Throwable theExc);
}
