package lac.cnet.poamanager.task;

import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;

import lac.cnet.poamanager.data.LoadReportTopicComparable;

public class AverageDomainLoadReportsAnalyzer {

	private Map<UUID, LoadReportTopicComparable> loadReports;

	public AverageDomainLoadReportsAnalyzer(Map<UUID, LoadReportTopicComparable> loadReports) {
		this.loadReports = loadReports;
	}

	/**
	 * Sets newNumberOfConnectedVehicles in place on the map's own report objects. Returns an empty
	 * set when fewer than two gateways remain to balance.
	 */
	public Set<LoadReportTopicComparable> runAnalyzer() {

		// Create a treeSet with loadReports to order the load reports based on
		// the CPU usage
		TreeSet<LoadReportTopicComparable> localLoadReports = new TreeSet<LoadReportTopicComparable>(
				loadReports.values());

		int vehicleBalance = 0;

		// Creates a threshold of 10 CPU Usage points to not take into account
		// the gateways that are with CPU Usage close to the average
		int threshold = 10;

		double averageLoad = this.calculateAverageDomainLoad(localLoadReports);
		System.out.println("Average Load: " + averageLoad);

		LinkedList<LoadReportTopicComparable> loadReportsToBeRemoved = new LinkedList<LoadReportTopicComparable>();

		// Remove from the balance the gateways with a CPU usage point near to
		// the average domain load
		if (localLoadReports.size() > 2) {
			// With more than two gateways, those within 10 points of the weighted average are
			// dropped; with an average of 50, 45 and 58 drop while 30 and 70 stay.
			for (LoadReportTopicComparable loadReport : localLoadReports) {
				if ((Math.abs(loadReport.cpuUsage - averageLoad)) < threshold) {
					loadReportsToBeRemoved.add(loadReport);
				}
			}
		} else if (localLoadReports.size() == 2) {
			// With exactly two gateways, both are dropped when their CPU usages are within 10
			// points of each other.
			if ((Math.abs(localLoadReports.first().cpuUsage - localLoadReports.last().cpuUsage)) < threshold) {
				localLoadReports.clear();
			}
		}

		// Remove the gateways near the average and recalculate the average load
		if (loadReportsToBeRemoved.size() > 0) {
			localLoadReports.removeAll(loadReportsToBeRemoved);
			// Averaged again over the gateways that remain, so their targets are not pulled by the
			// dropped ones.
			averageLoad = this.calculateAverageDomainLoad(localLoadReports);
		}

		if (localLoadReports.size() < 2) {
			System.out.println("Nothing to balance...");
			return new TreeSet<LoadReportTopicComparable>();
		}

		int newNumberOfVehicles;

		for (LoadReportTopicComparable loadReportTopic : localLoadReports) {

			// Example: cpuWeight 0.5 and an average of 40 give 20 vehicles.
			newNumberOfVehicles = (int) Math.round(loadReportTopic.cpuWeight * averageLoad);

			// An empty gateway was weighted as if it had one vehicle, so that weight is taken back
			// and the cast truncates: weight 0.05 at average 40 gives 2, then 1.95, then 1.
			if (loadReportTopic.numberOfConnectedVehicles == 0) {
				newNumberOfVehicles = (int) (newNumberOfVehicles - loadReportTopic.cpuWeight);
			}

			vehicleBalance += (loadReportTopic.numberOfConnectedVehicles - newNumberOfVehicles);

			// Save the new number of vehicles in the gateway
			loadReportTopic.newNumberOfConnectedVehicles = newNumberOfVehicles;

			System.out.println("GW " + loadReportTopic.mostSignificantBitsParticipantId + " "
					+ loadReportTopic.leastSignificantBitsParticipantId + " -> New number of vehicles: "
					+ newNumberOfVehicles);
			System.out.println("cpuWeight: " + loadReportTopic.cpuWeight);
		}

		System.out.println("vehicleBalance: " + vehicleBalance);

		LoadReportTopicComparable loadReportTopic;

		// Rounding leaves a remainder; it goes to the highest-ordered gateway when positive or the
		// lowest when negative, so the new counts sum to the current total.
		if (vehicleBalance > 0) {
			loadReportTopic = localLoadReports.last();
			loadReportTopic.newNumberOfConnectedVehicles += vehicleBalance;
			System.out.println("GW " + loadReportTopic.mostSignificantBitsParticipantId + " "
					+ loadReportTopic.leastSignificantBitsParticipantId + " -> New number of vehicles: "
					+ loadReportTopic.newNumberOfConnectedVehicles);
		} else if (vehicleBalance < 0) {
			loadReportTopic = localLoadReports.first();
			loadReportTopic.newNumberOfConnectedVehicles += vehicleBalance;
			System.out.println("GW " + loadReportTopic.mostSignificantBitsParticipantId + " "
					+ loadReportTopic.leastSignificantBitsParticipantId + " -> New number of vehicles: "
					+ loadReportTopic.newNumberOfConnectedVehicles);
		}

		return localLoadReports;
	}

	/**
	 * Based on the weight of each CPU of the domain, return the average domain
	 * load
	 *
	 * @param loadReports
	 * @return average gateway load
	 */
	private double calculateAverageDomainLoad(Set<LoadReportTopicComparable> loadReports) {
		// Weighted mean: CPU 40 at weight 0.5 and CPU 80 at weight 0.25 give (20 + 20) / 0.75 =
		// 53.3. An empty set yields NaN.
		double totalLoad = 0;
		double totalCpuWeight = 0;

		for (LoadReportTopicComparable loadReportTopic : loadReports) {
			totalLoad += loadReportTopic.cpuUsage * loadReportTopic.cpuWeight;
			totalCpuWeight += loadReportTopic.cpuWeight;
		}

		return (totalLoad / totalCpuWeight);
	}

	public Map<UUID, LoadReportTopicComparable> getLoadReports() {
		return loadReports;
	}

	public void setLoadReports(TreeMap<UUID, LoadReportTopicComparable> loadReports) {
		this.loadReports = loadReports;
	}

}
