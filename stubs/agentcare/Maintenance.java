// Part of the stand-in for the agent-care SOAP service, which can't be had here: the operations
// of the Service tab that change a customer's devices and services: re-authorising a
// smart card, swopping hardware, moving a subscription up or down, reconnecting and disconnecting
// a service, Xtra View and Box Office. The changes are kept in the customer's devices, so they show
// in GetProducts (Profile.java).
package agentcare;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.w3c.dom.Element;

final class Maintenance {
	/** The customer of a data source ($v1) with that number ($v2). */
	private static final String CUSTOMER = "/agentcare/customer[@schema=$v1 and @number=$v2]";

	private Maintenance() {
	}

	static void register(final AgentCareService service) {
		// The reasons of each type, then re-authorising a smart card of the data source for
		// one of them; a card without an active service can't be ("false").
		service.register("GetReauthReasons", request -> {
			Reply reasons = Reply.of("GetReauthReasonsResult");
			for (String type : new String[] { "Analog", "Digital" }) {
				Reply list = Reply.of(type);
				for (Element reason : service.store().all("/agentcare/reauthReason[@type=$v1]", type)) {
					list.put("string", reason.getAttribute("text"));
				}
				// a type with no reasons is left out of the reply
				if (!list.children.isEmpty()) {
					reasons.add(list);
				}
			}
			return reasons;
		});
		service.register("ReAuthorize", request -> {
			Store store = service.store();
			String card = request.get("smartCardNumber");
			Element device = store.get("No smart card " + card + " found.",
					"/agentcare/customer[@schema=$v1]/device[@smartCard=$v2]", request.get("dataSource"), card);
			store.get("Please choose a reason.", "/agentcare/reauthReason[@type=$v1 and @text=$v2]",
					request.get("type"), request.get("reason"));
			if (store.all("/agentcare/customer[@schema=$v1]/device[@smartCard=$v2]/service[@status=$v3]",
					request.get("dataSource"), card, "Active").isEmpty()) {
				return "false";
			}
			store.add(device, "reauthorisation", "type", request.get("type"), "reason", request.get("reason"),
					"date", now());
			return "true";
		});

		// SWOP: the new serial (hardware the schema knows, of the same piece, on no device) replaces
		// the one with that PS number on the customer's device.
		service.register("GetAvailableImmediateSWOPReasons", request -> {
			Reply reasons = Reply.of("GetAvailableImmediateSWOPReasonsResult");
			for (Element reason : service.store().all("/agentcare/swopReason")) {
				reasons.add(Reply.of("ImmediateSWOPReason").put("ReasonCode", reason.getAttribute("code"))
						.put("ReasonDescription", reason.getAttribute("description")));
			}
			return reasons;
		});
		service.register("ImmediateSWOP", request -> {
			Store store = service.store();
			store.customer(request.get("dataSource"), request.get("customerNumber"));
			String ps = request.get("psNumber");
			Element device = store.get("No hardware with PS number " + ps + " found for customer "
					+ request.get("customerNumber") + ".", CUSTOMER + "/device[@decoderPs=$v3 or @smartCardPs=$v3]",
					request.get("dataSource"), request.get("customerNumber"), ps);
			store.get("Please choose a SWOP reason.", "/agentcare/swopReason[@code=$v1]", request.get("reasonCode"));
			// a device that is not active can't be swopped ("false")
			if (!device.getAttribute("status").equals("Active")) {
				return "false";
			}
			String piece = ps.equals(device.getAttribute("decoderPs")) ? "decoder" : "smartCard";
			String serial = request.get("decScNumber");
			Element hardware = store.get("Unknown " + (piece.equals("decoder") ? "decoder" : "smart card")
					+ " serial number " + serial + ".", "/agentcare/dataSource/schema[@name=$v1]/hardware[@serial=$v2 and @piece=$v3]",
					request.get("dataSource"), serial, piece);
			if (store.one("/agentcare/customer/device[@decoder=$v1 or @smartCard=$v1]", serial) != null) {
				throw new Fault("Serial number " + serial + " is already in use.");
			}
			device.setAttribute(piece, serial);
			device.setAttribute(piece + "Model", hardware.getAttribute("model"));
			device.setAttribute(piece + "ModelKey", hardware.getAttribute("modelKey"));
			return "true";
		});

		// The subscriptions of the same line ranked above (upgrade) or below (downgrade)
		// the service's, and the move to one of them. Africa's upgrade list names the product and
		// gives its key; SA's and the downgrade list write it "KEY-name".
		service.register("GetUpgradeMasterData", request -> {
			Store store = service.store();
			Element customer = store.customer(request.get("dataSource"), request.get("customerNumber"));
			Element product = store.get("No service " + request.get("fromProductId") + " found for customer "
					+ request.get("customerNumber") + ".", CUSTOMER + "/device/service[@number=$v3]",
					request.get("dataSource"), request.get("customerNumber"), request.get("fromProductId"));
			Reply list = Reply.of("UpgradeProductList");
			for (Element target : moves(store, product, true)) {
				list.add(Reply.of("UpgradeProduct")
						.put("productDescription", Store.african(customer.getAttribute("schema")) ? target.getAttribute("name") : described(target))
						.put("productId", target.getAttribute("id"))
						.put("productUserKey", target.getAttribute("key")));
			}
			return Reply.of("GetUpgradeMasterDataResult").add(list);
		});
		service.register("GetDowngradeMasterData", request -> {
			Store store = service.store();
			Element product = store.get("No service " + request.get("FromProductId") + " found.",
					"/agentcare/customer[@schema=$v1]/device/service[@number=$v2]", request.get("dataSource"),
					request.get("FromProductId"));
			Reply list = Reply.of("DowngradeProductList");
			for (Element target : moves(store, product, false)) {
				list.add(Reply.of("DowngradeProduct").put("ProductDescription", described(target))
						.put("ProductId", target.getAttribute("id")));
			}
			return Reply.of("GetDowngradeMasterDataResult").add(list);
		});
		service.register("Upgrade", request -> move(service.store(), request, true));
		service.register("Downgrade", request -> move(service.store(), request, false));

		// A service of the smart card, by its PS number, goes Active again or Inactive
		// (for one of the reasons).
		service.register("Reconnect", request -> reconnect(service.store(), request, "SmartCardNumber"));
		service.register("ReconnectProducts", request -> reconnect(service.store(), request, "SmartCardnumber"));
		service.register("GetDisconnectMasterData", request -> {
			Reply reasons = Reply.of("DisconnectReason");
			for (Element reason : service.store().all("/agentcare/disconnectReason")) {
				reasons.put("string", reason.getAttribute("text"));
			}
			return Reply.of("GetDisconnectMasterDataResult").add(reasons);
		});
		service.register("DisconnectProducts", request -> {
			Store store = service.store();
			Element product = smartCardService(store, request, "SmartCardnumber");
			String reason = request.get("DisconnectReason");
			store.get("Please choose a disconnect reason.", "/agentcare/disconnectReason[@text=$v1]", reason);
			if (!product.getAttribute("status").equals("Active")) {
				throw new Fault("Service " + product.getAttribute("description") + " is not active.");
			}
			product.setAttribute("status", "Inactive");
			product.setAttribute("disconnectReason", reason);
			return "true";
		});

		// Xtra View shares the first device's subscription with the second: activating adds
		// ADD2 to the first and ADD2SEC to the second (no longer primary); disconnecting and
		// reconnecting change both services' status.
		service.register("ConfigureXtraView", request -> {
			Store store = service.store();
			Element customer = store.customer(request.get("DataSource"), request.get("CustomerNo"));
			if (!customer.getAttribute("account").equals(request.get("AccountNo"))) {
				throw new Fault("Account " + request.get("AccountNo") + " is not the account of customer "
						+ request.get("CustomerNo") + ".");
			}
			Element first = device(store, customer, request.get("FirstDecoder"), request.get("FirstSmartcard"));
			Element second = device(store, customer, request.get("SecondDecoder"), request.get("SecondSmartcard"));
			if (first == second) {
				throw new Fault("The second decoder must not be the first.");
			}
			Element main = xtraView(store, customer, request.get("FirstDecoder"), "ADD2");
			Element shared = xtraView(store, customer, request.get("SecondDecoder"), "ADD2SEC");
			String action = request.get("Action");
			if (action.equals("ActivateXtraview")) {
				if (store.one(CUSTOMER + "/device/service[@userKey=$v3]", request.get("DataSource"),
						request.get("CustomerNo"), "ADD2") != null) {
					throw new Fault("Customer " + request.get("CustomerNo") + " already has Xtra View.");
				}
				service(store, first, "Xtra View", "ADD2", "3001");
				service(store, second, "Xtra View secondary", "ADD2SEC", "3002");
				second.setAttribute("primary", "false");
			} else if (action.equals("DisconnectXtraview") || action.equals("ReconnectXtraview")) {
				String from = action.equals("DisconnectXtraview") ? "Active" : "Inactive";
				if (main == null || shared == null || !main.getAttribute("status").equals(from)) {
					throw new Fault("Decoders " + request.get("FirstDecoder") + " and " + request.get("SecondDecoder")
							+ " have no " + (from.equals("Active") ? "active" : "disconnected") + " Xtra View.");
				}
				String to = from.equals("Active") ? "Inactive" : "Active";
				main.setAttribute("status", to);
				shared.setAttribute("status", to);
			} else {
				throw new Fault("Unknown Xtra View action " + action + ".");
			}
			return "true";
		});

		// A wallet and a Box Office service on the customer's first active device.
		service.register("RegisterNewBoxofficeProfile", request -> {
			Store store = service.store();
			Element customer = store.customer(request.get("dataSource"), request.get("customerNumber"));
			if (!customer.getAttribute("wallet").isEmpty()) {
				throw new Fault("Customer " + request.get("customerNumber") + " is already registered for Box Office (wallet "
						+ customer.getAttribute("wallet") + ").");
			}
			Element device = store.get("Customer " + request.get("customerNumber") + " has no active smart card.",
					CUSTOMER + "/device[@status=$v3 and string-length(@smartCard) > 0]", request.get("dataSource"),
					request.get("customerNumber"), "Active");
			String wallet = String.valueOf(store.next("/agentcare/customer[@wallet]", "wallet", 8800000001L));
			customer.setAttribute("wallet", wallet);
			Element boxOffice = service(store, device, "Box Office", "BO", "4001");
			boxOffice.setAttribute("type", "BoxOffice");
			boxOffice.setAttribute("classification", "BoxOffice");
			return Reply.of("RegisterNewBoxofficeProfileResult").add(Reply.of("DSTVWallet").put("Number", wallet))
					.put("BOXOfficePSNumber", boxOffice.getAttribute("ps"));
		});
	}

