/*
 * Checks the notes file that NoteTransferAdapter writes, read back from the storage path that
 * Config holds. Each test builds AttackNote lists and compares the file's exact text, or checks
 * that no file exists.
 */
package marvel.managers;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import marvel.config.Config;

import models.AttackNote;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The notes file written at the end of a performance.
 */
public class NoteTransferAdapterTest
{
	/**
	 * Config's storage directory is pointed at this file, and the tests read the notes from the
	 * same path.
	 */
	private static File notesFile = new File("target/transferred-notes.xml");

	@BeforeClass
	public static void storeInTarget()
	{
		Config.getInstance().applicationStorageDirectory = notesFile.getPath();
	}

	private static ArrayList<AttackNote> notes(String... pitches)
	{
		ArrayList<AttackNote> notes = new ArrayList<AttackNote>();
		// Each note gets pressedTime 1000 plus its index, and only index 1 is a hammer-on. So
		// ("60", "62", "64") gives times 1000, 1001 and 1002, with only 62 marked.
		for (int i = 0; i < pitches.length; i++) {
			AttackNote note = new AttackNote();
			note.midiPitch = pitches[i];
			note.pressedTime = Integer.toString(1000 + i);
			note.isHammerOn = i == 1;
			notes.add(note);
		}
		return notes;
	}

	private static String written() throws Exception
	{
		return new String(Files.readAllBytes(notesFile.toPath()));
	}

	@Test
	public void notesAreWrittenInOneNotesElement() throws Exception
	{
		NoteTransferAdapter.sendNotes(notes("60"));
		// The exact text has no XML declaration, one tab before each note, and no newline after
		// the closing tag.
		assertEquals("<notes>\n\t<note midiPitch=\"60\" pressedTime=\"1000\" isHammerOn=\"false\" />\n</notes>", written());

		// The second call replaces the file's content rather than adding to it.
		NoteTransferAdapter.sendNotes(notes("60", "62", "64"));
		assertEquals("<notes>"
				+ "\n\t<note midiPitch=\"60\" pressedTime=\"1000\" isHammerOn=\"false\" />"
				+ "\n\t<note midiPitch=\"62\" pressedTime=\"1001\" isHammerOn=\"true\" />"
				+ "\n\t<note midiPitch=\"64\" pressedTime=\"1002\" isHammerOn=\"false\" />"
				+ "\n</notes>", written());
	}

	@Test
	public void noNotesWriteNoFile() throws Exception
	{
		// The file is removed first, so its absence afterwards shows that neither a null list nor
		// an empty list wrote one.
		notesFile.delete();
		NoteTransferAdapter.sendNotes(null);
		NoteTransferAdapter.sendNotes(notes());
		assertEquals(false, notesFile.exists());
	}
}
