/*
 * Stand-in for the CoreDX DDS library: a DDS bus inside one JVM, where every
 * participant of a domain in the process shares the topics.
 */
package com.toc.coredx.DDS;

public class DomainParticipantFactory {

	private static final DomainParticipantFactory instance = new DomainParticipantFactory();

	public static DomainParticipantFactory get_instance() {
		return instance;
	}

	public DomainParticipant create_participant(int domain_id) {
		return new DomainParticipant(domain_id);
	}
}
