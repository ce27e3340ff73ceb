/*
 * Uses two FIFO keyboards and a client connected as AIR. It checks the device list, the attacks
 * reported for a selected test keyboard, and stopping them. It also checks that a configured
 * keyboard is the one KeystrokeRecorder records, and how Device compares with MidiDevice.Info.
 */
package marvel.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiSystem;

import keyboard.KeyboardFifos;

import marvel.Main;
import marvel.config.Config;

import mirarel.AirClient;

import models.AttackNote;
import models.Device;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Listing keyboards, test key presses, stopping them, choosing the recording keyboard.
 */
public class KeyboardTest
{
	private static String[] fifos;
	private static AirClient air;

	@BeforeClass
	public static void start() throws Exception
	{
		// The keyboards and Courier are set up before the client connects, so its first messages
		// find them ready.
		fifos = KeyboardFifos.create("keys0", "keys1");
		Config.getInstance().initialize(Main.CONFIG_PATH);
		Courier.getInstance().initialize();
		air = new AirClient();
	}

	private static List<?> devices() throws Exception
	{
		air.send(Courier.GET_DEVICES, null);
		return (List<?>)air.next(Courier.DEVICES_RETRIEVED).getData();
	}

	/**
	 * Vendor and description stay null. Device.equals calls equals on the info's strings with
	 * these nulls, which is always false, so this device matches no keyboard.
	 */
	private static Device unknownDevice()
	{
		Device device = new Device();
		device.name = "gone";
		return device;
	}

	@Test
	public void getDevicesListsTheKeyboardsOnly() throws Exception
	{
		List<?> devices = devices();
		// Only the two FIFO keyboards are listed, even though a synthesizer is also present in
		// MIDI.
		assertEquals(2, devices.size());
		assertTrue(((Device)devices.get(0)).description.endsWith("keys0"));
		assertTrue(((Device)devices.get(1)).description.endsWith("keys1"));
		assertNotNull(MidiSystem.getSynthesizer());
	}

	@Test
	public void selectedDeviceReportsAttacksUntilStopped() throws Exception
	{
		air.send(Courier.DEVICE_SELECTED, devices().get(1));
		// Gives the selection time to open the keyboard before keys are pressed.
		Thread.sleep(300);
		KeyboardFifos.play(fifos[1], "on 60 100", "off 60", "on 64 90", "off 64");
		// Each attack carries the pressed pitch as a number, in the order played.
		assertEquals(60, ((Number)air.next(Courier.ATTACK_DETECTED).getData()).intValue());
		assertEquals(64, ((Number)air.next(Courier.ATTACK_DETECTED).getData()).intValue());
		KeyboardFifos.play(fifos[0], "on 62 100", "off 62");
		// next returns null when no message of the type comes in time. Keys on the unselected
		// keyboard must give no attack within 500 ms.
		assertNull(air.next(Courier.ATTACK_DETECTED, 500));

		air.send(Courier.STOP_WATCHING_TEST_ATTACKS, null);
		Thread.sleep(300);
		KeyboardFifos.play(fifos[1], "on 65 100", "off 65");
		// After the stop, even the selected keyboard reports nothing.
		assertNull(air.next(Courier.ATTACK_DETECTED, 500));

		air.send(Courier.DEVICE_SELECTED, unknownDevice());
		// An unknown device is answered with an ERROR whose text says it could not be found.
		assertTrue(((String)air.next(Courier.ERROR).getData()).contains("could not be found"));
	}

	@Test
	public void selectingAgainClosesThePreviousTestDevice() throws Exception
	{
		Device keyboard = (Device)devices().get(1);
		// Selecting the same keyboard three times must not leave three transmitters open.
		for (int i = 0; i < 3; i++) { air.send(Courier.DEVICE_SELECTED, keyboard); }
		Thread.sleep(300);
		MidiDevice.Info info = MidiSystem.getMidiDeviceInfo()[1];
		// Shows that info index 1 is the keyboard selected, so the transmitter count below belongs
		// to it.
		assertTrue(keyboard.equals(info));
		assertEquals(1, MidiSystem.getMidiDevice(info).getTransmitters().size());
	}

	@Test
	public void configuredDeviceIsTheOneRecorded() throws Exception
	{
		air.send(Courier.DEVICE_CONFIGURED, devices().get(0));
		Thread.sleep(300);
		// The arguments 0, 0 and false ask for no filtering and no guitar handling.
		KeystrokeRecorder.record(0, 0, false);
		KeyboardFifos.play(fifos[1], "on 61 100", "off 61");
		KeyboardFifos.play(fifos[0], "on 67 100", "off 67");
		Thread.sleep(300);
		List<AttackNote> notes = KeystrokeRecorder.stop();
		// Only the key played on the configured keyboard (FIFO 0, pitch 67) is recorded.
		assertEquals(1, notes.size());
		assertEquals("67", notes.get(0).midiPitch);

		air.send(Courier.DEVICE_CONFIGURED, unknownDevice());
		// For configuration, an unknown device gets DEVICE_NOT_FOUND rather than an ERROR.
		assertNotNull(air.next(Courier.DEVICE_NOT_FOUND));
	}

	@Test
	public void deviceEqualsInfoWithTheSameNameVendorAndDescription() throws Exception
	{
		MidiDevice.Info info = MidiSystem.getMidiDeviceInfo()[0];
		Device device = new Device();
		device.name = info.getName();
		device.vendor = info.getVendor();
		device.description = info.getDescription();
		assertTrue(device.equals(info));
		device.vendor = "other";
		// A single differing field, here the vendor, makes them unequal.
		assertFalse(device.equals(info));
	}
}
