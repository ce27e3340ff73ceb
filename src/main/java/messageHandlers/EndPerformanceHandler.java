/*
 * Ends a performance by stopping accompaniment playback, cancelling any pending count-in and
 * stopping keystroke recording, in that order. The recorded notes go back through
 * NoteTransferAdapter only when the message's returnKeystrokes flag is true.
 */
package messageHandlers;

import java.util.ArrayList;
import java.util.HashMap;

import marvel.managers.CountInTimer;
import marvel.managers.KeystrokeRecorder;
import marvel.managers.MidiPlayer;
import marvel.managers.NoteTransferAdapter;

import mirarel.messages.IMessage;
import mirarel.messages.Message;

import models.AttackNote;

import org.apache.log4j.Logger;

import utils.ErrorMessageUtil;

public class EndPerformanceHandler extends MirarelMessageHandler
{
  Logger log = Logger.getLogger(EndPerformanceHandler.class);

  public EndPerformanceHandler(String type)
  {
    super(type);
  }

  @Override
  public  void handleMessage(IMessage message)
  {
    super.handleMessage(message);

    try {
      Message mess = (Message)message;
      HashMap messageData = (HashMap)mess.getData();
      // If the key is absent, this is null, and unboxing it at the if throws after playback and
      // recording have already stopped.
      Boolean returnRecordedKeystrokes = (Boolean)messageData.get("returnKeystrokes");

      MidiPlayer.getInstance().stop();
      CountInTimer.cancelCountIn();

      // Recording is stopped whether or not the notes are returned, so a later performance does
      // not add to this list.
      ArrayList<AttackNote> recordedKeystrokes = KeystrokeRecorder.stop();
      if (returnRecordedKeystrokes) 
      {
        NoteTransferAdapter.sendNotes(recordedKeystrokes);
      }

      System.out.println("model.performanceCompleteJava = true");
    } catch (Exception e) {
      log.error("An error occurred while sending recorded MIDI keystrokes.", e);
      // Unlike the other handlers, the exception is only logged and is not passed along with the
      // text.
      ErrorMessageUtil.sendErrorMessageToAIR("An error occurred while sending recorded MIDI keystrokes.");
    }
  }
}
