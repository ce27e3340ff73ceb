/*
 * Stand-in for the modified JFugue library that no registry serves: a pitch bend, which no
 * listener here reads.
 */
package org.jfugue;

/**
 * JFugue's PitchBend holds the bend amount; this stub holds nothing.
 */
public class PitchBend
{
}
