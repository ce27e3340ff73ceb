package utils;

import marvel.debug.DebugDisplay;
import marvel.managers.Courier;

/**
 * Sends error messages to AIR and traces them into the debug window.
 */
public class ErrorMessageUtil
{
	public static void sendErrorMessageToAIR(String text)
	{
		DebugDisplay.getInstance().trace(text);
		Courier.getInstance().sendMessage(Courier.ERROR, text);
	}

	/**
	 * Adds the exception's own message, where it has one, to the text.
	 */
	public static void sendErrorMessageToAIR(String text, Exception e)
	{
		// The exception itself is traced here, and the combined text is traced again by the other
		// overload.
		DebugDisplay.getInstance().trace(e);
		// For example, "Load failed" with the message "x.mid" sends "Load failed x.mid". A null
		// message sends the text alone.
		sendErrorMessageToAIR(e.getMessage() == null ? text : text + " " + e.getMessage());
	}
}
