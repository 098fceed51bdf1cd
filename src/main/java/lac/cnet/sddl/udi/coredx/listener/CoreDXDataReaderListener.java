package lac.cnet.sddl.udi.coredx.listener;

import com.toc.coredx.DDS.DataReader;
import com.toc.coredx.DDS.DataReaderListener;
import com.toc.coredx.DDS.LivelinessChangedStatus;
import com.toc.coredx.DDS.RequestedDeadlineMissedStatus;
import com.toc.coredx.DDS.RequestedIncompatibleQosStatus;
import com.toc.coredx.DDS.ReturnCode_t;
import com.toc.coredx.DDS.SampleInfoSeq;
import com.toc.coredx.DDS.SampleLostStatus;
import com.toc.coredx.DDS.SampleRejectedStatus;
import com.toc.coredx.DDS.SubscriptionMatchedStatus;

import java.lang.reflect.InvocationTargetException;

import lac.cnet.sddl.udi.core.listener.UDIDataReaderListener;

/**
 * The implementation of the CoreDX API for receiving data out of DDS.
 * This class is designed for doing the mapping of the data received from CoreDX to the
 * User Defined Interface {@link UDIDataReaderListener} in a way where the user does 
 * not have to implement unnecessary methods.  
 */
public class CoreDXDataReaderListener implements DataReaderListener {

	// The UDI data reader listener from the Application Layer.
	final protected UDIDataReaderListener<Object> applicationDataReader;
	protected java.lang.reflect.Constructor<?> topicSeqClassConstructor;
	protected Class<?>[] takeMethodParameterTypes;
	protected Class<?>[] returnLoanMethodParameterTypes;
	protected java.lang.reflect.Method takeDataReaderMethod;
	protected java.lang.reflect.Method returnLoanDataReaderMethod;
	protected java.lang.reflect.Constructor<?> copyTopicConstructor;
	protected java.lang.reflect.Method copyTopicMethod;

	public CoreDXDataReaderListener(UDIDataReaderListener<Object> application_data_reader) {
		this.applicationDataReader = application_data_reader;
		topicSeqClassConstructor = null;
		takeMethodParameterTypes = null;
		takeDataReaderMethod = null;
		returnLoanMethodParameterTypes = null;
		returnLoanDataReaderMethod = null;
		copyTopicMethod = null;
		copyTopicConstructor = null;
	}
	
	// CoreDX specific method
	public long get_nil_mask() {
		return 0;
	}

	protected void initializeComputationalReflectionVariables(DataReader dataReader) throws ClassNotFoundException,
			SecurityException, NoSuchMethodException, IllegalArgumentException, InstantiationException,
			IllegalAccessException, InvocationTargetException {
		// Getting the topic name from the dataReader object.
		String topic_class_name = dataReader.getClass().getCanonicalName();
		// The topic type name is the reader's canonical name minus the "DataReader" suffix, e.g.
		// "pkg.FooDataReader" gives "pkg.Foo", and its sequence class is then "pkg.FooSeq".
		int replace_position = topic_class_name.length() - "DataReader".length();
		// Correct class name for Topic
		topic_class_name = topic_class_name.substring(0, replace_position);
		// Getting the topicSeq constructor that will be use several times.
		Class<?> topic_seq_class = Class.forName(topic_class_name + "Seq");
		topicSeqClassConstructor = topic_seq_class.getConstructor();
		Object samples = topicSeqClassConstructor.newInstance();
		takeMethodParameterTypes = new Class[]{samples.getClass(), // new TopicSeq()
			          SampleInfoSeq.class, // new SampleInfoSeq()
					  int.class, // N_SAMPLES
					  long.class, //ANY_SAMPLE_STATE
					  long.class, //ANY_VIEW_STATE
					  long.class}; //ANY_INSTANCE_STATE
		this.returnLoanMethodParameterTypes = new Class[]{samples.getClass(), // new TopicSeq()
				  SampleInfoSeq.class}; // new SampleInfoSeq()
		// The take signature must match exactly (sequence, SampleInfoSeq, int count and three long
		// state masks), or getMethod throws NoSuchMethodException.
		takeDataReaderMethod = dataReader.getClass().getMethod("take", takeMethodParameterTypes);
		returnLoanDataReaderMethod = dataReader.getClass().getMethod("return_loan", this.returnLoanMethodParameterTypes);

		// for copy Topic Data method
		Class<?> topic_class = Class.forName(topic_class_name);
		copyTopicConstructor = topic_class.getConstructor();
		Object topic_instance = copyTopicConstructor.newInstance();
		// The copy method takes the topic type itself as its parameter.
		Class[] copy_topic_method_parameterTypes = { topic_instance.getClass() };
		this.copyTopicMethod = topic_instance.getClass().getMethod("copy", copy_topic_method_parameterTypes);		
	}

