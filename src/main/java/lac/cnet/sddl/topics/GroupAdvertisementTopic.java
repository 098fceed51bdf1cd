/*
 * Sample type carrying one vehicle UUID as two 64-bit halves; copy overwrites both from another
 * sample.
 */
package lac.cnet.sddl.topics;

public class GroupAdvertisementTopic {

	public long mostSignificantBitsVehicleId;
	public long leastSignificantBitsVehicleId;

	public void copy(GroupAdvertisementTopic from) {
		this.mostSignificantBitsVehicleId = from.mostSignificantBitsVehicleId;
		this.leastSignificantBitsVehicleId = from.leastSignificantBitsVehicleId;
	}
}
