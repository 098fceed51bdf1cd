/*
 * Stand-in for the CoreDX DDS library: a DDS bus inside one JVM, where every
 * participant of a domain in the process shares the topics.
 */
package com.toc.coredx.DDS;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Queues the samples written on its topic until they are taken. The typed
 * readers extend it.
 */
public class DataReader {

	DataReaderListener listener;

	private final LinkedList<Object> queue = new LinkedList<>();

	void deliver(Object sample) {
		synchronized (queue) {
			queue.add(sample);
		}
		// A reader with no listener throws here, where DDS lets readers have none.
		listener.on_data_available(this);
	}

	// Moves up to max_samples queued samples into an array of the sample type, each with a valid SampleInfo
	protected <T> T[] take_samples(T[] empty, SampleInfoSeq info_seq, int max_samples) {
		List<Object> taken = new ArrayList<>();
		synchronized (queue) {
			while (!queue.isEmpty() && taken.size() < max_samples) {
				taken.add(queue.poll());
			}
		}
		info_seq.value = new SampleInfo[taken.size()];
		for (int i = 0; i < taken.size(); i++) {
			info_seq.value[i] = new SampleInfo();
			info_seq.value[i].valid_data = true;
		}
		return taken.toArray(empty);
	}

	protected ReturnCode_t take_result(Object[] taken) {
		return taken.length == 0 ? ReturnCode_t.RETCODE_NO_DATA : ReturnCode_t.RETCODE_OK;
	}
}
