// Part of the stand-in for the agent-care SOAP service, which can't be had here: the operations
// of the Service tab (J20–J32).
package agentcare;

final class Service {
	private Service() {
	}

	static void register(AgentCareService service) {
	}
}
