/*
 * Builds SOAP requests for a back-end service from a method name string, sends them and hands back
 * the reply. getResponseString and getResponseObject first pick the endpoint from
 * Holder.isSchemaAfrican. Each then walks an if/else chain on the method name that sets the quoted
 * SOAP action and fills a ksoap2 request from positional args and, for some names, from a POJO
 * passed as Object. Both send a .NET-style SOAP 1.1 envelope with a three-minute timeout. Apart
 * from AddErrorDetails and AddAuditDetails calls, both copy the method name, the request text and
 * the reply or error text into Holder. callWebService instead posts an envelope string the caller
 * has already built, using Apache HttpClient; URL, SOAP_ACTION and METHOD_NAME are static fields
 * shared by all three and hold whatever the most recent call set.
 */
package com.calvivio.smamobile.util;

import android.util.Log;

import com.calvivio.smamobile.POJO.CaptureAddressPOJO;
import com.calvivio.smamobile.POJO.CapturePaymentPOJO;
import com.calvivio.smamobile.POJO.ContactDetailsPOJO;
import com.calvivio.smamobile.POJO.CreateCustomerPOJO;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalDate;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class CallWebService {
	/**
	 * Read from Holder once, when this class is initialised, so a later change to Holder.NAMESPACE
	 * is not seen here. Every request root, and most wrapper objects, use it as their element
	 * namespace.
	 */
	public static String NAMESPACE = Holder.NAMESPACE;
	/**
	 * Endpoint for the next transport call. Each public method assigns it before the branch chain
	 * runs, and the transport reads it only after the chain, so a branch such as GetSchemas can
	 * still replace it.
	 */
	public static String URL;
	/**
	 * Holds the action wrapped in literal double quotes, as the branches build it. Branches that
	 * assign it under only one schema leave the previous call's value in place under the other
	 * schema, and that older value is what gets sent.
	 */
	public static String SOAP_ACTION;
	public static String TAG = "CallWebService";
	/**
	 * Becomes the element name of the request root. It keeps the caller's spelling exactly, even
	 * though branch selection ignores case, so "reauthorize" selects the ReAuthorize branch but
	 * sends a root element named reauthorize.
	 */
	public static String METHOD_NAME;
	/**
	 * Milliseconds passed to HttpTransportSE by both SOAP methods: 180000 ms is 180 s, or three
	 * minutes. callWebService ignores it and sets its own, much shorter limits.
	 */
	private static int TIME_OUT = 180000;

	/**
	 * Sends one request whose reply must be a single primitive value, and returns that value's
	 * text. The number and meaning of the args entries differ per branch; an index past the end
	 * throws ArrayIndexOutOfBoundsException before anything is sent. Transport errors, SOAP faults
	 * and a non-primitive reply all leave as exceptions.
	 */
	public static String getResponseString(String[] args, String methodName, Object object)
			throws Exception {
		// Stays null when methodName matches none of the branches below; in that case SOAP_ACTION
		// also keeps the previous call's value.
		SoapObject request = null;
		METHOD_NAME = methodName;
		// Chosen before any branch runs, so every branch in this method inherits the schema's
		// endpoint; none of them replaces it.
		if (Holder.isSchemaAfrican) {
			URL = Holder.URL_AFRICA;
		} else {
			URL = Holder.URL_SA;
		}
		// Comparison ignores case, so "reauthorize" and "REAUTHORIZE" select this branch too.
		if (methodName.equalsIgnoreCase("ReAuthorize")) {
			if (Holder.isSchemaAfrican) {
				System.out.println("Calling ReAuthorize Africa Webservice");
				// The action gets literal quote characters around it: an action value A is sent as
				// "A", quotes included.
				SOAP_ACTION = "\"" + Holder.ReAuthorize_AFRICA_ACTION + "\"";
			} else {
				System.out.println("Calling ReAuthorize SA Webservice");
				SOAP_ACTION = "\"" + Holder.ReAuthorize_SA_ACTION + "\"";
			}
			request = new SoapObject(NAMESPACE, METHOD_NAME);

			// Expects five entries: token, data source, smart card number, reason and type, at
			// indexes 0 to 4.
			request.addProperty("token", args[0]);
			request.addProperty("dataSource", args[1]);
			request.addProperty("smartCardNumber", args[2]);
			request.addProperty("reason", args[3]);
			request.addProperty("type", args[4]);

			// The business unit always comes from Holder here, never from args.
			request.addProperty("strBusinessUnit",
					Holder.BUSINESS_UNIT);
		} else if (methodName
				.equalsIgnoreCase("SetPaymentReceiptOption")) {
			if (Holder.isSchemaAfrican) {
				System.out.println("Calling SetPaymentReceiptOption Africa Webservice");
				SOAP_ACTION = "\"" + Holder.SetPaymentReceiptOption_AFRICA_ACTION + "\"";
			} else {
				System.out.println("Calling SetPaymentReceiptOption SA Webservice");
				SOAP_ACTION = "\"" + Holder.SetPaymentReceiptOption_SA_ACTION + "\"";
			}
			request = new SoapObject(NAMESPACE, METHOD_NAME);
			request.addProperty("token",
					args[0]);
			request.addProperty("ReceiptID",
					args[1]);
			request.addProperty(
					"ReceiptOption",
					args[2]);
			request.addProperty(
					"EmailMobile", args[3]);
			request.addProperty("dataSource", args[4]);
			// Reads LanguageSelectedOption, whereas the other branches that send a language read
			// Holder.LanguageSelected.
			request.addProperty("language",
					Holder.LanguageSelectedOption);
			request.addProperty("strBusinessUnit",
					Holder.BUSINESS_UNIT);
		} else if (methodName.equalsIgnoreCase("LinkSerial")) {
			// SOAP_ACTION is assigned only under the African schema; under the SA schema the
			// action left by the previous call is sent.
			if (Holder.isSchemaAfrican) {
				System.out.println("Calling LinkSerial Africa Webservice");
				SOAP_ACTION = "\"" + Holder.LinkSerial_AFRICA_ACTION + "\"";
			}
			request = new SoapObject(NAMESPACE, METHOD_NAME);
			request.addProperty("token", args[0]);
			request.addProperty("dataSource", args[1]);
			request.addProperty("customerNumber", args[2]);
			request.addProperty("decScSerial", args[3]);
			request.addProperty("packageName", args[4]);
			// Unlike most branches, the business unit comes from args[5], and credentials follow,
			// so eight entries are required.
			request.addProperty("businessUnit", args[5]);
			request.addProperty("userName", args[6]);
			request.addProperty("password", args[7]);

		} else if (methodName
				.equalsIgnoreCase("LinkDecoderSmartCardSerial")) {
			// Sets the action only for the African schema, as LinkSerial does. Nine args are
			// required, with the business unit at args[6].
			if (Holder.isSchemaAfrican) {
				System.out.println("Calling LinkDecoderSmartCardSerial Africa Webservice");
				SOAP_ACTION = "\"" + Holder.LinkDecoderSmartCardSerial_AFRICA_ACTION
						+ "\"";
			}
			request = new SoapObject(NAMESPACE, METHOD_NAME);
			request.addProperty(
					"token", args[0]);
			request.addProperty(
					"dataSource",
					args[1]);
			request.addProperty(
					"customerNumber",
					args[2]);
			request.addProperty(
					"packageName",
					args[3]);
			request.addProperty(
					"decoderSerial",
					args[4]);
			request.addProperty(
					"smartCardSerial",
					args[5]);
			request.addProperty(
					"businessUnit",
					args[6]);
			request.addProperty(
					"userName", args[7]);
			request.addProperty(
					"password", args[8]);
		} else if (methodName
				.equalsIgnoreCase("CapturePackage")) {
			// The mirror case: the action is set only for the SA schema, so the African schema
			// reuses the last action.
			if (!Holder.isSchemaAfrican) {
				System.out.println("Calling CapturePackage SA Webservice");
				SOAP_ACTION = "\"" + Holder.CapturePackage_SA_ACTION + "\"";
			}
			request = new SoapObject(NAMESPACE, METHOD_NAME);
			request.addProperty(
					"token",
					args[0]);
			request.addProperty(
					"dataSource",
					args[1]);
			request.addProperty(
					"packageName",
					args[2]);
			request.addProperty(
					"decoderSerial",
					args[3]);
			request.addProperty(
					"smartCardSerial",
					args[4]);
			request.addProperty(
					"primaryProductUserkey",
					args[5]);

			// The customer number sits at args[6] and the account at args[7], after the product
			// key, so eight entries are needed.
			request.addProperty(
					"customerNumber",
					args[6]);
			request.addProperty(
					"account",
					args[7]);
			
	
			// The element is named businessUnit here, not strBusinessUnit as in most branches.
			request.addProperty("businessUnit",
					Holder.BUSINESS_UNIT);
		}

		else if (methodName
				.equalsIgnoreCase("UpdateAddressDetails")) {
			// The object must be a CaptureAddressPOJO. Any other type throws ClassCastException
			// here, and null fails at the first getter below.
			CaptureAddressPOJO captureAddressPOJO = (CaptureAddressPOJO) object;
			if (Holder.isSchemaAfrican) {
				System.out.println("Calling UpdateAddressDetails Africa Webservice");
				SOAP_ACTION = "\"" + Holder.UpdateAddressDetails_AFRICA_ACTION
						+ "\"";
			} else {
				System.out.println("Calling UpdateAddressDetails SA Webservice");
				SOAP_ACTION = "\"" + Holder.UpdateAddressDetails_SA_ACTION
						+ "\"";
			}
			request = new SoapObject(NAMESPACE, METHOD_NAME);
			// Qualifies each address field, while the UpdateAddressDC wrapper itself uses
			// NAMESPACE.
			String ADDRESS_NAMESPACE = "http://schemas.datacontract.org/2004/07/WCFAgentCare";
			// Fields are added in alphabetical order of their names. Country is African-only, and
			// it sorts between BigCity and HouseNumber, so the order holds under both schemas;
			// keep it when adding a field.
			SoapObject adressesObj = new SoapObject(NAMESPACE,
					"UpdateAddressDC");
			PropertyInfo BigCity = new PropertyInfo();
			BigCity.setNamespace(ADDRESS_NAMESPACE);
			BigCity.setName("BigCity");
			BigCity.setValue(captureAddressPOJO.getBigCity());
			adressesObj.addProperty(BigCity);

			if (Holder.isSchemaAfrican) {
				PropertyInfo Country = new PropertyInfo();
				Country.setNamespace(ADDRESS_NAMESPACE);
				Country.setName("Country");
				Country.setValue(captureAddressPOJO.getCountry());
				adressesObj.addProperty(Country);
			}

			PropertyInfo HouseNumber = new PropertyInfo();
			HouseNumber.setNamespace(ADDRESS_NAMESPACE);
			HouseNumber.setName("HouseNumber");
			HouseNumber.setValue(captureAddressPOJO.getHouseNumber());
			adressesObj.addProperty(HouseNumber);

			PropertyInfo PostalCode = new PropertyInfo();
			PostalCode.setNamespace(ADDRESS_NAMESPACE);
			PostalCode.setName("PostalCode");
			PostalCode.setValue(captureAddressPOJO.getPostalCode());
			adressesObj.addProperty(PostalCode);

			PropertyInfo Province = new PropertyInfo();
			Province.setNamespace(ADDRESS_NAMESPACE);
			Province.setName("Province");
			Province.setValue(captureAddressPOJO.getProvince());
			adressesObj.addProperty(Province);

			PropertyInfo SmallCity = new PropertyInfo();
			SmallCity.setNamespace(ADDRESS_NAMESPACE);
			SmallCity.setName("SmallCity");
			SmallCity.setValue(captureAddressPOJO.getSmallCity());
			adressesObj.addProperty(SmallCity);

			PropertyInfo Street = new PropertyInfo();
			Street.setNamespace(ADDRESS_NAMESPACE);
			Street.setName("Street");
			Street.setValue(captureAddressPOJO.getStreet());
			adressesObj.addProperty(Street);

			PropertyInfo Type = new PropertyInfo();
			Type.setNamespace(ADDRESS_NAMESPACE);
			Type.setName("Type");
			Type.setValue(captureAddressPOJO.getAddressType());
			adressesObj.addProperty(Type);

			// The address wrapper is attached before token and the other scalars, so it is the
			// first child of the request.
			request.addSoapObject(adressesObj);

			request.addProperty("token",
					args[0]);
			request.addProperty(
					"dataSource",
					args[1]);
			request.addProperty(
					"customerNumber", args[2]);
			request.addProperty(
					"strBusinessUnit",
					Holder.BUSINESS_UNIT);

			// Credentials and language are sent only for the African schema. That schema therefore
			// needs five args, while SA needs three.
			if (Holder.isSchemaAfrican) {
				request.addProperty(
						"UserName",
						args[3]);
				request.addProperty(
						"Password",
						args[4]);
				request.addProperty("language",
						Holder.LanguageSelected);
			}
		} else if (methodName
				.equalsIgnoreCase("UpdateAddressDetailsNew")) {
			// Builds the same body as UpdateAddressDetails; only the action constants differ.
			CaptureAddressPOJO captureAddressPOJO = (CaptureAddressPOJO) object;
			if (Holder.isSchemaAfrican) {
				System.out.println("Calling UpdateAddressDetailsNew Africa Webservice");
				SOAP_ACTION = "\"" + Holder.UpdateAddressDetailsNew_AFRICA_ACTION
						+ "\"";
			} else {
				System.out.println("Calling UpdateAddressDetailsNew SA Webservice");
				SOAP_ACTION = "\"" + Holder.UpdateAddressDetailsNew_SA_ACTION
						+ "\"";
			}
			request = new SoapObject(NAMESPACE, METHOD_NAME);
			String ADDRESS_NAMESPACE = "http://schemas.datacontract.org/2004/07/WCFAgentCare";
			SoapObject adressesObj = new SoapObject(NAMESPACE,
					"UpdateAddressDC");
			PropertyInfo BigCity = new PropertyInfo();
			BigCity.setNamespace(ADDRESS_NAMESPACE);
			BigCity.setName("BigCity");
			BigCity.setValue(captureAddressPOJO.getBigCity());
			adressesObj.addProperty(BigCity);

			if (Holder.isSchemaAfrican) {
				PropertyInfo Country = new PropertyInfo();
				Country.setNamespace(ADDRESS_NAMESPACE);
				Country.setName("Country");
				Country.setValue(captureAddressPOJO.getCountry());
				adressesObj.addProperty(Country);
			}

			PropertyInfo HouseNumber = new PropertyInfo();
			HouseNumber.setNamespace(ADDRESS_NAMESPACE);
			HouseNumber.setName("HouseNumber");
			HouseNumber.setValue(captureAddressPOJO.getHouseNumber());
			adressesObj.addProperty(HouseNumber);

			PropertyInfo PostalCode = new PropertyInfo();
			PostalCode.setNamespace(ADDRESS_NAMESPACE);
			PostalCode.setName("PostalCode");
			PostalCode.setValue(captureAddressPOJO.getPostalCode());
			adressesObj.addProperty(PostalCode);

			PropertyInfo Province = new PropertyInfo();
			Province.setNamespace(ADDRESS_NAMESPACE);
			Province.setName("Province");
			Province.setValue(captureAddressPOJO.getProvince());
			adressesObj.addProperty(Province);

			PropertyInfo SmallCity = new PropertyInfo();
			SmallCity.setNamespace(ADDRESS_NAMESPACE);
			SmallCity.setName("SmallCity");
			SmallCity.setValue(captureAddressPOJO.getSmallCity());
			adressesObj.addProperty(SmallCity);

			PropertyInfo Street = new PropertyInfo();
			Street.setNamespace(ADDRESS_NAMESPACE);
			Street.setName("Street");
			Street.setValue(captureAddressPOJO.getStreet());
			adressesObj.addProperty(Street);

			PropertyInfo Type = new PropertyInfo();
			Type.setNamespace(ADDRESS_NAMESPACE);
			Type.setName("Type");
			Type.setValue(captureAddressPOJO.getAddressType());
			adressesObj.addProperty(Type);

			request.addSoapObject(adressesObj);

			request.addProperty("token",
					args[0]);
			request.addProperty(
					"dataSource",
					args[1]);
			request.addProperty(
					"customerNumber", args[2]);
			request.addProperty(
					"strBusinessUnit",
					Holder.BUSINESS_UNIT);

			if (Holder.isSchemaAfrican) {
				request.addProperty(
						"UserName",
						args[3]);
				request.addProperty(
						"Password",
						args[4]);
				request.addProperty("language",
						Holder.LanguageSelected);
			}
		} else if (methodName
				.equalsIgnoreCase("UpdateContactDetails")) {

			// The object must be a ContactDetailsPOJO; the fields below are read from it rather
			// than from args.
			ContactDetailsPOJO contactDetailsPOJO = (ContactDetailsPOJO) object;
			if (Holder.isSchemaAfrican) {
				System.out.println("Calling UpdateContactDetails Africa Webservice");
				SOAP_ACTION = "\"" + Holder.UpdateContactDetails_AFRICA_ACTION
						+ "\"";
			} else {
				System.out.println("Calling UpdateContactDetails SA Webservice");
				SOAP_ACTION = "\"" + Holder.UpdateContactDetails_SA_ACTION
						+ "\"";

			}

			// Qualifies the contact fields, while the wrapper named request uses NAMESPACE.
			String NEW_NAMESPACE = "http://datacontracts.multichoice.co.za/SelfCare";
			request = new SoapObject(NAMESPACE, METHOD_NAME);
			SoapObject requestObj = new SoapObject(NAMESPACE,
					"request");

			// Added in alphabetical order of their camel-case names, from cellNumber through
			// workTelephone.
			PropertyInfo CellNumber = new PropertyInfo();
			CellNumber.setName("cellNumber");
			CellNumber.setValue(contactDetailsPOJO.getCellNumber());
			CellNumber.setNamespace(NEW_NAMESPACE);
			requestObj.addProperty(CellNumber);

			PropertyInfo Correspondence = new PropertyInfo();
			Correspondence
					.setName("correspondence");
			Correspondence.setValue(contactDetailsPOJO.getCorrespondence());
			Correspondence.setNamespace(NEW_NAMESPACE);
			requestObj.addProperty(Correspondence);

			PropertyInfo CustomerNumber = new PropertyInfo();
			CustomerNumber.setName("customerNumber");
			CustomerNumber.setValue(contactDetailsPOJO.getCustomerNumber());
			CustomerNumber.setNamespace(NEW_NAMESPACE);
			requestObj.addProperty(CustomerNumber);

			PropertyInfo EmailAddress = new PropertyInfo();
			EmailAddress
					.setName("emailAddress");
			// The emailAddress element is filled from getEmail.
			EmailAddress.setValue(contactDetailsPOJO.getEmail());
			EmailAddress.setNamespace(NEW_NAMESPACE);
			requestObj.addProperty(EmailAddress);

			PropertyInfo FaxNumber = new PropertyInfo();
			FaxNumber.setName("faxNumber");
			FaxNumber.setValue(contactDetailsPOJO.getFaxNumber());
			FaxNumber.setNamespace(NEW_NAMESPACE);
			requestObj.addProperty(FaxNumber);

			PropertyInfo HomeTelephone = new PropertyInfo();
			HomeTelephone
					.setName("homeTelephone");
			HomeTelephone.setValue(contactDetailsPOJO.getHomeTelNumber());
			HomeTelephone.setNamespace(NEW_NAMESPACE);
			requestObj.addProperty(HomeTelephone);

			PropertyInfo WorkTelephone = new PropertyInfo();
			WorkTelephone
					.setName("workTelephone");
			WorkTelephone.setValue(contactDetailsPOJO.getWorkTelNumber());
			WorkTelephone.setNamespace(NEW_NAMESPACE);
			requestObj.addProperty(WorkTelephone);

			request.addSoapObject(requestObj);

			request.addProperty(
					"token", args[0]);
			request.addProperty(
					"dataSource", args[1]);

			// The African schema adds credentials from args[2] and args[3]; strBusinessUnit
			// follows in both schemas, so SA needs two args and Africa four.
			if (Holder.isSchemaAfrican) {
				request.addProperty(
						"UserName", args[2]);
				request.addProperty(
						"Password", args[3]);
			}

			request.addProperty("strBusinessUnit",
					Holder.BUSINESS_UNIT);
		} else if (methodName
				.equalsIgnoreCase("ImmediateSWOP")) {
			if (Holder.isSchemaAfrican) {
				System.out.println("Calling ImmediateSWOP Africa Webservice");
				SOAP_ACTION = "\"" + Holder.Immediate_SWOP_AFRICA_ACTION
						+ "\"";
			} else {
				System.out.println("Calling ImmediateSWOP SA Webservice");
				SOAP_ACTION = "\"" + Holder.Immediate_SWOP_SA_ACTION + "\"";
			}

			request = new SoapObject(NAMESPACE, METHOD_NAME);
			// This print reads args[7], so fewer than eight entries throw here, before any
			// property is added.
			System.out.println("Customer Number      " + args[2]+ "PsNumber   " + args[3]
					+ "DecScNumber     " + args[4] + "Reason Code" + args[7]);
			request.addProperty(
					"token", args[0]);
			request.addProperty("dataSource",
					args[1]);
			request.addProperty(
					"customerNumber", args[2]);
			request.addProperty("psNumber", args[3]);
			request.addProperty("decScNumber",
					args[4]);
			request.addProperty("userName", args[5]);
			request.addProperty("password", args[6]);
			request.addProperty("reasonCode", args[7]);

			request.addProperty("strBusinessUnit",
					Holder.BUSINESS_UNIT);

		} else if (methodName.equalsIgnoreCase("Upgrade")) {
			// The SA schema sends six args, ending at toProductUserKey. The African schema adds
			// userName and password from args[6] and args[7], and the print below reads args[6] in
			// both cases.
			if (Holder.isSchemaAfrican) {
				System.out.println("Calling Upgrade Africa Webservice");
				SOAP_ACTION = "\"" + Holder.UPGRADE_Service_AFRICA_ACTION
						+ "\"";
			} else {
				System.out.println("Calling ImmediateSWOP SA Webservice");
				SOAP_ACTION = "\"" + Holder.UPGRADE_Service_SA_ACTION + "\"";
			}
			request = new SoapObject(NAMESPACE, METHOD_NAME);
			System.out.println("Customer Number      " + args[2]+ "PsNumber   " + args[3]
					+ "FromProductUserKey     " + args[4]);
			System.out.println("ToProductUserKey   " + args[5] + "UserName  " + args[6]);
			request.addProperty(
					"token", args[0]);
			request.addProperty("dataSource",
					args[1]);
			request.addProperty(
					"customerNumber", args[2]);
			request.addProperty("psNumber", args[3]);
			request.addProperty("fromProductUserKey",
					args[4]);
			request.addProperty("toProductUserKey",
					args[5]);
			if (Holder.isSchemaAfrican) {
				
				request.addProperty("userName", args[6]);
				request.addProperty("password", args[7]);
			}
			
			request.addProperty("strBusinessUnit",
					Holder.BUSINESS_UNIT);

		} else if (methodName.equalsIgnoreCase("Downgrade")) {
			// Always uses the SA action, whichever schema is selected, while URL still follows the
			// schema chosen at the top.
			System.out.println("Calling ImmediateSWOP SA Webservice");
			SOAP_ACTION = "\"" + Holder.DOWNGRADESERVICE_Service_SA_ACTION + "\"";
			request = new SoapObject(NAMESPACE, METHOD_NAME);
			System.out.println("Customer Number      " + args[2]+ "PsNumber   " + args[3]
					+ "FromProductUserKey     " + args[4]);
			System.out.println("toProductUserKey   " + args[5]);
			request.addProperty(
					"token", args[0]);
			request.addProperty("dataSource",
					args[1]);
			request.addProperty(
					"customerNumber", args[2]);
			request.addProperty("psNumber", args[3]);
			request.addProperty("fromProductUserKey",
					args[4]);
			request.addProperty("toProductUserKey",
					args[5]);
			request.addProperty("strBusinessUnit",
					Holder.BUSINESS_UNIT);

		} else if (methodName.equalsIgnoreCase("Reconnect")) {
			if (Holder.isSchemaAfrican) {
				System.out.println("Calling Reconnect Africa Webservice");
				SOAP_ACTION = "\"" + Holder.Reconnect_Service_AFRICA_ACTION
						+ "\"";
			} else {
				System.out.println("Calling Reconnect SA Webservice");
				SOAP_ACTION = "\"" + Holder.Reconnect_Service_SA_ACTION + "\"";
			}
			// Args layout: token, data source, PS number at args[2], smart card at args[3], plus
			// credentials at args[4] and args[5] under the African schema.
			request = new SoapObject(NAMESPACE, METHOD_NAME);

			// The PsNumbers wrapper holds exactly one unsignedInt element in the serialization
			// Arrays namespace, so each call carries a single PS number, passed as the string
			// given.
			SoapObject PsNumberSoapObject = new SoapObject(NAMESPACE, "PsNumbers");
			String NEW_NAMESPACE = "http://schemas.microsoft.com/2003/10/Serialization/Arrays";

			PropertyInfo unsignedInt = new PropertyInfo();
			unsignedInt.setName("unsignedInt");
			unsignedInt.setValue(args[2]);
			unsignedInt.setNamespace(NEW_NAMESPACE);
			PsNumberSoapObject.addProperty(unsignedInt);
		
			System.out.println("DataSource" + args[1]
					+ "PsNumber   " + args[2] + "SmartcardNumber     " + args[3]);
			request.addProperty(
					"token", args[0]);
			request.addProperty("dataSource",
					args[1]);
			// The element order is token, dataSource, PsNumbers, SmartCardNumber, then the
			// optional credentials and the business unit.
			request.addSoapObject(PsNumberSoapObject);
			request.addProperty(
					"SmartCardNumber", args[3]);
			if (Holder.isSchemaAfrican) {
				request.addProperty(
						"UserName", args[4]);
				request.addProperty(
						"Password", args[5]);
			}
			request.addProperty("strBusinessUnit",
					Holder.BUSINESS_UNIT);

		} 
		else if (methodName.equalsIgnoreCase("ReconnectProducts")) 
		{
			// Shares the Reconnect actions but swaps the two indexes: args[2] is the smart card
			// and args[3] the PS number. For args {t, d, "SC1", "42"} this sends
			// SmartCardnumber=SC1 and one unsignedInt of 42.
			System.out.println("[ INSIDE RECONNECT PRODUCTS ]");
			if (Holder.isSchemaAfrican) {
				System.out.println("Calling ReconnectProducts Africa Webservice");
				SOAP_ACTION = "\"" + Holder.Reconnect_Service_AFRICA_ACTION
						+ "\"";
			} else {
				System.out.println("Calling ReconnectProducts SA Webservice");
				SOAP_ACTION = "\"" + Holder.Reconnect_Service_SA_ACTION + "\"";
			}
			request = new SoapObject(NAMESPACE, METHOD_NAME);

			SoapObject PsNumberSoapObject = new SoapObject(NAMESPACE, "PsNumbers");
			String NEW_NAMESPACE = "http://schemas.microsoft.com/2003/10/Serialization/Arrays";

			PropertyInfo unsignedInt = new PropertyInfo();
			unsignedInt.setName("unsignedInt");
			unsignedInt.setValue(args[3]);
			unsignedInt.setNamespace(NEW_NAMESPACE);
			PsNumberSoapObject.addProperty(unsignedInt);
		
			System.out.println("DataSource" + args[1]
					+ "PsNumber   " + args[3] + "SmartcardNumber     " + args[2]);
			request.addProperty(
					"token", args[0]);
			request.addProperty("dataSource",
					args[1]);
			// The element name is spelled SmartCardnumber with a lower-case n, as in
			// DisconnectProducts, and it comes before PsNumbers here.
			request.addProperty("SmartCardnumber", args[2]);
			request.addSoapObject(PsNumberSoapObject);
			request.addProperty("strBusinessUnit", Holder.BUSINESS_UNIT);
		} 
		
		else if (methodName.equalsIgnoreCase("DisconnectProducts")) {
			System.out.println("[ DisconnectProducts ]");
				System.out.println("Calling DisconnectProducts SA Webservice");
				// The SA action is always used, with no schema check. args[4] carries the
				// DisconnectReason, so five entries are needed.
				SOAP_ACTION = "\"" + Holder.Disconnect_Service_SA_ACTION + "\"";
		
			request = new SoapObject(NAMESPACE, METHOD_NAME);

			SoapObject PsNumberSoapObject = new SoapObject(NAMESPACE, "PsNumbers");
			String NEW_NAMESPACE = "http://schemas.microsoft.com/2003/10/Serialization/Arrays";

			PropertyInfo unsignedInt = new PropertyInfo();
			unsignedInt.setName("unsignedInt");
			unsignedInt.setValue(args[3]);
			unsignedInt.setNamespace(NEW_NAMESPACE);
			PsNumberSoapObject.addProperty(unsignedInt);
		
			System.out.println("DataSource" + args[1]
					+ "PsNumber   " + args[3] + "SmartcardNumber     " + args[2]);
			request.addProperty(
					"token", args[0]);
			request.addProperty("dataSource",
					args[1]);
			request.addProperty("SmartCardnumber", args[2]);
			request.addSoapObject(PsNumberSoapObject);
			request.addProperty("DisconnectReason", args[4]);
			request.addProperty("strBusinessUnit", Holder.BUSINESS_UNIT);
		} 

		else if (methodName
				.equalsIgnoreCase("ConfigureXtraView")) {
			// Args layout: Action 0, CustomerNo 1, AccountNo 2, FirstDecoder 3, FirstSmartcard 4,
			// PrimaryDecoder 5, SecondDecoder 6, SecondSmartcard 7, DataSource 8, Language 9,
			// token 10. Eleven entries are required.
			if (Holder.isSchemaAfrican) {
				System.out.println("Calling ConfigureXtraView Africa Webservice");
				SOAP_ACTION = "\"" + Holder.ExtraView_AFRICA_ACTION
						+ "\"";
				System.out.println("SOAP ACTION FOR XTRAVIEW: " + SOAP_ACTION);
			} else {
				System.out.println("Calling ConfigureXtraView SA Webservice");
				SOAP_ACTION = "\"" + Holder.ExtraView_SA_ACTION
						+ "\"";
				System.out.println("SOAP ACTION : " + SOAP_ACTION);
			}
			
			request = new SoapObject(NAMESPACE, METHOD_NAME);
			// The token is the last entry, args[10], unlike the other branches where it comes
			// first.
			request.addProperty("token", args[10]);
			String NEW_NAMESPACE = "http://schemas.datacontract.org/2004/07/MultiChoice.AfricaAgentCare.DataContracts";
			SoapObject requestObj = new SoapObject(NAMESPACE,"request");
			// The wrapper's fields are added in alphabetical order of name, so the order of args
			// indexes differs from the order of the elements.
			PropertyInfo accountNo = new PropertyInfo();
			accountNo.setNamespace(NEW_NAMESPACE);
			accountNo.setName("AccountNo");
			accountNo.setValue(args[2]);
			requestObj.addProperty(accountNo);
			
			PropertyInfo action = new PropertyInfo();
			action.setNamespace(NEW_NAMESPACE);
			action.setName("Action");
			action.setValue(args[0]);
			requestObj.addProperty(action);
			
			PropertyInfo customerNo = new PropertyInfo();
			customerNo.setNamespace(NEW_NAMESPACE);
			customerNo.setName("CustomerNo");
			customerNo.setValue(args[1]);
			requestObj.addProperty(customerNo);
			
			PropertyInfo dataSource = new PropertyInfo();
			dataSource.setNamespace(NEW_NAMESPACE);
			dataSource.setName("DataSource");
			dataSource.setValue(args[8]);
			requestObj.addProperty(dataSource);
			
			PropertyInfo firstDecoder = new PropertyInfo();
			firstDecoder.setNamespace(NEW_NAMESPACE);
			firstDecoder.setName("FirstDecoder");
			firstDecoder.setValue(args[3]);
			requestObj.addProperty(firstDecoder);
			
			PropertyInfo firstSmarCard = new PropertyInfo();
			firstSmarCard.setNamespace(NEW_NAMESPACE);
			firstSmarCard.setName("FirstSmartcard");
			firstSmarCard.setValue(args[4]);
			requestObj.addProperty(firstSmarCard);
			
			PropertyInfo language = new PropertyInfo();
			language.setNamespace(NEW_NAMESPACE);
			language.setName("Language");
			language.setValue(args[9]);
			requestObj.addProperty(language);
			
			PropertyInfo primaryDecoder = new PropertyInfo();
			primaryDecoder.setNamespace(NEW_NAMESPACE);
			primaryDecoder.setName("PrimaryDecoder");
			primaryDecoder.setValue(args[5]);
			requestObj.addProperty(primaryDecoder);
			
			PropertyInfo secondDecoder = new PropertyInfo();
			secondDecoder.setNamespace(NEW_NAMESPACE);
			secondDecoder.setName("SecondDecoder");
			secondDecoder.setValue(args[6]);
			requestObj.addProperty(secondDecoder);
			
			PropertyInfo secondSmarCard = new PropertyInfo();
			secondSmarCard.setNamespace(NEW_NAMESPACE);
			secondSmarCard.setName("SecondSmartcard");
			secondSmarCard.setValue(args[7]);
			requestObj.addProperty(secondSmarCard);
			
			request.addSoapObject(requestObj);
			// The business unit goes after the request wrapper, under the name businessUnit.
			request.addProperty("businessUnit", Holder.BUSINESS_UNIT);

		} 
		else if (methodName
				.equalsIgnoreCase("ChangeInvoicePeriod")) {
			if (Holder.isSchemaAfrican) {
				System.out.println("Calling ChangeInvoicePeriod Africa Webservice");
				SOAP_ACTION = "\"" + Holder.Change_IP_AFRICA_ACTION
						+ "\"";
			} else {
				System.out.println("Calling ChangeInvoicePeriod SA Webservice");
				SOAP_ACTION = "\"" + Holder.Change_IP_SA_ACTION + "\"";
			}

			request = new SoapObject(NAMESPACE, METHOD_NAME);
			System.out.println("Customer Number      " + args[2]+ "AccountNumber   " + args[3]
					+ "InvoicePeriod     " + args[4]);
			// Credentials at args[5] and args[6] are sent under both schemas, so seven entries are
			// always needed.
			request.addProperty(
					"token", args[0]);
			request.addProperty("dataSource",
					args[1]);
			request.addProperty(
					"CustomerNumber", args[2]);
			request.addProperty("AccountNumber", args[3]);
			request.addProperty("InvoicePeriod",
					args[4]);
			request.addProperty("UserName",
					args[5]);
			request.addProperty("Password",
					args[6]);
			request.addProperty("strBusinessUnit",
					Holder.BUSINESS_UNIT);

		}

		
		
		else if (methodName
				.equalsIgnoreCase("SendPaymentHistoryToEmail")) {
			// The language comes from Holder and sits between EmailAddress and StartDate. Both
			// dates are passed as the strings given in args[4] and args[5].
			if (Holder.isSchemaAfrican) {
				System.out.println("Calling SendPaymentHistoryToEmail Africa Webservice");
				SOAP_ACTION = "\"" + Holder.SENDPAYMENTHISTORYTOEMAIL_Service_AFRICA_ACTION
						+ "\"";
			} else {
				System.out.println("Calling SendPaymentHistoryToEmail SA Webservice");
				SOAP_ACTION = "\"" + Holder.SENDPAYMENTHISTORYTOEMAIL_Service_SA_ACTION + "\"";
			}

			request = new SoapObject(NAMESPACE, METHOD_NAME);
			request.addProperty(
					"token", args[0]);
			request.addProperty("dataSource",
					args[1]);
			request.addProperty("AgentId",
					args[2]);
			request.addProperty("EmailAddress",
					args[3]);
			request.addProperty("language",
					Holder.LanguageSelected);
			request.addProperty("StartDate",
					args[4]);
			request.addProperty("EndDate",
					args[5]);
			request.addProperty("strBusinessUnit",
					Holder.BUSINESS_UNIT);

		}

		else if (methodName.equalsIgnoreCase("AddAuditDetails")) {
			if (Holder.isSchemaAfrican) {
				System.out.println("Calling AddAuditDetails Africa Webservice");
				SOAP_ACTION = "\"" + Holder.AddAuditDetails_Service_AFRICA_ACTION + "\"";
			} else {
				System.out.println("Calling AddAuditDetails SA Webservice");
				SOAP_ACTION = "\"" + Holder.AddAuditDetails_Service_SA_ACTION + "\"";
			}

			// Carries no token. All eight values, the business unit included, come from args. This
			// call is also excluded from the Holder recording below.
			request = new SoapObject(NAMESPACE, METHOD_NAME);
			
			request.addProperty(
					"UserName", args[0]);
			request.addProperty("InputXml",
					args[1]);
			request.addProperty("OutputXml",
					args[2]);
			request.addProperty("OperationName",
					args[3]);
			request.addProperty("Message",
					args[4]);
			request.addProperty("Source",
					args[5]);
			request.addProperty("Country",
					args[6]);
			request.addProperty("BusinessUnit",
					args[7]);

		}

		else if (methodName.equalsIgnoreCase("AddErrorDetails")) {
			if (Holder.isSchemaAfrican) {
				System.out.println("Calling AddErrorDetails Africa Webservice");
				SOAP_ACTION = "\"" + Holder.AddErrorDetails_Service_AFRICA_ACTION + "\"";
			} else {
				System.out.println("Calling AddErrorDetails SA Webservice");
				SOAP_ACTION = "\"" + Holder.AddErrorDetails_Service_SA_ACTION + "\"";
			}

			// Same pattern as AddAuditDetails, but with nine args, and Country comes last at
			// args[8].
			request = new SoapObject(NAMESPACE, METHOD_NAME);
			
			request.addProperty(
					"UserName", args[0]);
			request.addProperty("ExceptionCode",
					args[1]);
			request.addProperty("OperationName",
					args[2]);
			request.addProperty("ErrorMessage",
					args[3]);
			request.addProperty("ErrorTrace",
					args[4]);
			request.addProperty("ErrorSource",
					args[5]);
			request.addProperty("ErrorType",
					args[6]);
			request.addProperty("BusinessUnit",
					args[7]);
			request.addProperty("Country",
					args[8]);
		}

		// From here on, every branch shares the same envelope and transport.
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		// dotNet mode makes ksoap2 encode parameters in the form a .NET service expects.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		// Sets a process-wide system property, so it affects other HTTP users in the same process
		// as well.
		System.setProperty("http.keepAlive", "true");
		System.out.println("before call");
		// Built with the URL chosen at the top of the method.
		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,
				TIME_OUT);
		// The method name is recorded before the call, so Holder.methodName names this call even
		// when the call below throws.
		try {
			if (!methodName
					.equalsIgnoreCase("AddErrorDetails")
					&& !methodName
							.equalsIgnoreCase("AddAuditDetails")) {
				Holder.methodName = methodName;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}


		// Registers a marshaller so that java.util.Date values are written and read as
		// xsd:dateTime in this envelope.
		MarshalDate mde = new MarshalDate();
		mde.register(envelope);
		// Blocks for network I/O up to TIME_OUT, so callers must run it off the Android main
		// thread. Its exceptions are not caught here and propagate to the caller.
		androidHttpTransport.call(SOAP_ACTION, envelope);

		// Records the request only after a call that returned. It stores the SoapObject's own
		// string form, not the raw XML that was sent.
		try {
			if (!methodName
					.equalsIgnoreCase("AddErrorDetails")
					&& !methodName
							.equalsIgnoreCase("AddAuditDetails")) {
				Holder.requestXML = request.toString();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("after call");
		SoapPrimitive result = null;

		// Casting to SoapPrimitive makes a structured SoapObject reply fail with
		// ClassCastException, which is handled like any other read failure.
		try {
			result = (SoapPrimitive) envelope.getResponse();
			System.out.println("response object of soapPrimitive");
			Log.i(TAG, result.toString());

		} catch (Exception e1) {
			e1.printStackTrace();
			if (!methodName
					.equalsIgnoreCase("AddErrorDetails")
					&& !methodName
							.equalsIgnoreCase("AddAuditDetails")) {
				// keep the error body so it can be reported
				Holder.responseXML = envelope.bodyIn.toString();
				SoapPrimitive result1 = (SoapPrimitive) envelope.getResponse();
			}
			// the logging calls, and a reply with nothing to read, leave with the failure itself
			throw e1;
		}
		// On success this method does not set Holder.responseXML, so this prints what an earlier
		// call left there.
		System.out.println("Output XMl == " + Holder.responseXML);

		// Returns the primitive's text, for example "true" or a numeric string, exactly as the
		// service sent it.
		return result.toString();

	}


	//SOAP OBJECTS

	public static SoapObject getResponseObject(String[] args, String methodName,Object extra)
			throws Exception {
		// Sends one request and returns a structured reply. It returns the SoapObject when the
		// reply is one, and null when the reply is primitive or when a read failure is swallowed.
		// extra carries the POJO for GetRcptOnMobile and the create-customer calls; the other
		// branches use only args.
		METHOD_NAME = methodName;

		if (Holder.isSchemaAfrican) {
			URL = Holder.URL_AFRICA;
		} else {
			URL = Holder.URL_SA;
		}

		SoapObject request = null;
		// Needs three args: user name, password and data source.
		if (methodName.equalsIgnoreCase("LogOn")) {
			if (Holder.isSchemaAfrican) {
				System.out.println("Calling LogOn webservice in Africa");
				SOAP_ACTION = "\"" + Holder.LogOn_AFRICA_ACTION + "\"";
				System.out.println("SOAP ACTION FOR LOGON: " + SOAP_ACTION);

			} else {
				System.out.println("Calling LogOn webservice in SA");
				SOAP_ACTION = "\"" + Holder.LogOn_SA_ACTION + "\"";
			}
			request = new SoapObject(NAMESPACE, METHOD_NAME);

			request.addProperty("userName", args[0]);
			request.addProperty("password", args[1]);
			request.addProperty("dataSource", args[2]);
			
		} else if (methodName.equalsIgnoreCase("LogOnWithVersion")) {
			
			if (Holder.isSchemaAfrican) {
				System.out.println("Calling LogOn Version webservice in Africa");
				SOAP_ACTION = "\"" + Holder.LogOn_Version_AFRICA_ACTION + "\"";

			} else {
				System.out.println("Calling LogOn Version webservice in SA");
				SOAP_ACTION = "\"" + Holder.LogOn_Version_SA_ACTION + "\"";
			}
			request = new SoapObject(NAMESPACE, METHOD_NAME);
			// Args layout: user name with domain, password, data source, then latitude, longitude
			// and version at args[3] to args[5]. The platform code is fixed and the language comes
			// from Holder.
			request.addProperty("userNameWithDomain", args[0]);
			request.addProperty("password", args[1]);
			request.addProperty("dataSource", args[2]);
			request.addProperty("mobilePlatformCode", "ANDROID");
			request.addProperty("language", Holder.LanguageSelected);
			request.addProperty("Lati", args[3]);
			request.addProperty("Longi", args[4]);
			request.addProperty("versionNumber", args[5]);
		} 
		else if (methodName.equalsIgnoreCase("GetSchemas")) {
			// Always targets the African URL and a fixed default data source, whatever the schema.
			// This branch reads nothing from args, so an empty array works.
			URL = Holder.URL_AFRICA;
			System.out.println("Calling GetSchemas Africa Webservice");
			SOAP_ACTION = "\"" + Holder.GetSchemas_AFRICA_ACTION + "\"";
			request = new SoapObject(NAMESPACE, METHOD_NAME);
			request.addProperty("dataSource", Holder.DEFAULT_DATASOURCE_AFRICA);
		} 
		else if (methodName
				.equalsIgnoreCase("SearchByCustomerNumber")) {

			if (Holder.isSchemaAfrican) {

				System.out.println("Calling SearchByCustomerNumber Africa Webservice");
				SOAP_ACTION = "\"" + Holder.SearchByCustomerNumber_AFRICA_ACTION + "\"";

			} else {
				System.out.println("Calling SearchByCustomerNumber SA Webservice");
				SOAP_ACTION = "\"" + Holder.SearchByCustomerNumber_SA_ACTION + "\"";
			}

			request = new SoapObject(NAMESPACE, METHOD_NAME);
			request.addProperty(
					"token", args[0]);
			request.addProperty(
					"dataSource", args[1]);
			request.addProperty(
					"customerNumber",
					args[2]);
			request.addProperty("language",
					Holder.LanguageSelected);
			// Sends a fixed business-unit literal, not Holder.BUSINESS_UNIT; the device-serial
			// search does the same.
			request.addProperty("strBusinessUnit",
					"DStv");

		} else if (methodName
				.equalsIgnoreCase("SearchByDeviceSerialNumber")) {
			if (Holder.isSchemaAfrican) {
				System.out.println("Calling SearchByDeviceSerialNumber webservice in Africa");
				SOAP_ACTION = "\"" + Holder.SearchByDeviceSerialNumber_AFRICA_ACTION
						+ "\"";

			} else {
				System.out.println("Calling SearchByDeviceSerialNumber webservice in SA");
				SOAP_ACTION = "\"" + Holder.SearchByDeviceSerialNumber_SA_ACTION + "\"";
			}
			request = new SoapObject(NAMESPACE, METHOD_NAME);
			request.addProperty(
					"token",
					args[0]);
			request.addProperty(
					"dataSource",
					args[1]);
			request.addProperty(
					"deviceSerialNumber",
					args[2]);
			request.addProperty("language",
					Holder.LanguageSelected);
			request.addProperty("strBusinessUnit",
					"DStv");
		} else if (methodName
				.equalsIgnoreCase("SearchByIdentityNumber")) {

			if (Holder.isSchemaAfrican) {
				System.out.println("Calling SearchByIdentityNumber webservice in Africa");
				SOAP_ACTION = "\"" + Holder.SearchByIdentityNumber_AFRICA_ACTION + "\"";

			} else {
				System.out.println("Calling SearchByIdentityNumber webservice in SA");
				SOAP_ACTION = "\"" + Holder.SearchByIdentityNumber_SA_ACTION + "\"";

			}
			request = new SoapObject(NAMESPACE, METHOD_NAME);
			request.addProperty(
					"token", args[0]);
			request.addProperty(
					"dataSource", args[1]);
			// Sends only token, data source and identity number, with no language and no business
			// unit.
			request.addProperty(
					"identityNumber",
					args[2]);
		} else if (methodName
				.equalsIgnoreCase("GetCreateCustomerEnum")) {

			if (Holder.isSchemaAfrican) {
				System.out.println("Calling GetCreateCustomerEnum Africa Webservice");
				SOAP_ACTION = "\"" + Holder.GetCreateCustomerEnum_AFRICA_ACTION + "\"";

			} else {
				System.out.println("Calling GetCreateCustomerEnum SA Webservice");
				SOAP_ACTION = "\"" + Holder.GetCreateCustomerEnum_SA_ACTION + "\"";

			}

			request = new SoapObject(NAMESPACE, METHOD_NAME);
			request.addProperty(
					"token", args[0]);
			request.addProperty(
					"dataSource", args[1]);
		} else if (methodName
				.equalsIgnoreCase("GetReauthReasons")) {
			
			if (Holder.isSchemaAfrican) {
				System.out.println("Calling GetReauthReasons Africa Webservice");
				SOAP_ACTION = "\"" + Holder.GetReauthReasons_AFRICA_ACTION + "\"";

			} else {
				System.out.println("Calling GetReauthReasons SA Webservice");
				SOAP_ACTION = "\"" + Holder.GetReauthReasons_SA_ACTION + "\"";

			}


			request = new SoapObject(NAMESPACE, METHOD_NAME);
			request.addProperty(
					"token", args[0]);
			request.addProperty(
					"dataSource", args[1]);
			// The business unit travels under the element name reauthBusinessUnit.
			request.addProperty(
					"reauthBusinessUnit", Holder.BUSINESS_UNIT);
		} else if (methodName
				.equalsIgnoreCase("GetAddressEnum")) {

			if (Holder.isSchemaAfrican) {
				System.out.println("Calling GetAddressEnum Africa Webservice");
				SOAP_ACTION = "\"" + Holder.GetAddressEnum_AFRICA_ACTION + "\"";
			} else {
				System.out.println("Calling GetAddressEnum SA Webservice");
				SOAP_ACTION = "\"" + Holder.GetAddressEnum_SA_ACTION + "\"";
			}

			request = new SoapObject(NAMESPACE, METHOD_NAME);
			request.addProperty(
					"token", args[0]);
			request.addProperty(
					"dataSource", args[1]);
		} 
		else if (methodName
				.equalsIgnoreCase("GetPackagePrimeryProductsLookup")) {

			if (Holder.isSchemaAfrican) {
				System.out.println("Calling GetPackagePrimeryProductsLookup Africa Webservice");
				SOAP_ACTION = "\"" + Holder.GetPackagePrimeryProductsLookup_AFRICA_ACTION + "\"";
			} else {
				System.out.println("Calling GetPackagePrimeryProductsLookup SA Webservice");
				SOAP_ACTION = "\"" + Holder.GetPackagePrimeryProductsLookup_SA_ACTION + "\"";
			}
			

			request = new SoapObject(NAMESPACE, METHOD_NAME);
			request.addProperty(
					"token", args[0]);
			request.addProperty(
					"dataSource", args[1]);
			request.addProperty("strBusinessUnit",
					Holder.BUSINESS_UNIT);
		}
		
		else if (methodName
				.equalsIgnoreCase("GetPackageKeyPrimeryProductsLookup")) {

			if (Holder.isSchemaAfrican) {
				System.out.println("Calling GetPackageKeyPrimeryProductsLookup Africa Webservice");
				SOAP_ACTION = "\"" + Holder.GetPackageKeyPrimeryProductsLookup_AFRICA_ACTION + "\"";
			} else {
				System.out.println("Calling GetPackagePrimeryProductsLookup SA Webservice");
				SOAP_ACTION = "\"" + Holder.GetPackageKeyPrimeryProductsLookup_SA_ACTION + "\"";
			}
			

			request = new SoapObject(NAMESPACE, METHOD_NAME);
			request.addProperty(
					"token", args[0]);
			request.addProperty(
					"dataSource", args[1]);
			request.addProperty("strBusinessUnit",
					Holder.BUSINESS_UNIT);
		}
		
		else if (methodName
				.equalsIgnoreCase("GetAddresses")) {

			if (Holder.isSchemaAfrican) {
				System.out.println("Calling GetAddresses Africa Webservice");
				SOAP_ACTION = "\"" + Holder.GetAddresses_AFRICA_ACTION + "\"";
			} else {
				System.out.println("Calling GetAddresses SA Webservice");
				SOAP_ACTION = "\"" + Holder.GetAddresses_SA_ACTION + "\"";
			}

			request = new SoapObject(NAMESPACE, METHOD_NAME);
			request.addProperty(
					"token", args[0]);
			request.addProperty(
					"dataSource", args[1]);
			request.addProperty(
					"customerNumber", args[2]);
		} else if (methodName
				.equalsIgnoreCase("GetExchangeRates")) {

			if (Holder.isSchemaAfrican) {
				System.out.println("Calling GetExchangeRates Africa Webservice");
				SOAP_ACTION = "\"" + Holder.GetExchangeRates_AFRICA_ACTION + "\"";
			} else {
				System.out.println("Calling GetExchangeRates SA Webservice");
				SOAP_ACTION = "\"" + Holder.GetExchangeRates_SA_ACTION + "\"";
			}

			request = new SoapObject(NAMESPACE, METHOD_NAME);
			request.addProperty(
					"token", args[0]);
			request.addProperty(
					"dataSource", args[1]);
			
			// The business unit travels under the element name rcptBusinessUnit.
			request.addProperty(
					"rcptBusinessUnit", Holder.BUSINESS_UNIT);
		} else if (methodName
				.equalsIgnoreCase("GetExcchangeRates")) {

			if (Holder.isSchemaAfrican) {
				System.out.println("Calling GetExcchangeRates Africa Webservice");
				SOAP_ACTION = "\"" + Holder.GetExcchangeRates_AFRICA_ACTION + "\"";
			} else {
				System.out.println("Calling GetExcchangeRates SA Webservice");
				SOAP_ACTION = "\"" + Holder.GetExcchangeRates_SA_ACTION + "\"";
			}
			

		

			request = new SoapObject(NAMESPACE, METHOD_NAME);
			request.addProperty(
					"token", args[0]);
			request.addProperty(
					"dataSource", args[1]);
			

		} else if (methodName
				.equalsIgnoreCase("GetByCustomerNumber")) {

			if (Holder.isSchemaAfrican) {
				System.out.println("Calling GetByCustomerNumber Africa Webservice");
				SOAP_ACTION = "\"" + Holder.GetByCustomerNumber_AFRICA_ACTION + "\"";
			} else {
				System.out.println("Calling GetByCustomerNumber SA Webservice");
				SOAP_ACTION = "\"" + Holder.GetByCustomerNumber_SA_ACTION + "\"";
			}

			request = new SoapObject(NAMESPACE, METHOD_NAME);
			request.addProperty(
					"token", args[0]);
			request.addProperty(
					"dataSource", args[1]);
			
			request.addProperty(
					"customerNumber", args[2]);
		}
		else if (methodName.equalsIgnoreCase("GetProducts")) {

			if (Holder.isSchemaAfrican) {
				System.out.println("Calling GetProducts Africa Webservice");
				SOAP_ACTION = "\"" + Holder.GetProducts_AFRICA_ACTION + "\"";

			} else {
				System.out.println("Calling GetProducts SA Webservice");
				SOAP_ACTION = "\"" + Holder.GetProducts_SA_ACTION + "\"";
			}

			request = new SoapObject(NAMESPACE, METHOD_NAME);
			request.addProperty("token", args[0]);
			request.addProperty("dataSource", args[1]);
			request.addProperty("customerNumber",
					args[2]);

			request.addProperty("strBusinessUnit",
					Holder.BUSINESS_UNIT);

		} else if (methodName
				.equalsIgnoreCase("GetAvailableProducts")) {

			// Selected by GetAvailableProducts but sent with the GetAllProducts action constants.
			if (Holder.isSchemaAfrican) {
				System.out.println("Calling GetAllProducts Africa Webservice");
				SOAP_ACTION = "\"" + Holder.GetAllProducts_AFRICA_ACTION + "\"";

			} else {
				System.out.println("Calling GetAllProducts SA Webservice");
				SOAP_ACTION = "\"" + Holder.GetAllProducts_SA_ACTION + "\"";
			}

			request = new SoapObject(NAMESPACE, METHOD_NAME);

			request.addProperty(
					"token", args[0]);

			request.addProperty(
					"dataSource", args[1]);
			request.addProperty(
					"customerNumber", args[2]);
			request.addProperty("strBusinessUnit",
					Holder.BUSINESS_UNIT);
		} 
		else if (methodName.equalsIgnoreCase("GetAvailableProductsWithoutChannels")) {

			if (Holder.isSchemaAfrican) {
				System.out.println("Calling GetAllProducts Africa Webservice");
				SOAP_ACTION = "\"" + Holder.GetAvailableProductsWithoutChannels_AFRICA_ACTION + "\"";
			} else {
				System.out.println("Calling GetAllProducts SA Webservice");
				SOAP_ACTION = "\"" + Holder.GetAvailableProductsWithoutChannels_SA_ACTION + "\"";
			}
			
			 
			request = new SoapObject(NAMESPACE, METHOD_NAME);
			// The element names and values here follow their own pattern. The data source goes in
			// lower-case datasource, the language and both visibility flags are fixed text, and
			// the business unit is read from args[3], so four entries are needed although args[2]
			// is never read.
			request.addProperty("token", args[0]);
			request.addProperty("datasource", args[1]);
			request.addProperty("Language", "English");
			request.addProperty("VisibleforPayment", "true");
			request.addProperty("VisibleforView", "true");
			request.addProperty("BusinessUnit", args[3]);
		}
		else if (methodName
				.equalsIgnoreCase("GetAvailableInvoicePeriod")) {

			if (Holder.isSchemaAfrican) {
				System.out.println("Calling GetAvailableInvoicePeriod Africa Webservice");
				SOAP_ACTION = "\"" + Holder.GETAVAILABLEINVOICEPERIOD_Service_AFRICA_ACTION + "\"";

			} else {
				System.out.println("Calling GetAvailableInvoicePeriod SA Webservice");
				SOAP_ACTION = "\"" + Holder.GETAVAILABLEINVOICEPERIOD_Service_SA_ACTION + "\"";
			}

			request = new SoapObject(NAMESPACE, METHOD_NAME);
			System.out.println("dataSource   " + args[1]);
			request.addProperty(
					"token", args[0]);

			request.addProperty(
					"dataSource", args[1]);
			request.addProperty("strBusinessUnit",
					Holder.BUSINESS_UNIT);
		}

		else if (methodName
				.equalsIgnoreCase("GetAvailableImmediateSWOPReasons")) {

			if (Holder.isSchemaAfrican) {
				System.out.println("Calling GetAvailableImmediateSWOPReasons Africa Webservice");
				// The action is set only under the African schema.
				SOAP_ACTION = "\"" + Holder.ImmediateReason_SWOP_AFRICA_ACTION + "\"";

			}
			request = new SoapObject(NAMESPACE, METHOD_NAME);
			System.out.println("dataSource   " + args[1]);
			request.addProperty(
					"token", args[0]);

			request.addProperty(
					"dataSource", args[1]);
			request.addProperty("strBusinessUnit",
					Holder.BUSINESS_UNIT);
		}

		else if (methodName
				.equalsIgnoreCase("GetCityByProvince")) {

			if (Holder.isSchemaAfrican) {
				System.out.println("Calling GetCityByProvince Africa Webservice");
				SOAP_ACTION = "\"" + Holder.GETCITYBYPROVINCE_Service_AFRICA_ACTION + "\"";

			} else {
				System.out.println("Calling GetCityByProvince SA Webservice");
				SOAP_ACTION = "\"" + Holder.GETCITYBYPROVINCE_Service_SA_ACTION + "\"";
			}

			request = new SoapObject(NAMESPACE, METHOD_NAME);
			// The print reads args[3], so four entries are needed before the request is built.
			System.out.println("dataSource\n" + args[1]+ "Country\n" + args[2]+"Province"+args[3]);
			request.addProperty(
					"token", args[0]);

			request.addProperty(
					"dataSource", args[1]);
			request.addProperty(
					"country", args[2]);
			request.addProperty(
					"province", args[3]);


			request.addProperty(
					"citySearchPattern", "");
			request.addProperty("strBusinessUnit",
					Holder.BUSINESS_UNIT);
		}
		else if (methodName
				.equalsIgnoreCase("GetSuburbByCity")) {

			if (Holder.isSchemaAfrican) {
				System.out.println("Calling GetSuburbByCity Africa Webservice");
				SOAP_ACTION = "\"" + Holder.GETSMALLCITYBYBIGCITY_Service_AFRICA_ACTION + "\"";

			} else {
				System.out.println("Calling GetSuburbByCity SA Webservice");
				SOAP_ACTION = "\"" + Holder.GETSMALLCITYBYBIGCITY_Service_SA_ACTION + "\"";
			}

			request = new SoapObject(NAMESPACE, METHOD_NAME);
			System.out.println("dataSource\n" + args[1]+ "Country\n" + args[2]+"Province\n"+args[3]+"city\n"+args[4]);
			request.addProperty(
					"token", args[0]);

			request.addProperty(
					"dataSource", args[1]);
			request.addProperty(
					"country", args[2]);
			request.addProperty(
					"province", args[3]);
			request.addProperty(
					"city", args[4]);
			
			request.addProperty("strBusinessUnit",
					Holder.BUSINESS_UNIT);
		}
		
		else if (methodName
				.equalsIgnoreCase("GetUpgradeMasterData")) {

			if (Holder.isSchemaAfrican) {
				System.out.println("Calling GetUpgradeMasterData Africa Webservice");
				SOAP_ACTION = "\"" + Holder.UPGRADEMASTERDATA_Service_AFRICA_ACTION + "\"";

			} else {
				System.out.println("Calling GetUpgradeMasterData SA Webservice");
				SOAP_ACTION = "\"" + Holder.UPGRADEMASTERDATA_Service_SA_ACTION + "\"";

			}

			// Needs five args: token, data source, from-product id, customer number and
			// from-product user key.
			request = new SoapObject(NAMESPACE, METHOD_NAME);
			System.out.println("token" + args[1]+ "dataSource   " + args[2]+ "FromProductId     " + args[2]);
			request.addProperty(
					"token", args[0]);

			request.addProperty(
					"dataSource", args[1]);
			request.addProperty(
					"fromProductId", args[2]);
			request.addProperty(
					"customerNumber", args[3]);
			request.addProperty(
					"fromProductUserKey", args[4]);
			
			request.addProperty("strBusinessUnit",
					Holder.BUSINESS_UNIT);

		}
		
		else if (methodName
				.equalsIgnoreCase("GetDowngradeMasterData")) {

			if (Holder.isSchemaAfrican) {
				System.out.println("Calling GetUpgradeMasterData Africa Webservice");
				SOAP_ACTION = "\"" + Holder.DOWNGRADEMASTERDATA_Service_AFRICA_ACTION + "\"";

			} else {
				System.out.println("Calling GetUpgradeMasterData SA Webservice");
				SOAP_ACTION = "\"" + Holder.DOWNGRADEMASTERDATA_Service_SA_ACTION + "\"";

			}

			request = new SoapObject(NAMESPACE, METHOD_NAME);
			System.out.println("token" + args[1]+ "dataSource   " + args[2]+ "FromProductId     " + args[2]);
			request.addProperty(
					"token", args[0]);

			request.addProperty(
					"dataSource", args[1]);
			// The element is FromProductId, capitalised, unlike fromProductId in the upgrade
			// branch.
			request.addProperty(
					"FromProductId", args[2]);
			
			request.addProperty("strBusinessUnit",
					Holder.BUSINESS_UNIT);
			
		}
		
		else if (methodName
				.equalsIgnoreCase("GetDisconnectMasterData")) {

				System.out.println("Calling DisconnectProducts SA Webservice");
				// Always uses the SA action, with no schema check.
				SOAP_ACTION = "\"" + Holder.DisconnectREASON_Service_SA_ACTION + "\"";

			request = new SoapObject(NAMESPACE, METHOD_NAME);
			
			request.addProperty(
					"token", args[0]);

			request.addProperty(
					"dataSource", args[1]);
			request.addProperty("strBusinessUnit",
					Holder.BUSINESS_UNIT);
			
		}
		
		
		
		else if (methodName
				.equalsIgnoreCase("RegisterNewBoxofficeProfile")) {
			
				System.out.println("Calling RegisterNewBoxofficeProfile SA Webservice");
				// Always uses the SA action, with no schema check, and needs three args.
				SOAP_ACTION = "\"" + Holder.RegisterNewBoxofficeProfile_SA_ACTION + "\"";

			request = new SoapObject(NAMESPACE, METHOD_NAME);
			request.addProperty(
					"token", args[0]);

			request.addProperty(
					"dataSource", args[1]);
			request.addProperty(
					"customerNumber", args[2]);
			request.addProperty(
					"strBusinessUnit",
					Holder.BUSINESS_UNIT);

		}
		

		else if (methodName
				.equalsIgnoreCase("GetLatestPaymentHistory")) {

			if (Holder.isSchemaAfrican) {
				System.out.println("Calling GetTransactionHistory Africa Webservice");
				// The action is set only under the African schema, and it reuses the
				// GetTransactionHistory action constant.
				SOAP_ACTION = "\"" + Holder.GetTransactionHistory_AFRICA_ACTION + "\"";

			} 
			
			System.out.println("token" + args[0]+ "\ndatasource" + args[1]+ "\ncustomerNumber" + args[2]+ "\naccountNumber" + args[3]);
			request = new SoapObject(NAMESPACE, METHOD_NAME);
			request.addProperty(
					"token", args[0]);

			request.addProperty(
					"dataSource", args[1]);
			request.addProperty(
					"customerNumber", args[2]);
			
			request.addProperty(
					"accountNumber", args[3]);
			
			request.addProperty(
					"strBusinessUnit",
					Holder.BUSINESS_UNIT);


		}
		
		else if (methodName
				.equalsIgnoreCase("GetTransactionHistory")) {
			System.out.println("[ INSIDE GetTransactionHistory ]");
			
				System.out.println("Calling GetTransactionHistory SA Webservice");
				// Always uses the SA-specific transaction-history action; the body matches
				// GetLatestPaymentHistory, with four args.
				SOAP_ACTION = "\"" + Holder.GetTransactionHistorySA_SA_ACTION + "\"";

			
			System.out.println("token" + args[0]+ "\ndatasource" + args[1]+ "\ncustomerNumber" + args[2]+ "\naccountNumber" + args[3]);
			request = new SoapObject(NAMESPACE, METHOD_NAME);
			request.addProperty(
					"token", args[0]);

			request.addProperty(
					"dataSource", args[1]);
			request.addProperty(
					"customerNumber", args[2]);
			
			request.addProperty(
					"accountNumber", args[3]);
			
			request.addProperty(
					"strBusinessUnit",
					Holder.BUSINESS_UNIT);


		}
		
		
		else if (methodName
				.equalsIgnoreCase("GetPaymentReport")) {
			if (Holder.isSchemaAfrican) {
				System.out.println("Calling GetPaymentReport Africa Webservice");
				SOAP_ACTION = "\"" + Holder.GetPaymentReport_AFRICA_ACTION + "\"";

			}else{
				System.out.println("Calling GetPaymentReport SA Webservice");
				SOAP_ACTION = "\"" + Holder.GetPaymentReport_SA_ACTION + "\"";
			}
			request = new SoapObject(NAMESPACE, METHOD_NAME);
			request.addProperty(
					"token", args[0]);

			// The order differs from the usual one here: the agent id sits at args[1] and the data
			// source at args[2].
			request.addProperty(
					"AgentID", args[1]);
			request.addProperty(
					"dataSource", args[2]);
			
			request.addProperty(
					"businessUnit",
					Holder.BUSINESS_UNIT);

		}
		else if (methodName
				.equalsIgnoreCase("GetInCountryContactDetails")) {
			if (Holder.isSchemaAfrican) {
				System.out.println("Calling GetInCountryContactDetails Africa Webservice");
				SOAP_ACTION = "\"" + Holder.GetInCountryContactDetails_AFRICA_ACTION + "\"";
			}else{
				System.out.println("Calling GetInCountryContactDetails SA Webservice");
				SOAP_ACTION = "\"" + Holder.GetInCountryContactDetails_SA_ACTION + "\"";
			}
		
			request = new SoapObject(NAMESPACE, METHOD_NAME);
			request.addProperty(
					"token", args[0]);

			request.addProperty(
					"dataSource", args[1]);
			request.addProperty(
					"strBusinessUnit", Holder.BUSINESS_UNIT);

		}
		else if (methodName
				.equalsIgnoreCase("GetAddOnProductsForDecoderSerial")) {
			// Sends no top-level token. The whole body is one item wrapper with six fields from
			// args[0] to args[5], added in alphabetical order of name.
			if (Holder.isSchemaAfrican) {
				System.out.println("Calling GetAddOn Africa Webservice");
				SOAP_ACTION = "\"" + Holder.GetAddOn_AFRICA_ACTION + "\"";

			}
			request = new SoapObject(NAMESPACE, METHOD_NAME);
			String NEW_NAMESPACE = "http://schemas.datacontract.org/2004/07/WCFAgentCare.DataContracts";
			
			// The wrapper is named item and sits in NAMESPACE; its fields use the DataContracts
			// namespace.
			SoapObject requestObj = new SoapObject(NAMESPACE,"item");

			PropertyInfo businessUnit = new PropertyInfo();
			businessUnit.setNamespace(NEW_NAMESPACE);
			businessUnit.setName("BusinessUnit");
			businessUnit.setValue(args[0]);
			requestObj.addProperty(businessUnit);
			
			PropertyInfo country = new PropertyInfo();
			country.setNamespace(NEW_NAMESPACE);
			country.setName("Country");
			country.setValue(args[1]);
			requestObj.addProperty(country);
			
			PropertyInfo decoderModelKey = new PropertyInfo();
			decoderModelKey.setNamespace(NEW_NAMESPACE);
			decoderModelKey.setName("DecoderModelKey");
			decoderModelKey.setValue(args[2]);
			requestObj.addProperty(decoderModelKey);
			
			PropertyInfo language = new PropertyInfo();
			language.setNamespace(NEW_NAMESPACE);
			language.setName("Language");
			language.setValue(args[3]);
			requestObj.addProperty(language);
			
			PropertyInfo primaryProduct = new PropertyInfo();
			primaryProduct.setNamespace(NEW_NAMESPACE);
			primaryProduct.setName("PrimaryProduct");
			primaryProduct.setValue(args[4]);
			requestObj.addProperty(primaryProduct);
			
	
			
			PropertyInfo smartCardSerial = new PropertyInfo();
			smartCardSerial.setNamespace(NEW_NAMESPACE);
			smartCardSerial.setName("SmartCardSerial");
			smartCardSerial.setValue(args[5]);
			requestObj.addProperty(smartCardSerial);
			
			request.addSoapObject(requestObj);
			

		}
		else if (methodName
				.equalsIgnoreCase("LinkAddOnService")) {
			if (Holder.isSchemaAfrican) {
				System.out.println("Calling LinkAddOn Africa Webservice");
				SOAP_ACTION = "\"" + Holder.LinkAddOn_AFRICA_ACTION + "\"";

			}
			request = new SoapObject(NAMESPACE, METHOD_NAME);
			String NEW_NAMESPACE = "http://schemas.datacontract.org/2004/07/WCFAgentCare.DataContracts";
			String ARRAYS_NAMESPACE = "http://schemas.microsoft.com/2003/10/Serialization/Arrays";
			
			SoapObject requestObj = new SoapObject(NAMESPACE,"item");
			// The Products child holds a single string element in the Arrays namespace, taken from
			// args[6], so each call links one product. It is placed where Products sorts
			// alphabetically, between Password and Username.
			SoapObject productObject = new SoapObject(NEW_NAMESPACE,"Products");

			PropertyInfo businessUnit = new PropertyInfo();
			businessUnit.setNamespace(NEW_NAMESPACE);
			businessUnit.setName("BusinessUnit");
			businessUnit.setValue(args[0]);
			requestObj.addProperty(businessUnit);
			
			PropertyInfo country = new PropertyInfo();
			country.setNamespace(NEW_NAMESPACE);
			country.setName("Country");
			country.setValue(args[1]);
			requestObj.addProperty(country);
			
			PropertyInfo customerNumber = new PropertyInfo();
			customerNumber.setNamespace(NEW_NAMESPACE);
			customerNumber.setName("CustomerNumber");
			customerNumber.setValue(args[2]);
			requestObj.addProperty(customerNumber);
			
			PropertyInfo decoderSerialNumber = new PropertyInfo();
			decoderSerialNumber.setNamespace(NEW_NAMESPACE);
			decoderSerialNumber.setName("DecScSerial");
			decoderSerialNumber.setValue(args[3]);
			requestObj.addProperty(decoderSerialNumber);
			
			PropertyInfo language = new PropertyInfo();
			language.setNamespace(NEW_NAMESPACE);
			language.setName("Language");
			language.setValue(args[4]);
			requestObj.addProperty(language);
			
			PropertyInfo password = new PropertyInfo();
			password.setNamespace(NEW_NAMESPACE);
			password.setName("Password");
			password.setValue(args[5]);
			requestObj.addProperty(password);
			
			PropertyInfo products = new PropertyInfo();
			products.setNamespace(ARRAYS_NAMESPACE);
			products.setName("string");
			products.setValue(args[6]);
			productObject.addProperty(products);
			requestObj.addSoapObject(productObject);
			
			PropertyInfo username = new PropertyInfo();
			username.setNamespace(NEW_NAMESPACE);
			username.setName("Username");
			username.setValue(args[7]);
			requestObj.addProperty(username);
			
			request.addSoapObject(requestObj);
			

		}
		else if (methodName
				.equalsIgnoreCase("LinkService")) {
			if (Holder.isSchemaAfrican) {
				System.out.println("Calling LinkService Africa Webservice");
				SOAP_ACTION = "\"" + Holder.LinkService_AFRICA_ACTION + "\"";

			}
			request = new SoapObject(NAMESPACE, METHOD_NAME);

			// Needs nine args, with the service user key at args[4] and the business unit at
			// args[6].
			request.addProperty("token",
					args[0]);
			request.addProperty("dataSource",
					args[1]);
			request.addProperty("customerNumber",
					args[2]);
			request.addProperty("decScSerial",
					args[3]);
			request.addProperty("serviceUserKey",
					args[4]);
			request.addProperty("packageName",
					args[5]);
			request.addProperty("businessUnit",
					args[6]);
			request.addProperty("userName",
					args[7]);
			request.addProperty("password",
					args[8]);

		}
		
		else if (methodName.equalsIgnoreCase("GetRcptOnMobile")) {
			
			// extra must be a CapturePaymentPOJO. Each field's namespace is then chosen per
			// schema.
			CapturePaymentPOJO capturePaymentPOJO=(CapturePaymentPOJO)extra;
			
			if (Holder.isSchemaAfrican) {
				System.out.println("Calling GetRcptOnMobile Africa Webservice");
				SOAP_ACTION = "\"" + Holder.GetRcptOnMobile_AFRICA_ACTION + "\"";

			} else {
				
				System.out.println("Calling GetRcptOnMobile SA Webservice");
				SOAP_ACTION = "\"" + Holder.GetRcptOnMobile_SA_ACTION + "\"";
			}
			String PAYMENT_NAMESPACE_AFRICA = "http://datacontracts.multichoice.co.za/SelfCare";
			String PAYMENT_NAMESPACE_SA = "urn:sa.mpos.sc";
			request = new SoapObject(NAMESPACE, METHOD_NAME);

			SoapObject requestObj = new SoapObject(NAMESPACE,"request");

			PropertyInfo agnr = new PropertyInfo();
			if (Holder.isSchemaAfrican) {
				agnr.setNamespace(PAYMENT_NAMESPACE_AFRICA);
			} else {
				agnr.setNamespace(PAYMENT_NAMESPACE_SA);
			}
			agnr.setName("Agnr");
			// The agent and customer numbers come from Holder, not from args or the POJO.
			agnr.setValue(Holder.AGENT_NUMBER);
			requestObj.addProperty(agnr);

			PropertyInfo amnt = new PropertyInfo();
			if (Holder.isSchemaAfrican) {
				amnt.setNamespace(PAYMENT_NAMESPACE_AFRICA);
			} else {
				amnt.setNamespace(PAYMENT_NAMESPACE_SA);
			}
			amnt.setName("Amnt");
			amnt.setValue(capturePaymentPOJO.getAmountInUsd());
			requestObj.addProperty(amnt);

			PropertyInfo cstnr = new PropertyInfo();
			if (Holder.isSchemaAfrican) {
				cstnr.setNamespace(PAYMENT_NAMESPACE_AFRICA);
			} else {
				cstnr.setNamespace(PAYMENT_NAMESPACE_SA);
			}
			cstnr.setName("Cstnr");
			cstnr.setValue(Holder.CUSTOMER_NUMBER);
			requestObj.addProperty(cstnr);

			PropertyInfo devid = new PropertyInfo();
			if (Holder.isSchemaAfrican) {
				devid.setNamespace(PAYMENT_NAMESPACE_AFRICA);
			} else {
				devid.setNamespace(PAYMENT_NAMESPACE_SA);
			}
			devid.setName("Devid");
			// Devid here, and Postid below, are sent as the fixed text 0.
			devid.setValue("0");
			requestObj.addProperty(devid);

			// Invp is sent only under the African schema; it sorts between Devid and Postid, which
			// keeps the alphabetical order.
			if (Holder.isSchemaAfrican) {
				PropertyInfo invp = new PropertyInfo();
				invp.setNamespace(PAYMENT_NAMESPACE_AFRICA);
				invp.setName("Invp");
				invp.setValue(capturePaymentPOJO.getInvoice());
				requestObj.addProperty(invp);
			}

			PropertyInfo postid = new PropertyInfo();
			if (Holder.isSchemaAfrican) {
				postid.setNamespace(PAYMENT_NAMESPACE_AFRICA);
			} else {
				postid.setNamespace(PAYMENT_NAMESPACE_SA);
			}
			postid.setName("Postid");
			postid.setValue("0");
			requestObj.addProperty(postid);

			// ProdCol exists only under the African schema. With PaymentForProduct and codes
			// ["A","B"] it gets two ProdIn children, each holding one CD element. Any other mode,
			// DirectPayment included, attaches an empty ProdCol.
			if (Holder.isSchemaAfrican) {
				SoapObject prodcol = new SoapObject(PAYMENT_NAMESPACE_AFRICA,"ProdCol");
				if(capturePaymentPOJO.getPaymentMode().equalsIgnoreCase("PaymentForProduct")){
					/*
					 * Set the Product codes of selected Products for payment of products 
					 */
					ArrayList<String> selectedcodeProducts=capturePaymentPOJO.getSelectedcodeProducts();
					for (int i = 0; i < selectedcodeProducts.size(); i++) {
						SoapObject prodincol = new SoapObject(PAYMENT_NAMESPACE_AFRICA,"ProdIn");

						PropertyInfo cd = new PropertyInfo();
						cd.setNamespace(PAYMENT_NAMESPACE_AFRICA);
						cd.setName("CD");
						cd.setValue(selectedcodeProducts.get(i));
						prodincol.addProperty(cd);

						prodcol.addSoapObject(prodincol);
					}
				}else if(capturePaymentPOJO.getPaymentMode().equalsIgnoreCase("DirectPayment")){
					/*
					 * payment of products collection not required
					 */
				}

				requestObj.addSoapObject(prodcol);
			}

			// requestObj is attached here, but its last field, Sch, is added after this, so Sch
			// follows ProdCol in the alphabetical order.
			request.addSoapObject(requestObj);

			PropertyInfo sch = new PropertyInfo();
			if (Holder.isSchemaAfrican) {
				sch.setNamespace(PAYMENT_NAMESPACE_AFRICA);
			} else {
				sch.setNamespace(PAYMENT_NAMESPACE_SA);
			}
			sch.setName("Sch");
			// Sch takes args[1], the same value that is sent below as dataSource.
			sch.setValue(args[1]);
			requestObj.addProperty(sch);


			// The top-level parameters follow the wrapper. Currency and the display amount come
			// from the POJO, and the customer names come from Holder.
			request.addProperty("token", args[0]);
			request.addProperty("Currency", capturePaymentPOJO.getCurrency());
			request.addProperty("CustomerCurrencyAmount", capturePaymentPOJO.getAmountDisplay());
			request.addProperty("dataSource", args[1]);
			request.addProperty("CustomerName", Holder.CUSTOMER_NAME);
			request.addProperty("CustomerSurname", Holder.CUSTOMER_SURNAME);
			request.addProperty("strBusinessUnit", Holder.BUSINESS_UNIT);

		}
		else if (methodName
				.equalsIgnoreCase("GetAgentBalance")) {
			// AGNR takes args[2] and SCH takes args[1]; SCH is the data source, which is sent
			// again as dataSource.
			if (Holder.isSchemaAfrican) {
				System.out.println("Calling GetAgentBalance Africa Webservice");
				SOAP_ACTION = "\"" + Holder.GetAgentBalance_AFRICA_ACTION + "\"";

			} else {
				System.out.println("Calling GetByCustomerNumber SA Webservice");
				SOAP_ACTION = "\"" + Holder.GetAgentBalance_SA_ACTION + "\"";
			}

			String BAL_NAMESPACE_AFRICA = "http://datacontracts.multichoice.co.za/SelfCare";
			String BAL_NAMESPACE_SA = "urn:sa.mpos.sc";

			request = new SoapObject(NAMESPACE, METHOD_NAME);

			SoapObject requestObj = new SoapObject(NAMESPACE, "request");

			PropertyInfo agnr = new PropertyInfo();
			if (Holder.isSchemaAfrican) {
				agnr.setNamespace(BAL_NAMESPACE_AFRICA);
			} else {
				agnr.setNamespace(BAL_NAMESPACE_SA);
			}
			agnr.setName("AGNR");
			agnr.setValue(args[2]);

			requestObj.addProperty(agnr);

			PropertyInfo sch = new PropertyInfo();
			if (Holder.isSchemaAfrican) {
				sch.setNamespace(BAL_NAMESPACE_AFRICA);
			} else {
				sch.setNamespace(BAL_NAMESPACE_SA);
			}
			sch.setName("SCH");
			sch.setValue(args[1]);

			requestObj.addProperty(sch);

			request.addSoapObject(requestObj);


			request.addProperty("token", args[0]);

			request.addProperty("dataSource", args[1]);


			request.addProperty("strBusinessUnit", Holder.BUSINESS_UNIT);
		}

		else if (methodName
				.equals("CreateCustomerAndAccount")
				|| methodName.equals("CreateCustomerNew")) {
			if (Holder.isSchemaAfrican) {
				System.out.println("Calling CreateCustomerAndAccount Africa Webservice");
				SOAP_ACTION = "\""
						+ Holder.CreateCustomerAndAccount_AFRICA_ACTION + "\"";

			} else {
				System.out.println("Calling CreateCustomerNew SA Webservice");
				SOAP_ACTION = "\"" + Holder.CreateCustomerNew_SA_ACTION + "\"";
			}
			
			// extra must be a CreateCustomerPOJO whose first address is non-null, because that
			// address's getters are called unconditionally below.
			CreateCustomerPOJO createCustomerPOJO=(CreateCustomerPOJO)extra;

			// The createCustomerDC wrapper uses NAMESPACE. The Addresses list, each
			// CreateAddressDC and every field use ADDRESS_NAMESPACE.
			String ADDRESS_NAMESPACE = "http://schemas.datacontract.org/2004/07/WCFAgentCare";
			request = new SoapObject(NAMESPACE, METHOD_NAME);
			SoapObject createCustomerDetailsObj = new SoapObject(NAMESPACE,
					"createCustomerDC");

			SoapObject adressesObj = new SoapObject(ADDRESS_NAMESPACE,
					"Addresses");

			SoapObject adressObj = new SoapObject(ADDRESS_NAMESPACE,
					"CreateAddressDC");

			PropertyInfo BigCity = new PropertyInfo();
			BigCity.setNamespace(ADDRESS_NAMESPACE);
			BigCity.setName("BigCity");
			BigCity.setValue(createCustomerPOJO.getAddressType1POJO().getBigCity());
			adressObj.addProperty(BigCity);
			if (Holder.isSchemaAfrican) {
				PropertyInfo Country = new PropertyInfo();
				Country.setNamespace(ADDRESS_NAMESPACE);
				Country.setName("Country");
				Country.setValue(createCustomerPOJO.getAddressType1POJO().getCountry());
				adressObj.addProperty(Country);
			}
			PropertyInfo HouseNumber = new PropertyInfo();
			HouseNumber.setNamespace(ADDRESS_NAMESPACE);
			HouseNumber.setName("HouseNumber");
			HouseNumber.setValue(createCustomerPOJO.getAddressType1POJO().getHouseNumber());
			adressObj.addProperty(HouseNumber);

			PropertyInfo PostalCode = new PropertyInfo();
			PostalCode.setNamespace(ADDRESS_NAMESPACE);
			PostalCode.setName("PostalCode");
			PostalCode.setValue(createCustomerPOJO.getAddressType1POJO().getPostalCode());
			adressObj.addProperty(PostalCode);

			PropertyInfo Province = new PropertyInfo();
			Province.setNamespace(ADDRESS_NAMESPACE);
			Province.setName("Province");
			Province.setValue(createCustomerPOJO.getAddressType1POJO().getProvince());
			adressObj.addProperty(Province);

			PropertyInfo SmallCity = new PropertyInfo();
			SmallCity.setNamespace(ADDRESS_NAMESPACE);
			SmallCity.setName("SmallCity");
			SmallCity.setValue(createCustomerPOJO.getAddressType1POJO().getSmallCity());
			adressObj.addProperty(SmallCity);

			PropertyInfo Street = new PropertyInfo();
			Street.setNamespace(ADDRESS_NAMESPACE);
			Street.setName("Street");
			Street.setValue(createCustomerPOJO.getAddressType1POJO().getStreet());
			adressObj.addProperty(Street);

			PropertyInfo Type = new PropertyInfo();
			Type.setNamespace(ADDRESS_NAMESPACE);
			Type.setName("Type");
			Type.setValue(createCustomerPOJO.getAddressType1POJO().getAddressType());
			adressObj.addProperty(Type);

			adressesObj.addSoapObject(adressObj);
			// The second address is optional. It carries no Country element under either schema.
			if(createCustomerPOJO.getAddressType2POJO()!=null)
			{
				SoapObject adressObj2 = new SoapObject(ADDRESS_NAMESPACE,
						"CreateAddressDC");

				PropertyInfo BigCity1 = new PropertyInfo();
				BigCity1.setNamespace(ADDRESS_NAMESPACE);
				BigCity1.setName("BigCity");
				BigCity1.setValue(createCustomerPOJO.getAddressType2POJO().getBigCity());
				adressObj2.addProperty(BigCity1);
				
				PropertyInfo HouseNumber1 = new PropertyInfo();
				HouseNumber1.setNamespace(ADDRESS_NAMESPACE);
				HouseNumber1.setName("HouseNumber");
				HouseNumber1.setValue(createCustomerPOJO.getAddressType2POJO().getHouseNumber());
				adressObj2.addProperty(HouseNumber1);
				
				PropertyInfo PostalCode1 = new PropertyInfo();
				PostalCode1.setNamespace(ADDRESS_NAMESPACE);
				PostalCode1.setName("PostalCode");
				PostalCode1.setValue(createCustomerPOJO.getAddressType2POJO().getPostalCode());
				adressObj2.addProperty(PostalCode1);
				
				PropertyInfo Province1 = new PropertyInfo();
				Province1.setNamespace(ADDRESS_NAMESPACE);
				Province1.setName("Province");
				Province1.setValue(createCustomerPOJO.getAddressType2POJO().getProvince());
				adressObj2.addProperty(Province1);
				
				PropertyInfo SmallCity1 = new PropertyInfo();
				SmallCity1.setNamespace(ADDRESS_NAMESPACE);
				SmallCity1.setName("SmallCity");
				SmallCity1.setValue(createCustomerPOJO.getAddressType2POJO().getSmallCity());
				adressObj2.addProperty(SmallCity1);
				
				PropertyInfo Street1 = new PropertyInfo();
				Street1.setNamespace(ADDRESS_NAMESPACE);
				Street1.setName("Street");
				Street1.setValue(createCustomerPOJO.getAddressType2POJO().getStreet());
				adressObj2.addProperty(Street1);
				
				PropertyInfo Type1 = new PropertyInfo();
				Type1.setNamespace(ADDRESS_NAMESPACE);
				Type1.setName("Type");
				// The second address always takes the opposite type to the first. A first address
				// of "Postal" in any case gives "Residential"; anything else, such as
				// "Residential", gives "Postal".
				if(createCustomerPOJO.getAddressType1POJO().getAddressType().equalsIgnoreCase("Postal"))
				{
					Type1.setValue("Residential");
				}
				else
				{
					Type1.setValue("Postal");
				}
				
				adressObj2.addProperty(Type1);
				adressesObj.addSoapObject(adressObj2);
			}
			
			
			// The createCustomerDC children are added alphabetically, starting with Addresses. The
			// schema-specific fields below are slotted in so that order still holds.
			createCustomerDetailsObj.addSoapObject(adressesObj);

			PropertyInfo AllowSmsReminders = new PropertyInfo();
			AllowSmsReminders.setNamespace(ADDRESS_NAMESPACE);
			AllowSmsReminders.setName("AllowSmsReminders");
			// The boolean is sent as text: true becomes "1" and false becomes "0".
			if(createCustomerPOJO.isSmsReminders())
			{
				AllowSmsReminders.setValue("1");
			}
			else
			{
				AllowSmsReminders.setValue("0");	
			}
			createCustomerDetailsObj.addProperty(AllowSmsReminders);

			PropertyInfo CellNumber = new PropertyInfo();
			CellNumber.setNamespace(ADDRESS_NAMESPACE);
			CellNumber.setName("CellNumber");
			CellNumber.setValue(createCustomerPOJO.getCellNumber());
			createCustomerDetailsObj.addProperty(CellNumber);


			// The African schema adds Correspondence and a Country copied from the first address,
			// while SA adds DateOfBirth instead.
			if (Holder.isSchemaAfrican) {

				PropertyInfo Correspondence = new PropertyInfo();
				Correspondence.setNamespace(ADDRESS_NAMESPACE);
				Correspondence.setName("Correspondence");
				Correspondence.setValue(createCustomerPOJO.getCorrespondence());
				createCustomerDetailsObj.addProperty(Correspondence);


				PropertyInfo Country = new PropertyInfo();
				Country.setNamespace(ADDRESS_NAMESPACE);
				Country.setName("Country");
				Country.setValue(createCustomerPOJO.getAddressType1POJO().getCountry());
				createCustomerDetailsObj.addProperty(Country);

			} else {


				PropertyInfo DateOfBirth = new PropertyInfo();
				DateOfBirth.setNamespace(ADDRESS_NAMESPACE);
				DateOfBirth.setName("DateOfBirth");
				DateOfBirth.setValue(createCustomerPOJO.getDateOfBirth());
				createCustomerDetailsObj.addProperty(DateOfBirth);

			}
			PropertyInfo EmailAddress = new PropertyInfo();
			EmailAddress.setNamespace(ADDRESS_NAMESPACE);
			EmailAddress.setName("EmailAddress");
			EmailAddress.setValue(createCustomerPOJO.getEmail());
			createCustomerDetailsObj.addProperty(EmailAddress);

			PropertyInfo Initials = new PropertyInfo();
			Initials.setNamespace(ADDRESS_NAMESPACE);
			Initials.setName("Initials");
			// The Initials element is filled with the POJO's first name.
			Initials.setValue(createCustomerPOJO.getFirstname());
			createCustomerDetailsObj.addProperty(Initials);

			PropertyInfo Language = new PropertyInfo();
			Language.setNamespace(ADDRESS_NAMESPACE);
			Language.setName("Language");
			Language.setValue(Holder.LanguageSelected);
			createCustomerDetailsObj.addProperty(Language);


			// SA-only fields, both with fixed values: the magazine indicator "No" and a literal
			// passport expiry date.
			if (!Holder.isSchemaAfrican) {
				PropertyInfo MagazineIndicator = new PropertyInfo();
				MagazineIndicator.setNamespace(ADDRESS_NAMESPACE);
				MagazineIndicator.setName("MagazineIndicator");
				MagazineIndicator.setValue("No");
				createCustomerDetailsObj.addProperty(MagazineIndicator);
				PropertyInfo PassportExpiryDate = new PropertyInfo();
				PassportExpiryDate.setNamespace(ADDRESS_NAMESPACE);
				PassportExpiryDate.setName("PassportExpiryDate");
				PassportExpiryDate.setValue("2015-03-05");
				createCustomerDetailsObj.addProperty(PassportExpiryDate);
			}
			PropertyInfo Salutation = new PropertyInfo();
			Salutation.setNamespace(ADDRESS_NAMESPACE);
			Salutation.setName("Salutation");
			Salutation.setValue(createCustomerPOJO.getSalutation());
			createCustomerDetailsObj.addProperty(Salutation);

			PropertyInfo Surname = new PropertyInfo();
			Surname.setNamespace(ADDRESS_NAMESPACE);
			Surname.setName("Surname");
			Surname.setValue(createCustomerPOJO.getSurname());
			createCustomerDetailsObj.addProperty(Surname);

			// SA-only identity pair: a fixed Type of IdNumber, and a Value holding the POJO's
			// reference number.
			if (!Holder.isSchemaAfrican) {

				PropertyInfo Type1 = new PropertyInfo();
				Type1.setNamespace(ADDRESS_NAMESPACE);
				Type1.setName("Type");
				Type1.setValue("IdNumber");
				createCustomerDetailsObj.addProperty(Type1);
				PropertyInfo Value = new PropertyInfo();
				Value.setNamespace(ADDRESS_NAMESPACE);
				Value.setName("Value");
				Value.setValue(createCustomerPOJO.getReferenceNumber());
				createCustomerDetailsObj.addProperty(Value);
			}

			PropertyInfo WorkNumber = new PropertyInfo();
			WorkNumber.setNamespace(ADDRESS_NAMESPACE);
			WorkNumber.setName("WorkNumber");
			WorkNumber.setValue("");
			createCustomerDetailsObj.addProperty(WorkNumber);


			request.addSoapObject(createCustomerDetailsObj);

			request.addProperty("token",
					args[0]);
			request.addProperty("dataSource",
					args[1]);

			// The African schema adds the business unit from the POJO, plus credentials from
			// args[2] and args[3]. SA sends only token and dataSource, so it needs two args.
			if (Holder.isSchemaAfrican) {
				
				request.addProperty(
						"businessUnit",
						createCustomerPOJO.getBusiness());
				request.addProperty("UserName",
						args[2]);
				request.addProperty("Password",
						args[3]);
			}
			

		} 

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;
		
		envelope.setOutputSoapObject(request);
		System.out.println("before call");
		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,
				TIME_OUT);
		// Debug mode makes the transport keep the raw request text, which is read into requestDump
		// after the call.
		androidHttpTransport.debug = true;
		System.out.println("[----------SWOP ACTION --------]" +SOAP_ACTION);
		System.out.println("[----------ENVELOPE --------]" +envelope.toString());
		// Recorded before the call, so the name stands even when the call throws.
		try {
			if (!methodName.equalsIgnoreCase("AddErrorDetails") && !methodName.equalsIgnoreCase("AddAuditDetails")) {
				Holder.methodName = methodName;
		}

	} catch (Exception e) {
		e.printStackTrace();
	}
		// Blocks up to TIME_OUT and must run off the main thread. Transport errors propagate,
		// because this call is not wrapped in a try.
		androidHttpTransport.call(SOAP_ACTION, envelope);

		try {
			if (!methodName
					.equalsIgnoreCase("AddErrorDetails")
					&& !methodName
							.equalsIgnoreCase("AddAuditDetails")) {
				// Stores the raw XML as sent, unlike getResponseString, which stores the request
				// object's string form.
				Holder.requestXML = androidHttpTransport.requestDump;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("after call");
		try {
			// getResponse is read several times in this block; each read goes back to the same
			// received body.
			if (envelope.getResponse() instanceof SoapObject) {

				Log.i(TAG, "response object of soapobject");
				try {
					if (!methodName
							.equalsIgnoreCase("AddErrorDetails")
							&& !methodName
									.equalsIgnoreCase("AddAuditDetails")) {
						Holder.responseXML = envelope.getResponse().toString();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.i(TAG, envelope.getResponse().toString());
				return (SoapObject) envelope.getResponse();
			} else {
				// A primitive reply is recorded in Holder.responseXML and then falls through to
				// return null. For the two logging calls, the value is only logged.
				SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
				Log.i(TAG, "response object of soapPrimitive");
				Log.i(TAG, response.toString());
				if (!methodName
						.equalsIgnoreCase("AddErrorDetails")
						&& !methodName
								.equalsIgnoreCase("AddAuditDetails")) {
					Holder.responseXML = envelope.getResponse().toString();
				}

			}
		} catch (Exception e1) {
			// The exception text is recorded in responseXML. The repeated getResponse call then
			// repeats the first read: if that read throws, as it does for a SOAP fault in the
			// body, the exception leaves the method; otherwise null is returned.
			e1.printStackTrace();
			if (!methodName
					.equalsIgnoreCase("AddErrorDetails")
					&& !methodName
							.equalsIgnoreCase("AddAuditDetails")) {
				Holder.responseXML = e1.toString();
				envelope.getResponse().toString();
			}

		}
		System.out.println("Output XMl == " + Holder.responseXML);
		// Reached for primitive replies and for swallowed failures, so callers must handle null.
		return null;
	}

	/**
	 * Posts an envelope XML string that the caller has already built, and returns the whole
	 * response body as text. URL and SOAP_ACTION are set to the African endpoint and the
	 * GetSchemas action before the post, and both shared fields keep those values afterwards.
	 */
	public static String callWebService(String methodName, String envelope) throws Exception {
		
		System.out.println("Calling GetSchemas Africa Webservice");
		URL = Holder.URL_AFRICA;
		SOAP_ACTION = "\"" + Holder.GetSchemas_AFRICA_ACTION + "\"";

		// A new client is made for each call, and the finally block shuts it down, so no
		// connections carry over between calls.
		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpParams httpParameters = httpclient.getParams();
		// The connect limit is 10000 ms (10 s) and the socket read limit is 15000 ms (15 s), far
		// below the 180 s used by the SOAP methods.
		int timeoutConnection = 10000;
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		int timeoutSocket = 15000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		// Makes the client send an Expect: 100-continue header and wait for the server's go-ahead
		// before sending the body.
		HttpProtocolParams.setUseExpectContinue(httpclient.getParams(), true);

		HttpPost httppost = new HttpPost(URL);
		// HTTP header names are case-insensitive, so the lower-case soapaction is read like
		// SOAPAction. The value keeps the literal quotes.
		httppost.setHeader("soapaction", SOAP_ACTION);
		httppost.setHeader("Content-Type", "text/xml; charset=utf-8");

		try {
			HttpEntity entity = new StringEntity(envelope);
			httppost.setEntity(entity);
			// Execute HTTP Post Request
			ResponseHandler<String> rh = new ResponseHandler<String>(){
				public String handleResponse(HttpResponse response)
						throws ClientProtocolException, IOException
				{
					HttpEntity entity = response.getEntity();
					StringBuffer out = new StringBuffer();
					byte[] b = EntityUtils.toByteArray(entity);
					out.append(new String(b, 0, b.length));
					return out.toString();
				}
			};
			// Returns whatever the handler produced; an HTTP error status still comes back as body
			// text, not as an exception.
			String responseXml = httpclient.execute(httppost,rh);
			System.out.println("Response Xml : "+responseXml);
			return responseXml;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			throw new Exception(e.getMessage());
		} catch (SocketException e) {
			e.printStackTrace();
			Log.e(TAG, "SocketException : "+e.getMessage());
			throw new Exception(e.getMessage());
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			Log.e(TAG, "SocketTimeoutException : "+e.getMessage());
			throw new Exception(e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(TAG, "IOException : "+e.getMessage());
			throw new Exception(e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "Exception : "+e.getMessage());
			throw new Exception(e.getMessage());
		}finally{
			// Runs on both success and failure, releasing this client's connections.
			httpclient.getConnectionManager().shutdown();
		}
	}
}
