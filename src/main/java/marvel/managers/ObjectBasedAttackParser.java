package marvel.managers;

import java.util.ArrayList;
import java.util.List;

import javax.sound.midi.MetaMessage;

import marvel.config.Config;

import models.AttackNote;

import org.jfugue.ChannelPressure;
import org.jfugue.Controller;
import org.jfugue.Note;
import org.jfugue.ParserListenerAdapter;
import org.jfugue.PitchBend;
import org.jfugue.PolyphonicPressure;

/**
 * Collects AttackNotes from parser note events, dropping ones below the velocity filter on press
 * and ones shorter than the duration filter once the full note arrives.
 */
public class ObjectBasedAttackParser extends ParserListenerAdapter {

	private int filterDuration = 0;
	private int filterAttackVelocity = 0;
	private boolean isGuitar = false;
	private ArrayList<AttackNote> attackNotes = new ArrayList<AttackNote>();

	private List<Controller> hammerOnEvents;
	
	public ObjectBasedAttackParser(int filterDuration, int filterAttackVelocity,
			boolean isGuitar) {
		this.filterDuration = filterDuration;
		this.filterAttackVelocity = filterAttackVelocity;
		this.isGuitar = isGuitar;
		this.hammerOnEvents = new ArrayList<Controller>();
	}
	
	
	public ArrayList<AttackNote> getAttackNotes() {
		return attackNotes;
	}

	/**
	 * A note quieter than filterAttackVelocity never gets an AttackNote, so the later duration
	 * check finds nothing to remove for it.
	 */
	@Override
	public void notePressedEvent(Note note) {
		if(note.getAttackVelocity() < this.filterAttackVelocity) return;
		AttackNote attackNote = new AttackNote();
		attackNote.midiPitch = Byte.toString(note.getValue());
		//On Windows the pressed time is shifted back by a fixed offset.
		if(Config.getInstance().operatingSystem == Config.OperatingSystem.WINDOWS)
			attackNote.pressedTime = Long.toString(note.getNotePressedTime() - 105);
		else
			attackNote.pressedTime = Long.toString(note.getNotePressedTime());
		//Register the attackNote with the note object for this note.
		note.setAttackNote(attackNote);
		
		
		// The cached controller 84 events mark this next pressed note as a hammer-on and are all
		// removed from the cache, so they mark no later note.
		if(hammerOnEvents.size() > 0) {
			for(int i = hammerOnEvents.size() - 1; i >= 0; i--) {
				Controller controllerEvent = hammerOnEvents.get(i);
				System.out.println("Hammer-on at pitch: " + attackNote.midiPitch);
				attackNote.isHammerOn = true;
				hammerOnEvents.remove(controllerEvent);
			}
		}
		
		attackNotes.add(attackNote);
	}

	@Override
	public void pitchBendEvent(PitchBend pitchBend) {
		//Do nothing for this function
	}
	@Override
	public void polyphonicPressureEvent(PolyphonicPressure polyphonicPressure) {
		//Do nothing for this function
	}
	
	/**
	 * The duration is only checked here, after the press, so the AttackNote has to be found again
	 * through the reference set on the note at press time.
	 */
	@Override
	public void noteEvent(Note note) {
		//Handle all notes/onEvents found during the session. Exclude notes that don't meet
		//our filter criteria.
		if(note.getDuration() < this.filterDuration && attackNotes.contains(note.getAttackNote())) {
			System.out.println("FILTERING NOTE -- VALUE: " + note.getValue());
			attackNotes.remove(note.getAttackNote());
		}
	}

	@Override
	public void channelPressureEvent(ChannelPressure channelPressure) {
		//Do nothing for this function		
	}
	
	/**
	 * Only guitar input uses controller 84; the event is held until the next note press rather
	 * than tied to a pitch.
	 */
	@Override
	public void controllerEvent(Controller controller) {
		if(this.isGuitar){
			switch (controller.getIndex()) {
						case 84:
			                //Caching the event to be processed during the notePressedEvent.
				    		hammerOnEvents.add(controller);
							break;
				}
		}
	}

	@Override
	public void metaMessageEvent(MetaMessage message, long onTime) {
		System.out.println(message);
	}
	
}
