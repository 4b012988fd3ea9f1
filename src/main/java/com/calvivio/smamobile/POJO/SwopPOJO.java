/*
 * A serializable bean that pairs a reason code with its description.
 */
package com.calvivio.smamobile.POJO;

import java.io.Serializable;

public class SwopPOJO implements Serializable {

	private String reasonCode;
	private String reasonDiscription;
	
	public String getReasonCode() {
		return reasonCode;
	}
	public void setReasonCode(String reasonCode) {
		this.reasonCode = reasonCode;
	}
	public String getReasonDiscription() {
		return reasonDiscription;
	}
	public void setReasonDiscription(String reasonDiscription) {
		this.reasonDiscription = reasonDiscription;
	}
	
	/**
	 * Puts both fields on one line. For example, code R1 with description Lost gives "reasonCode :
	 * R1 reasonDiscription : Lost".
	 */
	@Override
	public String toString(){
		return "reasonCode : "+reasonCode+
				" reasonDiscription : "+reasonDiscription;
	}
	
}
