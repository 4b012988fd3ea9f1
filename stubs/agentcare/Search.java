// Part of the stand-in for the agent-care SOAP service, which can't be had here: the operations
// of the Search tab (J9–J13).
package agentcare;

final class Search {
	private Search() {
	}

	static void register(AgentCareService service) {
	}
}
