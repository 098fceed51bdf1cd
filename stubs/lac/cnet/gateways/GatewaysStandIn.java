/*
 * Stand-in for the gateways, which are other programs: it starts the PoA
 * Manager in this JVM, publishes the connection and load reports of a scenario
 * through the CoreDX stand-in, and prints each order that reaches a gateway.
 */
package lac.cnet.gateways;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.toc.coredx.DDS.DomainParticipant;
import com.toc.coredx.DDS.DomainParticipantFactory;
import com.toc.coredx.DDS.Publisher;

import lac.cnclib.net.MessageObject;
import lac.cnclib.sddl.PointsOfAttachment;
import lac.cnet.poamanager.components.PoAMan;
import lac.cnet.sddl.topics.ConnectionReportTopic;
import lac.cnet.sddl.topics.ConnectionReportTopicDataWriter;
import lac.cnet.sddl.topics.LoadReportTopic;
import lac.cnet.sddl.topics.LoadReportTopicDataWriter;
import lac.cnet.sddl.topics.PrivateMessageTopic;
import lac.cnet.sddl.udi.core.UniversalDDSLayerFactory.ParticipantType;
import lac.cnet.sddl.udi.coredx.listener.CoreDXDataReaderListener;

public class GatewaysStandIn {

	// The names of the scenario, by gateway and vehicle id
	private static final Map<UUID, String> names = new ConcurrentHashMap<>();

	/**
	 * The scenario file has one gateway a line: its IP, CPU usage in %, free
	 * memory in MB, then the names of the vehicles connected to it; # starts a
	 * comment.
	 */
	public static void main(String[] args) throws IOException, InterruptedException {
		if (args.length < 1) {
			System.out.println("Usage: GatewaysStandIn <scenario file> [simple|average]");
			System.exit(1);
		}
		List<String[]> gateways = new ArrayList<>();
		for (String line : Files.readAllLines(Paths.get(args[0]))) {
			line = line.replaceAll("#.*", "").trim();
			if (!line.isEmpty()) {
				gateways.add(line.split("\\s+"));
			}
		}

		PoAMan.main(Arrays.copyOfRange(args, 1, args.length));

		DomainParticipant participant = DomainParticipantFactory.get_instance().create_participant(0);
		participant.create_subscriber().create_datareader(
				participant.create_topic("PrivateMessageTopic", PrivateMessageTopic.class.getName()),
				new CoreDXDataReaderListener(order -> printOrder((PrivateMessageTopic) order)));
		Publisher publisher = participant.create_publisher();
		ConnectionReportTopicDataWriter connectionWriter = (ConnectionReportTopicDataWriter) publisher
				.create_datawriter(participant.create_topic("ConnectionReportTopic", ConnectionReportTopic.class.getName()));
		LoadReportTopicDataWriter loadWriter = (LoadReportTopicDataWriter) publisher
				.create_datawriter(participant.create_topic("LoadReportTopic", LoadReportTopic.class.getName()));

		for (String[] gateway : gateways) {
			UUID gatewayId = UUID.nameUUIDFromBytes(gateway[0].getBytes());
			names.put(gatewayId, gateway[0]);

			for (int i = 3; i < gateway.length; i++) {
				UUID vehicleId = UUID.nameUUIDFromBytes(gateway[i].getBytes());
				names.put(vehicleId, gateway[i]);

				ConnectionReportTopic connectionReport = new ConnectionReportTopic();
				connectionReport.mostSignificantBitsVehicleId = vehicleId.getMostSignificantBits();
				connectionReport.leastSignificantBitsVehicleId = vehicleId.getLeastSignificantBits();
				connectionReport.mostSignificantBitsGatewayId = gatewayId.getMostSignificantBits();
				connectionReport.leastSignificantBitsGatewayId = gatewayId.getLeastSignificantBits();
				connectionWriter.write(connectionReport);
			}

			LoadReportTopic loadReport = new LoadReportTopic();
			loadReport.participantType = ParticipantType.GATEWAY.ordinal();
			loadReport.mostSignificantBitsParticipantId = gatewayId.getMostSignificantBits();
			loadReport.leastSignificantBitsParticipantId = gatewayId.getLeastSignificantBits();
			loadReport.cpuUsage = Integer.parseInt(gateway[1]);
			loadReport.freeMemory = Long.parseLong(gateway[2]);
			loadReport.numberOfConnectedVehicles = gateway.length - 3;
			loadReport.participantIp = gateway[0];
			loadWriter.write(loadReport);
		}

		// The first balancing pass runs one period after the PoA Manager's start
		Thread.sleep(PoAMan.BALANCING_PERIOD + 1000);
		System.exit(0);
	}

	private static void printOrder(PrivateMessageTopic order) {
		try (ObjectInputStream objectStream = new ObjectInputStream(new ByteArrayInputStream(order.message))) {
			PointsOfAttachment poa = (PointsOfAttachment) ((MessageObject) objectStream.readObject()).getContent();
			System.out.println("Order to vehicle "
					+ names.get(new UUID(order.mostSignificantBitsVehicleId, order.leastSignificantBitsVehicleId))
					+ " at gateway "
					+ names.get(new UUID(order.mostSignificantBitsGatewayId, order.leastSignificantBitsGatewayId))
					+ ": gateways " + Arrays.toString(poa.getGatewayList()) + ", must switch: "
					+ poa.isMustSwitchGateway());
		} catch (IOException | ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
}
