/*
 * Stand-in for the CoreDX DDS library: a DDS bus inside one JVM, where every
 * participant of a domain in the process shares the topics.
 */
package com.toc.coredx.DDS;

public class Subscriber {

	public DataReader create_datareader(Topic topic, DataReaderListener listener) {
		DataReader reader = (DataReader) topic.create_typed("DataReader");
		if (reader != null) {
			reader.listener = listener;
			topic.readers.add(reader);
		}
		return reader;
	}
}
