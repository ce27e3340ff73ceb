package marvel.managers;

import java.io.IOException;

import marvel.config.Config;
import marvel.exceptions.OSNotSupportedException;

import mirarel.Bridge;
import mirarel.messages.Message;

import messageHandlers.DeviceConfiguredHandler;
import messageHandlers.DeviceSelectedHandler;
import messageHandlers.EndPerformanceHandler;
import messageHandlers.GetDevicesHandler;
import messageHandlers.KeepAliveHandler;
import messageHandlers.KillJavaHandler;
import messageHandlers.LoadAccompanimentHandler;
import messageHandlers.QueuePerformanceHandler;
import messageHandlers.RequestJavaConfigHandler;
import messageHandlers.StopWatchingTestAttacksHandler;

import org.apache.log4j.Logger;

import utils.ErrorMessageUtil;

/**
 * This class acts as the messenger for interactions between AIR (i.e. Flex) and Java.
 * The <code>initialize</code> method sets up the message handlers.
 */
public class Courier {

	// Messages to send to AIR
	public static final String
		DEVICES_RETRIEVED = "devicesRetrieved",
		KEYSTROKES_RECORDED_SIGNATURE = "keystrokesRecordedSignature",
		KEYSTROKES_RECORDED = "keystrokesRecorded",
		ATTACK_DETECTED = "attackDetected",
		DEVICE_NOT_FOUND = "deviceNotFound",
		SYNTHESIZER_LATENCY_RETRIEVED = "synthesizerLatencyRetrieved",
		ERROR = "error",
		START_ZEPPELIN = "startZeppelin",
		COUNT_IN_BEAT_COMPLETE = "countInBeatComplete",
		STOP_PERFORMANCE_COMPLETE = "stopPerformanceComplete",
		NOTES_TEMP_FILE_RETRIEVED = "notesTempFileRetrieved",
		JAVA_CONFIG_RETRIEVED = "javaConfigRetrieved"
	;

	// Messages coming in from AIR
	public static final String
		GET_DEVICES = "getDevices",
		DEVICE_SELECTED = "deviceSelected",
		DEVICE_CONFIGURED = "deviceConfigured",
		STOP_WATCHING_TEST_ATTACKS = "stopWatchingTestAttacks",
		LOAD_ACCOMPANIMENT = "loadAccompaniment",
		QUEUE_PERFORMANCE = "queuePerformance",
		END_PERFORMANCE = "endPerformance",
		KILL_JAVA = "killJava",
		REQUEST_JAVA_CONFIG = "requestJavaConfig",
		KEEP_ALIVE = "keepAlive"
	;

	Logger log  = Logger.getLogger(Courier.class);

	/**
	 * Sets up a corresponding <code>Message</code> handler for each message that Java was designated to listen for.
	 */
	public void initialize() {
		// The bridge is opened before any handler is created, so handlers register against an open
		// bridge and a reply to AIR can be sent from the first message.
		Bridge.open();

		// Set up handlers
		// No references are kept to these handlers
		new RequestJavaConfigHandler(REQUEST_JAVA_CONFIG);
		new GetDevicesHandler(GET_DEVICES);
		new DeviceSelectedHandler(DEVICE_SELECTED);
		new DeviceConfiguredHandler(DEVICE_CONFIGURED);
		new StopWatchingTestAttacksHandler(STOP_WATCHING_TEST_ATTACKS);
		new LoadAccompanimentHandler(LOAD_ACCOMPANIMENT);
		new QueuePerformanceHandler(QUEUE_PERFORMANCE);
		new EndPerformanceHandler(END_PERFORMANCE);
		new KeepAliveHandler(KEEP_ALIVE);
		new KillJavaHandler(KILL_JAVA);

		// AIR is launched only after every handler exists, so the first request it sends already
		// has a listener.
		try {
			startAIR();
		} catch (OSNotSupportedException e) {
			log.error("This Operating System is not supported", e);
			ErrorMessageUtil.sendErrorMessageToAIR("This Operating System is not supported", e);
		}
	}

	/**
	 * Sends a message with no data to AIR.
	 */
	public void sendMessage(String type) { sendMessage(type, null); }

	/**
	 * Sends a message with data to AIR.
	 */
	public void sendMessage(String type, Object data) {
		// A failed send is only logged and never reaches the caller, so callers cannot tell that a
		// message was lost.
		try {
			Message m = new Message(type, data);
			Bridge.getInstance().sendMessage(m);
		} catch (Exception e) {
			log.error("An error occurred while trying to send a Message to Java.\n\nMessage type: " + type);
		}
	}

	/**
	 * Executes a command to open the AIR application. The application's path
	 * is the working directory followed by the configured installer path.
	 */
	private void startAIR() throws OSNotSupportedException {

		// In debug mode nothing is launched, and AIR is expected to be started by hand.
		if (!Config.getInstance().debug) {
			String userDir = System.getProperty("user.dir");

			switch (Config.getInstance().operatingSystem) {
				case WINDOWS:
					// The command is passed as a one-element array, so a path with spaces stays a
					// single argument.
					String[] path = null;
					try {
						path = new String [] { userDir + Config.getInstance().installerPath };
						log.debug("Path to AIR application: " + path[0]);
						Runtime.getRuntime().exec(path);
					} catch (IOException ex) {
						log.error ("Path to AIR application: " + path[0] + ", was not found.");
					}
					break;

				case MAC:
					String pathStr = "";
					try {
						// The path is passed as one argument, so a working directory or installer
						// path containing spaces stays whole.
						pathStr = "/usr/bin/open " + userDir + Config.getInstance().installerPath;
						log.debug("Path to AIR application: " + pathStr);
						Runtime.getRuntime().exec(new String[] { "/usr/bin/open", userDir + Config.getInstance().installerPath });
					} catch (IOException ex) {
						log.error ("Path to AIR application: " + pathStr + ", was not found.");
					}

					break;

				case LINUX:
					// Linux and any unknown system throw, and the exception is handled in
					// initialize.
					throw new OSNotSupportedException("Error! Piano Marvel does not currently support Linux.");

				default:
					throw new OSNotSupportedException("Error! Piano Marvel does not currently support " + System.getProperty("os.name"));
			}
		}
	}

	/**
	 * The instance is created eagerly when the class loads.
	 */
	private static Courier _instance = new Courier();

	public static Courier getInstance() { return _instance; }
}
