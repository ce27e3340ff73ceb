/*
 * Stand-in for the modified JFugue library that no registry serves: the pressure on one key.
 */
package org.jfugue;

public class PolyphonicPressure
{
	private byte key;
	private byte pressure;

	public PolyphonicPressure(byte key, byte pressure)
	{
		this.key = key;
		this.pressure = pressure;
	}

	public byte getKey() { return key; }

	public byte getPressure() { return pressure; }
}
