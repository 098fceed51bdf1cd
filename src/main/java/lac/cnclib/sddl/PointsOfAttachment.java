package lac.cnclib.sddl;

import java.io.Serializable;

/**
 * The gateways a vehicle may connect to, the first one preferred, and
 * whether it must leave its current gateway.
 */
public class PointsOfAttachment implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until set; the first gateway is the preferred one.
	 */
	private String[] gatewayList;

	private boolean mustSwitchGateway;

	/**
	 * Returns the stored array itself, not a copy.
	 */
	public String[] getGatewayList() {
		return gatewayList;
	}

	public void setGatewayList(String[] gatewayList) {
		this.gatewayList = gatewayList;
	}

	public boolean isMustSwitchGateway() {
		return mustSwitchGateway;
	}

	public void setMustSwitchGateway(boolean mustSwitchGateway) {
		this.mustSwitchGateway = mustSwitchGateway;
	}
}