	/** Upgrade / Downgrade: the customer's service with that PS number moves to the product chosen. */
	private static String move(Store store, Request request, boolean up) throws Fault {
		store.customer(request.get("dataSource"), request.get("customerNumber"));
		String from = request.get("fromProductUserKey");
		Element product = store.get("No service " + from + " with PS number " + request.get("psNumber")
				+ " found for customer " + request.get("customerNumber") + ".",
				CUSTOMER + "/device/service[@ps=$v3 and @userKey=$v4]", request.get("dataSource"),
				request.get("customerNumber"), request.get("psNumber"), from);
		if (!product.getAttribute("status").equals("Active")) {
			throw new Fault("Service " + from + " is not active.");
		}
		String to = request.get("toProductUserKey");
		if (to == null) {
			throw new Fault("Please choose the product to " + (up ? "upgrade" : "downgrade") + " to.");
		}
		Element target = null;
		for (Element candidate : moves(store, product, up)) {
			if (candidate.getAttribute("key").equals(to)) {
				target = candidate;
			}
		}
		if (target == null) {
			throw new Fault("Product " + to + " is not " + (up ? "an upgrade" : "a downgrade") + " of " + from + ".");
		}
		product.setAttribute("userKey", to);
		product.setAttribute("description", target.getAttribute("name"));
		product.setAttribute("productKey", target.getAttribute("id"));
		return "true";
	}

