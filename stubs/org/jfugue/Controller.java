/*
 * Stand-in for the modified JFugue library that no registry serves: a control change.
 */
package org.jfugue;

/**
 * JFugue's Controller also holds the controller's value; this stub keeps only the index.
 */
public class Controller
{
	private byte index;

	public Controller(byte index) { this.index = index; }

	public byte getIndex() { return index; }
}
