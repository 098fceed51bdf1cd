/*
 * Checks the compareTo orderings the comparable wrappers are expected to keep: load reports by CPU
 * usage then id, group advertisements and Node by vehicle id, KeyMap by its long key.
 */
package lac.cnet.poamanager.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import org.junit.jupiter.api.Test;

import lac.cnet.sddl.topics.GroupAdvertisementTopic;
import lac.cnet.sddl.topics.LoadReportTopic;
import lac.infopae.highlyscalablemap.tests.KeyMap;

class OrderingTest {

	private static LoadReportTopicComparable loadReport(int cpuUsage, long id) {
		LoadReportTopic loadReport = new LoadReportTopic();
		loadReport.cpuUsage = cpuUsage;
		loadReport.leastSignificantBitsParticipantId = id;
		return new LoadReportTopicComparable(loadReport);
	}

	private static GroupAdvertisementTopicComparable groupAdvertisement(long id) {
		GroupAdvertisementTopic groupAdvertisement = new GroupAdvertisementTopic();
		groupAdvertisement.leastSignificantBitsVehicleId = id;
		return new GroupAdvertisementTopicComparable(groupAdvertisement);
	}

	@Test
	void loadReportsOrderByCpuUsageThenById() {
		assertTrue(loadReport(20, 9).compareTo(loadReport(30, 1)) < 0);
		assertTrue(loadReport(30, 2).compareTo(loadReport(30, 1)) > 0);
		// Equal ids compare as 0 despite different CPU usage, so a sorted set or map keeps one
		// report per participant.
		assertEquals(0, loadReport(0, 1).compareTo(loadReport(1, 1)));
	}

	@Test
	void groupAdvertisementsAndNodesOrderByVehicleId() {
		assertTrue(groupAdvertisement(1).compareTo(groupAdvertisement(2)) < 0);
		assertEquals(0, groupAdvertisement(3).compareTo(groupAdvertisement(3)));

		Node vehicle = new Node(0, 1, 0, 9);
		assertTrue(vehicle.compareTo(new Node(new UUID(0, 2), new UUID(0, 1))) < 0);
		// Only the vehicle id counts, not the gateway; receiveConnectionReport relies on this to
		// remove a vehicle from its old gateway's TreeSet.
		assertEquals(0, vehicle.compareTo(new Node(0, 1, 0, 5)));
	}

	@Test
	void keyMapsOrderFarApartNumbers() {
		// Keys at opposite ends of the long range, whose difference overflows, still have to
		// compare in numeric order.
		assertTrue(new KeyMap(Long.MIN_VALUE).compareTo(new KeyMap(Long.MAX_VALUE)) < 0);
		assertTrue(new KeyMap(Long.MAX_VALUE).compareTo(new KeyMap(-1)) > 0);
		assertEquals(0, new KeyMap(5).compareTo(new KeyMap(5)));
		assertEquals(Long.MIN_VALUE, new KeyMap(Long.MIN_VALUE).getHighScalableIndex());
	}
}