	/** The subscriptions of the service's line ranked above (up) or below it, the nearest first. */
	private static List<Element> moves(Store store, Element product, boolean up) throws Fault {
		Element current = store.get("Service " + product.getAttribute("userKey") + " can't be upgraded or downgraded.",
				"/agentcare/subscription[@key=$v1]", product.getAttribute("userKey"));
		int rank = Integer.parseInt(current.getAttribute("rank"));
		List<Element> moves = new ArrayList<Element>();
		for (Element candidate : store.all("/agentcare/subscription[@line=$v1]", current.getAttribute("line"))) {
			int other = Integer.parseInt(candidate.getAttribute("rank"));
			if (up ? other > rank : other < rank) {
				moves.add(candidate);
			}
		}
		moves.sort(Comparator.comparingInt(candidate -> Math.abs(Integer.parseInt(candidate.getAttribute("rank")) - rank)));
		return moves;
	}

	private static String described(Element subscription) {
		return subscription.getAttribute("key") + "-" + subscription.getAttribute("name");
	}

	/** Reconnect (Africa) / ReconnectProducts (SA). */
	private static String reconnect(Store store, Request request, String cardName) throws Fault {
		Element product = smartCardService(store, request, cardName);
		if (!product.getAttribute("status").equals("Inactive")) {
			throw new Fault("Service " + product.getAttribute("description") + " is already active.");
		}
		product.setAttribute("status", "Active");
		product.removeAttribute("disconnectReason");
		return "true";
	}

