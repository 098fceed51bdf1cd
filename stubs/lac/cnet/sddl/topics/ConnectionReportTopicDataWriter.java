/*
 * Stand-in for what CoreDX's IDL compiler generates for ConnectionReportTopic.
 */
package lac.cnet.sddl.topics;

import com.toc.coredx.DDS.DataWriter;
import com.toc.coredx.DDS.ReturnCode_t;

public class ConnectionReportTopicDataWriter extends DataWriter {

	public ReturnCode_t write(ConnectionReportTopic instance_data) {
		return write_sample(instance_data);
	}
}
