// Part of the stand-in for the agent-care SOAP service, which can't be had here: the operations
// of the Care tab.
package agentcare;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.Objects;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

final class Care {
	private Care() {
	}

	static void register(final AgentCareService service) {
		// The agent's opening balance less the amounts (default currency) of the payments taken.
		service.register("GetAgentBalance", request -> {
			Store store = service.store();
			Element agent = store.one("/agentcare/agent[@dealer=$v1]", request.get("AGNR"));
			if (agent == null) {
				return Reply.of("GetAgentBalanceResult").put("Bal", null).put("Status", "false");
			}
			BigDecimal balance = new BigDecimal(agent.getAttribute("balance"));
			for (Element payment : store.all("/agentcare/payment[@agent=$v1]", agent.getAttribute("dealer"))) {
				balance = balance.subtract(new BigDecimal(payment.getAttribute("usd")));
			}
			return Reply.of("GetAgentBalanceResult")
					.put("Bal", balance.setScale(2, RoundingMode.HALF_UP).toPlainString()).put("Status", "true");
		});
		// The payments the agent took today in that schema.
		service.register("GetPaymentReport", request -> {
			Reply report = Reply.of("GetPaymentReportResult");
			for (Element payment : service.store().all(
					"/agentcare/payment[@agent=$v1 and @schema=$v2 and starts-with(@date,$v3)]",
					request.get("AgentID"), request.get("dataSource"), LocalDate.now().toString())) {
				report.add(Reply.of("PaymentReport")
						.put("CustomerCurrencyAmount", payment.getAttribute("amount"))
						.put("CustomerNumber", payment.getAttribute("customer"))
						.put("ReceiptID", payment.getAttribute("receipt"))
						// a payment kept without an option is answered as nil
						.put("ReceiptOption", payment.hasAttribute("option") ? payment.getAttribute("option") : null)
						.put("SelectedCurrency", payment.getAttribute("currency")));
			}
			return report;
		});
		// The schema's corr_* details; a blank one is answered as nil.
		service.register("GetInCountryContactDetails", request -> {
			Element schema = service.store().schema(request.get("dataSource"));
			Reply details = Reply.of("GetInCountryContactDetailsResult");
			NamedNodeMap attributes = schema.getAttributes();
			for (int i = 0; i < attributes.getLength(); i++) {
				Attr field = (Attr) attributes.item(i);
				if (field.getName().startsWith("corr_")) {
					details.put(field.getName(), field.getValue().isEmpty() ? null : field.getValue());
				}
			}
			return details;
		});
		// Units of each currency per one of the schema's default currency.
		service.register("GetExchangeRates", request -> {
			Element schema = service.store().schema(request.get("dataSource"));
			Reply rates = Reply.of("ExRatCol");
			for (Element rate : service.store().all("/agentcare/dataSource/schema[@name=$v1]/rate",
					request.get("dataSource"))) {
				rates.add(Reply.of("ExRat").put("Ex", rate.getAttribute("currency"))
						.put("ExAmnt", rate.getAttribute("amount")));
			}
			return Reply.of("GetExchangeRatesResult").put("Status", "true").put("ErMsg", null).add(rates)
					.put("DefEx", schema.getAttribute("defaultCurrency"));
		});
		// Keeps the mail it would send: the address, the range and the agent's payments in it.
		service.register("SendPaymentHistoryToEmail", request -> {
			Store store = service.store();
			String from = request.get("StartDate");
			String to = request.get("EndDate");
			Element mail = store.add(store.document.getDocumentElement(), "paymentHistoryMail",
					"agent", request.get("AgentId"), "schema", request.get("dataSource"),
					"address", request.get("EmailAddress"), "language", Objects.toString(request.get("language"), ""),
					"from", from, "to", to);
			for (Element payment : store.all("/agentcare/payment[@agent=$v1 and @schema=$v2]",
					request.get("AgentId"), request.get("dataSource"))) {
				String day = payment.getAttribute("date").substring(0, 10);
				if (day.compareTo(from) >= 0 && day.compareTo(to) <= 0) {
					store.add(mail, "item", "receipt", payment.getAttribute("receipt"),
							"customer", payment.getAttribute("customer"), "amount", payment.getAttribute("amount"),
							"currency", payment.getAttribute("currency"), "date", payment.getAttribute("date"));
				}
			}
			return "Success";
		});
	}
}
