/*
 * Turns any serializable object into the bytes of Java serialization.
 */
package lac.cnclib.sddl.serialization;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

public class Serialization {

	/**
	 * Serializes an object with Java serialization.
	 */
	public static byte[] getObjectByteStream(Object object) throws IOException {
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		try (ObjectOutputStream objectStream = new ObjectOutputStream(byteStream)) {
			objectStream.writeObject(object);
		}
		// Taken only after the try block closes the object stream, which flushes its buffered
		// bytes into byteStream.
		return byteStream.toByteArray();
	}
}
