/*
 * Applies the device chosen in an incoming message as the configured device through
 * DeviceConfig.setConfiguredDevice. Each kind of failure is reported back differently: a missing
 * device becomes a DEVICE_NOT_FOUND courier message, MIDI being unavailable is logged and sent as
 * a courier ERROR, and any other exception is logged and forwarded through ErrorMessageUtil.
 */
package messageHandlers;

import javax.sound.midi.MidiUnavailableException;

import marvel.exceptions.DeviceNotFoundException;
import marvel.managers.Courier;
import marvel.managers.DeviceConfig;

import mirarel.messages.IMessage;
import mirarel.messages.Message;

import models.Device;

import org.apache.log4j.Logger;

import utils.ErrorMessageUtil;

public class DeviceConfiguredHandler extends MirarelMessageHandler
{
  Logger log = Logger.getLogger(DeviceConfiguredHandler.class);

  public DeviceConfiguredHandler(String type)
  {
    super(type);
  }

  @Override
  public  void handleMessage(IMessage message)
  {
    // The keep-alive ping is recorded first, so the message counts as a ping even if applying the
    // device fails.
    super.handleMessage(message);

    try {
      // If the message or its data is of another type, the cast throws ClassCastException, which
      // lands in the last catch.
      Message mess = (Message)message;
      Device device = (Device)mess.getData();

      DeviceConfig.setConfiguredDevice(device);
    } catch(DeviceNotFoundException e) {
      // Only the fixed notice is sent here, with nothing logged.
      Courier.getInstance().sendMessage(Courier.DEVICE_NOT_FOUND);
    } catch(MidiUnavailableException e) {
      log.error("No adequate sound driver could be found on your system. " +
                "Please ensure you have a MIDI driver installed and enabled " +
                "and restart the application.", e);
      Courier.getInstance().sendMessage(Courier.ERROR,
        "No adequate sound driver could be found on your system. " +
        "Please ensure you have a MIDI driver installed and enabled " +
        "and restart the application.");
    } catch(Exception e) {
      log.error("An unknown exception occurred while receiving a message from AIR.", e);
      ErrorMessageUtil.sendErrorMessageToAIR("An unknown exception occurred while receiving a message from AIR.", e);
    }
  }
}
