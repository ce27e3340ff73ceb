package marvel.managers;

import com.rain.audio.CoreAudioPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Receiver;
import javax.sound.midi.Sequence;
import javax.sound.midi.Sequencer;
import javax.sound.midi.Synthesizer;
import javax.sound.midi.Transmitter;

import marvel.config.Config;

/**
 * Plays MIDI files through the Java Sound sequencer and synthesizer, or through CoreAudio on Mac.
 */
public class MidiPlayer {
	// The one and only sequencer
	private static Sequencer _sequencer;

	// The one and only synthesizer
	private static Synthesizer _synth;
	
	private static Metronome metronome;
	private static float midiDefaultTempoInBPM;
	
	private static CoreAudioPlayer coreAudioPlayer;
	
	public MidiPlayer() {
		
		if (Config.getInstance().operatingSystem == Config.OperatingSystem.MAC) {
			coreAudioPlayer = new CoreAudioPlayer();				
		}
	}
	// Lazy MIDI open (creates and opens synth as necessary)
	private Sequencer getSequencer() throws MidiUnavailableException {
		// Get the MIDI system's synthesizer
		if (_synth == null) {
			// Opened, closed and opened again once, on the first call only.
			_synth = MidiSystem.getSynthesizer();
			_synth.open();
			
			// Close and reopen the synthesizer once
			_synth.close();
			_synth.open();
		}

		if (_sequencer == null) {
			_sequencer = MidiSystem.getSequencer();
			_sequencer.open();

			// Connect the sequencer to the synthesizer
			Receiver r = _synth.getReceiver();
			Transmitter t = _sequencer.getTransmitter();
			t.setReceiver(r);
		}

		return _sequencer;
	}

	/**
	 * Loads a specified MIDI file.
	 * @param filepath the path to the MIDI file.
	 */
	public void loadMidiFile(String filepath) throws FileNotFoundException, MidiUnavailableException, IOException, InvalidMidiDataException {
		if (Config.getInstance().operatingSystem == Config.OperatingSystem.MAC) {
			coreAudioPlayer.load(filepath);
			// With CoreAudio, assume a default tempo of 120 BPM
			midiDefaultTempoInBPM = 120f;			
		} else {				
			if (filepath == null) {
				// Loading null resets the sequencer
				getSequencer().setSequence((Sequence)null);
				// After a reset the default tempo is 0, so a later play divides by zero and gets
				// an infinite factor.
				midiDefaultTempoInBPM = 0f;
			} else {
				File file = new File(filepath);
				try (FileInputStream fis = new FileInputStream(file)) {
		
					Sequence sequence = MidiSystem.getSequence(fis);
					Sequencer sequencer = getSequencer();
					sequencer.setSequence(sequence);
					midiDefaultTempoInBPM = getSequencer().getTempoInBPM();
				}
			}
		}
	}

	/**
	 * Plays the loaded MIDI file from the specified millisecond.
	 * @param startMilliseconds the time to start playing from, in milliseconds.
	 * @param beatsPerMinute the tempo of the playback, in beats per minute. Applies tempo factor in playback.
	 */
	public void play(long startMilliseconds, float beatsPerMinute, long pieceLeadInMillisToRemove) throws MidiUnavailableException {
		// For example, if the file tempo is 100 and 150 BPM is requested, the factor is 1.5.
		final float tempoFactor = beatsPerMinute / midiDefaultTempoInBPM;				
		if (Config.getInstance().operatingSystem == Config.OperatingSystem.MAC) {
			coreAudioPlayer.setTempoFactor(tempoFactor);
			// Mac start time is in seconds: the lead-in plus the scaled start, divided by 1000.
			coreAudioPlayer.setStartTime((pieceLeadInMillisToRemove + startMilliseconds * tempoFactor)/1000);
			coreAudioPlayer.start();						
		} else {									
			// Get MIDI system's default sequencer
			final Sequencer sequencer = getSequencer();
			
			// Play back if previously loaded with a MIDI file
			if (sequencer.getSequence() != null) {							
				sequencer.setTempoFactor(tempoFactor);
				final float startMillis = startMilliseconds * 1000 * tempoFactor;			
				// The sequencer position is in microseconds, so both milliseconds terms are
				// multiplied by 1000.
				sequencer.setMicrosecondPosition((long)(pieceLeadInMillisToRemove * 1000L + startMillis));
				sequencer.start();
			}
		}
	}
	
	public void startMetronome(HashMap metronomeBeatMap, long accompanimentLatency, long startMilliseconds) {
		if (metronomeBeatMap != null)
		{
			if (metronome != null)
			{
				// The previous metronome's state is reset before a new one is built. The static
				// timer is then replaced.
				Metronome.end();
				metronome = null;
			}
			
			// The position must be set before the data, because setMetronomeData builds the
			// iterator from selectionStartMillis.
			metronome = new Metronome(accompanimentLatency);
			metronome.setMillisecondPosition(startMilliseconds);
			metronome.setMetronomeData(metronomeBeatMap );
			metronome.startTicking();
		}		
	}

	/**
	 * Checks to see if the player is currently playing.
	 */
	public Boolean isRunning() throws MidiUnavailableException {
		if (Config.getInstance().operatingSystem == Config.OperatingSystem.MAC) {
			return coreAudioPlayer.isRunning();			
		} else 
			return getSequencer().isRunning();
	}

	/**
	 * Stops playing.
	 */
	public void stop() throws MidiUnavailableException {
		if (isRunning()) {
			if (Config.getInstance().operatingSystem == Config.OperatingSystem.MAC) {
				coreAudioPlayer.stop();
			} else 
				getSequencer().stop();
		}
		if (metronome != null) {
			Metronome.end();	
		}
	}
	
	/**
	 * On Mac nothing is released here.
	 */
	public void close() {
		if (Config.getInstance().operatingSystem != Config.OperatingSystem.MAC) {
			if (_synth != null) {
				_synth.close();
				_synth = null;
			}
	
			if (_sequencer != null) {
				_sequencer.close();
				_sequencer = null;
			}
		}
	}

	// Singleton
	private static MidiPlayer instance = null;
	public static MidiPlayer getInstance() {
		if (instance == null) {instance = new MidiPlayer();}
		return instance;
	}
}
