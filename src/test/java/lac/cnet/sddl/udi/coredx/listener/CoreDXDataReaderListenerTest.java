/*
 * Checks that CoreDXDataReaderListener passes each sample written on its topic to the application
 * in write order, as a separate object with the same field values.
 */
package lac.cnet.sddl.udi.coredx.listener;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.toc.coredx.DDS.DomainParticipant;
import com.toc.coredx.DDS.DomainParticipantFactory;
import com.toc.coredx.DDS.Topic;

import lac.cnet.sddl.topics.LoadReportTopic;
import lac.cnet.sddl.topics.LoadReportTopicDataWriter;

class CoreDXDataReaderListenerTest {

	@Test
	void samplesWrittenOnATopicReachTheApplicationAsCopies() {
		// Domain 7 keeps this topic apart, in the stub's static reader table, from the domain-0
		// topics of the other tests in the same JVM.
		DomainParticipant participant = DomainParticipantFactory.get_instance().create_participant(7);
		Topic topic = participant.create_topic("LoadReportTopic", LoadReportTopic.class.getName());
		List<Object> received = new ArrayList<>();
		// The reader is registered before any write, as the stub hands a sample only to readers
		// already listed.
		participant.create_subscriber().create_datareader(topic, new CoreDXDataReaderListener(received::add));
		LoadReportTopicDataWriter writer = (LoadReportTopicDataWriter) participant.create_publisher()
				.create_datawriter(topic);

		List<LoadReportTopic> written = new ArrayList<>();
		// Every field gets a value distinct across fields and samples, so a field copied from the
		// wrong place fails.
		for (int i = 1; i <= 2; i++) {
			LoadReportTopic loadReport = new LoadReportTopic();
			loadReport.participantType = i;
			loadReport.mostSignificantBitsParticipantId = 10 + i;
			loadReport.leastSignificantBitsParticipantId = 20 + i;
			loadReport.cpuUsage = 30 + i;
			loadReport.freeMemory = 40 + i;
			loadReport.numberOfConnectedVehicles = 50 + i;
			loadReport.participantIp = "127.0.0." + i;
			writer.write(loadReport);
			written.add(loadReport);
		}

		assertEquals(2, received.size());
		for (int i = 0; i < 2; i++) {
			LoadReportTopic expected = written.get(i);
			LoadReportTopic copy = (LoadReportTopic) received.get(i);
			// The stub queues and returns the writer's own object, so a distinct one here shows
			// the copy is made on the listener side.
			assertNotSame(expected, copy);
			assertEquals(expected.participantType, copy.participantType);
			assertEquals(expected.mostSignificantBitsParticipantId, copy.mostSignificantBitsParticipantId);
			assertEquals(expected.leastSignificantBitsParticipantId, copy.leastSignificantBitsParticipantId);
			assertEquals(expected.cpuUsage, copy.cpuUsage);
			assertEquals(expected.freeMemory, copy.freeMemory);
			assertEquals(expected.numberOfConnectedVehicles, copy.numberOfConnectedVehicles);
			assertEquals(expected.participantIp, copy.participantIp);
		}
	}
}
