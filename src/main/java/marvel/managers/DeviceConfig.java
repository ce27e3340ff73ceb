package marvel.managers;

import java.util.ArrayList;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Receiver;
import javax.sound.midi.Sequencer;
import javax.sound.midi.Synthesizer;

import marvel.exceptions.DeviceNotFoundException;

import models.Device;

import org.jfugue.DeviceThatWillTransmitMidi;

/**
 * Holds device state as statics: the device used for recording and the device used only for the
 * test-keystroke check while the user picks an input.
 */
public class DeviceConfig {

	private static DeviceThatWillTransmitMidi configuredDevice;
	private static MidiDevice.Info selectedDevice;			// TEMP Device user is choosing from, for the purposes of finding a config device
	private static DeviceThatWillTransmitMidi device;		// TEMP Auxilliary device for attacks

	private static ConfigAttackListener attackListener;

	public static DeviceThatWillTransmitMidi getConfiguredDevice() {
		return configuredDevice;
	}

	/**
	 * Sets the configured device of DeviceConfig to the same device as the one indicated in the object argument
	 */
	public static void setConfiguredDevice(Device device) throws Exception {
		// The previous device is closed before a new one replaces it, so the MIDI port is not left
		// held open.
		if (configuredDevice != null) {
			configuredDevice.close();
			configuredDevice = null;
		}

		// If no match is found this throws, and configuredDevice stays null, which makes
		// KeystrokeRecorder.record return without recording.
		configuredDevice = new DeviceThatWillTransmitMidi(findMatchingDeviceInfo(device));
	}

	/**
	 * Cycles through all devices and reports any available devices minus Sequencers, Synthesizers, and Receivers (i.e. any
	 * devices which can actually produce sound) to AIR.
	 */
	public static void reportDevices() {
		MidiDevice.Info[] devicesInfo = MidiSystem.getMidiDeviceInfo();
		ArrayList<Device> devicesToReport = new ArrayList<Device>();

		for (MidiDevice.Info deviceInfo : devicesInfo) {
			try {
				MidiDevice device = MidiSystem.getMidiDevice(deviceInfo);
				// Devices that cannot transmit, and sequencers, synthesizers or receivers, are
				// skipped, so only input hardware is listed. A device that cannot be obtained is
				// skipped as well.
				if (device.getMaxTransmitters() == 0 || device instanceof Sequencer || device instanceof Synthesizer || device instanceof Receiver) { continue; }
			} catch (MidiUnavailableException e) { continue; }

			// Debug output of the device details
			System.out.println(deviceInfo.toString().toLowerCase());
			System.out.println("Device Hash: " + deviceInfo.hashCode());
			System.out.println("Device Name: " + deviceInfo.getName());
			System.out.println("Device Description: " + deviceInfo.getDescription());
			System.out.println("Device Vendor: " + deviceInfo.getVendor());
			System.out.println("Device Version: " + deviceInfo.getVersion());

			System.out.println("--------------------------------------------");

			// Device to report and needs name, vendor, and description to be reported
			Device deviceToReport = new Device();
			deviceToReport.name = deviceInfo.getName();
			deviceToReport.vendor = deviceInfo.getVendor();
			deviceToReport.description = deviceInfo.getDescription();

			devicesToReport.add(deviceToReport);
		}

		// The list is sent even when empty, so AIR always gets a reply.
		Courier.getInstance().sendMessage(Courier.DEVICES_RETRIEVED, devicesToReport);
	}

	/**
	 * Sets the MidInfo from midiDevices that represents the device selected by the user to the same device as the one specified in the device object
	 */
	public static void setSelectedDevice(Device device) throws Exception {
		// If the lookup throws, the old selection and its listener stay as they were.
		selectedDevice = findMatchingDeviceInfo(device);
		startWatchingTestAttacks();
	}

	public static void startWatchingTestAttacks() throws MidiUnavailableException {
		// Remove the previous attackListener so that it does not keep listening to Midi data, and
		// close the previous device so that its MIDI port is not left held open
		if (attackListener != null && device !=null) {
			device.removeParserListener(attackListener);
			device.close();
		}

		// This attackListener just listens for keystrokes so that we can verify that the device is easily found
		// and is working.
		attackListener = new ConfigAttackListener();
		device = new DeviceThatWillTransmitMidi(selectedDevice);
		device.addParserListener(attackListener);
	}

	public static void stopWatchingTestAttacks() {
		// Before any device was selected there is nothing to stop.
		if (device != null) { device.clearParserListeners(); }
	}

	/**
	 * Returns the system Midi device info that matches the device value object selected by the user.
	 */
	private static MidiDevice.Info findMatchingDeviceInfo(Device device) throws DeviceNotFoundException {

		MidiDevice.Info[] devices = MidiSystem.getMidiDeviceInfo();

		for (MidiDevice.Info deviceInfo : devices) {
			// Matching relies on Device.equals accepting a MidiDevice.Info. The first match in
			// system order wins.
			if (device.equals(deviceInfo)) {
				return deviceInfo;
			}
		}
		throw new DeviceNotFoundException("The selected device no longer appears to be available.");
	}

}
