/*
 * Stand-in for the modified JFugue library that no registry serves: opens a MIDI input device,
 * takes a transmitter of its own, and turns each MIDI message that arrives into events for its
 * listeners as it arrives. Times are in milliseconds.
 */
package org.jfugue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Receiver;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Transmitter;

public class DeviceThatWillTransmitMidi
{
	private MidiDevice device;
	private Transmitter transmitter;
	private List<ParserListenerAdapter> listeners = new CopyOnWriteArrayList<ParserListenerAdapter>();
	private Map<Integer, Note> pressedNotes = new HashMap<Integer, Note>();

	public DeviceThatWillTransmitMidi(MidiDevice.Info info) throws MidiUnavailableException
	{
		device = MidiSystem.getMidiDevice(info);
		device.open();
		transmitter = device.getTransmitter();
		transmitter.setReceiver(new Receiver() {
			public void send(MidiMessage message, long timeStamp) { parse(message); }

			public void close() { }
		});
	}

	public void addParserListener(ParserListenerAdapter listener) { listeners.add(listener); }

	public void removeParserListener(ParserListenerAdapter listener) { listeners.remove(listener); }

	public void clearParserListeners() { listeners.clear(); }

	/**
	 * Closes this transmitter, and the device once no other transmitter uses it.
	 */
	public void close()
	{
		transmitter.close();
		if (device.getTransmitters().isEmpty()) {
			device.close();
		}
	}

	private synchronized void parse(MidiMessage message)
	{
		long now = System.currentTimeMillis();
		if (message instanceof MetaMessage) {
			listeners.forEach(listener -> listener.metaMessageEvent((MetaMessage)message, now));
			return;
		}
		if (!(message instanceof ShortMessage)) { return; }
		ShortMessage shortMessage = (ShortMessage)message;
		byte data1 = (byte)shortMessage.getData1();
		byte data2 = (byte)shortMessage.getData2();
		int key = shortMessage.getChannel() * 128 + data1;

		switch (shortMessage.getCommand()) {
			case ShortMessage.NOTE_ON:
				if (data2 > 0) {
					Note note = new Note(data1, data2, now);
					pressedNotes.put(key, note);
					listeners.forEach(listener -> listener.notePressedEvent(note));
					break;
				}
				// a note-on with velocity 0 releases the key
			case ShortMessage.NOTE_OFF:
				Note note = pressedNotes.remove(key);
				if (note != null) {
					note.setNoteReleasedTime(now);
					listeners.forEach(listener -> listener.noteEvent(note));
				}
				break;
			case ShortMessage.CONTROL_CHANGE:
				listeners.forEach(listener -> listener.controllerEvent(new Controller(data1)));
				break;
			case ShortMessage.PITCH_BEND:
				listeners.forEach(listener -> listener.pitchBendEvent(new PitchBend()));
				break;
			case ShortMessage.POLY_PRESSURE:
				listeners.forEach(listener -> listener.polyphonicPressureEvent(new PolyphonicPressure(data1, data2)));
				break;
			case ShortMessage.CHANNEL_PRESSURE:
				listeners.forEach(listener -> listener.channelPressureEvent(new ChannelPressure(data1)));
				break;
		}
	}
}
