package lac.cnet.sddl.udi.core.listener;

/**
 * The User Defined Interface that receives the data read out of DDS.
 */
public interface UDIDataReaderListener<T> {

	/**
	 * Gets each sample as a copy of the written object.
	 */
	void onNewData(T topicSample);

}
