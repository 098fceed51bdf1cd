/*
 * Pairs a vehicle UUID with the UUID of its gateway. Ordering, and so membership in sorted sets,
 * depends only on the vehicle id.
 */
package lac.cnet.poamanager.data;

import java.util.UUID;

/**
 * Define vehicles based on vehicleID and currentGatewayID
 */
public class Node implements Comparable<Node> {

	private UUID nodeId;

	private UUID gatewayId;

	public Node(UUID nodeId, UUID gatewayId) {
		super();

		this.nodeId = nodeId;
		this.gatewayId = gatewayId;
	}

	/**
	 * Rebuilds both UUIDs from the high and low 64-bit halves carried in the topics.
	 */
	public Node(long mostSignificantBitsVehicleId, long leastSignificantBitsVehicleId, long mostSignificantBitsGatewayId,
			long leastSignificantBitsGatewayId) {

		this.nodeId = new UUID(mostSignificantBitsVehicleId, leastSignificantBitsVehicleId);

		this.gatewayId = new UUID(mostSignificantBitsGatewayId, leastSignificantBitsGatewayId);
	}

	@Override
	public int compareTo(Node otherVehicle) {
		// Two nodes with the same vehicle id but different gateways compare as 0.
		return this.nodeId.compareTo(otherVehicle.getVehicleID());
	}

	public UUID getVehicleID() {
		return nodeId;
	}

	public UUID getGatewayID() {
		return gatewayId;
	}
}
