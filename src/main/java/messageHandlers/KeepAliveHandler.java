package messageHandlers;

import mirarel.messages.IMessage;

public class KeepAliveHandler extends MirarelMessageHandler
{
  public KeepAliveHandler(String type)
  {
    super(type);
  }

  @Override
  public  void handleMessage(IMessage message)
  {
	super.handleMessage(message); //No reason to do anything here since the parent class handles it for the heart beat ping
  }
}
