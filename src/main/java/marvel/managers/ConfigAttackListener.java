/*
 * Handles JFugue parser events. Each note press is printed with its verify string and sent to the
 * Courier as ATTACK_DETECTED with the note's value. Releases and pressure events are only printed
 * to standard output.
 */
package marvel.managers;

import org.jfugue.ChannelPressure;
import org.jfugue.Note;
import org.jfugue.ParserListenerAdapter;
import org.jfugue.PitchBend;
import org.jfugue.PolyphonicPressure;

public class ConfigAttackListener extends ParserListenerAdapter {

	/**
	 * Pitch bends are ignored: no output and no message.
	 */
	@Override
	public void pitchBendEvent(PitchBend pitchBend) {
	}
	
	@Override
	public void notePressedEvent(Note note) {
		System.out.println("-- NOTE PRESSED EVENT ------------------");
		System.out.println(note.getVerifyString());
		Courier.getInstance().sendMessage(Courier.ATTACK_DETECTED, note.getValue());
	}
	
	@Override
	public void polyphonicPressureEvent(PolyphonicPressure polyphonicPressure) {
		System.out.println("-- POLYPHONIC PRESSURE EVENT ------------");
		System.out.println("Key: " + Byte.toString(polyphonicPressure.getKey()));
		System.out.println("Pressure: " + Byte.toString(polyphonicPressure.getPressure()));
	}

	/**
	 * noteEvent is treated as a release here and is only printed, never forwarded.
	 */
	@Override
	public void noteEvent(Note note) {
		System.out.println("-- NOTE RELEASED EVENT -----------------");
		System.out.println(note.getVerifyString());
	}

	@Override
	public void channelPressureEvent(ChannelPressure channelPressure) {
		System.out.println("-- CHANNEL PRESSURE EVENT --------------");
		System.out.println("Pressure: " + Byte.toString(channelPressure.getPressure()));
		
	}
	
}
