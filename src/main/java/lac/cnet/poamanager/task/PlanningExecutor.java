package lac.cnet.poamanager.task;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;

import lac.cnclib.net.MessageObject;
import lac.cnclib.sddl.PointsOfAttachment;
import lac.cnclib.sddl.serialization.Serialization;
import lac.cnet.poamanager.data.LoadReportTopicComparable;
import lac.cnet.poamanager.data.Node;
import lac.cnet.sddl.topics.PrivateMessageTopic;

/**
 * Turns target vehicle counts into one PrivateMessageTopic per vehicle that must move from its
 * current gateway.
 */
public class PlanningExecutor {

	/**
	 * Method to run Planning Executor. Analyze the load reports from all the
	 * gateways and return the list of PrivateMessageTopic to be sent to the
	 * vehicles that must switch to another gateway
	 *
	 * @param loadReports
	 * @param vehiclesByGateway
	 * @return
	 */
	public List<PrivateMessageTopic> RunPlanningExecutor(List<LoadReportTopicComparable> loadReports,
			Map<UUID, Set<Node>> vehiclesByGateway) {

		LinkedList<LoadReportTopicComparable> gatewaysWithMoreVehicles = new LinkedList<>();

		LinkedList<LoadReportTopicComparable> gatewaysWithLessVehicles = new LinkedList<>();

		// Positive values are vehicles a gateway must receive, negative ones vehicles it must
		// send; both are reduced as moves are planned.
		Map<UUID, Integer> balanceDifferenceByGateway = new TreeMap<>();

		// Shared across all moves, so a vehicle is never picked twice; membership is by vehicle id
		// only.
		Set<Node> removedVehicleList = new TreeSet<>();

		/** Split the gateways into groups: Gateways that must receive vehicles
		 * and gateways that must send the vehicles.
		 */
		this.separeteGatewaysInGroups(loadReports, balanceDifferenceByGateway,
				gatewaysWithMoreVehicles, gatewaysWithLessVehicles);

		List<PrivateMessageTopic> privateMessageList = new LinkedList<>();

		// Save the current position position from the gatewayWithMoreVehicles
		// list
		int i = 0;

		boolean stop;

		// Gateways with less vehicles than they should have. They will receive incoming vehicles that will be spread to that group
		for (LoadReportTopicComparable newGateway : gatewaysWithLessVehicles) {

			/* Build a Point Of Attachment (PoA) that will be sent to the connected nodes.
			 * This PoA informs to the nodes that they must change their current gateway connection.
			 */
			PointsOfAttachment PoA = createPointsOfAttachment(newGateway.participantIp, loadReports);

			// The sender index i is not reset between receivers, so a sender with vehicles left
			// carries over. Senders' total surplus must cover receivers' total need, or get(i)
			// runs past the list. Example: senders 5 and 3, receivers 4 and 4: the first takes 4,
			// and the second takes 1 then 3.
			do {
				stop = true;

				// List of nodes that must be sent to a new gateway
				Collection<Node> vehiclesToChange;

				// Get the oldGateway (gateway with more vehicles than they
				// should have)
				LoadReportTopicComparable oldGateway = gatewaysWithMoreVehicles.get(i);

				// Obtain the number of vehicle that the gateway should receive
				int numberOfVehiclesToChange = balanceDifferenceByGateway.get(newGateway.id);

				// Get the number of vehicles that the oldGateway must send to other gateways
				int numberOfPossibleChanges = Math.abs(balanceDifferenceByGateway.get(oldGateway.id));

				// Calculate the difference between the number of vehicles on
				// the gateway and the number of vehicles that the gateway
				// should have
				int differenceOfChange = numberOfVehiclesToChange - numberOfPossibleChanges;

				/* The case that the OldGateway has more vehicles to send than the NewGateway should receive
				 * In this case, the OldGateway sends the number of vehicles the NewGateway needs and
				 * keeps the rest to be balanced with the next NewGateway
				 */
				if (differenceOfChange < 0) {
					// Every sending gateway needs an entry in vehiclesByGateway, since its vehicle
					// set is iterated.
					vehiclesToChange = this.balanceGateways(vehiclesByGateway.get(oldGateway.id), removedVehicleList,
							numberOfVehiclesToChange);
					balanceDifferenceByGateway.put(newGateway.id, 0);
					// The remainder is stored as a positive number, while senders start negative;
					// Math.abs above reads both forms.
					balanceDifferenceByGateway.put(oldGateway.id, Math.abs(differenceOfChange));

				} else if (differenceOfChange > 0) {
					/* The OldGateway has fewer vehicles to send than the NewGateway should receive
					 * Then the OldGateway sends all the vehicles it must send and the next OldGateway
					 * in the list is used to complete the NewGateway
					 */
					vehiclesToChange = this.balanceGateways(vehiclesByGateway.get(oldGateway.id), removedVehicleList,
							numberOfPossibleChanges);

					balanceDifferenceByGateway.put(newGateway.id, differenceOfChange);
					balanceDifferenceByGateway.put(oldGateway.id, 0);

					stop = false;
					i++;
				} else {
					/* The case that the OldGateway controls the exact number of vehicles the New Gateway should receive
					 * In this case there is nothing to balance and we just send the vehicles directly from the
					 * OldGateway to the NewGateway
					 */
					vehiclesToChange = this.balanceGateways(vehiclesByGateway.get(oldGateway.id), removedVehicleList,
							numberOfVehiclesToChange);
					balanceDifferenceByGateway.put(newGateway.id, 0);
					balanceDifferenceByGateway.put(oldGateway.id, 0);
					i++;
				}

				// Create a PrivateMessageTopic for each node in a list
				privateMessageList.addAll(createPrivateMessage(PoA, vehiclesToChange, oldGateway.id));
			} while (!stop);
		}
		return privateMessageList;
	}

