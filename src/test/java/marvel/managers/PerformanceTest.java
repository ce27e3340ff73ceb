/*
 * Runs a performance end to end through the client connected as AIR. A 16-beat MIDI accompaniment
 * is written, and the first listed keyboard is configured for recording. queueAndPlay loads the
 * accompaniment, queues a performance and waits for the count-in, playing keys before and after
 * START_ZEPPELIN. The tests then check the player, the metronome clicks, the recorded keystrokes
 * and the notes file.
 */
package marvel.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;
import javax.sound.sampled.LineEvent;

import keyboard.KeyboardFifos;

import marvel.Main;
import marvel.config.Config;
import marvel.managers.SoundResourceManager.SoundAssets;

import mirarel.AirClient;
import mirarel.messages.IMessage;

import models.TimeSignature;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Loading the accompaniment, queueing a performance, ending it.
 */
public class PerformanceTest
{
	private static String fifo;
	private static File accompaniment = new File("target/accompaniment.mid");
	private static File notesFile = new File("target/notes.xml");
	private static AirClient air;

	@BeforeClass
	public static void start() throws Exception
	{
		fifo = KeyboardFifos.create("performance0")[0];
		// 480 ticks per quarter note: each beat's note starts at beat × 480 and ends 400 ticks
		// later, so beat 3 spans ticks 1440 to 1840.
		Sequence sequence = new Sequence(Sequence.PPQ, 480);
		Track track = sequence.createTrack();
		for (int beat = 0; beat < 16; beat++) {
			track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, 0, 60, 90), beat * 480));
			track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_OFF, 0, 60, 0), beat * 480 + 400));
		}
		// Written as a type 1 MIDI file.
		MidiSystem.write(sequence, 1, accompaniment);

		Config.getInstance().initialize(Main.CONFIG_PATH);
		// The notes written at the end of a performance land in this file.
		Config.getInstance().applicationStorageDirectory = notesFile.getPath();
		SoundResourceManager.getInstance().initialize();
		Courier.getInstance().initialize();
		air = new AirClient();
		air.send(Courier.GET_DEVICES, null);
		// Configures the first listed device, which the test takes to be the FIFO made above, as
		// the recording keyboard.
		air.send(Courier.DEVICE_CONFIGURED, ((List<?>)air.next(Courier.DEVICES_RETRIEVED).getData()).get(0));
	}

	/**
	 * Builds the map that QUEUE_PERFORMANCE takes, with every key the tests use. The metronome
	 * beat map is keyed by milliseconds as strings: a major click at 500 and a minor one at 1000.
	 */
	private static HashMap<String, Object> performance()
	{
		HashMap<String, Object> performance = new HashMap<String, Object>();
		TimeSignature timeSignature = new TimeSignature();
		timeSignature.setBeats(4);
		HashMap<String, String> beats = new HashMap<String, String>();
		beats.put("500", MetronomeClickType.MAJOR_CLICK);
		beats.put("1000", MetronomeClickType.MINOR_CLICK);
		performance.put("accompanimentLatency", 100);
		performance.put("bpm", 120.0);
		performance.put("metronomeBeatMap", beats);
		performance.put("pieceLeadInMillisToRemove", 0);
		performance.put("recordKeystrokes", true);
		performance.put("startMillis", 500);
		performance.put("useAccompaniment", true);
		performance.put("useMetronome", true);
		performance.put("filterDuration", 0);
		performance.put("filterAttackVelocity", 0);
		performance.put("isGuitar", false);
		// Four ticks, which is why queueAndPlay waits for exactly four COUNT_IN_BEAT_COMPLETE
		// messages.
		performance.put("numTicks", 4);
		performance.put("tickSpacing", 300);
		performance.put("endPadding", 100);
		performance.put("timeSignature", timeSignature);
		return performance;
	}

	private static void queueAndPlay() throws Exception
	{
		air.send(Courier.LOAD_ACCOMPANIMENT, accompaniment.getPath());
		air.send(Courier.QUEUE_PERFORMANCE, performance());
		for (int tick = 0; tick < 4; tick++) { assertNotNull(air.next(Courier.COUNT_IN_BEAT_COMPLETE)); }
		// Pitch 59 is played before START_ZEPPELIN arrives. The tests later expect only 60 and 64,
		// so keys before the start are not recorded.
		KeyboardFifos.play(fifo, "on 59 100", "off 59");
		assertNotNull(air.next(Courier.START_ZEPPELIN));
		// Gives recording time to begin before the recorded keys are played.
		Thread.sleep(300);
		KeyboardFifos.play(fifo, "on 60 100", "off 60", "on 64 100", "off 64");
	}

	@Test
	public void loadAccompanimentLoadsTheFileOrReportsAnError() throws Exception
	{
		air.send(Courier.LOAD_ACCOMPANIMENT, accompaniment.getPath());
		// No ERROR within 500 ms counts as a successful load.
		assertNull(air.next(Courier.ERROR, 500));
		MidiPlayer.getInstance().play(0, 120, 0);
		assertTrue(MidiPlayer.getInstance().isRunning());
		MidiPlayer.getInstance().stop();

		air.send(Courier.LOAD_ACCOMPANIMENT, "target/missing.mid");
		assertNotNull(air.next(Courier.ERROR));
	}

	/**
	 * Counts down when the loud metronome click starts playing.
	 */
	private static CountDownLatch loudClickStarted() throws Exception
	{
		CountDownLatch started = new CountDownLatch(1);
		// The clip object is shared, so each call adds one more listener. Each latch counts down
		// only on its own first START.
		SoundResourceManager.getInstance().getAudioClip(SoundAssets.METRONOME_TICK_LOUD).addLineListener(event -> {
			if (event.getType() == LineEvent.Type.START) { started.countDown(); }
		});
		return started;
	}

	@Test
	public void queuePerformanceCountsInThenPlaysTicksAndRecords() throws Exception
	{
		CountDownLatch metronomeTick = loudClickStarted();
		queueAndPlay();
		assertTrue(MidiPlayer.getInstance().isRunning());
		// The loud click must start within two seconds of the performance starting.
		assertTrue(metronomeTick.await(2, TimeUnit.SECONDS));
		Thread.sleep(300);
		// Two notes are recorded, 60 and 64, because 59 came before the start.
		assertEquals(2, KeystrokeRecorder.stop().size());

		HashMap<String, Object> incomplete = performance();
		incomplete.remove("bpm");
		// A map without bpm must be answered with an ERROR.
		air.send(Courier.QUEUE_PERFORMANCE, incomplete);
		assertNotNull(air.next(Courier.ERROR));
	}

	@Test
	public void aRestartedMetronomeDropsTheTickThatWasPending() throws Exception
	{
		CountDownLatch majorClick = loudClickStarted();
		HashMap<String, String> first = new HashMap<String, String>();
		first.put("1000", MetronomeClickType.MAJOR_CLICK);
		HashMap<String, String> second = new HashMap<String, String>();
		second.put("5000", MetronomeClickType.MINOR_CLICK);
		// The first map would play a major click at 1000 ms. The restart replaces it with a map
		// whose only click is at 5000 ms, so no loud click may start within 1500 ms.
		MidiPlayer.getInstance().startMetronome(first, 0, 0);
		MidiPlayer.getInstance().startMetronome(second, 0, 0);
		assertFalse(majorClick.await(1500, TimeUnit.MILLISECONDS));
		MidiPlayer.getInstance().stop();
	}

	@Test
	public void endPerformanceStopsAndWritesTheNotes() throws Exception
	{
		queueAndPlay();
		HashMap<String, Object> end = new HashMap<String, Object>();
		end.put("returnKeystrokes", true);
		// With returnKeystrokes true, the reply is KEYSTROKES_RECORDED, the player stops, and the
		// file holds 60 and 64 with numeric times.
		air.send(Courier.END_PERFORMANCE, end);
		assertNotNull(air.next(Courier.KEYSTROKES_RECORDED));
		assertFalse(MidiPlayer.getInstance().isRunning());
		String notes = new String(Files.readAllBytes(notesFile.toPath()));
		assertTrue(notes.matches("<notes>\n\t<note midiPitch=\"60\" pressedTime=\"\\d+\" isHammerOn=\"false\" />"
				+ "\n\t<note midiPitch=\"64\" pressedTime=\"\\d+\" isHammerOn=\"false\" />\n</notes>"));

		notesFile.delete();
		// The file is deleted first so the second run shows that returnKeystrokes false writes no
		// file within 500 ms.
		queueAndPlay();
		end.put("returnKeystrokes", false);
		air.send(Courier.END_PERFORMANCE, end);
		Thread.sleep(500);
		assertFalse(notesFile.exists());
	}
}
