/*
 * Stand-in for the CoreDX DDS library: a DDS bus inside one JVM, where every
 * participant of a domain in the process shares the topics.
 */
package com.toc.coredx.DDS;

public interface DataReaderListener {

	void on_data_available(DataReader the_reader);

	void on_liveliness_changed(DataReader the_reader, LivelinessChangedStatus status);

	void on_requested_deadline_missed(DataReader the_reader, RequestedDeadlineMissedStatus status);

	void on_requested_incompatible_qos(DataReader the_reader, RequestedIncompatibleQosStatus status);

	void on_sample_lost(DataReader the_reader, SampleLostStatus status);

	void on_sample_rejected(DataReader the_reader, SampleRejectedStatus status);

	void on_subscription_matched(DataReader the_reader, SubscriptionMatchedStatus status);
}
