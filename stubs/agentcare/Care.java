// Part of the stand-in for the agent-care SOAP service, which can't be had here: the operations
// of the Care tab (J33–J36).
package agentcare;

final class Care {
	private Care() {
	}

	static void register(AgentCareService service) {
	}
}
