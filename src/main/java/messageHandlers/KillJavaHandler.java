/*
 * Handles a shutdown request by deleting the application storage path and then exiting with status
 * 0, unless debug mode keeps the process alive.
 */
package messageHandlers;

import java.io.File;

import marvel.config.Config;

import mirarel.messages.IMessage;

import org.apache.log4j.Logger;

public class KillJavaHandler extends MirarelMessageHandler
{
  Logger log = Logger.getLogger(KillJavaHandler.class);

  public KillJavaHandler(String type)
  {
    super(type);
  }

    @Override
    public  void handleMessage(IMessage message)
    {
        super.handleMessage(message);
        File file = new File(Config.getInstance().applicationStorageDirectory);
        if (file.exists()) {
          // File.delete removes only a file or an empty directory, and its result is ignored.
          file.delete();
        }
        if (!Config.getInstance().debug) {
          System.exit(0);
        }
    }
}
