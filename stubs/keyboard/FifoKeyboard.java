/*
 * Stand-in for a MIDI keyboard, which this machine lacks: an input device (transmitters only)
 * whose keys are lines written to a FIFO, read as they come and reopened when a writer closes:
 *   on PITCH VELOCITY | off PITCH | cc INDEX VALUE
 * Each line goes as a MIDI message to the receivers of all its open transmitters.
 */
package keyboard;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Receiver;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Transmitter;

public class FifoKeyboard implements MidiDevice
{
	private final String path;
	private final MidiDevice.Info info;
	private final List<Transmitter> transmitters = new CopyOnWriteArrayList<Transmitter>();
	private boolean open = false;

	public FifoKeyboard(String path)
	{
		this.path = path;
		String fileName = path.substring(path.lastIndexOf('/') + 1);
		info = new MidiDevice.Info("Keyboard " + fileName, "FIFO keyboard stand-in", "MIDI keyboard fed from " + path, "1.0") { };
		Thread reader = new Thread(this::readFifo, "keyboard " + path);
		reader.setDaemon(true);
		reader.start();
	}

	private void readFifo()
	{
		while (true) {
			try (BufferedReader lines = new BufferedReader(new FileReader(path))) {
				for (String line = lines.readLine(); line != null; line = lines.readLine()) {
					play(line.trim().split("\\s+"));
				}
			} catch (IOException e) {
				System.err.println("Keyboard " + path + ": " + e.getMessage());
				try { Thread.sleep(1000); } catch (InterruptedException stop) { return; }
			}
		}
	}

	private void play(String[] words)
	{
		try {
			ShortMessage message;
			switch (words[0]) {
				case "on": message = new ShortMessage(ShortMessage.NOTE_ON, 0, Integer.parseInt(words[1]), Integer.parseInt(words[2])); break;
				case "off": message = new ShortMessage(ShortMessage.NOTE_OFF, 0, Integer.parseInt(words[1]), 0); break;
				case "cc": message = new ShortMessage(ShortMessage.CONTROL_CHANGE, 0, Integer.parseInt(words[1]), Integer.parseInt(words[2])); break;
				default: throw new IllegalArgumentException("unknown key line");
			}
			// Key lines are read and sent from construction on, whether or not open() has been
			// called; a real MIDI input device passes nothing to its transmitters while it is
			// closed.
			for (Transmitter transmitter : transmitters) {
				Receiver receiver = transmitter.getReceiver();
				if (receiver != null) { receiver.send(message, -1); }
			}
		} catch (InvalidMidiDataException | RuntimeException e) {
			System.err.println("Keyboard " + path + ": not played: " + String.join(" ", words) + " (" + e.getMessage() + ")");
		}
	}

	public MidiDevice.Info getDeviceInfo() { return info; }

	public void open() { open = true; }

	public void close()
	{
		for (Transmitter transmitter : transmitters) { transmitter.close(); }
		open = false;
	}

	public boolean isOpen() { return open; }

	public long getMicrosecondPosition() { return -1; }

	public int getMaxReceivers() { return 0; }

	public int getMaxTransmitters() { return -1; }

	public Receiver getReceiver() throws MidiUnavailableException { throw new MidiUnavailableException("A keyboard has no receiver."); }

	public List<Receiver> getReceivers() { return new ArrayList<Receiver>(); }

	public Transmitter getTransmitter()
	{
		Transmitter transmitter = new Transmitter() {
			private Receiver receiver;

			public void setReceiver(Receiver receiver) { this.receiver = receiver; }

			public Receiver getReceiver() { return receiver; }

			public void close() { transmitters.remove(this); }
		};
		transmitters.add(transmitter);
		return transmitter;
	}

	public List<Transmitter> getTransmitters() { return new ArrayList<Transmitter>(transmitters); }
}
