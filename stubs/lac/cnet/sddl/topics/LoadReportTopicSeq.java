/*
 * Stand-in for what CoreDX's IDL compiler generates for LoadReportTopic.
 */
package lac.cnet.sddl.topics;

public class LoadReportTopicSeq {

	public LoadReportTopic[] value = new LoadReportTopic[0];
}
