/*
 * Sample type a participant publishes with its identity and current load; copy overwrites every
 * field from another sample, sharing the IP string.
 */
package lac.cnet.sddl.topics;

public class LoadReportTopic {

	/**
	 * The senders shown fill this with an ordinal of ParticipantType.
	 */
	public int participantType;
	public long mostSignificantBitsParticipantId;
	public long leastSignificantBitsParticipantId;
	public int cpuUsage;
	public long freeMemory;
	public int numberOfConnectedVehicles;
	public String participantIp;

	public void copy(LoadReportTopic from) {
		this.participantType = from.participantType;
		this.mostSignificantBitsParticipantId = from.mostSignificantBitsParticipantId;
		this.leastSignificantBitsParticipantId = from.leastSignificantBitsParticipantId;
		this.cpuUsage = from.cpuUsage;
		this.freeMemory = from.freeMemory;
		this.numberOfConnectedVehicles = from.numberOfConnectedVehicles;
		this.participantIp = from.participantIp;
	}
}
