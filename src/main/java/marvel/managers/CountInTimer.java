package marvel.managers;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import javax.sound.midi.MidiUnavailableException;

import models.TimeSignature;

import org.apache.log4j.Logger;

import utils.ErrorMessageUtil;

/**
 * Orchestrates count-in. Decides:
 *  1. When audio should start playing
 *  2. When keystroke recording should start
 *  3. When metronome should start
 */
public class CountInTimer extends TimerTask{

	
	//Static variables to pass information to CountInTimer before count-in starts
	public static long startMillis = 0;
	public static float beatsPerMinute = 0;
	
	public static long pieceLeadInMillisToRemove = 0;
	public static HashMap metronomeBeatMap;
	public static boolean recordKeystrokes = false;
	public static boolean useMetronome = false;
	public static boolean useAccompaniment = false;
	public static long accompanimentLatency = 0;
	public static int filterDuration = 0;
	public static int filterAttackVelocity = 0;
	public static boolean isGuitar = false;
	
	//Variables used for the "one two three four" parts of count-in
	public static int numTicks;
	public static long tickSpacing;
	public static long endPadding;
	public static TimeSignature timeSignature;
	
	public static boolean countInPlaying = false;
	public static long countInStartTime;
	
	private static Timer timer;
	
	
	
	public static enum CountInTask { START_ACCOMPANIMENT, START_METRONOME, RECORD_KEYSTROKES };
	private CountInTask currentTask = null;
	Logger log = Logger.getLogger(CountInTimer.class);
	
	public CountInTimer(){
	}
	
	private CountInTimer(CountInTask task){
		this.currentTask = task;
	}

	/**
	 * Static fields such as numTicks and timeSignature must be set before this call; each delay is
	 * measured from now.
	 */
	public static void startCountIn(long playAccompanimentDelay,
			long playMetronomeDelay, long recordKeystrokesDelay) {
		// The previous timer is cancelled, so its thread does not outlive it.
		if (timer != null) timer.cancel();
		timer = new Timer();
		CountInTimer.countInPlaying = true;
		
		//this will be for actually displaying the visuals
		CountInManager.startCountIn(numTicks, tickSpacing, endPadding, timeSignature);
		
		//these will be for playing the accompaniment etc.
		CountInTimer startAccompTask = new CountInTimer(CountInTask.START_ACCOMPANIMENT);
		timer.schedule(startAccompTask, playAccompanimentDelay);
		
		CountInTimer startMetronomeTask = new CountInTimer(CountInTask.START_METRONOME);
		timer.schedule(startMetronomeTask, playMetronomeDelay);
		
		CountInTimer recordKeystrokesTask = new CountInTimer(CountInTask.RECORD_KEYSTROKES);
		timer.schedule(recordKeystrokesTask, recordKeystrokesDelay);
		
		System.out.println("Timer started");
		countInStartTime = System.currentTimeMillis();
		System.out.println("Java Count-in started: " + countInStartTime);

	}

	/**
	 * Also stops CountInManager's timer, but only while a count-in is playing. Its own timer is
	 * cancelled in any case, since it outlives a finished count-in.
	 */
	public static void cancelCountIn() {
		if(countInPlaying){
			countInPlaying = false;
			CountInManager.cancelCountIn();
		}
		if (timer != null) timer.cancel();
		timer = null;
	}

	private static void countInFinished(){
		countInPlaying = false;
	}

	@Override
	public void run() {
		// Tasks that fire after cancel or after keystroke recording began do nothing.
		if(!countInPlaying) return;
		
		switch(this.currentTask) {

			case START_ACCOMPANIMENT:
				try{
					if(useAccompaniment) {
						MidiPlayer.getInstance().play(CountInTimer.startMillis, beatsPerMinute, pieceLeadInMillisToRemove);
					}
				} catch(MidiUnavailableException e){
					log.error("MidiUnavailableException when trying to play the accompaniment.", e);
					ErrorMessageUtil.sendErrorMessageToAIR("MidiUnavailableException when trying to play the accompaniment.", e);
				} catch (Exception e){
					log.error("Exception when trying to play the accompaniment.", e);
					ErrorMessageUtil.sendErrorMessageToAIR("Exception when trying to play the accompaniment.", e);
				}
				break;
			case START_METRONOME:
				if(useMetronome) {
					MidiPlayer.getInstance().startMetronome(metronomeBeatMap, CountInTimer.accompanimentLatency, CountInTimer.startMillis);
				}
				break;
			case RECORD_KEYSTROKES:
				try {
					if(recordKeystrokes) {
						KeystrokeRecorder.record(CountInTimer.filterDuration, CountInTimer.filterAttackVelocity, CountInTimer.isGuitar);
					}
					// Marks the count-in over only when recording did not throw.
					countInFinished();
				} catch (Exception e){
					log.error("Error encountered when trying to record keystrokes.", e);
					ErrorMessageUtil.sendErrorMessageToAIR("Error encountered when trying to record keystrokes.", e);
				}
				break;
		}
	}
	

}
