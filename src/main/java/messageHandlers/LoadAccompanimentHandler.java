/*
 * Loads an accompaniment MIDI file into the MidiPlayer singleton, taking the message data as the
 * path. Any failure, including a failed cast, is logged and forwarded through ErrorMessageUtil.
 */
package messageHandlers;

import marvel.managers.MidiPlayer;

import mirarel.messages.IMessage;
import mirarel.messages.Message;

import org.apache.log4j.Logger;

import utils.ErrorMessageUtil;

public class LoadAccompanimentHandler extends MirarelMessageHandler
{
  Logger log = Logger.getLogger(LoadAccompanimentHandler.class);

  public LoadAccompanimentHandler(String type)
  {
    super(type);
  }

  @Override
  public  void handleMessage(IMessage message)
  {
    super.handleMessage(message);

    try {
      Message mess = (Message)message;
      // Data that is not a String throws ClassCastException here and goes to the catch.
      MidiPlayer.getInstance().loadMidiFile((String)mess.getData());
    } catch (Exception e) {
      log.error("An error occurred when trying to load the MIDI file.", e);
      ErrorMessageUtil.sendErrorMessageToAIR("An error occurred when trying to load the MIDI file.", e);
    }
  }
}
