package mirarel.handlers;

import mirarel.messages.IMessage;

/**
* Interface for classes which handle messages coming from AIR.
*/
public interface IMessageHandler
{
	/**
	 * Handles a message of a type this handler is registered for.
	 *
	 * @param message The message to handle.
	 */
	void handleMessage(IMessage message);
}
