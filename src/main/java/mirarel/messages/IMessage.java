package mirarel.messages;

/**
* Interface for classes which wrap messages between AIR and Java.
*/
public interface IMessage
{
	/**
	 * Returns the string representing the message type. This 
	 * string should match a handler registered with the message 
	 * dispatcher.
	 */
	String getType();

	/**
	 * @return The data to be associated with the message.
	 */
	Object getData();
}