	public void on_data_available(DataReader dataReader) {
		Object samples = null;

		// Computational Reflection for doing the reading of the samples!
		try {
			// Reflection lookups run once, on the first callback, since the reader's concrete
			// class fixes the topic type; any failure is printed and the callback ends with
			// nothing taken.
			if (this.topicSeqClassConstructor == null) {
				this.initializeComputationalReflectionVariables(dataReader);
			}
			// Each callback takes into a new empty sequence, which the reader fills with loaned
			// samples.
			samples = this.topicSeqClassConstructor.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
			return;	
		}

		// Reading the data!
		SampleInfoSeq sample_info = new SampleInfoSeq();
		ReturnCode_t returnCode = null;
		Object return_code_object = null;
		// Integer.MAX_VALUE as the count takes every sample the reader currently holds.
		try {
			// State masks of 255 accept any sample, view and instance state
			return_code_object = takeDataReaderMethod.invoke(
					dataReader,
					samples,sample_info,
					Integer.MAX_VALUE,
					255,
					255,
					255);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		returnCode = (ReturnCode_t) return_code_object;

		Object[] sample_array = null;
		// Getting the sample array in a GENERIC way!
		if (returnCode == ReturnCode_t.RETCODE_OK) {
			try {
				// Sequences expose their elements through a public "value" array field, read here
				// without knowing the concrete type.
				sample_array = (Object[]) samples.getClass().getField("value").get(samples);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			//TODO: make log
			return;
		}

		// Sending received sample to Application layer!
		if (sample_array != null) {
			// For each data received
			for (int i = 0; i < sample_array.length; i++) {
				// Sending only the correct values
				if (sample_info.value[i].valid_data) {
					// Samples are copied because the loaned buffers go back to the reader after
					// this loop; only entries whose info marks valid data are delivered.
					this.applicationDataReader.onNewData(this.copyTopicSample(sample_array[i]));
				}
			}
		} else {
			return;
		}

		// Returning the loan of the reader!
		this.returnLoan(dataReader, samples, sample_info);
	}

	/**
	 * Every successful take must be paired with return_loan on the same sequences so the reader
	 * can reuse its buffers; failures are only printed.
	 */
	protected void returnLoan(DataReader dataReader, Object samples, SampleInfoSeq sample_info) {
		try {
			ReturnCode_t ret = (ReturnCode_t) this.returnLoanDataReaderMethod.invoke(dataReader, samples, sample_info);
			if (ret != ReturnCode_t.RETCODE_OK) {
				System.out.println("CoreDXDataReaderListener.returnLoan()");
				System.err.println("return_loan ERROR!");
			}
		} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	// Duplicating topic sample.
	protected Object copyTopicSample(Object topic_sample) {
		Object topic_instance = null;
		try {
			topic_instance = copyTopicConstructor.newInstance();
			copyTopicMethod.invoke(topic_instance, topic_sample);
		} catch (InstantiationException | IllegalAccessException | IllegalArgumentException
				| InvocationTargetException e) {
			e.printStackTrace();
		}
		return topic_instance;
	}

	/**
	 * Status callbacks are left empty, so these events are ignored.
	 */
	public void on_liveliness_changed(DataReader arg0, LivelinessChangedStatus arg1) {
	}

	public void on_requested_deadline_missed(DataReader arg0, RequestedDeadlineMissedStatus arg1) {
	}

	public void on_requested_incompatible_qos(DataReader arg0, RequestedIncompatibleQosStatus arg1) {
	}

	public void on_sample_lost(DataReader arg0, SampleLostStatus arg1) {
	}

	public void on_sample_rejected(DataReader arg0, SampleRejectedStatus arg1) {
	}

	public void on_subscription_matched(DataReader arg0, SubscriptionMatchedStatus arg1) {
	}

}
