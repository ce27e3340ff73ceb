/*
 * Stand-in for the modified JFugue library that no registry serves: the pressure on a channel.
 */
package org.jfugue;

public class ChannelPressure
{
	private byte pressure;

	public ChannelPressure(byte pressure) { this.pressure = pressure; }

	public byte getPressure() { return pressure; }
}
