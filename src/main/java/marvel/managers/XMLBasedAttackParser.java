/*
 * Listens for JFugue parser note events. For each one it appends a note element with value, onTime
 * and offTime children to a notes root, and records an AttackNote with the pitch and pressed time.
 * Callers read the accumulated XML through getMusicXMLString or getMusicXMLDoc, and the notes
 * through getAttackNotes.
 */
package marvel.managers;

import java.util.ArrayList;

import models.AttackNote;

import nu.xom.Document;
import nu.xom.Element;

import org.jfugue.Note;
import org.jfugue.ParserListenerAdapter;

public class XMLBasedAttackParser extends ParserListenerAdapter {

	private Element root = new Element("notes");
	/**
	 * These fields only hold the elements of the note currently being built; each noteEvent
	 * replaces them.
	 */
	private Element elNote;
	private Element elNoteValue;
	private Element elNoteOnTimestamp;
	private Element elNoteOffTimestamp;
	
	
	private ArrayList<AttackNote> attackNotes = new ArrayList<AttackNote>();
	
	public String getMusicXMLString()
	{
		return getMusicXMLDoc().toXML();
	}

	/**
	 * Each call wraps a copy of the root element, with the notes so far, in a new Document, since
	 * XOM rejects an element that already has a parent.
	 */
	public Document getMusicXMLDoc()
	{
		return new Document(this.root.copy());
	}
	
	public ArrayList<AttackNote> getAttackNotes() {
		// Returns the live list, so later note events also show up in a list already handed out.
		return attackNotes;
	}
	
	@Override
	public void noteEvent(Note note) {
		System.out.println("----------------------------------------");
		System.out.println("note value:" + note.getValue());
		System.out.println("note pressed:" + note.getNotePressedTime());
		System.out.println("note released:" + note.getNoteReleasedTime());
		elNote = new Element("note");
		elNoteValue = new Element("value");
		elNoteValue.appendChild(Byte.toString(note.getValue()));
		elNote.appendChild(elNoteValue);
		elNoteOnTimestamp = new Element("onTime");
		elNoteOnTimestamp.appendChild(Long.toString(note.getNotePressedTime()));
		elNote.appendChild(elNoteOnTimestamp);
		elNoteOffTimestamp = new Element("offTime");
		elNoteOffTimestamp.appendChild(Long.toString(note.getNoteReleasedTime()));
		elNote.appendChild(elNoteOffTimestamp);
		root.appendChild(elNote);
		
		AttackNote attackNote = new AttackNote();
		attackNote.midiPitch = Byte.toString(note.getValue());
		// The released time goes only into the XML, not into the AttackNote.
		attackNote.pressedTime = Long.toString(note.getNotePressedTime());
		attackNotes.add(attackNote);
	}

}
