// Part of the stand-in for the agent-care SOAP service, which can't be had here: the operations
// of the Profile tab: a customer's contact details and addresses (read and changed),
// the places the address screens offer, the customer's devices with their services, and the
// payments taken for the customer.
package agentcare;

import static agentcare.Store.children;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

final class Profile {
	private Profile() {
	}

	static void register(final AgentCareService service) {
		// Africa reads lower-camel names and the correspondence preference, SA Pascal names.
		service.register("GetByCustomerNumber", request -> {
			Element customer = service.store().customer(request.get("dataSource"), request.get("customerNumber"));
			Element contact = contact(service.store(), customer);
			if (Store.african(customer.getAttribute("schema"))) {
				return Reply.of("Contact").put("cellNumber", contact.getAttribute("cell"))
						.put("correspondence", contact.getAttribute("correspondence"))
						.put("emailAddress", contact.getAttribute("email"))
						.put("faxNumber", contact.getAttribute("fax"))
						.put("homeTelephone", contact.getAttribute("home"))
						.put("workTelephone", contact.getAttribute("work"));
			}
			return Reply.of("Contact").put("CellNumber", contact.getAttribute("cell"))
					.put("EmailAddress", contact.getAttribute("email"))
					.put("FaxNumber", contact.getAttribute("fax"))
					.put("HomeTelephone", contact.getAttribute("home"))
					.put("WorkTelephone", contact.getAttribute("work"));
		});
		service.register("UpdateContactDetails", request -> {
			Element customer = service.store().customer(request.get("dataSource"), request.get("customerNumber"));
			Element contact = contact(service.store(), customer);
			String[][] fields = { { "cell", "cellNumber" }, { "email", "emailAddress" }, { "fax", "faxNumber" },
					{ "home", "homeTelephone" }, { "work", "workTelephone" } };
			for (String[] field : fields) {
				contact.setAttribute(field[0], text(request.get(field[1])));
			}
			if (Store.african(customer.getAttribute("schema")) && request.get("correspondence") != null) {
				contact.setAttribute("correspondence", request.get("correspondence"));
			}
			return "true";
		});
		// An empty field is sent nil: the app reads each one only when present.
		service.register("GetAddresses", request -> {
			Element customer = service.store().customer(request.get("dataSource"), request.get("customerNumber"));
			Reply addresses = Reply.of("GetAddressesResult");
			for (Element address : children(customer, "address")) {
				Reply reply = Reply.of("Address").put("bigCity", value(address, "bigCity"));
				if (Store.african(customer.getAttribute("schema"))) {
					reply.put("country", value(address, "country"));
				}
				addresses.add(reply.put("houseNumber", value(address, "houseNumber"))
						.put("postalCode", value(address, "postalCode"))
						.put("province", value(address, "province"))
						.put("smallCity", value(address, "smallCity"))
						.put("street", value(address, "street"))
						.put("type", value(address, "type")));
			}
			return addresses;
		});
		// Africa: countries and provinces as objects with a Description; SA: plain names.
		service.register("GetAddressEnum", request -> {
			String schema = request.get("dataSource");
			Store store = service.store();
			store.schema(schema);
			boolean african = Store.african(schema);
			Reply countries = Reply.of("Country");
			for (Element country : store.all("/agentcare/dataSource/schema[@name=$v1]/country", schema)) {
				countries.add(Reply.of("Enum").put("Description", country.getAttribute("name")));
			}
			Reply provinces = Reply.of("Province");
			for (Element province : store.all("/agentcare/dataSource/schema[@name=$v1]/country/province", schema)) {
				if (african) {
					provinces.add(Reply.of("Enum").put("Description", province.getAttribute("name")));
				} else {
					provinces.put("string", province.getAttribute("name"));
				}
			}
			Reply types = Reply.of("AddressType").put("string", "Residential").put("string", "Postal");
			Reply reply = Reply.of("GetAddressEnumResult").add(types);
			if (african) {
				reply.add(countries);
			}
			return reply.add(provinces);
		});
		// The cities of a province of the country, or of the whole country for an empty province.
		service.register("GetCityByProvince", request -> {
			Reply cities = Reply.of("CityList");
			for (Element city : cities(service.store(), request)) {
				cities.put("string", city.getAttribute("name"));
			}
			return Reply.of("GetCityByProvinceResult").add(cities);
		});
		service.register("GetSuburbByCity", request -> {
			Reply suburbs = Reply.of("SuburbPostalCodeList");
			for (Element city : cities(service.store(), request)) {
				if (city.getAttribute("name").equalsIgnoreCase(text(request.get("city")))) {
					for (Element suburb : children(city, "suburb")) {
						suburbs.add(Reply.of("SuburbPostalCode").put("PostalCode", suburb.getAttribute("postalCode"))
								.put("Suburb", suburb.getAttribute("name")));
					}
				}
			}
			return Reply.of("GetSuburbByCityResult").add(suburbs);
		});
		// Changes the customer's address of the type sent, or adds it; SA sends no country.
		service.register("UpdateAddressDetails", request -> {
			Store store = service.store();
			Element customer = store.customer(request.get("dataSource"), request.get("customerNumber"));
			String type = text(request.get("Type"));
			Element address = null;
			for (Element candidate : children(customer, "address")) {
				if (candidate.getAttribute("type").equalsIgnoreCase(type)) {
					address = candidate;
				}
			}
			if (address == null) {
				address = store.add(customer, "address", "type", type);
			}
			String[][] fields = { { "houseNumber", "HouseNumber" }, { "street", "Street" },
					{ "smallCity", "SmallCity" }, { "bigCity", "BigCity" }, { "province", "Province" },
					{ "postalCode", "PostalCode" } };
			for (String[] field : fields) {
				address.setAttribute(field[0], text(request.get(field[1])));
			}
			if (Store.african(customer.getAttribute("schema"))) {
				address.setAttribute("country", text(request.get("Country")));
			}
			return "true";
		});
		// Each device as its decoder, then its smart card carrying the device's services (a device
		// linked by one serial has only that piece).
		service.register("GetProducts", request -> {
			Element customer = service.store().customer(request.get("dataSource"), request.get("customerNumber"));
			Reply products = Reply.of("GetProductsResult");
			for (Element device : children(customer, "device")) {
				// Every device answers as a decoder and a smart card, each with the other's PS number
				// as its HardwareLinkNumber: one linked by one serial (a Drifta card, a GOtv decoder)
				// gives that piece in both places.
				String decoder = device.getAttribute("decoder").isEmpty() ? "smartCard" : "decoder";
				String card = Store.card(device);
				Reply services = Reply.of("Services");
				for (Element product : children(device, "service")) {
					// a service the store holds no number for answers it as nil
					services.add(Reply.of("Service")
							.put("Classification", product.getAttribute("classification"))
							.put("HardwareLinkNumber", device.getAttribute(card + "Ps"))
							.put("IsPrimary", product.getAttribute("primary"))
							.put("Number", product.getAttribute("number").isEmpty() ? null : product.getAttribute("number"))
							.put("ProductDescription", product.getAttribute("description"))
							.put("ProductUserKey", product.getAttribute("userKey"))
							.put("Product_Key", product.getAttribute("productKey"))
							.put("PsNumber", product.getAttribute("ps"))
							.put("Status", product.getAttribute("status"))
							.put("Type", product.getAttribute("type")));
				}
				products.add(hardware(customer, device, decoder, card, false, Reply.of("Services")));
				products.add(hardware(customer, device, card, decoder, true, services));
			}
			return products;
		});
		// The payments taken for the customer (Payment tab), numbered in the order taken.
		service.register("GetLatestPaymentHistory", request -> history(service, request));
		service.register("GetTransactionHistory", request -> history(service, request));
	}

