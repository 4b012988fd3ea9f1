// Part of the stand-in for the agent-care SOAP service, which can't be had here: the operations
// of the Service tab that create a customer and link hardware, software and add-ons.
// A schema lists what may be linked: its packages, add-ons and hardware (serials not yet on a
// customer's device are free to link); a link adds a device or a service to the customer, so it
// shows in GetProducts (Profile).
package agentcare;

import static agentcare.Store.children;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.w3c.dom.Element;

final class Service {
	private Service() {
	}

	static void register(final AgentCareService service) {
		// Africa: business units, correspondence (the app reads E, P, N by position), countries,
		// provinces and salutations as objects with a Description, address types; SA: address
		// types, provinces as plain names, salutations.
		service.register("GetCreateCustomerEnum", request -> {
			Element schema = service.store().schema(request.get("dataSource"));
			boolean african = Store.african(schema.getAttribute("name"));
			Reply salutations = Reply.of("Salutation");
			for (String salutation : words(schema, "salutations")) {
				salutations.add(Reply.of("Enum").put("Description", salutation));
			}
			Reply types = Reply.of(african ? "addressType" : "AddressType").put("string", "Residential")
					.put("string", "Postal");
			Reply provinces = Reply.of("Province");
			Reply countries = Reply.of("Country");
			for (Element country : children(schema, "country")) {
				countries.add(Reply.of("Enum").put("Description", country.getAttribute("name")));
				for (Element province : children(country, "province")) {
					if (african) {
						provinces.add(Reply.of("Enum").put("Description", province.getAttribute("name")));
					} else {
						provinces.put("string", province.getAttribute("name"));
					}
				}
			}
			Reply reply = Reply.of("GetCreateCustomerEnumResult");
			if (!african) {
				return reply.add(types).add(provinces).add(salutations);
			}
			Reply correspondence = Reply.of("Correspondence");
			for (String way : new String[] { "Email", "Post", "None" }) {
				correspondence.add(Reply.of("Enum").put("Description", way));
			}
			return reply.add(units(schema)).add(correspondence).add(countries).add(provinces).add(salutations)
					.add(types);
		});
		// A new customer of the data source with a new account, numbered after the schema's last
		// ones; SA refuses an ID number a customer already has.
		Operation create = request -> {
			Store store = service.store();
			Element schema = store.schema(request.get("dataSource"));
			String name = schema.getAttribute("name");
			boolean african = Store.african(name);
			Element details = request.all("createCustomerDC").get(0);
			String idNumber = child(details, "Value");
			String unit = african ? request.get("businessUnit") : "DStv";
			if (!african && store.one("/agentcare/customer[@schema=$v1 and @idNumber=$v2]", name, idNumber) != null) {
				throw new Fault("A customer with ID number " + idNumber + " already exists.");
			}
			if (!words(schema, "businessUnits").contains(unit)) {
				throw new Fault("Unknown business unit " + unit + ".");
			}
			String nextInvoice = LocalDate.now().plusMonths(1).toString();
			Element customer = store.add(store.document.getDocumentElement(), "customer", "schema", name,
					"number", next(store, name, "number"), "account", next(store, name, "account"),
					"firstName", child(details, "Initials"), "lastName", child(details, "Surname"),
					"type", unit, "typeKey", unit.equals("GOtv") ? "GOTVSUD" : "SUD", "status", "Active",
					"accountType", "Residential", "accountStatus", "Open",
					"invoicePeriod", words(schema, "invoicePeriods").get(0), "nextInvoice", nextInvoice,
					"currency", schema.getAttribute("defaultCurrency"), "balance", "0.00", "due", "0.00",
					"dueDate", nextInvoice, "salutation", child(details, "Salutation"),
					"language", child(details, "Language"),
					"smsReminders", String.valueOf("1".equals(child(details, "AllowSmsReminders"))));
			if (!african) {
				customer.setAttribute("idNumber", idNumber);
				customer.setAttribute("dateOfBirth", child(details, "DateOfBirth"));
			}
			Element contact = store.add(customer, "contact", "email", child(details, "EmailAddress"),
					"cell", child(details, "CellNumber"), "work", child(details, "WorkNumber"), "fax", "",
					"home", "");
			if (african) {
				contact.setAttribute("correspondence", child(details, "Correspondence"));
			}
			for (Element address : children(children(details, "Addresses").get(0), "CreateAddressDC")) {
				Element kept = store.add(customer, "address", "type", child(address, "Type"),
						"houseNumber", child(address, "HouseNumber"), "street", child(address, "Street"),
						"smallCity", child(address, "SmallCity"), "bigCity", child(address, "BigCity"),
						"province", child(address, "Province"), "postalCode", child(address, "PostalCode"));
				if (african) {
					kept.setAttribute("country", child(address, "Country"));
				}
			}
			return Reply.of("CreateCustomerResult").put("AccountNumber", customer.getAttribute("account"))
					.put("CustomerNumber", customer.getAttribute("number"));
		};
		service.register("CreateCustomerAndAccount", create);
		service.register("CreateCustomerNew", create);
		// The schema's packages as "name|products" (read by Capture Package) and as
		// "name|key|products" (read by the link screens); products are product codes.
		service.register("GetPackagePrimeryProductsLookup", request -> packages(service.store(), request, false));
		service.register("GetPackageKeyPrimeryProductsLookup", request -> packages(service.store(), request, true));
		// SA: a package (by name) captured for the customer's account: a new device of both serials
		// with the chosen primary product.
		service.register("CapturePackage", request -> {
			Store store = service.store();
			Element schema = store.schema(request.get("dataSource"));
			Element customer = store.customer(schema.getAttribute("name"), request.get("customerNumber"));
			if (!customer.getAttribute("account").equals(request.get("account"))) {
				throw new Fault("No account " + request.get("account") + " found for customer number "
						+ request.get("customerNumber") + ".");
			}
			Element pack = pack(schema, "name", request.get("packageName"));
			Element product = product(store, schema, pack, request.get("primaryProductUserkey"));
			Element device = device(store, customer, pack, free(store, schema, request.get("decoderSerial"), "decoder"),
					free(store, schema, request.get("smartCardSerial"), "smartCard"));
			addService(store, device, product.getAttribute("name"), product.getAttribute("code"), "Subscription",
					"Primary", "true");
			return "true";
		});
		// Africa: one serial (a smart card, or a GOtv decoder) linked with a package (by key).
		service.register("LinkSerial", request -> {
			Store store = service.store();
			Element schema = store.schema(request.get("dataSource"));
			Element customer = store.customer(schema.getAttribute("name"), request.get("customerNumber"));
			Element pack = pack(schema, "key", request.get("packageName"));
			device(store, customer, pack, free(store, schema, request.get("decScSerial"), null));
			return "true";
		});
		// Africa: a decoder and its smart card linked with a package (by key).
		service.register("LinkDecoderSmartCardSerial", request -> {
			Store store = service.store();
			Element schema = store.schema(request.get("dataSource"));
			Element customer = store.customer(schema.getAttribute("name"), request.get("customerNumber"));
			Element pack = pack(schema, "key", request.get("packageName"));
			device(store, customer, pack, free(store, schema, request.get("decoderSerial"), "decoder"),
					free(store, schema, request.get("smartCardSerial"), "smartCard"));
			return "true";
		});
		// Africa: a primary product of the package linked to one of the customer's smart cards.
		service.register("LinkService", request -> {
			Store store = service.store();
			Element schema = store.schema(request.get("dataSource"));
			Element customer = store.customer(schema.getAttribute("name"), request.get("customerNumber"));
			Element device = card(customer, request.get("decScSerial"));
			if (device == null) {
				throw new Fault("Smart card " + request.get("decScSerial") + " is not linked to customer "
						+ customer.getAttribute("number") + ".");
			}
			Element product = product(store, schema, pack(schema, "key", request.get("packageName")),
					request.get("serviceUserKey"));
			if (has(device, product.getAttribute("code"))) {
				throw new Fault(product.getAttribute("code") + " is already linked to smart card "
						+ request.get("decScSerial") + ".");
			}
			addService(store, device, product.getAttribute("name"), product.getAttribute("code"), "Subscription",
					"Primary", "true");
			return Reply.of("LinkServiceResult").put("LinkProductResult", "true");
		});
		// Africa (no token): the add-ons of the schema (Country) offered with the card's primary
		// product that the card does not have yet.
		service.register("GetAddOnProductsForDecoderSerial", request -> {
			Store store = service.store();
			Element schema = store.schema(request.get("Country"));
			Element device = store.one("/agentcare/customer[@schema=$v1]/device[@smartCard=$v2]",
					schema.getAttribute("name"), request.get("SmartCardSerial"));
			if (device == null) {
				throw new Fault("Smart card " + request.get("SmartCardSerial") + " not found.");
			}
			Reply products = Reply.of("Products");
			for (Element addOn : addOns(schema, device, request.get("PrimaryProduct"))) {
				products.add(Reply.of("AddOnProduct").put("Key", addOn.getAttribute("key")));
			}
			return Reply.of("GetAddOnProductsForDecoderSerialResult").add(products);
		});
		// Africa (no token): an add-on linked to the customer's card; Country is the schema's
		// name up to its first "_". A refusal is a Status other than Success with its message.
		service.register("LinkAddOnService", request -> {
			Store store = service.store();
			String number = request.get("CustomerNumber");
			String serial = request.get("DecScSerial");
			String key = request.get("string");
			Element customer = null;
			for (Element candidate : store.all("/agentcare/customer[@number=$v1]", number)) {
				if (candidate.getAttribute("schema").split("_")[0].equals(request.get("Country"))) {
					customer = candidate;
				}
			}
			String refusal = null;
			Element device = customer == null ? null : card(customer, serial);
			Element schema = customer == null ? null : store.schema(customer.getAttribute("schema"));
			if (customer == null) {
				refusal = "No customer found with customer number " + number + ".";
			} else if (!words(schema, "languages").contains(request.get("Language"))) {
				refusal = "Language " + request.get("Language") + " is not offered in " + schema.getAttribute("name") + ".";
			} else if (device == null) {
				refusal = "Smart card " + serial + " is not linked to customer " + number + ".";
			} else if (has(device, key)) {
				refusal = key + " is already linked to smart card " + serial + ".";
			} else {
				Element offered = null;
				for (Element subscription : children(device, "service")) {
					if (subscription.getAttribute("primary").equals("true")) {
						for (Element addOn : addOns(schema, device, subscription.getAttribute("userKey"))) {
							if (addOn.getAttribute("key").equals(key)) {
								offered = addOn;
							}
						}
					}
				}
				if (offered == null) {
					refusal = "Add-on " + key + " is not offered for smart card " + serial + ".";
				} else {
					addService(store, device, offered.getAttribute("name"), key, "AddOn", "AddOn", "false");
				}
			}
			return Reply.of("LinkAddOnServiceResult").put("ErrorMessage", refusal)
					.put("Status", refusal == null ? "Success" : "Failed");
		});
	}

