package lac.cnet.poamanager.data;

import java.util.UUID;

import lac.cnet.sddl.topics.LoadReportTopic;

/**
 * New class created from LoadReportTopic with the intent to compare
 * LoadReportTopic objects
 */
public class LoadReportTopicComparable extends LoadReportTopic implements Comparable<LoadReportTopicComparable> {

	public UUID id;

	public double cpuWeight;

	public int newNumberOfConnectedVehicles;

	public long lastLoadReportTime;

	/**
	 * Example: 20 vehicles at 40% CPU give cpuWeight 0.5; a gateway with 0 vehicles at 20% gives
	 * 0.05.
	 */
	public LoadReportTopicComparable(LoadReportTopic loadReport) {

		// Treat a zero CPU usage as 1
		if (loadReport.cpuUsage == 0) {
			// This writes back into the caller's report as well, and keeps the cpuWeight division
			// finite.
			loadReport.cpuUsage = 1;
		}

		super.copy(loadReport);

		// Starts equal to the current count, so a report that an analyzer leaves untouched moves
		// no vehicles.
		this.newNumberOfConnectedVehicles = this.numberOfConnectedVehicles;

		// Vehicles per CPU point, a gateway with no vehicles counted as one
		this.cpuWeight = (double) Math.max(this.numberOfConnectedVehicles, 1) / this.cpuUsage;

		// Convert the mostSignificantBits and leastSignificantBits from long
		// type to UUID that will be used to compare the LoadReportTopic
		this.id = new UUID(loadReport.mostSignificantBitsParticipantId, loadReport.leastSignificantBitsParticipantId);

		// Time of wrapping, not when the gateway produced the report.
		this.lastLoadReportTime = System.currentTimeMillis();

	}

	/**
	 * Orders by CPU usage, then by participant id; only a report with the same id compares as
	 * equal.
	 */
	@Override
	public int compareTo(LoadReportTopicComparable loadReport) {
		int cpuUsageComparation = this.cpuUsage - loadReport.cpuUsage;

		if (cpuUsageComparation == 0) {
			return this.id.compareTo(loadReport.id);
		} else {
			return cpuUsageComparation;
		}
	}
}
