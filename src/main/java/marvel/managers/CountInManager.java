/*
 * Plays the spoken count-in and flashes the cursor on a java.util.Timer, then tells the Courier to
 * start playback. startCountIn stores the settings in static fields and schedules two periodic
 * instances of this task on one timer: a flash message 50 ms before each beat and a beat sound on
 * each beat. Each beat-sound run maps its tick to a measure position, picks a clip and starts it.
 * Once every tick is played, it sends START_ZEPPELIN and clears countInPlaying, and the next run
 * of either task then cancels the timer.
 */
package marvel.managers;

import java.util.Timer;
import java.util.TimerTask;

import javax.sound.sampled.Clip;

import marvel.managers.SoundResourceManager.SoundAssets;

import models.TimeSignature;

import org.apache.log4j.Logger;

import utils.ErrorMessageUtil;

public class CountInManager extends TimerTask{

	public static enum CountInManagerTask { DISPATCH_CURSOR_FLASH, PLAY_CURSOR_BEAT_SOUND };
	
	/**
	 * These settings are static and shared by both tasks, so only one count-in runs at a time; a
	 * new start clears the old timer first.
	 */
	private static int numTicks;
	private static long tickSpacing;
	private static long endPadding;
	private static TimeSignature timeSig;
	private static Timer timer;
	
	// the current index for what's being played in the count in
	private static int currentTick = 0;
	/**
	 * Cleared when the start message is sent or the timer is cleared; any task that runs after
	 * that cancels the timer.
	 */
	private static boolean countInPlaying = false;
	
	private CountInManagerTask currentTask;
	/**
	 * Used only to print the elapsed time when playback is told to start.
	 */
	public static long startTime = 0;
	Logger log = Logger.getLogger(CountInManager.class);
	
	private CountInManager(CountInManagerTask task){
		this.currentTask = task;
	}
	
	public static void startCountIn(int numTicks, long tickSpacing, long endPadding, TimeSignature timeSig) {
		if(timer != null) { clearTimer(); }
		CountInManager.numTicks = numTicks;
		CountInManager.tickSpacing = tickSpacing;
		CountInManager.endPadding = endPadding;
		CountInManager.timeSig = timeSig;
		
		CountInManager.startTime = System.currentTimeMillis();
		CountInManager.timer = new Timer();
		CountInManager.countInPlaying = true;
		currentTick = 0;
		
		TimerTask cursorFlashTask = new CountInManager(CountInManagerTask.DISPATCH_CURSOR_FLASH);
		// The flash fires 50 ms before each beat sound, so tickSpacing must be at least 50; a
		// negative delay makes Timer throw.
		timer.scheduleAtFixedRate(cursorFlashTask, tickSpacing-50, CountInManager.tickSpacing);
		
		TimerTask cursorBeatTask = new CountInManager(CountInManagerTask.PLAY_CURSOR_BEAT_SOUND);
		timer.scheduleAtFixedRate(cursorBeatTask, tickSpacing, CountInManager.tickSpacing);
		
	}
	
	public static void cancelCountIn() {
		clearTimer();
	}

    private static void clearTimer()
    {
        if (CountInManager.timer != null)
        	CountInManager.timer.cancel();
        CountInManager.countInPlaying = false;
        CountInManager.timer = null;
    }
    

    @Override
	public void run() {
		// Cancelling the shared timer here also stops the other periodic task.
		if(!countInPlaying) { clearTimer(); return; }
		
		if(currentTask == CountInManagerTask.DISPATCH_CURSOR_FLASH){
			Courier.getInstance().sendMessage(Courier.COUNT_IN_BEAT_COMPLETE, CountInManager.tickSpacing);
		} else if (currentTask == CountInManagerTask.PLAY_CURSOR_BEAT_SOUND){
			if(currentTick <= numTicks-1){
				this.playBeatAudio(CountInManager.numTicks, currentTick + 1, timeSig);
				
				// When endPadding is not below tickSpacing, nothing extra is scheduled, and the
				// next periodic run, one tickSpacing after the last count, sends the start
				// message.
				if(CountInManager.endPadding == CountInManager.tickSpacing) {
					if (currentTick == numTicks) {
						TimerTask task = new CountInManager(CountInManagerTask.PLAY_CURSOR_BEAT_SOUND);
						CountInManager.timer.schedule(task, CountInManager.endPadding);
					}
				} else if(CountInManager.endPadding < CountInManager.tickSpacing
						&& currentTick == numTicks - 1) {
					// Marking the final count lets the one-shot task, which fires endPadding later
					// and before the next periodic run, go straight to the start message after the
					// increment below.
					currentTick = numTicks;
					// keep playing the count in but delay the start of the zeppelin
					TimerTask task = new CountInManager(CountInManagerTask.PLAY_CURSOR_BEAT_SOUND);
					CountInManager.timer.schedule(task, CountInManager.endPadding);
				} //else do nothing if endPadding > tickSpacing
			}else {
				System.out.println("Zeppelin being told to play after " + currentTick + " ticks, " +
				"and " + (System.currentTimeMillis() - startTime) + " milliseconds");
				// Sent only once: countInPlaying is cleared right after, and the next periodic run
				// cancels the timer.
				Courier.getInstance().sendMessage(Courier.START_ZEPPELIN);
				countInPlaying = false;
			}
			currentTick++;
		}
	}
	
