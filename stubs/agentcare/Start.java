// Part of the stand-in for the agent-care SOAP service, which can't be had here: the operations
// of the login screen (schemas, logon) and the error and audit logs.
package agentcare;

import org.w3c.dom.Element;

final class Start {
	private Start() {
	}

	static void register(final AgentCareService service) {
		service.register("GetSchemas", request -> {
			Reply schemas = Reply.of("GetSchemasResult");
			for (Element schema : service.store().all("/agentcare/dataSource[@name=$v1]/schema",
					request.get("dataSource"))) {
				schemas.put("string", schema.getAttribute("name"));
			}
			return schemas;
		});
		service.register("LogOnWithVersion", request -> {
			Store store = service.store();
			Element schema = store.schema(request.get("dataSource"));
			Element agent = null;
			for (Element candidate : store.all("/agentcare/agent")) {
				if (candidate.getAttribute("user").equalsIgnoreCase(request.get("userNameWithDomain"))
						&& candidate.getAttribute("password").equals(request.get("password"))) {
					agent = candidate;
				}
			}
			if (agent == null) {
				throw new Fault("s:InvalidCredentials", "Invalid user name or password.");
			}
			Reply reply = Reply.of("LogOnWithVersionResult")
					.put("DealerID", agent.getAttribute("dealer"))
					.put("Token", service.logOn(agent, schema.getAttribute("name")));
			for (String field : new String[] { "corr_addr1", "corr_addr2", "corr_ccfax", "corr_poscode",
					"corr_ccphone", "corr_city", "corr_country", "corr_suburb" }) {
				reply.put(field, schema.getAttribute(field));
			}
			return reply.put("IsEvolutionCountry", String.valueOf("true".equals(schema.getAttribute("evolution"))))
					.put("LatestAppVersion", store.one("/agentcare/app").getAttribute("latestVersion"));
		});
		service.register("AddErrorDetails", request -> keep(service, "errorLog", request));
		service.register("AddAuditDetails", request -> keep(service, "auditLog", request));
	}

	/** Keeps every value the log entry carries. */
	private static String keep(AgentCareService service, String log, Request request) {
		Store store = service.store();
		Element entry = store.add(store.document.getDocumentElement(), log);
		for (Element value : request.all("*")) {
			entry.setAttribute(value.getLocalName(), value.getTextContent());
		}
		return "true";
	}
}
