/*
 * Millisecond keys sort by number, not as text: "9" comes before "10".
 */
package marvel.managers;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.TreeMap;

import org.junit.Test;

public class TreeMapComparatorTest
{
	@Test
	public void millisecondKeysSortInTimeOrder()
	{
		TreeMap<String, String> beats = new TreeMap<String, String>(new TreeMapComparator());
		for (String millis : new String[] { "1000", "250", "9", "10" }) { beats.put(millis, ""); }
		assertEquals(Arrays.asList("9", "10", "250", "1000"), Arrays.asList(beats.keySet().toArray()));
		// "11" is also compared as a number, so the first key at or above it is "250".
		assertEquals("250", beats.tailMap("11").firstKey());
	}
}