	private void playBeatAudio(int numTicks, int tickNum, TimeSignature timeSignature){
		
		// root out the desired soundfile number
		int numBeats = 0;
		int numBeatsPerMeasure = 0;
		double beat = 0;
		double totalPlayedBeats = 0;
		int completeMeasures = 0;
		
		if(timeSignature.isCompound()) {
			// In compound time every three ticks make one beat. For example, 6/8 with 6 ticks
			// gives numBeats 2 and numBeatsPerMeasure 2. Ticks 1 to 4 give beat 1.0, 1.33, 1.67
			// and 2.0, with totalPlayedBeats of 0, 0.33, 0.67 and 1.
			numBeats = (int)Math.ceil(((double)numTicks)/3); // total number of beats which will be played
			numBeatsPerMeasure = timeSignature.getBeats()/3;
			beat = (tickNum + 2)/3.0; // kind of like a ceiling function for a double
			totalPlayedBeats = beat -1;
			
		} else {
			numBeats = numTicks;
			numBeatsPerMeasure = timeSignature.getBeats();
			// In simple time each tick is a beat, and totalPlayedBeats counts it one-based. For
			// example, 4/4 with 8 ticks: tick 7 has totalPlayedBeats 7.
			beat = tickNum;
			totalPlayedBeats = beat;
		}
		
		if(beat > numBeatsPerMeasure){
			// Wraps the beat into the current measure. In 4/4, tick 5 gives completeMeasures
			// floor(4/4) = 1, so beat becomes 1. In 6/8 with 12 ticks, tick 7 gives beat 3.0,
			// which wraps to 1.0.
			completeMeasures = (int)Math.floor((beat-1)/numBeatsPerMeasure);
		}
		beat = beat - (completeMeasures * numBeatsPerMeasure); 
		
		try{
			Clip clip = getBeatClip(beat,totalPlayedBeats, numBeats);
			clip.start();
		} catch (Exception e){
			log.error("An error occurred while trying to play the count-in.", e);
			ErrorMessageUtil.sendErrorMessageToAIR("An error occurred while trying to play the count-in.", e);
		}
		
	}
	
	/**
	 * Off-beats get the hihat, the last two beats say "set" and "go", others speak their number up
	 * to sixteen; a load failure is thrown to the caller, and a beat past sixteen returns null,
	 * which the caller's start then turns into an exception.
	 */
	private Clip getBeatClip(double beat, 
			double totalPlayedBeats, int numBeats) throws Exception {
		SoundResourceManager soundManager = SoundResourceManager.getInstance();
		Clip clip = null;
		
		// Only compound counts produce fractional beats; those get the soft metronome tick instead
		// of a spoken number.
		if((beat % 1) != 0){
			clip = soundManager.getAudioClip(SoundAssets.METRONOME_TICK_SOFT);
		} 
		
		if(clip == null && timeSig.isCompound()){
			// totalPlayedBeats is zero-based in compound time, so the last two beats are
			// numBeats-2 and numBeats-1. In 6/8 with 6 ticks, beat 1.0 (0 played) says set and
			// beat 2.0 (1 played) says go.
			if(totalPlayedBeats == numBeats-2){
				clip = soundManager.getAudioClip(SoundAssets.COUNT_IN_SET);
			} else if(totalPlayedBeats == numBeats-1){
				clip = soundManager.getAudioClip(SoundAssets.COUNT_IN_GO);
			}
		}
		
		if(clip == null && !timeSig.isCompound()){
			// In simple time totalPlayedBeats is one-based, hence the offset of one from the
			// compound case. With 8 ticks, tick 7 says set and tick 8 says go.
			if(totalPlayedBeats == numBeats-1){
				clip = soundManager.getAudioClip(SoundAssets.COUNT_IN_SET);
			} else if(totalPlayedBeats == numBeats){
				clip = soundManager.getAudioClip(SoundAssets.COUNT_IN_GO);
			}
		}
		
		if (clip == null){
			// Any beat left here is whole and already wrapped into its measure. For example, 4/4
			// tick 5 speaks one and tick 4 speaks four.
			switch ((int)beat){
			case 1:
				clip = soundManager.getAudioClip(SoundAssets.COUNT_IN_ONE);
				break;
			case 2:
				clip = soundManager.getAudioClip(SoundAssets.COUNT_IN_TWO);
				break;
			case 3:
				clip = soundManager.getAudioClip(SoundAssets.COUNT_IN_THREE);
				break;
			case 4:
				clip = soundManager.getAudioClip(SoundAssets.COUNT_IN_FOUR);
				break;
			case 5:
				clip = soundManager.getAudioClip(SoundAssets.COUNT_IN_FIVE);
				break;
			case 6:
				clip = soundManager.getAudioClip(SoundAssets.COUNT_IN_SIX);
				break;
			case 7:
				clip = soundManager.getAudioClip(SoundAssets.COUNT_IN_SEVEN);
				break;
			case 8:
				clip = soundManager.getAudioClip(SoundAssets.COUNT_IN_EIGHT);
				break;
			case 9:
				clip = soundManager.getAudioClip(SoundAssets.COUNT_IN_NINE);
				break;
			case 10:
				clip = soundManager.getAudioClip(SoundAssets.COUNT_IN_TEN);
				break;
			case 11:
				clip = soundManager.getAudioClip(SoundAssets.COUNT_IN_ELEVEN);
				break;
			case 12:
				clip = soundManager.getAudioClip(SoundAssets.COUNT_IN_TWELVE);
				break;
			case 13:
				clip = soundManager.getAudioClip(SoundAssets.COUNT_IN_THIRTEEN);
				break;
			case 14:
				clip = soundManager.getAudioClip(SoundAssets.COUNT_IN_FOURTEEN);
				break;
			case 15:
				clip = soundManager.getAudioClip(SoundAssets.COUNT_IN_FIFTEEN);
				break;
			case 16:
				clip = soundManager.getAudioClip(SoundAssets.COUNT_IN_SIXTEEN);
				break;
			}
		}
		return clip;
	}
	
}
