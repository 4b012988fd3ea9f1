// Part of the stand-in for the agent-care SOAP service, which can't be had here: the operations
// of the Service tab that create a customer and link hardware, software and add-ons (J20–J24).
package agentcare;

final class Service {
	private Service() {
	}

	static void register(AgentCareService service) {
	}
}
