package mirarel.messages;

import java.util.UUID;

import mirarel.Bridge;

import org.apache.log4j.Logger;

public class Message implements IMessage
{
	/**
	* Constructor.
	*/
	public Message()
	{
		// Each message gets a fresh random UUID string, so two messages built with the same type
		// and data still have distinct uids.
		setUid(UUID.randomUUID().toString());
	}

	/**
	* Constructor.
	* @param messageType The message type.
	*/
	public Message(String messageType)
	{
		// Chaining to this() ensures the uid is assigned before the type is set.
		this();
		setType(messageType);
	}

	/**
	* Constructor.
	* @param messageType The message type.
	* @param messageData The data for the message.
	*/
	public Message(String messageType, Object messageData)
	{
		this(messageType);
		setData(messageData);
	}

	/**
	* @return The message type.
	*/
	public String getType()
	{
		return __type;
	}

	/**
	* Sets the message type.
	*/
	public void setType(String val)
	{
		__type = val;
	}

	/**
	* @return The message uid.
	*/
	public String getUid()
	{
		return __uid;
	}

	/**
	* Sets the message uid.
	*/
	public void setUid(String val)
	{
		__uid = val;
	}

	/**
	* @return The message data.
	*/
	public Object getData()
	{
		return __data;
	}

	/**
	* Sets the message data.
	*/
	public void setData(Object val)
	{
		__data = val;
	}

	/**
	* Sends the message to AIR.
	*/
	public void send()
	{
		try
		{
			// Failures while sending are logged with only the exception text and are not rethrown,
			// so a caller cannot tell whether the message reached AIR.
			Bridge.getInstance().sendMessage(this);
		}
		catch(Exception e)
		{
			__logger.error(e.getMessage());
		}
	}

	private String __type = null;
	private String __uid = null;
	private Object __data = null;
	private Logger __logger = Logger.getLogger(Message.class);
}
