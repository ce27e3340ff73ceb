/*
 * Uses one client connected as AIR to check the keep-alive pings and the kill message in debug
 * mode. KeepAliveManager.run is called directly instead of waiting for its interval.
 */
package marvel.managers;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import java.io.File;

import marvel.Main;
import marvel.config.Config;

import mirarel.AirClient;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Keep-alive and killJava. A System.exit here ends the test run with an error.
 */
public class SessionTest
{
	private static AirClient air;

	@BeforeClass
	public static void start() throws Exception
	{
		Config.getInstance().initialize(Main.CONFIG_PATH);
		Courier.getInstance().initialize();
		air = new AirClient();
		// a first reply shows that the bridge has taken the connection
		air.send(Courier.GET_DEVICES, null);
		assertNotNull(air.next(Courier.DEVICES_RETRIEVED));
	}

	@Test
	public void anyMessageFromAirResetsTheUnansweredPings() throws Exception
	{
		KeepAliveManager keepAlive = KeepAliveManager.getInstance();
		// Two runs in a row without any reply from AIR, and each run sends one KEEP_ALIVE.
		keepAlive.run();
		keepAlive.run();
		assertNotNull(air.next(Courier.KEEP_ALIVE));
		assertNotNull(air.next(Courier.KEEP_ALIVE));

		// Any message from AIR counts as an answer, so a later run must still ping rather than end
		// the session.
		air.send(Courier.GET_DEVICES, null);
		assertNotNull(air.next(Courier.DEVICES_RETRIEVED));
		keepAlive.run();
		assertNotNull(air.next(Courier.KEEP_ALIVE));
	}

	@Test
	public void killJavaInDebugDeletesTheNotesFileAndStays() throws Exception
	{
		File notesFile = new File("target/kill-notes.xml");
		notesFile.createNewFile();
		Config.getInstance().applicationStorageDirectory = notesFile.getPath();
		// Debug mode is switched on so the kill must leave the JVM running.
		Config.getInstance().debug = true;
		try {
			air.send(Courier.KILL_JAVA, null);
			air.send(Courier.REQUEST_JAVA_CONFIG, null);
			// An answer to a request sent after the kill shows that the process is still serving.
			assertNotNull(air.next(Courier.JAVA_CONFIG_RETRIEVED));
			assertFalse(notesFile.exists());
		} finally {
			// Restored in finally so later tests see debug off even if an assertion fails.
			Config.getInstance().debug = false;
		}
	}
}
