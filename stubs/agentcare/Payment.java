// Part of the stand-in for the agent-care SOAP service, which can't be had here: the operations
// of the Payment tab: the products a customer may pay for, taking a payment, and the
// SMS / email receipt of a payment.
package agentcare;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Objects;

import org.w3c.dom.Element;

final class Payment {
	private Payment() {
	}

	static void register(final AgentCareService service) {
		// The products of the schema, with their monthly price in its default currency.
		service.register("GetAvailableProducts", request -> {
			service.store().schema(request.get("dataSource"));
			Reply products = Reply.of("GetAvailableProductsResult");
			for (Element product : service.store().all("/agentcare/dataSource/schema[@name=$v1]/product",
					request.get("dataSource"))) {
				products.add(Reply.of("AvailableProduct").put("productCode", product.getAttribute("code"))
						.put("productDesc", product.getAttribute("name"))
						.put("productPrice", product.getAttribute("price")));
			}
			return products;
		});
		// Takes the payment for a customer of the schema: kept as a payment of the agent, with the
		// next receipt id. The receipt's currency is the default one when the customer paid in
		// another currency, else empty (the amount as paid stands on the receipt).
		service.register("GetRcptOnMobile", request -> {
			Store store = service.store();
			String schemaName = request.get("dataSource");
			Element schema = store.schema(schemaName);
			String refusal = null;
			if (store.one("/agentcare/customer[@schema=$v1 and @number=$v2]", schemaName, request.get("Cstnr")) == null) {
				refusal = "No customer found with customer number " + request.get("Cstnr") + ".";
			} else if (new BigDecimal(request.get("Amnt")).signum() <= 0) {
				refusal = "The amount must be greater than zero.";
			}
			for (Element code : request.all("CD")) {
				if (store.one("/agentcare/dataSource/schema[@name=$v1]/product[@code=$v2]", schemaName,
						code.getTextContent()) == null) {
					refusal = "Product " + code.getTextContent() + " is not available.";
				}
			}
			Reply reply = Reply.of("GetRcptOnMobileResult");
			if (refusal != null) {
				return reply.put("ErMsg", refusal).put("RcptCurr", "").put("RcptId", null).put("Status", "false");
			}
			String receipt = String.valueOf(store.next("/agentcare/payment", "receipt", 700001));
			store.add(store.document.getDocumentElement(), "payment", "schema", schemaName,
					"agent", request.get("Agnr"), "customer", request.get("Cstnr"), "receipt", receipt,
					"amount", request.get("CustomerCurrencyAmount"), "currency", request.get("Currency"),
					"usd", request.get("Amnt"), "invoicePeriod", Objects.toString(request.get("Invp"), ""),
					"option", "", "date",
					LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")));
			String defaultCurrency = schema.getAttribute("defaultCurrency");
			return reply.put("ErMsg", null)
					.put("RcptCurr", defaultCurrency.equals(request.get("Currency")) ? "" : defaultCurrency)
					.put("RcptId", receipt).put("Status", "true");
		});
		// Keeps the SMS and / or email it would send for the receipt and notes the option on the
		// payment. EmailMobile is the number or address, for both "email|number".
		service.register("SetPaymentReceiptOption", request -> {
			Store store = service.store();
			Element payment = store.get("No payment found with receipt id " + request.get("ReceiptID") + ".",
					"/agentcare/payment[@schema=$v1 and @receipt=$v2]", request.get("dataSource"),
					request.get("ReceiptID"));
			String option = request.get("ReceiptOption");
			String[] to = request.get("EmailMobile").split("\\|");
			if (option.equals("SMS")) {
				message(store, payment, "SMS", to[0], request.get("language"));
			} else if (option.equals("Email")) {
				message(store, payment, "Email", to[0], request.get("language"));
			} else if (option.equals("SMSAndEmail") && to.length == 2) {
				message(store, payment, "Email", to[0], request.get("language"));
				message(store, payment, "SMS", to[1], request.get("language"));
			} else {
				throw new Fault("Unknown receipt option " + option + " for " + request.get("EmailMobile") + ".");
			}
			payment.setAttribute("option", option);
			return "Success";
		});
	}

	private static void message(Store store, Element payment, String channel, String to, String language) {
		store.add(store.document.getDocumentElement(), "receiptMessage", "receipt", payment.getAttribute("receipt"),
				"schema", payment.getAttribute("schema"), "channel", channel, "to", to,
				"language", Objects.toString(language, ""),
				"text", "Receipt " + payment.getAttribute("receipt") + ": " + payment.getAttribute("currency") + " "
						+ payment.getAttribute("amount") + " received for customer "
						+ payment.getAttribute("customer") + " on " + payment.getAttribute("date") + ".");
	}
}
