/*
 * Routes each object delivered by the data reader to the PoA manager according to its runtime
 * type. A load report is wrapped in LoadReportTopicComparable, which derives its UUID, CPU weight
 * and receipt time, then printed and forwarded. A connection report is forwarded unchanged. Any
 * other type is only logged.
 */
package lac.cnet.poamanager.components.listeners;

import lac.cnet.poamanager.components.PoAMan;
import lac.cnet.poamanager.data.LoadReportTopicComparable;
import lac.cnet.sddl.topics.ConnectionReportTopic;
import lac.cnet.sddl.topics.LoadReportTopic;
import lac.cnet.sddl.udi.core.UniversalDDSLayerFactory;
import lac.cnet.sddl.udi.core.listener.UDIDataReaderListener;

public class PoaManagerListener implements UDIDataReaderListener<Object> {
	private PoAMan poAMan;

	public PoaManagerListener(PoAMan poAMan) {
		super();
		
		this.poAMan = poAMan;
	}

	@Override
	public void onNewData(Object obj) {
		
		if (obj instanceof LoadReportTopic) {
			// The wrapper also rewrites a zero cpuUsage in the received report to 1.
			LoadReportTopicComparable loadReport = new LoadReportTopicComparable((LoadReportTopic) obj);
			
			// participantType is used as an enum ordinal, so an out-of-range value throws here,
			// before the report reaches poAMan.
			System.out.println("Participant Type  : "   + UniversalDDSLayerFactory.ParticipantType.values()[loadReport.participantType]);
			System.out.println("Participant Id    : "   + loadReport.mostSignificantBitsParticipantId + " " + loadReport.leastSignificantBitsParticipantId);
			System.out.println("CPU Usage         : "   + loadReport.cpuUsage + "%");
			System.out.println("Free Memory       : "   + loadReport.freeMemory + "MB");
			System.out.println("Connected Vehicles: "   + loadReport.numberOfConnectedVehicles);
			System.out.println("Participant IP    : "   + loadReport.participantIp);
			System.out.println("=====================================================");
			
			poAMan.receiveLoadReport(loadReport);

		} else if (obj instanceof ConnectionReportTopic){
			
			ConnectionReportTopic connectioReport = (ConnectionReportTopic) obj;
			
			poAMan.receiveConnectionReport(connectioReport);
			
		} else {
			System.out.println("Unknown object received...");
		}

	}

}
