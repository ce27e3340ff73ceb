/*
 * After recording the keep-alive ping, asks DeviceConfig to report the available devices; the
 * message data is never read.
 */
package messageHandlers;

import marvel.managers.DeviceConfig;

import mirarel.messages.IMessage;

public class GetDevicesHandler extends MirarelMessageHandler
{
    public GetDevicesHandler(String type)
    {
      super(type);
    }

    @Override
    public  void handleMessage(IMessage message)
    {
        super.handleMessage(message);
        DeviceConfig.reportDevices();
    }
}
