package models;

/**
 * The time signature of a piece, sent by AIR inside the queuePerformance map.
 */
public class TimeSignature
{
	private int beats;

	public int getBeats()
	{
		return beats;
	}

	public void setBeats(int beats)
	{
		this.beats = beats;
	}

	/**
	 * Compound meters (6/8, 9/8, 12/8) have a multiple of three beats, more than three.
	 */
	public boolean isCompound()
	{
		// 6 and 9 give true. 3, 4 and 0 give false, so 3/4 counts as simple.
		return beats > 3 && beats % 3 == 0;
	}
}