	private static Reply packages(Store store, Request request, boolean withKey) throws Fault {
		Element schema = store.schema(request.get("dataSource"));
		Reply details = Reply.of("PackageProductDetails");
		for (Element pack : children(schema, "package")) {
			details.put("string", pack.getAttribute("name") + (withKey ? "|" + pack.getAttribute("key") : "") + "|"
					+ String.join(",", words(pack, "products")));
		}
		return Reply.of("GetPackagePrimeryProductsLookupResult").add(units(schema)).add(details);
	}

	private static Reply units(Element schema) {
		Reply units = Reply.of("BusinessUnits");
		for (String unit : words(schema, "businessUnits")) {
			units.put("string", unit);
		}
		return units;
	}



	/** The schema's package whose attribute (name or key) has that value. */
	private static Element pack(Element schema, String attribute, String value) throws Fault {
		for (Element pack : children(schema, "package")) {
			if (pack.getAttribute(attribute).equals(value)) {
				return pack;
			}
		}
		throw new Fault("Unknown package " + value + ".");
	}

	/** The schema's product of that code, if the package has it. */
	private static Element product(Store store, Element schema, Element pack, String code) throws Fault {
		if (!words(pack, "products").contains(code)) {
			throw new Fault("Package " + pack.getAttribute("name") + " has no product " + code + ".");
		}
		return store.get("Unknown product " + code + ".", "/agentcare/dataSource/schema[@name=$v1]/product[@code=$v2]",
				schema.getAttribute("name"), code);
	}

