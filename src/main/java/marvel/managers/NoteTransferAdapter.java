/*
 * Serializes a list of attack notes into the single file at the configured storage path, as a
 * notes element holding one note element per note with midiPitch, pressedTime and isHammerOn
 * attributes. It then tells the Courier that keystrokes were recorded. That message is sent
 * whether the write succeeds, fails, or has nothing to write.
 */
package marvel.managers;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import marvel.config.Config;

import models.AttackNote;

public class NoteTransferAdapter {
	
	protected static final int CHUNK_SIZE = 300;
	
	public static void sendNotes(ArrayList<AttackNote> notes) 
					throws InterruptedException
	{
		if(notes == null) {
			notes = new ArrayList<AttackNote>();
		}
		// A null or empty list returns here, so any file from an earlier call is left in place
		// untouched.
		if(notes.size() == 0) {
			Courier.getInstance().sendMessage(Courier.KEYSTROKES_RECORDED);
			return;
		}
		String filePath = Config.getInstance().applicationStorageDirectory;
		File fSingle = null;
		FileWriter fSingleWriter = null;
	    BufferedWriter fSingleBufferedWriter = null;
		try {
			//Open single file for all notes.
			fSingle = new File(filePath);
			// Deleting first means the appending writer starts on an empty file, so notes from an
			// earlier call are not kept.
			if(fSingle.exists()) fSingle.delete();
			fSingleWriter = new FileWriter(fSingle,true);
			fSingleBufferedWriter = new BufferedWriter(fSingleWriter);
			for(int i = 0; i < notes.size(); i++) {
				AttackNote note = notes.get(i);
				String xmlStr = "";
				//Handle open tag for first note.
				if(i == 0) xmlStr += "<notes>";
				//Now just write normal entry.
				xmlStr += "\n"
							+		"\t<note midiPitch=\""	+	note.midiPitch	+	"\" "
							+		"pressedTime=\""		+	note.pressedTime+	"\" "
							+ 		"isHammerOn=\""	+	Boolean.toString(note.isHammerOn)	+	"\" "
							+		"/>";
				//Handle closing tag for last note.
				if(i == notes.size() - 1) xmlStr += "\n</notes>";
				
				fSingleBufferedWriter.write(xmlStr);
			}
			fSingleBufferedWriter.close();
		} catch (IOException e) {
			System.out.println(e.getMessage());
			Courier.getInstance().sendMessage(
				Courier.ERROR,
				"The application was not able to write to a temporary file: "
				+	filePath
			);
		} finally {
			try { if (fSingleBufferedWriter != null) fSingleBufferedWriter.close(); } catch (IOException e) { }
			// This also runs after an IOException, so the caller gets KEYSTROKES_RECORDED right
			// after the ERROR message.
			Courier.getInstance().sendMessage(Courier.KEYSTROKES_RECORDED);
		}
	}
	

}
