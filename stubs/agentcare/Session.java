// Part of the stand-in for the agent-care SOAP service, which can't be had here: a logged-on
// agent.
package agentcare;

import org.w3c.dom.Element;

public final class Session {
	public final Element agent;
	public final String schema;

	Session(Element agent, String schema) {
		this.agent = agent;
		this.schema = schema;
	}
}
