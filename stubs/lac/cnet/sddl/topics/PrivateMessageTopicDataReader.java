/*
 * Stand-in for what CoreDX's IDL compiler generates for PrivateMessageTopic.
 */
package lac.cnet.sddl.topics;

import com.toc.coredx.DDS.DataReader;
import com.toc.coredx.DDS.ReturnCode_t;
import com.toc.coredx.DDS.SampleInfoSeq;

public class PrivateMessageTopicDataReader extends DataReader {

	/**
	 * This stub ignores the state masks; DDS take filters by them.
	 */
	public ReturnCode_t take(PrivateMessageTopicSeq received_data, SampleInfoSeq info_seq, int max_samples,
			long sample_states, long view_states, long instance_states) {
		received_data.value = take_samples(new PrivateMessageTopic[0], info_seq, max_samples);
		return take_result(received_data.value);
	}

	public ReturnCode_t return_loan(PrivateMessageTopicSeq received_data, SampleInfoSeq info_seq) {
		return ReturnCode_t.RETCODE_OK;
	}
}
