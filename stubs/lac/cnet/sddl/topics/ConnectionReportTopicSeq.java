/*
 * Stand-in for what CoreDX's IDL compiler generates for ConnectionReportTopic.
 */
package lac.cnet.sddl.topics;

public class ConnectionReportTopicSeq {

	public ConnectionReportTopic[] value = new ConnectionReportTopic[0];
}
