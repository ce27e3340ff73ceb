/*
 * Stand-in for the modified JFugue library that no registry serves: a note played on a MIDI
 * device, pressed and later released, with the AttackNote its listener records for it.
 */
package org.jfugue;

public class Note
{
	private byte value;
	private byte attackVelocity;
	private long notePressedTime;
	private long noteReleasedTime;
	private Object attackNote;

	public Note(byte value, byte attackVelocity, long notePressedTime)
	{
		this.value = value;
		this.attackVelocity = attackVelocity;
		this.notePressedTime = notePressedTime;
	}

	public byte getValue() { return value; }

	public byte getAttackVelocity() { return attackVelocity; }

	public long getNotePressedTime() { return notePressedTime; }

	public long getNoteReleasedTime() { return noteReleasedTime; }

	void setNoteReleasedTime(long noteReleasedTime) { this.noteReleasedTime = noteReleasedTime; }

	/**
	 * Milliseconds from press to release; 0 while the key is still down.
	 */
	public long getDuration() { return noteReleasedTime == 0 ? 0 : noteReleasedTime - notePressedTime; }

	public Object getAttackNote() { return attackNote; }

	public void setAttackNote(Object attackNote) { this.attackNote = attackNote; }

	public String getVerifyString()
	{
		return "Note: value=" + value + ", attackVelocity=" + attackVelocity + ", pressed=" + notePressedTime
				+ ", released=" + noteReleasedTime + ", duration=" + getDuration();
	}
}
