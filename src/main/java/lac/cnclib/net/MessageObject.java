package lac.cnclib.net;

import java.io.Serializable;
import java.util.UUID;

/**
 * A message sent to a vehicle, carrying any serializable content.
 */
public class MessageObject implements Serializable {

	private static final long serialVersionUID = 1L;

	private Serializable content;

	/**
	 * Must be serializable, as the whole message goes through Java serialization.
	 */
	private UUID sender;

	public MessageObject(Serializable content, UUID sender) {
		this.content = content;
		this.sender = sender;
	}

	public Serializable getContent() {
		return content;
	}
}
