package models;

import javax.sound.midi.MidiDevice;

/**
 * A MIDI input device as AIR sees it: the name, vendor and description of a
 * <code>MidiDevice.Info</code>.
 */
public class Device
{
	public String name;
	public String vendor;
	public String description;

	/**
	 * True for a <code>MidiDevice.Info</code> with the same name, vendor and description.
	 */
	@Override
	public boolean equals(Object other)
	{
		// Only a MidiDevice.Info can match. Another Device with the same fields is not equal.
		if (!(other instanceof MidiDevice.Info)) { return false; }
		MidiDevice.Info info = (MidiDevice.Info)other;
		// A null field never matches, since String.equals(null) is false.
		return info.getName().equals(name)
				&& info.getVendor().equals(vendor)
				&& info.getDescription().equals(description);
	}
}
