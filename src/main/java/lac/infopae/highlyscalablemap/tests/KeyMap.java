/*
 * Wraps a long as a key whose scalable index is the number itself, and orders keys by that number
 * in ascending order.
 */
package lac.infopae.highlyscalablemap.tests;

import lac.infopae.highlyscalablestructure.interfaces.HighlyScalableIndex;

public class KeyMap implements HighlyScalableIndex, Comparable<KeyMap> {

	private long number;
	
	public KeyMap(long number) {
		this.number = number;
	}
	
	@Override
	public long getHighScalableIndex() {
		return this.getNumber();
	}

	@Override
	public int compareTo(KeyMap o) {
		// Compares the longs directly, because casting their difference to an int result could
		// overflow and flip the sign.
		if (this.number < o.getNumber()) {
			return -1;
		} else if (this.number == o.getNumber()) {
			return 0;
		} else {
			return +1;
		}
	}
	
	public long getNumber() {
		return number;
	}

}
