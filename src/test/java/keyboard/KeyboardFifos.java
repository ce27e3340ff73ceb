package keyboard;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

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
			new File(paths[i]).delete();
			new ProcessBuilder("mkfifo", paths[i]).start().waitFor();
		}
		System.setProperty("keyboard", String.join(",", paths));
		return paths;
	}

	public static void play(String path, String... lines) throws IOException
	{
		try (FileWriter fifo = new FileWriter(path)) {
			fifo.write(String.join("\n", lines) + "\n");
		}
	}
}
