/*
 * Prepares and starts the count-in. Every setting in the message map is copied into CountInTimer's
 * static fields, and those fields must be set before startCountIn runs, which reads them. From the
 * tick settings it derives the sync point and the start delays for accompaniment and metronome.
 */
package messageHandlers;

import java.util.HashMap;

import marvel.config.Config;
import marvel.managers.CountInTimer;

import mirarel.messages.IMessage;
import mirarel.messages.Message;

import models.TimeSignature;

import org.apache.log4j.Logger;

import utils.ErrorMessageUtil;

public class QueuePerformanceHandler extends MirarelMessageHandler
{
  Logger log = Logger.getLogger(QueuePerformanceHandler.class);

  public QueuePerformanceHandler(String type)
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

      // Numbers are parsed from toString, so the map may hold numbers or strings. A missing key
      // throws NullPointerException, and any fields set before it stay assigned.
      CountInTimer.accompanimentLatency = Long.parseLong(messageData.get("accompanimentLatency").toString());
      CountInTimer.beatsPerMinute = Float.parseFloat(messageData.get("bpm").toString());
      CountInTimer.metronomeBeatMap = (HashMap)messageData.get("metronomeBeatMap");
      CountInTimer.pieceLeadInMillisToRemove = Long.parseLong(messageData.get("pieceLeadInMillisToRemove").toString());
      // Boolean casts take no toString step, so an absent key stores null instead of throwing.
      CountInTimer.recordKeystrokes = (Boolean)messageData.get("recordKeystrokes");
      CountInTimer.startMillis = Long.parseLong(messageData.get("startMillis").toString());
      CountInTimer.useAccompaniment = (Boolean)messageData.get("useAccompaniment");
      CountInTimer.useMetronome = (Boolean)messageData.get("useMetronome");
      CountInTimer.filterDuration = Integer.parseInt(messageData.get("filterDuration").toString());
      CountInTimer.filterAttackVelocity = Integer.parseInt(messageData.get("filterAttackVelocity").toString());
      CountInTimer.isGuitar = (Boolean)messageData.get("isGuitar");
      CountInTimer.numTicks = Integer.parseInt(messageData.get("numTicks").toString());
      CountInTimer.tickSpacing = Long.parseLong(messageData.get("tickSpacing").toString());
      CountInTimer.endPadding = Long.parseLong(messageData.get("endPadding").toString());
      CountInTimer.timeSignature = (TimeSignature)messageData.get("timeSignature");

      // Sync point: for example, 4 ticks × 500 + 100 padding gives 2100. The product is a long
      // because tickSpacing is long.
      long syncTick = CountInTimer.numTicks * CountInTimer.tickSpacing + CountInTimer.endPadding;
      // Starting the accompaniment early by its latency lets it reach the sync point on time: with
      // a latency of 150, 2100 becomes 1950.
      long accompanimentDelay = syncTick - CountInTimer.accompanimentLatency;
      long metronomeDelay = accompanimentDelay;

      if (Config.getInstance().operatingSystem == Config.OperatingSystem.WINDOWS) {
        // Only on Windows does the metronome start 60 later than the accompaniment, for example
        // 2010 against 1950. On other systems the two delays are equal.
        metronomeDelay += 60;
      }

      CountInTimer.startCountIn(accompanimentDelay, metronomeDelay, syncTick);
    } catch (Exception e) {
      log.error("An error occurred while trying to start playing the count-in " +
                "and accompaniment.", e);
      ErrorMessageUtil.sendErrorMessageToAIR("An error occurred while trying to " +
                                             "start playing the count-in and accompaniment.", e);
    }
  }
}
