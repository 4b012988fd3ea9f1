// Part of the stand-in for the agent-care SOAP service, which can't be had here: the operations
// of the Search tab: finding a customer of the request's data source by customer number,
// device serial or identity number, and the invoice period of a customer's account.
package agentcare;

import java.util.Arrays;
import java.util.List;

import org.w3c.dom.Element;

final class Search {
	private Search() {
	}

	static void register(final AgentCareService service) {
		service.register("SearchByCustomerNumber", request -> profile(service.store().get(
				"No customer found with customer number " + request.get("customerNumber") + ".",
				"/agentcare/customer[@schema=$v1 and @number=$v2]",
				request.get("dataSource"), request.get("customerNumber"))));
		service.register("SearchByDeviceSerialNumber", request -> profile(service.store().get(
				"No customer found with device serial number " + request.get("deviceSerialNumber") + ".",
				"/agentcare/customer[@schema=$v1 and device[@decoder=$v2 or @smartCard=$v2]]",
				request.get("dataSource"), request.get("deviceSerialNumber"))));
		service.register("SearchByIdentityNumber", request -> profile(service.store().get(
				"No customer found with identity number " + request.get("identityNumber") + ".",
				"/agentcare/customer[@schema=$v1 and @idNumber=$v2]",
				request.get("dataSource"), request.get("identityNumber"))));
		service.register("GetAvailableInvoicePeriod", request -> {
			Reply periods = Reply.of("GetAvailableInvoicePeriodResult");
			for (String period : invoicePeriods(service.store(), request.get("dataSource"))) {
				periods.add(Reply.of("AvailableInvoicePeriod").put("InvoicePeriod", period));
			}
			return periods;
		});
		service.register("ChangeInvoicePeriod", request -> {
			Element customer = service.store().get("No account " + request.get("AccountNumber")
					+ " found for customer number " + request.get("CustomerNumber") + ".",
					"/agentcare/customer[@schema=$v1 and @number=$v2 and @account=$v3]",
					request.get("dataSource"), request.get("CustomerNumber"), request.get("AccountNumber"));
			if (!invoicePeriods(service.store(), request.get("dataSource")).contains(request.get("InvoicePeriod"))) {
				throw new Fault("Invoice period " + request.get("InvoicePeriod") + " is not available.");
			}
			customer.setAttribute("invoicePeriod", request.get("InvoicePeriod"));
			return "true";
		});
	}

	/** The invoice periods the customers of that schema may choose. */
	private static List<String> invoicePeriods(Store store, String schema) throws Fault {
		return Arrays.asList(store.schema(schema).getAttribute("invoicePeriods").split(" "));
	}

	/**
	 * The customer as the search screens read it; the due amount, due date and currencies only
	 * for an African schema (one whose name does not contain South_Africa), as the app reads them.
	 */
	private static Reply profile(Element customer) {
		boolean african = Store.african(customer.getAttribute("schema"));
		Reply reply = Reply.of("Customer")
				.put("AccountNumber", customer.getAttribute("account"))
				.put("AccountStatus", customer.getAttribute("accountStatus"))
				.put("AccountType", customer.getAttribute("accountType"))
				.put("CustomerNumber", customer.getAttribute("number"))
				.put("CustomerStatus", customer.getAttribute("status"))
				.put("CustomerTypeDescription", customer.getAttribute("type"))
				.put("CustomerTypeKey", customer.getAttribute("typeKey"));
		if (african) {
			reply.put("DueAmount", customer.getAttribute("due"))
					.put("DueAmountCurrency", customer.getAttribute("currency"))
					.put("DueDate", customer.getAttribute("dueDate"));
		}
		reply.put("FirstName", customer.getAttribute("firstName"))
				.put("InvoicePeriod", customer.getAttribute("invoicePeriod"))
				.put("LastName", customer.getAttribute("lastName"))
				.put("NextInvoiceDate", customer.getAttribute("nextInvoice") + "T00:00:00")
				.put("TotalBalance", customer.getAttribute("balance"));
		if (african) {
			reply.put("TotalBalanceCurrency", customer.getAttribute("currency"));
		}
		return reply;
	}
}
