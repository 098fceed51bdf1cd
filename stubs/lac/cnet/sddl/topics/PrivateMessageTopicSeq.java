/*
 * Stand-in for what CoreDX's IDL compiler generates for PrivateMessageTopic.
 */
package lac.cnet.sddl.topics;

public class PrivateMessageTopicSeq {

	public PrivateMessageTopic[] value = new PrivateMessageTopic[0];
}
