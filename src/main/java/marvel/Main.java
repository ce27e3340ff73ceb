/*
 * Starts the program: console logging via log4j, then the config, the optional debug window, and
 * the sound, messaging and keep-alive managers in that order.
 */
package marvel;

import marvel.config.Config;
import marvel.debug.DebugDisplay;
import marvel.managers.Courier;
import marvel.managers.KeepAliveManager;
import marvel.managers.SoundResourceManager;

import org.apache.log4j.BasicConfigurator;

public class Main {
	
    public static final String CONFIG_PATH = "./config/marvel-config.xml";

    public static void main(String[] args) {
        BasicConfigurator.configure();

        Config.getInstance().initialize(CONFIG_PATH);
        // Config must be loaded first, since DebugDisplay reads the debug flag when its single
        // instance is built.
        if (Config.getInstance().debug) { DebugDisplay.getInstance(); }

        SoundResourceManager.getInstance().initialize();
        Courier.getInstance().initialize();
        KeepAliveManager.getInstance().initialize();        
    }
}
