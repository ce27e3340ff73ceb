/*
 * Orders strings by their numeric long value, so "9" sorts before "10"; a string that is not a
 * whole number throws NumberFormatException.
 */
package marvel.managers;

import java.util.Comparator;

class TreeMapComparator implements Comparator<String> {
    public int compare(String o1, String o2) {
    	long key1 = Long.parseLong(o1);
    	long key2 = Long.parseLong(o2);
    	
        if(key1 > key2)
        {
            return 1;        	
        }
    	else if(key1 == key2)
        {
            return 0;    	
        }
    	else
    	{
            return -1;
    	}
    }
  }