	private static Reply history(AgentCareService service, Request request) throws Fault {
		Store store = service.store();
		store.get("No account " + request.get("accountNumber") + " found for customer number "
				+ request.get("customerNumber") + ".", "/agentcare/customer[@schema=$v1 and @number=$v2 and @account=$v3]",
				request.get("dataSource"), request.get("customerNumber"), request.get("accountNumber"));
		Reply history = Reply.of("History");
		int number = 0;
		for (Element payment : store.all("/agentcare/payment[@schema=$v1 and @customer=$v2]",
				request.get("dataSource"), request.get("customerNumber"))) {
			number++;
			String period = payment.getAttribute("invoicePeriod");
			history.add(Reply.of("Transaction").put("amount", payment.getAttribute("amount"))
					.put("invoiceCreateDate", payment.getAttribute("date"))
					.put("productDescription", period.isEmpty() ? "Payment" : "Payment for " + period + " month(s)")
					.put("recieptNumber", payment.getAttribute("receipt"))
					.put("transactionNumber", number));
		}
		return history;
	}

	/** One piece of a device's hardware, named by its attribute prefix ("decoder", "smartCard"), as its decoder or its card. */
	private static Reply hardware(Element customer, Element device, String piece, String other, boolean smartCard,
			Reply services) {
		return Reply.of("Hardware").put("AccountNumber", customer.getAttribute("account"))
				.put("HardwareLinkNumber", device.getAttribute(other + "Ps"))
				.put("IsPrimary", device.getAttribute("primary"))
				.put("IsSmartCard", String.valueOf(smartCard))
				.put("ModelDescription", device.getAttribute(piece + "Model"))
				.put("ModelUserKey", device.getAttribute(piece + "ModelKey"))
				.put("ProductDescription", device.getAttribute(piece + "Model"))
				.put("ProductUserKey", device.getAttribute(piece + "ModelKey"))
				.put("Product_Key", device.getAttribute(piece + "ModelKey"))
				.put("PsNumber", device.getAttribute(piece + "Ps"))
				.put("SerialNumber", device.getAttribute(piece))
				.put("Status", device.getAttribute("status"))
				.put("Type", "DigitalHardware")
				.add(services);
	}


	/** The customer's contact element, added empty if it has none. */
	private static Element contact(Store store, Element customer) {
		List<Element> contacts = children(customer, "contact");
		return contacts.isEmpty() ? store.add(customer, "contact") : contacts.get(0);
	}

	/** The cities of the request's country (any case) and province ("": all its provinces). */
	private static List<Element> cities(Store store, Request request) {
		List<Element> cities = new ArrayList<Element>();
		String province = text(request.get("province"));
		for (Element country : store.all("/agentcare/dataSource/schema[@name=$v1]/country", request.get("dataSource"))) {
			if (country.getAttribute("name").equalsIgnoreCase(text(request.get("country")))) {
				for (Element each : children(country, "province")) {
					if (province.isEmpty() || each.getAttribute("name").equals(province)) {
						cities.addAll(children(each, "city"));
					}
				}
			}
		}
		return cities;
	}

	private static String text(String value) {
		return value == null ? "" : value;
	}

	/** An attribute's value, null (sent nil) when empty. */
	private static String value(Element element, String name) {
		String value = element.getAttribute(name);
		return value.isEmpty() ? null : value;
	}
}
