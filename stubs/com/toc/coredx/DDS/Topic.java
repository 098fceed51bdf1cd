/*
 * Stand-in for the CoreDX DDS library: a DDS bus inside one JVM, where every
 * participant of a domain in the process shares the topics.
 */
package com.toc.coredx.DDS;

import java.util.List;

public class Topic {

	final String type_name;

	// The readers of this topic in its domain
	final List<DataReader> readers;

	Topic(String type_name, List<DataReader> readers) {
		this.type_name = type_name;
		this.readers = readers;
	}

	// The typed reader or writer of this topic's type, named <type name><kind>, or null when there is none
	Object create_typed(String kind) {
		try {
			return Class.forName(type_name + kind).getConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			e.printStackTrace();
			return null;
		}
	}
}
