/*
 * Replies to a configuration request with a JAVA_CONFIG_RETRIEVED courier message. The reply map
 * holds the default synthesizer's latency under synthesizerLatency and the application storage
 * directory under tempFilePath.
 */
package messageHandlers;

import java.util.HashMap;

import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Synthesizer;

import marvel.config.Config;
import marvel.managers.Courier;

import mirarel.messages.IMessage;

import org.apache.log4j.Logger;

import utils.ErrorMessageUtil;

public class RequestJavaConfigHandler extends MirarelMessageHandler
{
  Logger log = Logger.getLogger(RequestJavaConfigHandler.class);

  public RequestJavaConfigHandler(String type)
  {
    super(type);
  }

  @Override
  public  void handleMessage(IMessage message)
  {
    super.handleMessage(message);

    try {
      // MidiSystem.getSynthesizer throws MidiUnavailableException when no synthesizer is
      // available. In that case no reply is sent and only the error is reported.
      Synthesizer midiSynth = MidiSystem.getSynthesizer();
      HashMap map = new HashMap();
      // Synthesizer.getLatency reports microseconds, and the value is stored boxed as a Long.
      map.put("synthesizerLatency", midiSynth.getLatency());
      map.put("tempFilePath", Config.getInstance().applicationStorageDirectory);
      Courier.getInstance().sendMessage(Courier.JAVA_CONFIG_RETRIEVED, map);
    } catch (MidiUnavailableException e) {
      log.error("An error occurred while retreiving the default synthesizer latency.", e);
      ErrorMessageUtil.sendErrorMessageToAIR("An error occurred while retreiving " +
                                             "the default synthesizer latency.", e);
    }
  }
}
