/*
 * Stand-in for the CoreDX DDS library: a DDS bus inside one JVM, where every
 * participant of a domain in the process shares the topics.
 */
package com.toc.coredx.DDS;

public class Publisher {

	public DataWriter create_datawriter(Topic topic) {
		DataWriter writer = (DataWriter) topic.create_typed("DataWriter");
		if (writer != null) {
			writer.topic = topic;
		}
		return writer;
	}
}
