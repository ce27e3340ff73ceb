package models;

/**
 * One recorded keystroke: its MIDI pitch, the time it was pressed, and whether it was a hammer-on.
 */
public class AttackNote
{
	/**
	 * Both are kept as decimal text. Readers parse them, as the tests do with Long.parseLong.
	 */
	public String midiPitch;
	public String pressedTime;
	public boolean isHammerOn = false;
}
