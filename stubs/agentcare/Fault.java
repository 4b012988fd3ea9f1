// Part of the stand-in for the agent-care SOAP service, which can't be had here: a refusal,
// sent as a SOAP 1.1 fault.
package agentcare;

public final class Fault extends Exception {
	final String code;

	public Fault(String message) {
		this("s:Client", message);
	}

	public Fault(String code, String message) {
		super(message);
		this.code = code;
	}
}
