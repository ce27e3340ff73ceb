/*
 * Listens to every sound clip and records the file name of each clip as it starts. Count-ins of a
 * set number of ticks and beats are then compared with the expected order of clips.
 */
package marvel.managers;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.sound.sampled.LineEvent;

import marvel.managers.SoundResourceManager.SoundAssets;

import models.TimeSignature;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Which count-in clip each tick plays, heard through the clips that start.
 */
public class CountInManagerTest
{
	/**
	 * Ticks are 650 ms apart, far enough that the clips start in a clear order.
	 */
	private static final long TICK_SPACING = 650;
	/**
	 * Line listeners add to this list on audio threads while the test thread clears and reads it.
	 */
	private static List<String> played = new CopyOnWriteArrayList<String>();

	@BeforeClass
	public static void listenToTheClips() throws Exception
	{
		SoundResourceManager.getInstance().initialize();
		for (String asset : SoundAssets.soundAssets) {
			// Takes the text between the last slash and ".wav", so "sounds/one.wav" would give
			// "one".
			String name = asset.substring(asset.lastIndexOf('/') + 1, asset.indexOf(".wav"));
			SoundResourceManager.getInstance().getAudioClip(asset).addLineListener(event -> {
				// Only START events count, so a clip stopping adds no second entry.
				if (event.getType() == LineEvent.Type.START) { played.add(name); }
			});
		}
	}

	private static List<String> countIn(int numTicks, int beats) throws Exception
	{
		TimeSignature timeSignature = new TimeSignature();
		timeSignature.setBeats(beats);
		played.clear();
		CountInManager.startCountIn(numTicks, TICK_SPACING, TICK_SPACING, timeSignature);
		// Waits two ticks beyond the count-in; with 6 ticks that is 8 × 650 = 5200 ms.
		Thread.sleep((numTicks + 2) * TICK_SPACING);
		return played;
	}

	@Test
	public void simpleTimeCountsBeatsOfEachMeasureThenSetGo() throws Exception
	{
		// With two beats per measure, six ticks count "one two" twice and then "set go".
		assertEquals(Arrays.asList("one", "two", "one", "two", "set", "go"), countIn(6, 2));
	}

	@Test
	public void compoundTimeCountsEveryThirdTickWithHihatsBetween() throws Exception
	{
		String hihat = "hihat_short_soft";
		// With six beats the meter is compound. Ticks 1, 4 and 7 speak "one", "set" and "go", and
		// the ticks between play the soft hihat.
		assertEquals(Arrays.asList("one", hihat, hihat, "set", hihat, hihat, "go", hihat, hihat), countIn(9, 6));
	}
}
