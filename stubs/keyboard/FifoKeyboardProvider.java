/*
 * Stand-in for a MIDI keyboard, which this machine lacks: offers one input device for each FIFO
 * path in the system property "keyboard" (comma-separated), and none without it.
 */
package keyboard;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.spi.MidiDeviceProvider;

public class FifoKeyboardProvider extends MidiDeviceProvider
{
	private static Map<String, FifoKeyboard> keyboards = new ConcurrentHashMap<String, FifoKeyboard>();

	private List<FifoKeyboard> keyboards()
	{
		List<FifoKeyboard> found = new ArrayList<FifoKeyboard>();
		String paths = System.getProperty("keyboard");
		if (paths != null && !paths.isBlank()) {
			for (String path : paths.split(",")) {
				found.add(keyboards.computeIfAbsent(path.trim(), FifoKeyboard::new));
			}
		}
		return found;
	}

	@Override
	public MidiDevice.Info[] getDeviceInfo()
	{
		return keyboards().stream().map(FifoKeyboard::getDeviceInfo).toArray(MidiDevice.Info[]::new);
	}

	@Override
	public MidiDevice getDevice(MidiDevice.Info info)
	{
		for (FifoKeyboard keyboard : keyboards()) {
			if (keyboard.getDeviceInfo().equals(info)) { return keyboard; }
		}
		throw new IllegalArgumentException("Not a keyboard of this provider: " + info);
	}
}
