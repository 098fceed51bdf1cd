/*
 * Stand-in for the CoreDX DDS library: a DDS bus inside one JVM, where every
 * participant of a domain in the process shares the topics.
 */
package com.toc.coredx.DDS;

/**
 * Hands each sample to every reader of its topic. The typed writers extend it.
 */
public class DataWriter {

	Topic topic;

	protected ReturnCode_t write_sample(Object sample) {
		for (DataReader reader : topic.readers) {
			reader.deliver(sample);
		}
		return ReturnCode_t.RETCODE_OK;
	}
}
