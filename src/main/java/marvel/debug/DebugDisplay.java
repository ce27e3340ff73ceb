/*
 * Shows trace lines and exception stack traces in a read-only Swing text area inside its own
 * window. The single instance is built when the class loads, and the window exists only if
 * Config's debug flag is already true at that moment; otherwise the text area stays null and both
 * trace methods do nothing.
 */
package marvel.debug;

import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JTextArea;

import marvel.config.Config;

public class DebugDisplay
{
    private JTextArea debugWindow = null;
    
    public DebugDisplay() {
        if (Config.getInstance().debug) {
            JFrame mainFrame = new JFrame();

            debugWindow = new JTextArea();
            debugWindow.setSize(500,400);
            debugWindow.setEditable(false);
            mainFrame.add(debugWindow, "Center");
            // Closing the debug window ends the whole process.
            mainFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            mainFrame.pack();
            mainFrame.setLocationRelativeTo(null);
            mainFrame.setVisible(true);
            mainFrame.setSize(new Dimension(500,400));
            appendDebugHeader();
        }
    }
    
    public void trace(String text) {
        if (debugWindow != null) {
            debugWindow.append("\n" + text);
        }
    }
    
    public void trace(Exception ex) {
        if (debugWindow != null)
        {
            // Each exception is written as its class, its message, then one indented line per
            // stack frame, each on a new line.
            debugWindow.append("\n" + ex.getClass() + ":  " + ex.getMessage());
            
            StackTraceElement[] stackTraceArray = ex.getStackTrace();
            for(int i = 0; i < stackTraceArray.length; i++)
            {
                StackTraceElement stackTrace = stackTraceArray[i];
                debugWindow.append("\n\tat: " +stackTrace.toString());
            }
        }
    }
    
    private void appendDebugHeader()
    {
        String header = "------------------------------------------\n" +
                        "-------- DEBUG WINDOW --------\n" +
                        "------------------------------------------\n";
        // setText drops any earlier text, so the header always sits at the top.
        debugWindow.setText(header);
    }
    
    private static DebugDisplay instance = new DebugDisplay();
    
    public static DebugDisplay getInstance()
    {
    	return instance;
    }
}
