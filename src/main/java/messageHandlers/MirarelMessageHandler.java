package messageHandlers;

import marvel.config.Config;
import marvel.managers.KeepAliveManager;

import mirarel.handlers.MessageHandler;
import mirarel.messages.IMessage;

public class MirarelMessageHandler extends MessageHandler {
  
  public MirarelMessageHandler(String type) {
    super(type);
  }
  
  /**
  * Receives a message from AIR and lets the keep alive manager know that
  * a ping has been received (unless running in debug mode).
  *
  * @param message The message received from AIR.
  */
  @Override
  public void handleMessage(IMessage message)
  {
    // In debug mode no pings are recorded, so the keep-alive manager is never fed from incoming
    // messages.
    if (!Config.getInstance().debug) {
      KeepAliveManager.getInstance().pingReceived();
    }
    // All subclasses should call super.handleMessage(message) before implementing
    // their own logic.
  }
}
