// Stand-in for the ksoap2 library (not served by any reachable registry): the SOAP 1.1 envelope.
package org.ksoap2;

/** A SOAP envelope: what goes out in the body, and what came back in it. */
public class SoapEnvelope {
	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public final int version;
	/** The reply's body element: a SoapObject, or a SoapFault. */
	public Object bodyIn;
	/** What the request's body holds. */
	public Object bodyOut;

	/**
	 * Unlike ksoap2's envelope, this one neither writes nor parses XML; it only holds the version
	 * and the two bodies.
	 */
	public SoapEnvelope(int version) {
		this.version = version;
	}
}