	/** The schema's hardware of that serial (of that piece, if given) that no device has yet. */
	private static Element free(Store store, Element schema, String serial, String piece) throws Fault {
		Element owner = store.one("/agentcare/customer[device[@decoder=$v1 or @smartCard=$v1]]", serial);
		if (owner != null) {
			throw new Fault("Serial number " + serial + " is already linked to customer " + owner.getAttribute("number") + ".");
		}
		Element hardware = store.get("Serial number " + serial + " is not known.",
				"/agentcare/dataSource/schema[@name=$v1]/hardware[@serial=$v2]", schema.getAttribute("name"), serial);
		if (piece != null && !hardware.getAttribute("piece").equals(piece)) {
			throw new Fault("Serial number " + serial + " is not a " + (piece.equals("decoder") ? "decoder." : "smart card."));
		}
		return hardware;
	}

	/** A new device of the customer made of those pieces of hardware, primary if it is the first. */
	private static Element device(Store store, Element customer, Element pack, Element... pieces) {
		Element device = store.add(customer, "device", "primary", String.valueOf(children(customer, "device").isEmpty()),
				"status", "Active", "package", pack.getAttribute("key"));
		for (Element hardware : pieces) {
			String piece = hardware.getAttribute("piece");
			device.setAttribute(piece, hardware.getAttribute("serial"));
			device.setAttribute(piece + "Model", hardware.getAttribute("model"));
			device.setAttribute(piece + "ModelKey", hardware.getAttribute("modelKey"));
			device.setAttribute(piece + "Ps", String.valueOf(nextNumber(store, "ps")));
		}
		return device;
	}

