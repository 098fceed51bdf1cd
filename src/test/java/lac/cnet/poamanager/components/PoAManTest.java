/*
 * Drives a PoAMan through the in-process CoreDX stub: the test's writers publish connection and
 * load reports on domain 0, a reader gathers every private message into orders, and each test runs
 * the balancing pass itself. Readers of earlier test instances stay in the stub's static table, so
 * their PoAMan objects get these reports too, but none of them runs a pass.
 */
package lac.cnet.poamanager.components;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import com.toc.coredx.DDS.DomainParticipant;
import com.toc.coredx.DDS.DomainParticipantFactory;
import com.toc.coredx.DDS.Publisher;

import lac.cnclib.net.MessageObject;
import lac.cnclib.sddl.PointsOfAttachment;
import lac.cnet.poamanager.data.LoadReportTopicComparable;
import lac.cnet.poamanager.task.AverageDomainLoadReportsAnalyzer;
import lac.cnet.sddl.topics.ConnectionReportTopic;
import lac.cnet.sddl.topics.ConnectionReportTopicDataWriter;
import lac.cnet.sddl.topics.LoadReportTopic;
import lac.cnet.sddl.topics.LoadReportTopicDataWriter;
import lac.cnet.sddl.topics.PrivateMessageTopic;
import lac.cnet.sddl.udi.coredx.listener.CoreDXDataReaderListener;

/**
 * Plays the gateways through the CoreDX stand-in: gateway n has the id (0, n),
 * the IP 127.0.0.n and the vehicles (n, 0), (n, 1)...
 */
class PoAManTest {

	/**
	 * Domain 0 is the one PoAMan's constructor joins, so both share the same topic reader lists.
	 */
	private final DomainParticipant participant = DomainParticipantFactory.get_instance().create_participant(0);

	private final Publisher publisher = participant.create_publisher();

	private final LoadReportTopicDataWriter loadWriter = (LoadReportTopicDataWriter) publisher
			.create_datawriter(participant.create_topic("LoadReportTopic", LoadReportTopic.class.getName()));

	private final ConnectionReportTopicDataWriter connectionWriter = (ConnectionReportTopicDataWriter) publisher
			.create_datawriter(participant.create_topic("ConnectionReportTopic", ConnectionReportTopic.class.getName()));

	private final List<PrivateMessageTopic> orders = new ArrayList<>();

	PoAManTest() {
		participant.create_subscriber().create_datareader(
				participant.create_topic("PrivateMessageTopic", PrivateMessageTopic.class.getName()),
				new CoreDXDataReaderListener(order -> orders.add((PrivateMessageTopic) order)));
	}

	/**
	 * Connects the vehicles before publishing the report; the id's high half, freeMemory and
	 * participantType stay 0.
	 */
	private void gateway(int gateway, int cpuUsage, int vehicles) {
		for (int i = 0; i < vehicles; i++) {
			connect(new UUID(gateway, i), gateway);
		}
		LoadReportTopic loadReport = new LoadReportTopic();
		loadReport.leastSignificantBitsParticipantId = gateway;
		loadReport.cpuUsage = cpuUsage;
		loadReport.numberOfConnectedVehicles = vehicles;
		loadReport.participantIp = "127.0.0." + gateway;
		loadWriter.write(loadReport);
	}

	private void connect(UUID vehicle, int gateway) {
		ConnectionReportTopic connectionReport = new ConnectionReportTopic();
		connectionReport.mostSignificantBitsVehicleId = vehicle.getMostSignificantBits();
		connectionReport.leastSignificantBitsVehicleId = vehicle.getLeastSignificantBits();
		connectionReport.leastSignificantBitsGatewayId = gateway;
		connectionWriter.write(connectionReport);
	}

	// The number of orders sent to vehicles of the gateway
	private long ordersFrom(int gateway) {
		// The vehicle's high bits name the gateway that created it, so a vehicle created by
		// gateway 1 but reconnected to gateway 2 counts for neither.
		return orders.stream().filter(order -> order.leastSignificantBitsGatewayId == gateway
				&& order.mostSignificantBitsVehicleId == gateway).count();
	}

	@Test
	void simpleSendsVehiclesOfTheLoadedGatewayToTheIdleOne() throws IOException, ClassNotFoundException {
		PoAMan poAMan = new PoAMan(false);
		gateway(1, 50, 3);
		gateway(2, 50, 6);
		gateway(3, 50, 0);

		poAMan.runBalancingPass();

		// The expected 3 orders match an even share of the 9 vehicles over three gateways at equal
		// CPU, 3 each, all taken from gateway 2's 6.
		assertEquals(3, orders.size());
		assertEquals(3, ordersFrom(2));
		for (PrivateMessageTopic order : orders) {
			try (ObjectInputStream objectStream = new ObjectInputStream(new ByteArrayInputStream(order.message))) {
				PointsOfAttachment poa = (PointsOfAttachment) ((MessageObject) objectStream.readObject()).getContent();
				assertTrue(poa.isMustSwitchGateway());
				// The expected list runs from the fewest vehicles to the most: 0, 3, then 6.
				assertArrayEquals(new String[] { "127.0.0.3", "127.0.0.1", "127.0.0.2" }, poa.getGatewayList());
			}
		}

		// A report leads to moves once
		poAMan.runBalancingPass();
		// The first pass swapped the report map for an empty one, so this pass analyzes no reports
		// and sends nothing.
		assertEquals(3, orders.size());
	}

