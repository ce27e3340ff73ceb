/*
 * Connects to the bridge port and exchanges AMF3 messages the way AIR does. Sends go out on the
 * caller's thread. A daemon thread reads every incoming message into a queue, and next takes them
 * from there by type.
 */
package mirarel;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import mirarel.messages.IMessage;
import mirarel.messages.Message;

import flex.messaging.io.amf.Amf3Input;
import flex.messaging.io.amf.Amf3Output;

/**
 * Test helper: a client on the bridge that writes and reads AMF3 messages as AIR does.
 */
public class AirClient
{
	private final Socket socket;
	private final Amf3Output output;
	private final BlockingQueue<IMessage> received = new LinkedBlockingQueue<IMessage>();

	public AirClient() throws IOException
	{
		socket = new Socket("127.0.0.1", Bridge.PORT);
		// createSerializationContext also sets the context of the thread that calls it. That is
		// why the reader thread calls it again for its own input.
		output = new Amf3Output(Bridge.createSerializationContext());
		output.setOutputStream(new BufferedOutputStream(socket.getOutputStream()));
		Thread reader = new Thread(() -> {
			try {
				Amf3Input input = new Amf3Input(Bridge.createSerializationContext());
				input.setInputStream(new BufferedInputStream(socket.getInputStream()));
				while (true) {
					// Each message is read fresh, as Bridge writes it after a reset.
					input.reset();
					received.add((IMessage)input.readObject());
				}
			} catch (Exception closed) { }
		});
		// As a daemon, the reader does not keep the JVM running after the tests finish.
		reader.setDaemon(true);
		reader.start();
	}

	public void send(String type, Object data) throws IOException
	{
		output.reset();
		output.writeObject(new Message(type, data));
		output.flush();
	}

	/**
	 * The next message of this type within the timeout, skipping others; null if none came.
	 */
	public IMessage next(String type, long timeoutMillis) throws InterruptedException
	{
		long end = System.currentTimeMillis() + timeoutMillis;
		// The remaining time is recomputed after each poll, so skipped messages do not extend the
		// wait. With 500 ms and another type arriving at 200 ms, the next poll waits about 300 ms.
		// Skipped messages are lost to later calls.
		for (long left = timeoutMillis; left > 0; left = end - System.currentTimeMillis()) {
			IMessage message = received.poll(left, TimeUnit.MILLISECONDS);
			if (message != null && message.getType().equals(type)) { return message; }
		}
		return null;
	}

	public IMessage next(String type) throws InterruptedException
	{
		// Waits up to five seconds by default.
		return next(type, 5000);
	}
}