	private static void addService(Store store, Element device, String description, String key, String type,
			String classification, String primary) {
		store.add(device, "service", "description", description, "userKey", key, "productKey", key, "type", type,
				"classification", classification, "primary", primary, "status", "Active",
				"ps", String.valueOf(nextNumber(store, "ps")), "number", String.valueOf(nextNumber(store, "number")));
	}

	/** The add-ons of the schema offered with that primary product that the device's card lacks. */
	private static List<Element> addOns(Element schema, Element device, String primaryProduct) {
		List<Element> offered = new ArrayList<Element>();
		for (Element addOn : children(schema, "addOn")) {
			if (words(addOn, "products").contains(primaryProduct) && !has(device, addOn.getAttribute("key"))) {
				offered.add(addOn);
			}
		}
		return offered;
	}

	/** The customer's device with that smart card (a decoder linked alone is its own card), or null. */
	private static Element card(Element customer, String serial) {
		for (Element device : children(customer, "device")) {
			if (device.getAttribute(Store.card(device)).equals(serial)) {
				return device;
			}
		}
		return null;
	}

	/** Whether the device has an active service of that product key. */
	private static boolean has(Element device, String key) {
		for (Element service : children(device, "service")) {
			if (service.getAttribute("userKey").equals(key) && service.getAttribute("status").equals("Active")) {
				return true;
			}
		}
		return false;
	}

	/** The customer or account number after the highest of the schema's customers. */
	private static String next(Store store, String schema, String attribute) {
		long highest = 0;
		for (Element customer : store.all("/agentcare/customer[@schema=$v1]", schema)) {
			highest = Math.max(highest, Long.parseLong(customer.getAttribute(attribute)));
		}
		return String.valueOf(highest + 1);
	}

	/** A PS number ("ps") or service number ("number") after every one in use. */
	private static long nextNumber(Store store, String kind) {
		String[] attributes = kind.equals("ps") ? new String[] { "decoderPs", "smartCardPs", "ps" }
				: new String[] { "number" };
		long highest = 0;
		for (Element element : store.all("//device | //service")) {
			for (String attribute : attributes) {
				if (!element.getAttribute(attribute).isEmpty()) {
					highest = Math.max(highest, Long.parseLong(element.getAttribute(attribute)));
				}
			}
		}
		return highest + 1;
	}

	/** The text of the element's child of that name; "" when absent or nil. */
	private static String child(Element parent, String name) {
		for (Element child : children(parent, name)) {
			if (child.getParentNode() == parent) {
				return "true".equals(child.getAttributeNS(Store.XSI, "nil")) ? "" : child.getTextContent();
			}
		}
		return "";
	}

	private static List<String> words(Element element, String attribute) {
		String value = element.getAttribute(attribute).trim();
		return value.isEmpty() ? new ArrayList<String>() : Arrays.asList(value.split(" "));
	}
}
