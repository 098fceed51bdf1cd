package lac.cnet.sddl.udi.core;

public class UniversalDDSLayerFactory {

	// The kind of participant that sends a load report
	public enum ParticipantType {
		/**
		 * Sent as its ordinal, so adding values before it changes the number.
		 */
		GATEWAY
	}

}
