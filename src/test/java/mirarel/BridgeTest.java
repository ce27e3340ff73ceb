/*
 * Checks a round trip through Bridge: a handler registered for "ping" queues what an AirClient
 * sends, then a "pong" sent from Java is read back on that client.
 */
package mirarel;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import mirarel.messages.IMessage;
import mirarel.messages.Message;

import org.junit.Test;

public class BridgeTest
{
	@Test
	public void messagesTravelBothWaysAsAmf3() throws Exception
	{
		BlockingQueue<IMessage> handled = new LinkedBlockingQueue<IMessage>();
		Bridge.open();
		Bridge.getInstance().registerMessageHandler("ping", handled::add);
		AirClient air = new AirClient();

		air.send("ping", "from AIR");
		// The handler may run on another thread, so the test waits up to five seconds; on timeout
		// poll gives null and the next line throws.
		IMessage ping = handled.poll(5, TimeUnit.SECONDS);
		assertEquals("from AIR", ping.getData());

		Bridge.getInstance().sendMessage(new Message("pong", "from Java"));
		assertEquals("from Java", air.next("pong").getData());
	}
}
