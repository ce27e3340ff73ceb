package mirarel;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import mirarel.handlers.IMessageHandler;
import mirarel.messages.IMessage;

import org.apache.log4j.Logger;

import flex.messaging.io.SerializationContext;
import flex.messaging.io.amf.Amf3Input;
import flex.messaging.io.amf.Amf3Output;
import flex.messaging.validators.ClassDeserializationValidator;

/**
 * The socket bridge between AIR and Java. Java is the server: AIR connects to 127.0.0.1 at PORT,
 * and both sides write each message as one AMF3 object.
 */
public class Bridge
{
	public static final int PORT = 9595;

	/**
	 * The lists are CopyOnWriteArrayLists, so the reader thread can go through them while other
	 * threads register or unregister handlers.
	 */
	private Map<String, List<IMessageHandler>> handlers = new ConcurrentHashMap<String, List<IMessageHandler>>();
	private ServerSocket serverSocket = null;
	private Amf3Output output = null;
	Logger log = Logger.getLogger(Bridge.class);

	/**
	 * Listens for AIR on 127.0.0.1 and returns at once; a background thread accepts AIR's
	 * connection, and the next one after it closes.
	 */
	public static void open()
	{
		try {
			// This binds to the loopback address only, so only local processes can connect. It
			// asks for a backlog of one pending connection.
			_instance.serverSocket = new ServerSocket(PORT, 1, InetAddress.getByName("127.0.0.1"));
			// Accepting runs on its own thread because accept() blocks until AIR connects.
			new Thread(_instance::acceptConnections, "Bridge").start();
		} catch (IOException e) {
			_instance.log.error("The bridge could not listen on port " + PORT, e);
		}
	}

	/**
	 * The AMF3 settings of the calling thread: BlazeDS creates no class it is not told of, so the
	 * message and model classes are allowed.
	 */
	public static SerializationContext createSerializationContext()
	{
		SerializationContext context = new SerializationContext();
		ClassDeserializationValidator validator = new ClassDeserializationValidator();
		validator.addAllowClassPattern("mirarel\\.messages\\..*");
		validator.addAllowClassPattern("models\\..*");
		context.setDeserializationValidator(validator);
		// BlazeDS validates the classes it creates against the thread's own context
		SerializationContext.setSerializationContext(context);
		return context;
	}

	private void acceptConnections()
	{
		// The context is made on the accept thread because createSerializationContext binds it to
		// the thread that calls it.
		SerializationContext context = createSerializationContext();
		while (true) {
			// Try-with-resources closes each socket when its connection ends, and the loop then
			// waits for the next one.
			try (Socket socket = serverSocket.accept()) {
				log.info("AIR connected to the bridge.");
				Amf3Input input = new Amf3Input(context);
				input.setInputStream(new BufferedInputStream(socket.getInputStream()));
				Amf3Output out = new Amf3Output(context);
				out.setOutputStream(new BufferedOutputStream(socket.getOutputStream()));
				// The output is set under the same lock as sendMessage, so a sender sees either
				// the new output or null.
				synchronized (this) { output = out; }
				readMessages(input);
			} catch (EOFException e) {
				log.info("AIR closed the bridge.");
			} catch (Exception e) {
				log.error("The bridge connection failed.", e);
			} finally {
				// Clearing the output makes sendMessage throw instead of writing to a closed
				// socket.
				synchronized (this) { output = null; }
			}
		}
	}

	private void readMessages(Amf3Input input) throws Exception
	{
		while (true) {
			// Each message is read with fresh AMF3 reference tables. This matches the writer,
			// which resets before every message.
			input.reset();
			Object received = input.readObject();
			if (!(received instanceof IMessage)) {
				log.error("Not a message: " + received);
				// An object that is not a message is logged and skipped, and the connection stays
				// open.
				continue;
			}
			IMessage message = (IMessage)received;
			// A message type with no handlers is dropped without a log.
			for (IMessageHandler handler : handlers.getOrDefault(message.getType(), List.of())) {
				// A failing handler does not stop the other handlers or the read loop.
				try {
					handler.handleMessage(message);
				} catch (Exception e) {
					log.error("The handler for " + message.getType() + " failed.", e);
				}
			}
		}
	}

	/**
	 * Writes the message to AIR; throws while AIR is not connected.
	 */
	public synchronized void sendMessage(IMessage message) throws IOException
	{
		// This method is synchronized, so messages from several threads never interleave on the
		// stream.
		if (output == null) {
			throw new IOException("AIR is not connected; message not sent: " + message.getType());
		}
		output.reset();
		output.writeObject(message);
		output.flush();
	}

	public void registerMessageHandler(String type, IMessageHandler handler)
	{
		// computeIfAbsent is atomic here. Adding the same handler twice makes it run twice per
		// message.
		handlers.computeIfAbsent(type, key -> new CopyOnWriteArrayList<IMessageHandler>()).add(handler);
	}

	public void unRegisterMessageHandler(String type, IMessageHandler handler)
	{
		List<IMessageHandler> typeHandlers = handlers.get(type);
		if (typeHandlers != null) {
			// An emptied list stays in the map.
			typeHandlers.remove(handler);
		}
	}

	private static Bridge _instance = new Bridge();

	public static Bridge getInstance()
	{
		return _instance;
	}
}
