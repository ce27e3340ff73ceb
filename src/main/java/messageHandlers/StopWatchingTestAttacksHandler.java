package messageHandlers;

import marvel.managers.DeviceConfig;

import mirarel.messages.IMessage;

/**
  * Prohibits newly pressed keys from being sent to AIR for labeling as test attacks.
  */
public class StopWatchingTestAttacksHandler extends MirarelMessageHandler
{
  /**
    * Constructor.
    * @param type The message type.
    */
  public StopWatchingTestAttacksHandler(String type)
  {
    // Registration for the given type happens through the base class constructor.
    super(type);
  }

  /**
    * Receives a message from AIR and calls DeviceConfig static method that
    * prohibits the plugin from being able to label pressed keys as test
    * attack notes.
    *
    * @param message The message received from AIR.
    */
  @Override
  public  void handleMessage(IMessage message)
  {
	super.handleMessage(message);
	// This runs after the keep-alive ping; the message payload is not read.
	DeviceConfig.stopWatchingTestAttacks();
  }
}