	@Test
	void averageBalancesTheVehiclesPerCpuPoint() {
		PoAMan poAMan = new PoAMan(true);
		gateway(1, 80, 40);
		gateway(2, 5, 0);

		poAMan.runBalancingPass();

		assertEquals(11, orders.size());
		assertEquals(11, ordersFrom(1));
	}

	@Test
	void averageLeavesOutTheGatewaysNearTheAverageLoad() {
		PoAMan poAMan = new PoAMan(true);
		gateway(1, 80, 40);
		gateway(2, 5, 0);
		gateway(3, 50, 100);
		poAMan.runBalancingPass();
		// The mean CPU of 80, 5 and 50 is 45; gateway 3 at 50, despite its 100 vehicles, is
		// expected to get no orders.
		assertEquals(11, ordersFrom(1));
		assertEquals(11, orders.size());

		// Two gateways less than 10 points apart: nothing to balance
		gateway(4, 50, 10);
		// Gateways 1 to 3 are not reported again, so this pass sees only gateways 4 and 5.
		gateway(5, 41, 10);
		poAMan.runBalancingPass();
		assertEquals(11, orders.size());
	}

	@Test
	void averageGivesTheVehiclesLeftOverByRoundingToTheMostLoadedGateway() {
		// Runs the analyzer without DDS or PoAMan; each CPU value is also the id, so id order and
		// CPU order are both 5, 10, 50.
		Map<UUID, LoadReportTopicComparable> loadReports = new TreeMap<>();
		int[][] gateways = { { 5, 0 }, { 10, 0 }, { 50, 8 } };
		for (int[] gateway : gateways) {
			LoadReportTopic loadReport = new LoadReportTopic();
			loadReport.leastSignificantBitsParticipantId = gateway[0];
			loadReport.cpuUsage = gateway[0];
			loadReport.numberOfConnectedVehicles = gateway[1];
			LoadReportTopicComparable loadReportComparable = new LoadReportTopicComparable(loadReport);
			loadReports.put(loadReportComparable.id, loadReportComparable);
		}

		int[] newNumbersOfVehicles = new AverageDomainLoadReportsAnalyzer(loadReports).runAnalyzer().stream()
				.mapToInt(loadReport -> loadReport.newNumberOfConnectedVehicles).toArray();

		// The gateways hold 8 vehicles and the expected new counts also sum to 8.
		assertArrayEquals(new int[] { 3, 1, 4 }, newNumbersOfVehicles);
	}

	@Test
	void simpleLeavesTheGatewaysWithinItsThresholdAlone() {
		PoAMan poAMan = new PoAMan(false);
		gateway(1, 50, 7);
		gateway(2, 50, 6);

		poAMan.runBalancingPass();

		// Equal CPU and vehicle counts only one apart are expected to give no orders.
		assertEquals(0, orders.size());
	}

	@Test
	void oneEmptyGatewayIsFilledFromTwoLoadedOnes() {
		PoAMan poAMan = new PoAMan(false);
		gateway(1, 50, 6);
		gateway(2, 50, 6);
		gateway(3, 50, 0);

		poAMan.runBalancingPass();

		// 12 vehicles over three gateways at equal CPU is 4 each, so each loaded gateway gives 2.
		assertEquals(2, ordersFrom(1));
		assertEquals(2, ordersFrom(2));
		assertEquals(4, orders.size());
	}

	@Test
	void aVehicleThatMovedIsNoLongerMovedFromItsOldGateway() {
		PoAMan poAMan = new PoAMan(false);
		gateway(1, 50, 4);
		for (int i = 0; i < 3; i++) {
			connect(new UUID(1, i), 2);
		}
		// Gateway 1's report still says 4 vehicles, and gateway 2 reports 0 though 3 are connected
		// to it.
		gateway(2, 50, 0);

		poAMan.runBalancingPass();

		assertEquals(1, orders.size());
		// Vehicles (1, 0) to (1, 2) were removed from gateway 1's set when they reconnected, so
		// the only order goes to (1, 3).
		assertEquals(3, orders.get(0).leastSignificantBitsVehicleId);
	}

	@Test
	void theStartRunsTheChosenAnalyzerOnTheGatewaysScenario() throws IOException, InterruptedException {
		String java = System.getProperty("java.home") + "/bin/java";
		String classPath = System.getProperty("java.class.path");

		Process wrongWord = new ProcessBuilder(java, "-cp", classPath, PoAMan.class.getName(), "fastest")
				.redirectErrorStream(true).start();
		assertTrue(wrongWord.waitFor(30, TimeUnit.SECONDS));
		assertEquals(1, wrongWord.exitValue());
		assertTrue(new String(wrongWord.getInputStream().readAllBytes(), StandardCharsets.UTF_8).startsWith("Usage:"));

		Process start = new ProcessBuilder(java, "-cp", classPath, "lac.cnet.gateways.GatewaysStandIn",
				"stubs/gateways.txt", "average").redirectErrorStream(true).start();
		String output = new String(start.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(start.waitFor(60, TimeUnit.SECONDS));
		assertEquals(0, start.exitValue());
		assertTrue(output.contains("Participant Type  : GATEWAY"));
		assertTrue(output.contains("Participant IP    : 127.0.0.13"));
		assertEquals(4, output.split("Order to vehicle car\\d at gateway 127\\.0\\.0\\.11: gateways \\[127\\.0\\.0\\.12").length - 1);
		assertEquals(1, output.split("Order to vehicle car\\d at gateway 127\\.0\\.0\\.13: gateways \\[127\\.0\\.0\\.12").length - 1);
	}
}
