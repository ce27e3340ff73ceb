/*
 * Makes the device carried by the message the selected device through
 * DeviceConfig.setSelectedDevice. A missing device, and any other exception including a failed
 * cast, is logged and sent back through ErrorMessageUtil with its own text.
 */
package messageHandlers;

import marvel.exceptions.DeviceNotFoundException;
import marvel.managers.DeviceConfig;

import mirarel.messages.IMessage;
import mirarel.messages.Message;

import models.Device;

import org.apache.log4j.Logger;

import utils.ErrorMessageUtil;

public class DeviceSelectedHandler extends MirarelMessageHandler
{
  Logger log = Logger.getLogger(DeviceSelectedHandler.class);

  public DeviceSelectedHandler(String type)
  {
    super(type);
  }

  @Override
  public  void handleMessage(IMessage message)
  {
    // Records the keep-alive ping before any casting, so a malformed message still counts as a
    // ping.
    super.handleMessage(message);

    try {
      Message mess = (Message)message;
      Device device = (Device)mess.getData();

      DeviceConfig.setSelectedDevice(device);
    } catch(DeviceNotFoundException e) {
      log.error("The requested MIDI keyboard device could not be found.", e);
      ErrorMessageUtil.sendErrorMessageToAIR("The requested MIDI keyboard device could not be found.", e);
    } catch(Exception e) {
      log.error("An unknown error occurred while receiving a message from AIR.", e);
      ErrorMessageUtil.sendErrorMessageToAIR("An unknown error occurred while receiving a message from AIR.", e);
    }
  }
}
