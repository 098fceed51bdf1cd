/*
 * Stand-in for the CoreDX DDS library: a DDS bus inside one JVM, where every
 * participant of a domain in the process shares the topics.
 */
package com.toc.coredx.DDS;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class DomainParticipant {

	// The readers of each topic of every participant in the process, by domain id and topic name
	private static final Map<String, List<DataReader>> readers = new HashMap<>();

	private final int domain_id;

	DomainParticipant(int domain_id) {
		this.domain_id = domain_id;
	}

	// The type name is the full name of the topic's class
	public Topic create_topic(String topic_name, String type_name) {
		synchronized (readers) {
			return new Topic(type_name, readers.computeIfAbsent(domain_id + "/" + topic_name,
					key -> new CopyOnWriteArrayList<>()));
		}
	}

	public Subscriber create_subscriber() {
		return new Subscriber();
	}

	public Publisher create_publisher() {
		return new Publisher();
	}
}
