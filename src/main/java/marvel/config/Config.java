package marvel.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.InvalidPropertiesFormatException;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * <-------- marvel-config.xml example -------->
 * 
 * <!DOCTYPE properties SYSTEM
 * "http://java.sun.com/dtd/properties.dtd">
 * <properties>
 *      <comment>config file for Marvel</comment>
 * <!-- MUST BE "true" or "false" -->
 * <entry key="debug">false</entry>
 *     <entry key="pingInterval">60</entry>
 *     <entry key="windowsAIRAppPath">C:/PROGRA~1/PIANOM~1/PianoMarvel.exe</entry>
 *     <entry key="macAIRAppPath">/AIR/PianoMarvel.app</entry>
 * </properties>
 *
 */
public class Config
{
	public static final String PING_INTERVAL_KEY = "pingInterval";
	public static final String DEBUG_KEY = "debug";
	public static final String MAC_AIR_APP_PATH = "macAIRAppPath";
	public static final String WINDOWS_AIR_APP_PATH = "windowsAIRAppPath";
    
    /**
     * Enum of the compatible OS for Marvel.
     *
     */
    public enum OperatingSystem
    {
        WINDOWS, MAC, LINUX;
    }
    
    public boolean debug = false;
    public int pingInterval = 60;
    public String installerPath = "";	// the path to where our AIR app is installed (based on the OS)
    public String configPath = null;
    public String applicationStorageDirectory = System.getProperty("user.home") + File.separator + ".noteStorage";	// a "safe" application storage dir

    private Properties props = null;
    public OperatingSystem operatingSystem = null;
    Logger log = Logger.getLogger(Config.class);
    
    /**
     * Sets configPath and the OS before reading the file; on IOException all fields fall back to
     * defaults.
     */
    public void initialize(String configXMLPath)
    {
    	configPath = configXMLPath;
    	resolveOS();
        try {
            readConfig(configPath);
            // Anything other than "true", any case, including a missing key, becomes false.
            debug = Boolean.parseBoolean(props.getProperty(DEBUG_KEY));
            // A missing key keeps the default of 60.
            pingInterval = Integer.parseInt(props.getProperty(PING_INTERVAL_KEY, "60"));
            // On Linux installerPath stays at its previous value, an empty string unless set
            // before.
            if(operatingSystem == OperatingSystem.WINDOWS) {
            	installerPath = getProperty(WINDOWS_AIR_APP_PATH);

            } else if(operatingSystem == OperatingSystem.MAC) {
            	installerPath = getProperty(MAC_AIR_APP_PATH);
            }

        } catch (IOException ex) {
            log.debug("Error, marvel-config.xml was not found at: " + configPath + ", using default values instead.");
            debug = false;
            pingInterval = 60;
            if(operatingSystem == OperatingSystem.WINDOWS) {
            	// TODO: can the installer location vary??
            	// should we just detect this programmatically?
            	installerPath = "\\PianoMarvel\\PianoMarvel.exe";
            } else if(operatingSystem == OperatingSystem.MAC) {
            	installerPath = "/AIR/PianoMarvel.app";
            }
        }
    }

    /**
     * Replaces props on every call; the stream is closed even if loadFromXML throws.
     */
    private void readConfig(String path) throws IOException, InvalidPropertiesFormatException {
    	try (FileInputStream fis = new FileInputStream(path)) {
    		props = new Properties();
    		props.loadFromXML(fis);
    	}
    }

    /**
     * "mac" is tested first; an OS name matching none of the three leaves operatingSystem null.
     */
    private void resolveOS()
    {
        String osName = System.getProperty("os.name").toLowerCase();
        if (osName.contains("mac")) {
            operatingSystem = OperatingSystem.MAC;

        } else if (osName.contains("windows")) {
            operatingSystem = OperatingSystem.WINDOWS;

        } else if (osName.contains("linux")) {
            operatingSystem = OperatingSystem.LINUX;
        }
    }
    
    /**
     * Throws NullPointerException if no config file has loaded yet, because props is still null.
     */
    public String getProperty(String propKey)
    {
    	return props.getProperty(propKey);
    }
    
    private static Config _instance = new Config();
    
    public static Config getInstance()
    {
    	return _instance;
    }
}
