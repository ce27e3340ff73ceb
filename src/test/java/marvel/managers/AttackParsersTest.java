/*
 * Feeds notes from a FIFO keyboard into the two attack parsers and checks what they record. A
 * single MIDI device is opened once for the class. Each test moves that device's parser listeners
 * over to a fresh parser, plays keys and waits, then reads the parser's result.
 */
package marvel.managers;

import static org.junit.Assert.assertEquals;

import java.util.List;

import javax.sound.midi.MidiSystem;

import keyboard.KeyboardFifos;

import models.AttackNote;

import nu.xom.Element;
import nu.xom.Elements;

import org.jfugue.DeviceThatWillTransmitMidi;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The parsers that turn a keyboard's notes into recorded attacks, fed by a stand-in keyboard.
 */
public class AttackParsersTest
{
	/**
	 * Both fields are shared by all tests, so only one device is opened on the FIFO.
	 */
	private static String fifo;
	private static DeviceThatWillTransmitMidi device;

	@BeforeClass
	public static void openKeyboard() throws Exception
	{
		fifo = KeyboardFifos.create("parsers0")[0];
		// The FIFO is made and announced before MidiSystem is first asked for devices. The test
		// relies on index 0 being the keyboard made just above.
		device = new DeviceThatWillTransmitMidi(MidiSystem.getMidiDeviceInfo()[0]);
	}

	private static List<AttackNote> record(ObjectBasedAttackParser parser, String... keys) throws Exception
	{
		// Clearing first keeps the parser of an earlier test from also receiving these notes.
		device.clearParserListeners();
		device.addParserListener(parser);
		KeyboardFifos.play(fifo, keys);
		// Notes reach the parser on another thread, so the test waits before reading the result.
		Thread.sleep(300);
		return parser.getAttackNotes();
	}

	@Test
	public void quietAndShortNotesAreFilteredOut() throws Exception
	{
		// The first argument is the shortest duration and the second is the lowest velocity. Pitch
		// 60 (velocity 100, held 200 ms) passes. Pitch 61 is too quiet at 20. Pitch 62 is released
		// at once and is too short. Pitch 63 at velocity 30 passes, so a velocity equal to the
		// limit is kept.
		List<AttackNote> notes = record(new ObjectBasedAttackParser(100, 30, false),
				"on 60 100", "wait 200", "off 60",
				"on 61 20", "wait 200", "off 61",
				"on 62 90", "off 62",
				"on 63 30", "wait 200", "off 63");
		assertEquals(2, notes.size());
		assertEquals("60", notes.get(0).midiPitch);
		assertEquals("63", notes.get(1).midiPitch);
		// pressedTime is a string of a number, and notes follow in the order pressed.
		assertEquals(true, Long.parseLong(notes.get(0).pressedTime) < Long.parseLong(notes.get(1).pressedTime));
	}

	@Test
	public void controller84MarksTheNextNoteAsHammerOnForGuitarOnly() throws Exception
	{
		// Controller 84 comes only between the first and second note, so only the second can be a
		// hammer-on.
		String[] keys = { "on 60 100", "off 60", "cc 84 127", "on 62 100", "off 62", "on 64 100", "off 64" };
		List<AttackNote> guitar = record(new ObjectBasedAttackParser(0, 0, true), keys);
		assertEquals(false, guitar.get(0).isHammerOn);
		assertEquals(true, guitar.get(1).isHammerOn);
		// The mark applies to the next note only; the third note is back to false.
		assertEquals(false, guitar.get(2).isHammerOn);

		List<AttackNote> piano = record(new ObjectBasedAttackParser(0, 0, false), keys);
		// With the guitar flag off, the controller is ignored.
		assertEquals(false, piano.get(1).isHammerOn);
	}

	@Test
	public void xmlParserWritesEachNoteWithItsTimes() throws Exception
	{
		XMLBasedAttackParser parser = new XMLBasedAttackParser();
		device.clearParserListeners();
		device.addParserListener(parser);
		KeyboardFifos.play(fifo, "on 60 100", "wait 100", "off 60", "on 67 100", "wait 100", "off 67");
		Thread.sleep(300);

		// The parser builds its result as a XOM document with one note element per key, each
		// holding value, onTime and offTime children.
		Element root = parser.getMusicXMLDoc().getRootElement();
		assertEquals("notes", root.getLocalName());
		Elements notes = root.getChildElements("note");
		assertEquals(2, notes.size());
		assertEquals("67", notes.get(1).getFirstChildElement("value").getValue());
		long onTime = Long.parseLong(notes.get(1).getFirstChildElement("onTime").getValue());
		long offTime = Long.parseLong(notes.get(1).getFirstChildElement("offTime").getValue());
		// Each key is held 100 ms, but only 50 ms is demanded, which leaves room for delays in
		// delivery.
		assertEquals(true, offTime - onTime >= 50);
	}
}
