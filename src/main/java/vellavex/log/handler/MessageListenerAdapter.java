package vellavex.log.handler;

/**
 * empty implementation of the IMessageListeners methods to reduce coding effort
 */
public class MessageListenerAdapter implements IMessageListener
{

  /**
   * {@inheritDoc}
   */
  @Override
  public void printMessage(String theText)
  {

  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void printWarning(String theText)
  {

  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void printError(String theText, Throwable theExc)
  {

  }

}