	/** The service with the request's PS number (PsNumbers/unsignedInt) on its smart card. */
	private static Element smartCardService(Store store, Request request, String cardName) throws Fault {
		String card = request.get(cardName);
		store.get("No smart card " + card + " found.", "/agentcare/customer[@schema=$v1]/device[@smartCard=$v2]",
				request.get("dataSource"), card);
		return store.get("No service with PS number " + request.get("unsignedInt") + " on smart card " + card + ".",
				"/agentcare/customer[@schema=$v1]/device[@smartCard=$v2]/service[@ps=$v3]", request.get("dataSource"),
				card, request.get("unsignedInt"));
	}

	/** The customer's device with that decoder and smart card. */
	private static Element device(Store store, Element customer, String decoder, String card) throws Fault {
		if (decoder == null || card == null) {
			throw new Fault("Please choose both decoders.");
		}
		return store.get("Decoder " + decoder + " with smart card " + card + " is not a device of customer "
				+ customer.getAttribute("number") + ".", CUSTOMER + "/device[@decoder=$v3 and @smartCard=$v4]",
				customer.getAttribute("schema"), customer.getAttribute("number"), decoder, card);
	}

	/** A new active service on the device, with a PS number and a service number after every one in use. */
	private static Element service(Store store, Element device, String description, String userKey, String productKey) {
		return store.add(device, "service", "description", description, "userKey", userKey, "productKey", productKey,
				"type", "AddOn", "classification", "AddOn", "primary", "false", "status", "Active",
				"ps", String.valueOf(Math.max(store.next("/agentcare/customer/device/service", "ps", 1),
						Math.max(store.next("/agentcare/customer/device[string-length(@decoderPs) > 0]", "decoderPs", 1),
								store.next("/agentcare/customer/device[string-length(@smartCardPs) > 0]", "smartCardPs", 1)))),
				"number", String.valueOf(store.next("/agentcare/customer/device/service", "number", 1)));
	}

	/** The Xtra View service (ADD2 or ADD2SEC) on the customer's decoder, or null. */
	private static Element xtraView(Store store, Element customer, String decoder, String userKey) {
		return store.one(CUSTOMER + "/device[@decoder=$v3]/service[@userKey=$v4]", customer.getAttribute("schema"),
				customer.getAttribute("number"), decoder, userKey);
	}


	private static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"));
	}
}
