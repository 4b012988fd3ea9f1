// Part of the stand-in for the agent-care SOAP service, which can't be had here: the operations
// of the Payment tab (J37–J39).
package agentcare;

final class Payment {
	private Payment() {
	}

	static void register(AgentCareService service) {
	}
}
