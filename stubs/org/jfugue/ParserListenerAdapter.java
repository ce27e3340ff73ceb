/*
 * Stand-in for the modified JFugue library that no registry serves: the listener whose events
 * DeviceThatWillTransmitMidi fires. Every event does nothing unless a subclass overrides it.
 */
package org.jfugue;

import javax.sound.midi.MetaMessage;

public class ParserListenerAdapter
{
	public void notePressedEvent(Note note) { }

	public void noteEvent(Note note) { }

	public void controllerEvent(Controller controller) { }

	public void pitchBendEvent(PitchBend pitchBend) { }

	public void polyphonicPressureEvent(PolyphonicPressure polyphonicPressure) { }

	public void channelPressureEvent(ChannelPressure channelPressure) { }

	public void metaMessageEvent(MetaMessage message, long onTime) { }
}
