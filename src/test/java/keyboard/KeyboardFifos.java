package keyboard;

import java.io.File;
import java.io.FileWriter;

/**
 * Test helper: makes the FIFOs of the stand-in keyboards and presses keys on them.
 */
public class KeyboardFifos
{
	/**
	 * Makes a FIFO for each name under target/ and offers them as the stand-in keyboards.
	 */
	public static String[] create(String... names) throws Exception
	{
		String[] paths = new String[names.length];
		for (int i = 0; i < names.length; i++) {
			paths[i] = new File("target/" + names[i]).getAbsolutePath();
			// An old file is removed first, since mkfifo fails on an existing path.
			new File(paths[i]).delete();
			// waitFor makes sure the FIFO exists before anything opens it.
			new ProcessBuilder("mkfifo", paths[i]).start().waitFor();
		}
		// The paths are comma-separated, in the order of the names.
		System.setProperty("keyboard", String.join(",", paths));
		return paths;
	}

	/**
	 * Writes the lines to the keyboard's FIFO; a line "wait N" holds for N milliseconds instead.
	 */
	public static void play(String path, String... lines) throws Exception
	{
		// Opening a FIFO for writing blocks until a reader has opened it.
		try (FileWriter fifo = new FileWriter(path)) {
			for (String line : lines) {
				if (line.startsWith("wait ")) {
					// Flushing here lets the lines before the wait reach the reader before the
					// pause.
					fifo.flush();
					Thread.sleep(Long.parseLong(line.substring(5)));
				} else {
					fifo.write(line + "\n");
				}
			}
		}
	}
}
