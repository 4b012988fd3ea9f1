// Stand-in for the ksoap2 library (not served by any reachable registry): the date marshaller.
package org.ksoap2.serialization;

/** No Date value is ever sent or typed in a reply here, so registering changes nothing. */
public class MarshalDate {
	/**
	 * ksoap2 registers a dateTime mapping here.
	 */
	public void register(SoapSerializationEnvelope envelope) {
	}
}
