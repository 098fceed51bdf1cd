/*
 * Sample type addressed to one vehicle at one gateway, each UUID as two 64-bit halves, with a
 * serialized payload in message.
 */
package lac.cnet.sddl.topics;

public class PrivateMessageTopic {

	public long mostSignificantBitsGatewayId;
	public long leastSignificantBitsGatewayId;
	public long mostSignificantBitsVehicleId;
	public long leastSignificantBitsVehicleId;
	public byte[] message;

	public void copy(PrivateMessageTopic from) {
		this.mostSignificantBitsGatewayId = from.mostSignificantBitsGatewayId;
		this.leastSignificantBitsGatewayId = from.leastSignificantBitsGatewayId;
		this.mostSignificantBitsVehicleId = from.mostSignificantBitsVehicleId;
		this.leastSignificantBitsVehicleId = from.leastSignificantBitsVehicleId;
		// The byte array is shared with the source, not cloned.
		this.message = from.message;
	}
}
