package mirarel.handlers;

import mirarel.Bridge;
import mirarel.messages.IMessage;

/**
* Subclass this from any class that needs to handle messages coming from and/or going to AIR.
*/
public class MessageHandler implements IMessageHandler
{
  /**
  * Empty constructor.
  */
  public MessageHandler()
  {
		
  }

  /**
  * Constructor that registers this handler for the given message type.
  *
  * @param type The message type to watch for.
  */
  public MessageHandler(String type)
  {
		// Registration happens during construction, so the Bridge holds a reference to this
		// handler before any subclass constructor body has run.
		addMessageType(type);
  }

  /**
  * Default message handler method. Should be overriden by subclasses.
  *
  * @param message The message to handle.
  */
  public void handleMessage(IMessage message)
  {
		return;
  }

  /**
  * Adds a message type to listen for. If you call this
  * you also need to to call removeMessageType() when
  * you are done listening for the message to avoid
  * memory leaks.
  *
  * @param messageType The message type to watch for.
  */
  public void addMessageType(String messageType)
  {
		// Every call registers this instance with the Bridge singleton, which keeps it reachable
		// until removeMessageType() is called with the same type.
		Bridge.getInstance().registerMessageHandler(messageType, this);
  }

  /**
  * Stop listening for the provided message type. If
  * you call this then you should have called addMessageType()
  * when you started listening for the message.
  *
  * @param messageType The message type to watch for.
  */
  public void removeMessageType(String messageType)
  {
		Bridge.getInstance().unRegisterMessageHandler(messageType, this);
  }
}