	/**
	 * This method splits the balancing gateways in two different groups: The
	 * gateways with more vehicles and the gateways with less vehicles than they
	 * should have
	 *
	 * @param loadReports
	 * @param balanceDifferenceByGateway
	 * @param gatewaysWithMoreVehicles
	 * @param gatewaysWithLessVehicles
	 */
	private void separeteGatewaysInGroups(List<LoadReportTopicComparable> loadReports,
			Map<UUID, Integer> balanceDifferenceByGateway, LinkedList<LoadReportTopicComparable> gatewaysWithMoreVehicles, LinkedList<LoadReportTopicComparable> gatewaysWithLessVehicles) {

		// For each gateway in the list
		for (LoadReportTopicComparable loadReport : loadReports) {

			// Defines the balance as the difference between the actual number
			// of vehicles in the gateway and the number that the Domain Analyzer
			// says it should have
			int vehicleDifference = loadReport.newNumberOfConnectedVehicles - loadReport.numberOfConnectedVehicles ;

			// Save the difference of vehicles per gateway storing in a Map
			balanceDifferenceByGateway.put(loadReport.id, vehicleDifference);

			/* Separate the list into two different list:
			 * 		<1> List of gateways with less vehicles than they should have
			 * 		<2> List of gateways with more vehicles than they should have
			 * Gateways with the exact number of vehicles are left out
			 */
			if (vehicleDifference < 0) { // the case that this gateway have more vehicles than it should have
				gatewaysWithMoreVehicles.add(loadReport);
			} else if (vehicleDifference > 0) { // the case that this gateway have less vehicles than it should have
				gatewaysWithLessVehicles.add(loadReport);
			}
		}
	}

	/**
	 * This method create a PointOfAttachment object that will be used to force
	 * vehicles to change their gateway
	 *
	 * @param newGatewayIP
	 *            : the IP address of the gateway that the vehicles will
	 *            connect
	 * @param gatewayList
	 * @return
	 */
	private PointsOfAttachment createPointsOfAttachment(String newGatewayIP, List<LoadReportTopicComparable> gatewayList) {

		// Create the gateway list
		String[] ipList = new String[gatewayList.size()];

		// Slot 0 is reserved for the new gateway, and the others fill from slot 1 in list order.
		// newGatewayIP must appear exactly once in gatewayList, or the array overflows or ends in
		// nulls. Example: [A, B, C] with B new gives [B, A, C].
		int i = 1;
		
		for (LoadReportTopicComparable gateway : gatewayList) {
			if (!gateway.participantIp.equals(newGatewayIP)) {
				ipList[i] = gateway.participantIp;
				i++;
			}
		}

		// The new IP address is in the first position of the list
		ipList[0] = newGatewayIP;

		PointsOfAttachment PoA = new PointsOfAttachment();
		PoA.setGatewayList(ipList);
		PoA.setMustSwitchGateway(true);
		return PoA;

	}

	/**
	 * This method create a list of PrivateMessageTopic with a list of vehicles
	 * targeted to be changed
	 *
	 * @param PoA
	 *            : The PointsOfAttachment sent to each vehicle selecting a new gateway
	 * @param vehicleList
	 *            : List of vehicles to be changed
	 * @param oldGateway
	 * @return
	 */
	private Collection<PrivateMessageTopic> createPrivateMessage(PointsOfAttachment PoA, Collection<Node> vehicleList,
			UUID oldGateway) {

		ArrayList<PrivateMessageTopic> privateMessageList = new ArrayList<>(vehicleList.size());

		byte[] objectMessage;

		try {
			// Serialized once; every message in the list shares this byte array. On failure no
			// messages are produced for these vehicles.
			objectMessage = Serialization.getObjectByteStream(new MessageObject(PoA, null));

		} catch (IOException e) {
			e.printStackTrace();
			return privateMessageList;
		}

		PrivateMessageTopic privateMessage;

		// Forward a private message to each vehicle in vehicleList
		for (Node node : vehicleList) {
			privateMessage = new PrivateMessageTopic();

			// The gateway id is that of the sender, the vehicle's current gateway.
			privateMessage.mostSignificantBitsGatewayId = oldGateway.getMostSignificantBits();
			privateMessage.leastSignificantBitsGatewayId = oldGateway.getLeastSignificantBits();

			privateMessage.mostSignificantBitsVehicleId = node.getVehicleID().getMostSignificantBits();
			privateMessage.leastSignificantBitsVehicleId = node.getVehicleID().getLeastSignificantBits();

			privateMessage.message = objectMessage;

			privateMessageList.add(privateMessage);
		}

		return privateMessageList;
	}

	/**
	 * Method responsible to balance the gateways, sending vehicles between them.
	 * This method define the list of vehicles that will be changed to another gateway
	 *
	 * @param oldGatewayVehicles
	 * @param removedVehicleList
	 * @param numberOfChanges
	 */
	private Collection<Node> balanceGateways(Set<Node> oldGatewayVehicles, Set<Node> removedVehicleList,
			int numberOfChanges) {

		// numberOfChanges must be positive; at zero the countdown never reaches zero and every
		// unused vehicle is taken.
		HashSet<Node> changedVehicleList = new HashSet<>(numberOfChanges, 1);

		// Which vehicles move follows the set's iteration order, and fewer than requested come
		// back if the set runs out.
		for (Node node : oldGatewayVehicles) {
			if (removedVehicleList.contains(node)) {
				continue;
			}

			// Recorded before returning so later calls skip this vehicle.
			removedVehicleList.add(node);
			changedVehicleList.add(node);

			if (--numberOfChanges == 0) {
				break;
			}
		}

		return (changedVehicleList);
	}

}
