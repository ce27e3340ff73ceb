/*
 * Preloads a fixed set of WAV resources from the class path into audio clips and hands them out by
 * resource path, rewound to the start. initialize must run before getAudioClip. It fills the clip
 * array in the same order as the path table, so a path's position in that table is also its clip's
 * index. The one shared instance is created when the class loads.
 */
package marvel.managers;

import java.net.URL;
import java.util.Arrays;
import java.util.List;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;

import org.apache.log4j.Logger;

import utils.ErrorMessageUtil;

public class SoundResourceManager {
	/**
	 * Holds one open clip per entry of SoundAssets.soundAssets, at the same index; it stays null
	 * until initialize runs.
	 */
	private Clip[] clipAssets = null;
	
	private static SoundResourceManager _instance = new SoundResourceManager();
	
	Logger log = Logger.getLogger(SoundResourceManager.class);
	
	static public SoundResourceManager getInstance(){
		return _instance;
	}
	
	public static class SoundAssets 
	{
		private static final String PACKAGE = "marvel/assets/"; 
		public static final String COUNT_IN_ONE = PACKAGE + "one.wav";
		public static final String COUNT_IN_TWO = PACKAGE + "two.wav";
		public static final String COUNT_IN_THREE = PACKAGE + "three.wav";
		public static final String COUNT_IN_FOUR = PACKAGE + "four.wav";
		public static final String COUNT_IN_FIVE = PACKAGE + "five.wav";
		public static final String COUNT_IN_SIX = PACKAGE + "six.wav";
		public static final String COUNT_IN_SEVEN = PACKAGE + "seven.wav";
		public static final String COUNT_IN_EIGHT = PACKAGE + "eight.wav";
		public static final String COUNT_IN_NINE = PACKAGE + "nine.wav";
		public static final String COUNT_IN_TEN = PACKAGE + "ten.wav";
		public static final String COUNT_IN_ELEVEN = PACKAGE + "eleven.wav";
		public static final String COUNT_IN_TWELVE = PACKAGE + "twelve.wav";
		public static final String COUNT_IN_THIRTEEN = PACKAGE + "thirteen.wav";
		public static final String COUNT_IN_FOURTEEN = PACKAGE + "fourteen.wav";
		public static final String COUNT_IN_FIFTEEN = PACKAGE + "fifteen.wav";
		public static final String COUNT_IN_SIXTEEN = PACKAGE + "sixteen.wav";
		public static final String COUNT_IN_SET = PACKAGE + "set.wav";
		public static final String COUNT_IN_GO = PACKAGE + "go.wav";
		public static final String SILENCE = PACKAGE + "silence.wav";
		public static final String METRONOME_TICK_LOUD = PACKAGE + "hihat_short_loud.wav";
		public static final String METRONOME_TICK_SOFT = PACKAGE + "hihat_short_soft.wav";
		
		/**
		 * The order of this array fixes the clip indices. SILENCE is not in it, so getAudioClip
		 * rejects that path.
		 */
		public static final String[] soundAssets = {
			COUNT_IN_ONE,
			COUNT_IN_TWO,
			COUNT_IN_THREE,
			COUNT_IN_FOUR,
			COUNT_IN_FIVE,
			COUNT_IN_SIX,
			COUNT_IN_SEVEN,
			COUNT_IN_EIGHT,
			COUNT_IN_NINE,
			COUNT_IN_TEN,
			COUNT_IN_ELEVEN,
			COUNT_IN_TWELVE,
			COUNT_IN_THIRTEEN,
			COUNT_IN_FOURTEEN,
			COUNT_IN_FIFTEEN,
			COUNT_IN_SIXTEEN,
			COUNT_IN_SET,
			COUNT_IN_GO,
			METRONOME_TICK_LOUD,
			METRONOME_TICK_SOFT
		};
	}
	
	/**
	 * Finds the path's position in the table by string equality. For example, COUNT_IN_THREE is at
	 * index 2 and returns clipAssets[2]. Any path not in the table throws.
	 */
	public Clip getAudioClip(String soundAssetPath) throws Exception
	{
		List<String> soundAssets = Arrays.asList(SoundAssets.soundAssets);
		int index = 
				soundAssets.indexOf(soundAssetPath);
		if(index > -1)
		{
			// Requires initialize to have run. A slot left unfilled because initialize stopped
			// partway holds null, and that null is returned as is.
			Clip clip = clipAssets[index];
			if(clip != null)
			{
				// Rewinding lets the same preloaded clip play again from its beginning on each
				// request.
				clip.setFramePosition(0);
			}
			return clip;
		}
		
		throw new Exception("An AudioClip has been requested that has not been preloaded.");
	}
	
	public void initialize()
	{
		ClassLoader classLoader = getClass().getClassLoader();
		String[] soundAssets = SoundAssets.soundAssets;
		
		clipAssets = new Clip[soundAssets.length];
		
		Clip clip;
		URL clipURL;
		AudioInputStream ais;
		
		// One try covers every load, so the first failure ends the loop, skips the priming step
		// and leaves the remaining slots null.
		try
		{
			for(int i = 0; i < soundAssets.length; i++)
			{
				clip = AudioSystem.getClip();
				clipURL = classLoader.getResource(soundAssets[i]);
				ais = AudioSystem.getAudioInputStream( clipURL );
				clip.open(ais);
				ais.close();
				clipAssets[i] = clip;
			}
			
			//Briefly play a clip of silence to prime the audio device.
			// This silence clip is separate from the preloaded ones and is only started for
			// about 5 ms.
			clip = AudioSystem.getClip();
			clipURL = classLoader.getResource(SoundAssets.SILENCE);
			ais = AudioSystem.getAudioInputStream( clipURL );
			clip.open(ais);
			ais.close();
			//Start it, then stop it again shortly after.
			clip.start();
			try 
			{
				Thread.sleep(5);
			} catch (Exception e) {
				log.error("An error occurred while trying to sleep.", e);
				ErrorMessageUtil.sendErrorMessageToAIR("An error occurred while trying to sleep.", e);
			}
			clip.stop();
			clip.close();
			clip = null;
		}
		catch( Exception e )
		{
			log.error("Exception playing a Clip file.", e);
			ErrorMessageUtil.sendErrorMessageToAIR("Exception playing a Clip file.", e);
		}
	}
}
