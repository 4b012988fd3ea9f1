// Part of the stand-in for the agent-care SOAP service, which can't be had here: the operations
// of the Service tab that change a customer's devices and services (J25–J32).
package agentcare;

final class Maintenance {
	private Maintenance() {
	}

	static void register(AgentCareService service) {
	}
}
