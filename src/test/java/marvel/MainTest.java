/*
 * Starts the whole program through its entry point, connects as AIR would and checks two things:
 * the reply to a request for the Java configuration, and which sound clips are loaded once
 * start-up is done.
 */
package marvel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import marvel.config.Config;
import marvel.managers.Courier;
import marvel.managers.SoundResourceManager;
import marvel.managers.SoundResourceManager.SoundAssets;

import mirarel.AirClient;

import org.junit.Test;

public class MainTest
{
	@Test
	public void startAnswersRequestJavaConfigAndPreloadsTheCountIn() throws Exception
	{
		// Main gets no arguments; the client connects only after main returns, so the bridge must
		// already be listening by then.
		Main.main(new String[0]);
		AirClient air = new AirClient();

		air.send(Courier.REQUEST_JAVA_CONFIG, null);
		// The reply's data arrives as a map; tempFilePath must equal the storage directory Config
		// holds.
		Map<?, ?> javaConfig = (Map<?, ?>)air.next(Courier.JAVA_CONFIG_RETRIEVED).getData();
		assertEquals(Config.getInstance().applicationStorageDirectory, javaConfig.get("tempFilePath"));
		assertTrue(javaConfig.get("synthesizerLatency") instanceof Number);

		SoundResourceManager sounds = SoundResourceManager.getInstance();
		assertNotNull(sounds.getAudioClip(SoundAssets.COUNT_IN_ONE));
		assertNotNull(sounds.getAudioClip(SoundAssets.METRONOME_TICK_SOFT));
		// The count-in and soft tick clips must be present, but asking for SILENCE must throw.
		assertThrows(Exception.class, () -> sounds.getAudioClip(SoundAssets.SILENCE));
	}
}
