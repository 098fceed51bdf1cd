package lac.cnet.poamanager.components;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;

import com.toc.coredx.DDS.DomainParticipant;
import com.toc.coredx.DDS.DomainParticipantFactory;
import com.toc.coredx.DDS.Subscriber;

import lac.cnet.poamanager.components.listeners.PoaManagerListener;
import lac.cnet.poamanager.data.LoadReportTopicComparable;
import lac.cnet.poamanager.data.Node;
import lac.cnet.poamanager.task.AverageDomainLoadReportsAnalyzer;
import lac.cnet.poamanager.task.PlanningExecutor;
import lac.cnet.poamanager.task.SimpleLoadReportsAnalyzer;
import lac.cnet.sddl.topics.ConnectionReportTopic;
import lac.cnet.sddl.topics.LoadReportTopic;
import lac.cnet.sddl.topics.PrivateMessageTopic;
import lac.cnet.sddl.topics.PrivateMessageTopicDataWriter;
import lac.cnet.sddl.udi.coredx.listener.CoreDXDataReaderListener;

/**
 * The PoA Manager: receives the load and connection reports of the gateways
 * and, at every balancing pass, sends the vehicles that must switch gateway a
 * new point of attachment.
 */
public class PoAMan {

	// Period of the balancing pass, in milliseconds
	public static final long BALANCING_PERIOD = 10000;

	/**
	 * True runs the average analyzer at each pass, false the simple one.
	 */
	private final boolean useAverageAnalyzer;

	// The newest load report of each gateway received since the last balancing pass
	private TreeMap<UUID, LoadReportTopicComparable> loadReports = new TreeMap<>();

	/**
	 * Vehicles by the gateway they last reported connecting to, kept across passes; each vehicle
	 * is in at most one set.
	 */
	private final Map<UUID, Set<Node>> vehiclesByGateway = new HashMap<>();

	private final SimpleLoadReportsAnalyzer simpleAnalyzer = new SimpleLoadReportsAnalyzer();

	private final AverageDomainLoadReportsAnalyzer averageAnalyzer = new AverageDomainLoadReportsAnalyzer(loadReports);

	private final PlanningExecutor planningExecutor = new PlanningExecutor();

	private final PrivateMessageTopicDataWriter privateMessageWriter;

	public PoAMan(boolean useAverageAnalyzer) {
		this.useAverageAnalyzer = useAverageAnalyzer;

		// Readers and writers meet only within one domain, so report senders must use domain 0
		// too.
		DomainParticipant participant = DomainParticipantFactory.get_instance().create_participant(0);

		// Each topic has its own listener, as a listener serves the type of the first reader that calls it
		Subscriber subscriber = participant.create_subscriber();
		subscriber.create_datareader(participant.create_topic("LoadReportTopic", LoadReportTopic.class.getName()),
				new CoreDXDataReaderListener(new PoaManagerListener(this)));
		subscriber.create_datareader(
				participant.create_topic("ConnectionReportTopic", ConnectionReportTopic.class.getName()),
				new CoreDXDataReaderListener(new PoaManagerListener(this)));

		privateMessageWriter = (PrivateMessageTopicDataWriter) participant.create_publisher().create_datawriter(
				participant.create_topic("PrivateMessageTopic", PrivateMessageTopic.class.getName()));
	}

	public synchronized void receiveLoadReport(LoadReportTopicComparable loadReport) {
		// A later report from the same gateway replaces the earlier one.
		loadReports.put(loadReport.id, loadReport);
		// Gives a gateway with no vehicle yet an empty set; a set already there is kept.
		vehiclesByGateway.putIfAbsent(loadReport.id, new TreeSet<>());
	}

	public synchronized void receiveConnectionReport(ConnectionReportTopic connectionReport) {
		Node vehicle = new Node(connectionReport.mostSignificantBitsVehicleId,
				connectionReport.leastSignificantBitsVehicleId, connectionReport.mostSignificantBitsGatewayId,
				connectionReport.leastSignificantBitsGatewayId);

		// A vehicle is connected to one gateway at a time
		for (Set<Node> vehicles : vehiclesByGateway.values()) {
			// Node compares by vehicle id only, so this finds the vehicle whatever gateway it was
			// on before.
			vehicles.remove(vehicle);
		}
		vehiclesByGateway.computeIfAbsent(vehicle.getGatewayID(), id -> new TreeSet<>()).add(vehicle);
	}

	/**
	 * Balances the gateways on the load reports received since the last pass,
	 * so that a report leads to moves once, and sends the moves.
	 */
	public void runBalancingPass() {
		List<PrivateMessageTopic> privateMessages;

		synchronized (this) {
			// Swapped under the lock, so reports arriving during planning wait for the next pass
			// and none is analyzed twice.
			TreeMap<UUID, LoadReportTopicComparable> newLoadReports = loadReports;
			loadReports = new TreeMap<>();

			List<LoadReportTopicComparable> analyzedLoadReports;
			if (useAverageAnalyzer) {
				// The analyzer still holds the map it was built on, which no longer gets reports,
				// so each pass hands it the new one.
				averageAnalyzer.setLoadReports(newLoadReports);
				analyzedLoadReports = new ArrayList<>(averageAnalyzer.runAnalyzer());
			} else {
				analyzedLoadReports = simpleAnalyzer.runAnalyzer(newLoadReports);
			}

			// Planned under the lock, as report threads change vehiclesByGateway.
			privateMessages = planningExecutor.RunPlanningExecutor(analyzedLoadReports, vehiclesByGateway);
		}

		// Written outside the lock, so receiving reports is not blocked while orders go out.
		for (PrivateMessageTopic privateMessage : privateMessages) {
			privateMessageWriter.write(privateMessage);
		}
	}

	public static void main(String[] args) {
		// No argument runs the simple analyzer; any word but simple or average exits with status
		// 1.
		String analyzer = args.length > 0 ? args[0] : "simple";
		if (!analyzer.equals("simple") && !analyzer.equals("average")) {
			System.out.println("Usage: PoAMan [simple|average]");
			System.exit(1);
		}

		PoAMan poAMan = new PoAMan(analyzer.equals("average"));

		// The timer thread is not a daemon, so the JVM keeps running after main returns; the first
		// pass comes one period in.
		new Timer("PoAMan balancing").schedule(new TimerTask() {
			@Override
			public void run() {
				poAMan.runBalancingPass();
			}
		}, BALANCING_PERIOD, BALANCING_PERIOD);
	}
}
