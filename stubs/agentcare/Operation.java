// Part of the stand-in for the agent-care SOAP service, which can't be had here.
package agentcare;

/** One service operation: its answer is a Reply (a complex result) or a String (a primitive). */
public interface Operation {
	Object call(Request request) throws Fault;
}
