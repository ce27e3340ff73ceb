/*
 * Stand-in for the Mac-only CoreAudio player library, which no registry serves: it plays the
 * loaded MIDI file through Java's default sequencer instead of CoreAudio.
 */
package com.rain.audio;

import java.io.File;
import java.io.IOException;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Sequencer;

public class CoreAudioPlayer
{
	private Sequencer sequencer;

	public void load(String filepath) throws IOException, InvalidMidiDataException, MidiUnavailableException
	{
		if (sequencer == null) {
			sequencer = MidiSystem.getSequencer();
			sequencer.open();
		}
		sequencer.setSequence(MidiSystem.getSequence(new File(filepath)));
	}

	public void setTempoFactor(float tempoFactor) { sequencer.setTempoFactor(tempoFactor); }

	/**
	 * @param seconds the position to start from, in seconds.
	 */
	public void setStartTime(float seconds) { sequencer.setMicrosecondPosition((long)(seconds * 1000000)); }

	public void start() { sequencer.start(); }

	public void stop() { sequencer.stop(); }

	public boolean isRunning() { return sequencer != null && sequencer.isRunning(); }
}
