package marvel.managers;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import javax.sound.sampled.Clip;

import marvel.managers.SoundResourceManager.SoundAssets;

import org.apache.log4j.Logger;

import utils.ErrorMessageUtil;

/**
 * Each instance is a single tick. All shared schedule state is static, so only one metronome can
 * run at a time.
 */
public class Metronome extends TimerTask {

	private static TreeMap<String, String> metronomeMap = null;
	private static Iterator<Map.Entry<String, String>> metronomeIter = null;
	private static Clip majorClip = null, minorClip = null;
	private static long selectionStartMillis = 0;
	private static long lastTickSystemTime = -1;
	private static long lastTimerDelay = 0;
	private static String nextMillisKey = null;
	private static Timer timer = null;
	private String clipType = null;
	private long latency = 0;

	Logger log  = Logger.getLogger(Metronome.class);

	public Metronome(long accompanimentLatency) {
		SoundResourceManager soundManager = SoundResourceManager.getInstance();

		latency = accompanimentLatency;

		try {
			majorClip = soundManager.getAudioClip(SoundAssets.METRONOME_TICK_LOUD);
			minorClip = soundManager.getAudioClip(SoundAssets.METRONOME_TICK_SOFT);
		} catch (Exception e) {
			log.error("An error occurred while trying to play the Metronome", e);
			ErrorMessageUtil.sendErrorMessageToAIR("An error occurred while trying to play the Metronome", e);
		}

		timer = new Timer();
	}

	private Metronome (String nextMillisKey, String clipType) {
		Metronome.nextMillisKey = nextMillisKey;
		this.clipType = clipType;
	}

	public static void end() {
		// Cancelling drops a tick already scheduled, so it cannot run on with the next metronome's
		// map, and ends the timer's thread.
		timer.cancel();
		metronomeMap = null;
		lastTickSystemTime = -1;
	}

	/**
	 * Schedules the next metronome tick after the beat at the given millisecond key.
	 */
	private void scheduleNextTick(String lastKeyObj)
	{
		// If the map of metronome data is empty, just return so we don't blow up
		if (metronomeMap == null) { return; }

		// Get the next beat location in the piece according to the timeline
		// Calculate the appropriate delay to the next beat in the piece
		if (metronomeIter.hasNext())
		{
			Map.Entry<String, String> nextEntry = metronomeIter.next();
			String nextKeyObj = nextEntry.getKey();
			long millis = Long.parseLong(nextKeyObj);
			long lastMillis = Long.parseLong(lastKeyObj);
			long currentTickSystemTime = System.currentTimeMillis();

			// Calculate how much extra time is being spent between the timer tick being activated and this
			// function being called.  This are the "CPU" cycles being used to process the timer events and reschedule
			// the next timer event.  Adjust the delay time to accommodate for that.
			long offset = lastTimerDelay - (currentTickSystemTime - lastTickSystemTime);

			// Calculate the next delay timer value.  If it is not caught up, the next scheduled value in the
			// timer task will be less than usual.  This will keep the actual playing action of the metronome
			// caught up with the other music events.
			long timerDelay = (millis - lastMillis) + offset;
			String clipType = nextEntry.getValue();
			lastTickSystemTime = currentTickSystemTime;

			// When far behind, the tick fires at once instead of receiving a negative delay, which
			// Timer rejects.
			if (timerDelay < 0) { timerDelay = 0; }

			TimerTask nextTick = new Metronome(nextKeyObj, clipType);
			timer.schedule(nextTick, timerDelay);
			lastTimerDelay = timerDelay;
		}
	}

	@Override
	public void run() {
		if (clipType.equals(MetronomeClickType.MAJOR_CLICK) && majorClip != null) {
			majorClip.setFramePosition(0);
			majorClip.start();
		} else if (clipType.equals(MetronomeClickType.MINOR_CLICK) && minorClip != null) {
			minorClip.setFramePosition(0);
			minorClip.start();
		}

		scheduleNextTick(nextMillisKey);
	}

	public void setMetronomeData(HashMap data) {
		// Keys are millisecond strings. The comparator orders them so that tailMap and iteration
		// follow time order.
		metronomeMap = new TreeMap<String, String>(new TreeMapComparator());
		metronomeMap.putAll(data);

		// The iterator starts at the first beat at or after the selected start.
		metronomeIter = metronomeMap.tailMap(selectionStartMillis+"").entrySet().iterator();
	}

	public void setMillisecondPosition(long startMillis) {
		selectionStartMillis = startMillis;

		// metronomeMap may not have been set yet
		if (metronomeMap != null)
		{
			// Get an iterator that contains all the data from the collection, starting at the selected measure
			metronomeIter = metronomeMap.tailMap(selectionStartMillis+"").entrySet().iterator();
		}
	}

	public void startTicking() {
		if (metronomeMap == null) {	return; }

		// Get the first object in the iterator (this is the 1st beat in the piece) and schedule that location
		long firstTickOffset = 0;

		if (metronomeIter.hasNext()) {
			Map.Entry<String, String> nextEntry = metronomeIter.next();
			firstTickOffset = Long.parseLong(nextEntry.getKey()) - selectionStartMillis;
			String clipType = nextEntry.getValue();

			TimerTask nextTick = new Metronome(nextEntry.getKey(), clipType);
			// Treats the latency as the previous delay so the first drift offset is measured
			// against it.
			lastTimerDelay = latency;

			// The first tick waits for the latency plus the gap from the start position to the
			// first beat. For example, with latency 100, a first beat at 2500 and a start at 2000,
			// the delay is 600 ms.
			timer.schedule(nextTick, latency+(firstTickOffset));

		}
		// This records when the first beat is due, not the current time. It leaves out the
		// latency, so the first tick's drift offset starts near zero.
		lastTickSystemTime = System.currentTimeMillis() + firstTickOffset;
	}
}
