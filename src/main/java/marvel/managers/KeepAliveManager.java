/*
 * Watches the link to AIR: once initialize schedules it, the timer runs it every pingInterval
 * seconds, each run sends a keep-alive message, and pingReceived resets the count of unanswered
 * pings.
 */
package marvel.managers;

import java.util.Timer;
import java.util.TimerTask;

import marvel.config.Config;

import org.apache.log4j.Logger;

public class KeepAliveManager extends TimerTask {
	Logger logger = Logger.getLogger(Courier.class);
	private static final int MAX_TIMER_COUNT = 2;
	private int timerCount = 0;
	
	public Timer timer;
	
	public void initialize() {		
		if (!Config.getInstance().debug) {
			int pingIntervalMillis = Config.getInstance().pingInterval * 1000;
			timer = new Timer();
			timer.schedule(this, pingIntervalMillis, pingIntervalMillis);
		}
	}
	
	public void pingReceived() {
		timerCount = 0;
	}
	
	private static KeepAliveManager instance;	
	public static KeepAliveManager getInstance() {
		if (instance == null) {
			instance = new KeepAliveManager();
		}
		return instance;
	}
	
	public void run() {
		// With a limit of 2, two pings go out unanswered and the third run ends the process.
		if (timerCount < MAX_TIMER_COUNT) {
			Courier.getInstance().sendMessage(Courier.KEEP_ALIVE);
			timerCount ++;
		} else {
			logger.error("Unable to make contact with AIR. Killing Java socket");
			System.exit(0);
		}
	}
}
