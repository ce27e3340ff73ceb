/*
 * Records attacks from the configured MIDI device: record swaps the device's parser listeners for
 * a new ObjectBasedAttackParser and marks recording, and stop clears the listeners and returns
 * that parser's notes.
 */
package marvel.managers;

import java.util.ArrayList;

import models.AttackNote;

public class KeystrokeRecorder {

	public static final String STATUS_RECORDING = "recording";
	public static final String STATUS_IDLE = "idle";

	public static String status;

	private static ObjectBasedAttackParser attackParser;

	public static void record(int filterDuration, int filterAttackVelocity, boolean isGuitar) throws Exception {
		if (status == STATUS_RECORDING)	{
			status = STATUS_IDLE;
		}

		// Without a configured device, status is left idle or unset, so a later stop returns null
		// instead of notes.
		if (DeviceConfig.getConfiguredDevice() == null) { return; }

		DeviceConfig.getConfiguredDevice().clearParserListeners();

		attackParser = new ObjectBasedAttackParser(filterDuration, filterAttackVelocity, isGuitar);
		DeviceConfig.getConfiguredDevice().addParserListener(attackParser);
		status = STATUS_RECORDING;
	}

	public static ArrayList<AttackNote> stop() throws Exception {
		if (status != STATUS_RECORDING) {
			return null;
		} else {
			// Stop recording before passing back the data
			DeviceConfig.getConfiguredDevice().clearParserListeners();
			status = STATUS_IDLE;
			return attackParser.getAttackNotes();
		}
	}
}
