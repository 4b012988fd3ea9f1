// Part of the stand-in for the agent-care SOAP service, which can't be had here: the operations
// of the Profile tab (J14–J19).
package agentcare;

final class Profile {
	private Profile() {
	}

	static void register(AgentCareService service) {
	}
}
