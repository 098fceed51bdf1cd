/*
 * Sample type that reports which gateway a vehicle is connected to, with each UUID split into its
 * most and least significant 64 bits; copy overwrites all four fields from another sample.
 */
package lac.cnet.sddl.topics;

public class ConnectionReportTopic {

	public long mostSignificantBitsVehicleId;
	public long leastSignificantBitsVehicleId;
	public long mostSignificantBitsGatewayId;
	public long leastSignificantBitsGatewayId;

	public void copy(ConnectionReportTopic from) {
		this.mostSignificantBitsVehicleId = from.mostSignificantBitsVehicleId;
		this.leastSignificantBitsVehicleId = from.leastSignificantBitsVehicleId;
		this.mostSignificantBitsGatewayId = from.mostSignificantBitsGatewayId;
		this.leastSignificantBitsGatewayId = from.leastSignificantBitsGatewayId;
	}
}
