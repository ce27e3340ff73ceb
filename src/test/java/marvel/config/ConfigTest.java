/*
 * Checks how Config reads a properties file. Each test writes a small file, sets os.name, builds a
 * new Config and initializes it from that path. The expected debug flag, ping interval, operating
 * system and installer path are then compared.
 */
package marvel.config;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import marvel.Main;

import org.junit.After;
import org.junit.Test;

/**
 * The rules by which Config reads marvel-config.xml.
 */
public class ConfigTest
{
	/**
	 * Read once at class load, before any test changes it, so it keeps the JVM's real value.
	 */
	private static final String OS_NAME = System.getProperty("os.name");

	@After
	public void restoreOS()
	{
		// read() changes a JVM-wide property, so it is put back after each test to keep later
		// tests and classes from seeing a false OS.
		System.setProperty("os.name", OS_NAME);
	}

	private static Config read(String path, String osName)
	{
		// Set before the Config is built and initialized, so Config sees the chosen OS whichever
		// of the two steps reads it.
		System.setProperty("os.name", osName);
		Config config = new Config();
		config.initialize(path);
		return config;
	}

	private static String file(String debug) throws Exception
	{
		// The common case has a ping interval of 5, which differs from the default of 60 so the
		// tests can tell them apart.
		return file(debug, "<entry key=\"pingInterval\">5</entry>");
	}

	private static String file(String debug, String pingInterval) throws Exception
	{
		File file = new File("target/test-config.xml");
		// Uses the XML form of java.util.Properties. Every call overwrites the same file, so a
		// read sees only the last file written. An empty pingInterval argument leaves that entry
		// out.
		Files.write(file.toPath(), ("<!DOCTYPE properties SYSTEM \"http://java.sun.com/dtd/properties.dtd\"><properties>"
				+ "<entry key=\"debug\">" + debug + "</entry>" + pingInterval
				+ "<entry key=\"windowsAIRAppPath\">/win/app.exe</entry><entry key=\"macAIRAppPath\">/mac/app.app</entry>"
				+ "</properties>").getBytes());
		return file.getPath();
	}

	@Test
	public void aFullFileSetsDebugPingIntervalAndTheAppPathOfTheOS() throws Exception
	{
		Config linux = read(file("true"), "Linux");
		assertEquals(true, linux.debug);
		assertEquals(5, linux.pingInterval);
		assertEquals(Config.OperatingSystem.LINUX, linux.operatingSystem);
		// Linux matches neither the Windows nor the Mac entry, so the installer path stays empty.
		assertEquals("", linux.installerPath);
		assertEquals("/win/app.exe", read(file("true"), "Windows 10").installerPath);
		assertEquals("/mac/app.app", read(file("true"), "Mac OS X").installerPath);
	}

	@Test
	public void aFileWithoutPingIntervalKeepsItsDefault() throws Exception
	{
		Config config = read(file("true", ""), "Linux");
		assertEquals(60, config.pingInterval);
		assertEquals(true, config.debug);
	}

	@Test
	public void debugIsTrueOnlyForTrueInAnyCase() throws Exception
	{
		// Upper case "TRUE" still counts as true, while "yes" gives false.
		assertEquals(true, read(file("TRUE"), "Linux").debug);
		assertEquals(false, read(file("yes"), "Linux").debug);
	}

	@Test
	public void aMissingFileFallsBackToTheDefaultsTheShippedFileHolds()
	{
		Config missing = read("target/no-such-config.xml", "Linux");
		assertEquals(false, missing.debug);
		assertEquals(60, missing.pingInterval);
		for (String osName : new String[] { "Windows 10", "Mac OS X" }) {
			// Without a file, each OS gets the same installer path as when the shipped file at
			// Main.CONFIG_PATH is read.
			assertEquals(read(Main.CONFIG_PATH, osName).installerPath, read("target/no-such-config.xml", osName).installerPath);
		}
	}

	@Test
	public void notesAreStoredInTheHomeFolder()
	{
		// A bare Config, never initialized, already has a storage directory, and it sits directly
		// inside the user's home folder.
		File storage = new File(new Config().applicationStorageDirectory);
		assertEquals(new File(System.getProperty("user.home")), storage.getParentFile());
	}
}
