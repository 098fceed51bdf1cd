package lac.cnet.poamanager.data;

import java.util.UUID;

import lac.cnet.sddl.topics.GroupAdvertisementTopic;

/**
 * New class created from GroupAdvertisementTopic with the intent to compare
 * GroupAdvertisement objects
 */
public class GroupAdvertisementTopicComparable extends GroupAdvertisementTopic
		implements Comparable<GroupAdvertisementTopicComparable> {

	/**
	 * Set once in the constructor and used alone by compareTo, so sorted collections hold at most
	 * one advertisement per vehicle.
	 */
	public UUID vehicleID;

	public GroupAdvertisementTopicComparable(GroupAdvertisementTopic vehicle) {
		super.copy(vehicle);

		// Convert the mostSignificantBits and leastSignificantBits from long
		// type to UUID that will be used to compare the GroupAdvertisementTopic
		vehicleID = new UUID(this.mostSignificantBitsVehicleId, this.leastSignificantBitsVehicleId);
	}

	@Override
	public int compareTo(GroupAdvertisementTopicComparable groupAdvertisement) {
		return this.vehicleID.compareTo(groupAdvertisement.vehicleID);
	}
}
