package lac.cnet.poamanager.task;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import lac.cnet.poamanager.data.LoadReportTopicComparable;

public class SimpleLoadReportsAnalyzer {

	private static final boolean DEBUG = false;

	public SimpleLoadReportsAnalyzer() {
		super();
	}

	/**
	 * Sets newNumberOfConnectedVehicles on the map's own report objects; the returned list is in
	 * the map's value order.
	 */
	public List<LoadReportTopicComparable> runAnalyzer(Map<UUID, LoadReportTopicComparable> loadReports) {

		ArrayList<LoadReportTopicComparable> localLoadReports = new ArrayList<>(loadReports.values());

		int vehicleBalance = 0;

		// Defines a tolerance range in which you want to balance the number of vehicles among the gateways
		// In this case a 15% threshold is defined
		float threshold = 0.15f;

		// Get the number of vehicles per gateway as a function of the number of gateways
		int averageNumberOfVehiclesPerGateway = this.getAverageNumberOfVehiclesPerGateway(localLoadReports);

		int gatewayThreshold, gatewayDifference;
		for (LoadReportTopicComparable loadReport : localLoadReports) {

			// GatewayThreshold difference of vehicles on a gateway, based on the percentage of difference in the number of vehicles between the gateways
			gatewayThreshold = Math.round(loadReport.numberOfConnectedVehicles * threshold);

			// Check the difference between the gateway's vehicle number and the average number of vehicles per gateway
			// (average number of vehicles per gateway is considered ideal)
			gatewayDifference = averageNumberOfVehiclesPerGateway - loadReport.numberOfConnectedVehicles;

			// If the difference between the average is greater than the threshold of that gateway, the balance is performed.
			// Otherwise nothing is done, assuming that this difference is insignificant for the overall system
			if (Math.abs(gatewayDifference) > gatewayThreshold) {
				// Accumulates the change made to each reset gateway; the first gateway absorbs the
				// opposite so the total stays the same.
				vehicleBalance += gatewayDifference;
				loadReport.newNumberOfConnectedVehicles = averageNumberOfVehiclesPerGateway;
			}
		}

		// The gateway that appears at the top receives the vehicles that were left over from the division
		if (vehicleBalance != 0) {
			// Example: counts 10, 0, 0 give an average of 3. All three are set to 3, leaving a
			// balance of -1, so the first gateway ends with 4 and the total stays 10.
			localLoadReports.get(0).newNumberOfConnectedVehicles -= vehicleBalance;
		}

		return localLoadReports;
	}

	/**
	 * This method calculate the average number of vehicles per gateway based on
	 * the load report of each gateway. So it takes the number of connected
	 * vehicles in each gateway and divide by the total number of gateways
	 * connected and returns the average.
	 *
	 * @param loadReports
	 * @return average number of vehicles per gateway
	 */
	private int getAverageNumberOfVehiclesPerGateway(List<LoadReportTopicComparable> loadReports) {
		int numberOfConnectedVehicles = 0;

		// Get the total number of gateways
		int numberOfGateways = loadReports.size();

		// Get the total number of connected vehicles
		for (LoadReportTopicComparable loadReport : loadReports) {
			numberOfConnectedVehicles += loadReport.numberOfConnectedVehicles;
		}

		// Divide the total number of vehicles by the total number of Gateways
		// and return the rounded value.
		return Math.round((float) numberOfConnectedVehicles / numberOfGateways);
	}

}
