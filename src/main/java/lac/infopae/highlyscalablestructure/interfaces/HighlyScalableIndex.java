/*
 * Exposes one long index for each implementing object.
 */
package lac.infopae.highlyscalablestructure.interfaces;

public interface HighlyScalableIndex {

	long getHighScalableIndex();

}
