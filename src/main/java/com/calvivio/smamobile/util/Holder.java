/*
 * Holds the app's shared state as public static fields that any code can read and overwrite: login
 * and schema values, the current customer and agent, the last request and response text, status
 * flags and a correspondence address. A long block of SOAP action strings is built once, at class
 * load, by joining a namespace, an Africa or SA interface prefix and an operation name. The print
 * helpers turn the address fields into receipt lines. The two log helpers pack the current values
 * of userNameLog, methodName, countrySelected and BUSINESS_UNIT, with request and response or
 * error text, into a string array for AuditLog or Errorlog. Both kinds of helper read the fields
 * at call time, so the fields must be set first for receipts and logs to carry current values.
 */
package com.calvivio.smamobile.util;

import com.calvivio.smamobile.activities.AuditLog;
import com.calvivio.smamobile.activities.Errorlog;

/**
 * Every member is static and no field is final, so each value is a single copy for the whole
 * process, and a write from any caller is what every later reader sees.
 */
public class Holder {
/**
 * Has no initializer, so it stays null until some code assigns it; the same holds for the other
 * fields declared without a value, such as URL_AFRICA, IP and PN_DEVICE_ID.
 */
public static String DEFAULT_DATASOURCE_AFRICA;
	
	public static String DEFAULT_DATASOURCE_SA;
	public static String URL_AFRICA;
	public static String URL_SA;

	/**
	 * Defaults to true, so the Africa side is the starting choice until something sets this to
	 * false.
	 */
	public static boolean isSchemaAfrican = true;
	public static String LatestAppVersion;
	public static String SHAREDPREFERENCES_NAME = "SMAMobilePrefs";
	public static String LANGUAGE = "LANGUAGE";
	public static String LanguageSelected;
	public static String LanguageSelectedOption;
	public static String GPSMODE = "NO";

	public static String SCHEMA = "Niger_QA";
	/**
	 * These three hold their own names as text, as do USERNAME_TAG and PASSWORD_TAG below, so
	 * USERNAME and USERNAME_TAG yield identical strings.
	 */
	public static String TOKEN = "TOKEN";
	public static String USERNAME = "USERNAME";
	public static String PASSWORD = "PASSWORD";

	public static String USERNAME_TAG = "USERNAME";
	public static String PASSWORD_TAG = "PASSWORD";
	public static String SCHEMA_TAG = "SCHEMA";
	public static String USERID_TAG = "USER_ID";
	public static String TAG = "SMADealer";
	public static boolean isEvolutionCountry = false;

	/**
	 * These start as empty strings rather than null, so calling trim or equals on them before any
	 * customer is loaded does not throw.
	 */
	public static String CONTACT_NUMBER = "";
	public static String ACCOUNT_NUMBER = "";
	public static String CUSTOMER_NUMBER = "";
	public static String CUSTOMER_NUMBER_SEC = "";
	public static String CUSTOMER_NAME = "";
	public static String CUSTOMER_TYPE = "";
	public static String CUSTOMER_SURNAME = "";
	public static String AGENT_NUMBER = "";
	public static String DEF_CURRENCY = "";

	/**
	 * These _STR fields also start empty, unlike the name-valued TOKEN and PASSWORD fields above.
	 */
	public static String SCHEMA_STR = "";
	public static String TOKEN_STR = "";
	public static String PASSWORD_STR = "";

	public static String PN_DEVICE_ID;


	// QR CODE ADDITIONS
	public static String QR_DATA = "";

	public static String BUSINESS_UNIT = "DStv";
	/**
	 * Evaluated once, when the class is first loaded, so the agentcare.host property read by host
	 * must be set before then; setting it later leaves this value unchanged.
	 */
	public static String DownloadURL = host("https://apps.example/Android/SMAMobileCloud/SMADealerCloud.apk");
	public static String countrySelected = "Angola";

	public static String IP;
	/**
	 * requestXML, responseXML, userNameLog and methodName are read by addAuditLogCall at call
	 * time; the latter two default to "NA" so a log sent before login still has a value.
	 */
	public static String requestXML = "";
	public static String responseXML = "";
	public static String userNameLog = "NA";

	public static String methodName = "NA";
	public static boolean isPaymentSuccessful = false;
	public static boolean isSessionExpired = false;
	public static boolean isCustomerCreated = false;
	public static boolean isIpchecked = false;
	/**
	 * These address parts start as null; each print helper below skips a null part entirely, while
	 * an empty or blank part is handled as described there.
	 */
	public static String corr_addr1;
	public static String corr_addr2;
	public static String corr_suburb;
	public static String corr_city;
	public static String corr_ccphone;
	public static String corr_ccfax;
	public static String corr_poscode;
	public static String corr_country;

	public static String serverMode = "MCALIVE";
	/**
	 * NAMESPACE and the two prefixes below are not final, but the action strings are concatenated
	 * once at class load, so reassigning them later does not change any action already built.
	 */
	public static String NAMESPACE = "http://tempuri.org/";

	// SOAP action prefixes for the Africa and SA services
	private static String ACTION_AFRICA = "IAfricaAgentCare/";
	/**
	 * The two prefixes must stay declared above the action fields, since a static initializer
	 * cannot refer by simple name to a field declared after it.
	 */
	private static String ACTION_SA = "ISAAgentCare/";

	/**
	 * Each action is namespace, then interface prefix, then operation name; GetSchemas_SA_ACTION,
	 * for example, is NAMESPACE followed by "ISAAgentCare/" and then "GetSchemas".
	 */
	public static String GetSchemas_AFRICA_ACTION = NAMESPACE + ACTION_AFRICA
			+ "GetSchemas";
	public static String GetSchemas_SA_ACTION = NAMESPACE + ACTION_SA
			+ "GetSchemas";

	public static String LogOn_Version_AFRICA_ACTION = NAMESPACE
			+ ACTION_AFRICA + "LogOnWithVersion";
	public static String LogOn_Version_SA_ACTION = NAMESPACE + ACTION_SA
			+ "LogOnWithVersion";

	public static String LogOn_AFRICA_ACTION = NAMESPACE + ACTION_AFRICA
			+ "LogOn";
	public static String LogOn_SA_ACTION = NAMESPACE + ACTION_SA + "LogOn";

	public static String SearchByCustomerNumber_AFRICA_ACTION = NAMESPACE
			+ ACTION_AFRICA + "SearchByCustomerNumber";
	public static String SearchByCustomerNumber_SA_ACTION = NAMESPACE
			+ ACTION_SA + "SearchByCustomerNumber";
	public static String SearchByDeviceSerialNumber_AFRICA_ACTION = NAMESPACE
			+ ACTION_AFRICA + "SearchByDeviceSerialNumber";
	public static String SearchByDeviceSerialNumber_SA_ACTION = NAMESPACE
			+ ACTION_SA + "SearchByDeviceSerialNumber";
	public static String SearchByIdentityNumber_AFRICA_ACTION = NAMESPACE
			+ ACTION_AFRICA + "SearchByIdentityNumber";
	public static String SearchByIdentityNumber_SA_ACTION = NAMESPACE
			+ ACTION_SA + "SearchByIdentityNumber";
	public static String GetCreateCustomerEnum_AFRICA_ACTION = NAMESPACE
			+ ACTION_AFRICA + "GetCreateCustomerEnum";
	public static String GetCreateCustomerEnum_SA_ACTION = NAMESPACE
			+ ACTION_SA + "GetCreateCustomerEnum";
	public static String CreateCustomerAndAccount_AFRICA_ACTION = NAMESPACE
			+ ACTION_AFRICA + "CreateCustomerAndAccount";
	public static String CreateCustomerNew_SA_ACTION = NAMESPACE + ACTION_SA
			+ "CreateCustomerNew";
	public static String GetReauthReasons_AFRICA_ACTION = NAMESPACE
			+ ACTION_AFRICA + "GetReauthReasons";
	public static String GetReauthReasons_SA_ACTION = NAMESPACE + ACTION_SA
			+ "GetReauthReasons";
	public static String ReAuthorize_AFRICA_ACTION = NAMESPACE + ACTION_AFRICA
			+ "ReAuthorize";
	public static String ReAuthorize_SA_ACTION = NAMESPACE + ACTION_SA
			+ "ReAuthorize";

	public static String GetAddressEnum_AFRICA_ACTION = NAMESPACE
			+ ACTION_AFRICA + "GetAddressEnum";
	public static String GetAddressEnum_SA_ACTION = NAMESPACE + ACTION_SA
			+ "GetAddressEnum";
	public static String GetAddresses_AFRICA_ACTION = NAMESPACE + ACTION_AFRICA
			+ "GetAddresses";
	public static String GetAddresses_SA_ACTION = NAMESPACE + ACTION_SA
			+ "GetAddresses";
	public static String UpdateAddressDetailsNew_AFRICA_ACTION = NAMESPACE
			+ ACTION_AFRICA + "UpdateAddressDetailsNew";
	public static String UpdateAddressDetailsNew_SA_ACTION = NAMESPACE
			+ ACTION_SA + "UpdateAddressDetailsNew";
	public static String UpdateAddressDetails_AFRICA_ACTION = NAMESPACE
			+ ACTION_AFRICA + "UpdateAddressDetails";
	public static String UpdateAddressDetails_SA_ACTION = NAMESPACE
			+ ACTION_SA + "UpdateAddressDetails";
	public static String GetByCustomerNumber_AFRICA_ACTION = NAMESPACE
			+ ACTION_AFRICA + "GetByCustomerNumber";
	public static String GetByCustomerNumber_SA_ACTION = NAMESPACE + ACTION_SA
			+ "GetByCustomerNumber";
	public static String UpdateContactDetails_AFRICA_ACTION = NAMESPACE
			+ ACTION_AFRICA + "UpdateContactDetails";
	public static String UpdateContactDetails_SA_ACTION = NAMESPACE
			+ ACTION_SA + "UpdateContactDetails";
	public static String GetAgentBalance_AFRICA_ACTION = NAMESPACE
			+ ACTION_AFRICA + "GetAgentBalance";
	public static String GetAgentBalance_SA_ACTION = NAMESPACE + ACTION_SA
			+ "GetAgentBalance";

	/**
	 * The field name and the operation differ here: both GetAllProducts actions call
	 * GetAvailableProducts.
	 */
	public static String GetAllProducts_AFRICA_ACTION = NAMESPACE
			+ ACTION_AFRICA + "GetAvailableProducts";
	public static String GetAllProducts_SA_ACTION = NAMESPACE + ACTION_SA
			+ "GetAvailableProducts";
	public static String GetAvailableProductsWithoutChannels_AFRICA_ACTION = NAMESPACE
			+ ACTION_AFRICA + "GetAvailableProductsWithoutChannels";
	public static String GetAvailableProductsWithoutChannels_SA_ACTION = NAMESPACE
			+ ACTION_SA + "GetAvailableProductsWithoutChannels";
	public static String GetExcchangeRates_AFRICA_ACTION = NAMESPACE
			+ ACTION_AFRICA + "GetExcchangeRates";
	public static String GetExcchangeRates_SA_ACTION = NAMESPACE + ACTION_SA
			+ "GetExcchangeRates";
	public static String GetExchangeRates_AFRICA_ACTION = NAMESPACE
			+ ACTION_AFRICA + "GetExchangeRates";
	public static String GetExchangeRates_SA_ACTION = NAMESPACE + ACTION_SA
			+ "GetExchangeRates";
	public static String GetRcptOnMobile_AFRICA_ACTION = NAMESPACE
			+ ACTION_AFRICA + "GetRcptOnMobile";
	public static String GetRcptOnMobile_SA_ACTION = NAMESPACE + ACTION_SA
			+ "GetRcptOnMobile";
	/**
	 * Some operations exist on only one side, such as this SA-only one and the Africa-only
	 * LinkSerial, LinkService and LinkAddOn actions below.
	 */
	public static String RegisterNewBoxofficeProfile_SA_ACTION = NAMESPACE
			+ ACTION_SA + "RegisterNewBoxofficeProfile";
	public static String GetProducts_AFRICA_ACTION = NAMESPACE + ACTION_AFRICA
			+ "GetProducts";
	public static String GetProducts_SA_ACTION = NAMESPACE + ACTION_SA
			+ "GetProducts";
	/**
	 * The two sides name this operation differently: Africa calls GetLatestPaymentHistory, while
	 * SA calls GetTransactionHistory.
	 */
	public static String GetTransactionHistory_AFRICA_ACTION = NAMESPACE
			+ ACTION_AFRICA + "GetLatestPaymentHistory";
	public static String GetTransactionHistorySA_SA_ACTION = NAMESPACE
			+ ACTION_SA + "GetTransactionHistory";
	public static String GetPackagePrimeryProductsLookup_AFRICA_ACTION = NAMESPACE
			+ ACTION_AFRICA + "GetPackagePrimeryProductsLookup";
	public static String GetPackagePrimeryProductsLookup_SA_ACTION = NAMESPACE
			+ ACTION_SA + "GetPackagePrimeryProductsLookup";
	public static String GetPackageKeyPrimeryProductsLookup_AFRICA_ACTION = NAMESPACE
			+ ACTION_AFRICA + "GetPackageKeyPrimeryProductsLookup";
	public static String GetPackageKeyPrimeryProductsLookup_SA_ACTION = NAMESPACE
			+ ACTION_SA + "GetPackageKeyPrimeryProductsLookup";
	public static String LinkSerial_AFRICA_ACTION = NAMESPACE + ACTION_AFRICA
			+ "LinkSerial";
	public static String LinkService_AFRICA_ACTION = NAMESPACE + ACTION_AFRICA
			+ "LinkService";
	public static String GetAddOn_AFRICA_ACTION = NAMESPACE + ACTION_AFRICA
			+ "GetAddOnProductsForDecoderSerial";
	public static String LinkAddOn_AFRICA_ACTION = NAMESPACE + ACTION_AFRICA
			+ "LinkAddOnService";
	public static String LinkDecoderSmartCardSerial_AFRICA_ACTION = NAMESPACE
			+ ACTION_AFRICA + "LinkDecoderSmartCardSerial";
	public static String CapturePackage_SA_ACTION = NAMESPACE + ACTION_SA
			+ "CapturePackage";
	public static String SetPaymentReceiptOption_AFRICA_ACTION = NAMESPACE
			+ ACTION_AFRICA + "SetPaymentReceiptOption";
	public static String SetPaymentReceiptOption_SA_ACTION = NAMESPACE
			+ ACTION_SA + "SetPaymentReceiptOption";
	public static String GetPaymentReport_AFRICA_ACTION = NAMESPACE
			+ ACTION_AFRICA + "GetPaymentReport";
	public static String GetPaymentReport_SA_ACTION = NAMESPACE + ACTION_SA
			+ "GetPaymentReport";

	public static String GetInCountryContactDetails_AFRICA_ACTION = NAMESPACE
			+ ACTION_AFRICA + "GetInCountryContactDetails";
	public static String GetInCountryContactDetails_SA_ACTION = NAMESPACE
			+ ACTION_SA + "GetInCountryContactDetails";
	public static String Immediate_SWOP_AFRICA_ACTION = NAMESPACE
			+ ACTION_AFRICA + "ImmediateSWOP";
	public static String Immediate_SWOP_SA_ACTION = NAMESPACE + ACTION_SA
			+ "ImmediateSWOP";
	public static String ImmediateReason_SWOP_AFRICA_ACTION = NAMESPACE
			+ ACTION_AFRICA + "GetAvailableImmediateSWOPReasons";
	public static String Change_IP_AFRICA_ACTION = NAMESPACE + ACTION_AFRICA
			+ "ChangeInvoicePeriod";
	public static String Change_IP_SA_ACTION = NAMESPACE + ACTION_SA
			+ "ChangeInvoicePeriod";
	/**
	 * The operation names differ here as well: Africa calls Reconnect, while SA calls
	 * ReconnectProducts.
	 */
	public static String Reconnect_Service_AFRICA_ACTION = NAMESPACE
			+ ACTION_AFRICA + "Reconnect";
	public static String Reconnect_Service_SA_ACTION = NAMESPACE + ACTION_SA
			+ "ReconnectProducts";
	public static String ExtraView_AFRICA_ACTION = NAMESPACE + ACTION_AFRICA
			+ "ConfigureXtraView";
	public static String ExtraView_SA_ACTION = NAMESPACE + ACTION_SA
			+ "ConfigureXtraView";

	public static String Disconnect_Service_SA_ACTION = NAMESPACE + ACTION_SA
			+ "DisconnectProducts";

	public static String DisconnectREASON_Service_SA_ACTION = NAMESPACE
			+ ACTION_SA + "GetDisconnectMasterData";

	public static String UPGRADEMASTERDATA_Service_AFRICA_ACTION = NAMESPACE
			+ ACTION_AFRICA + "GetUpgradeMasterData";
	public static String UPGRADEMASTERDATA_Service_SA_ACTION = NAMESPACE
			+ ACTION_SA + "GetUpgradeMasterData";

	public static String DOWNGRADEMASTERDATA_Service_AFRICA_ACTION = NAMESPACE
			+ ACTION_AFRICA + "GetDowngradeMasterData";
	public static String DOWNGRADEMASTERDATA_Service_SA_ACTION = NAMESPACE
			+ ACTION_SA + "GetDowngradeMasterData";

	public static String DOWNGRADESERVICE_Service_SA_ACTION = NAMESPACE
			+ ACTION_SA + "Downgrade";

	public static String UPGRADE_Service_AFRICA_ACTION = NAMESPACE
			+ ACTION_AFRICA + "Upgrade";
	public static String UPGRADE_Service_SA_ACTION = NAMESPACE + ACTION_SA
			+ "Upgrade";

	public static String GETAVAILABLEINVOICEPERIOD_Service_AFRICA_ACTION = NAMESPACE
			+ ACTION_AFRICA + "GetAvailableInvoicePeriod";
	public static String GETAVAILABLEINVOICEPERIOD_Service_SA_ACTION = NAMESPACE
			+ ACTION_SA + "GetAvailableInvoicePeriod";
	public static String GETCITYBYPROVINCE_Service_AFRICA_ACTION = NAMESPACE
			+ ACTION_AFRICA + "GetCityByProvince";
	public static String GETCITYBYPROVINCE_Service_SA_ACTION = NAMESPACE
			+ ACTION_SA + "GetCityByProvince";

	/**
	 * Despite the field name, both sides call GetSuburbByCity.
	 */
	public static String GETSMALLCITYBYBIGCITY_Service_AFRICA_ACTION = NAMESPACE
			+ ACTION_AFRICA + "GetSuburbByCity";
	public static String GETSMALLCITYBYBIGCITY_Service_SA_ACTION = NAMESPACE
			+ ACTION_SA + "GetSuburbByCity";

	public static String AddAuditDetails_Service_AFRICA_ACTION = NAMESPACE
			+ ACTION_AFRICA + "AddAuditDetails";
	public static String AddAuditDetails_Service_SA_ACTION = NAMESPACE
			+ ACTION_SA + "AddAuditDetails";
	public static String AddErrorDetails_Service_AFRICA_ACTION = NAMESPACE
			+ ACTION_AFRICA + "AddErrorDetails";
	public static String AddErrorDetails_Service_SA_ACTION = NAMESPACE
			+ ACTION_SA + "AddErrorDetails";

	public static String SENDPAYMENTHISTORYTOEMAIL_Service_AFRICA_ACTION = NAMESPACE
			+ ACTION_AFRICA + "SendPaymentHistoryToEmail";
	public static String SENDPAYMENTHISTORYTOEMAIL_Service_SA_ACTION = NAMESPACE
			+ ACTION_SA + "SendPaymentHistoryToEmail";

	/*
	 * Print Receipt Addresses
	 */

	public static String getPrintAddress1() {

		// Builds the first receipt address line from addr1, addr2 and suburb, each non-blank part
		// followed by ", ", so the result keeps a trailing separator.
		StringBuilder printAddress = new StringBuilder();

		if (Holder.corr_addr1 != null) {
			// A blank addr1 (empty after trim) becomes "NA" with no separator, so addr2 "Oak Rd"
			// then gives "NAOak Rd, ". A null addr1 adds nothing.
			if (!Holder.corr_addr1.trim().equals("")) {
				printAddress.append(Holder.corr_addr1 + ", ");
			} else {
				printAddress.append("NA");
			}
		}

		// With addr1 "12 Elm St", addr2 null and suburb "Hill", the result is "12 Elm St, Hill, ".
		// If every part is null, an empty string is returned.
		if (Holder.corr_addr2 != null) {
			if (!Holder.corr_addr2.trim().equals("")) {
				printAddress.append(Holder.corr_addr2 + ", ");
			}
		}

		if (Holder.corr_suburb != null) {
			if (!Holder.corr_suburb.trim().equals("")) {
				printAddress.append(Holder.corr_suburb + ", ");
			}
		}

		// Prints the line to standard output before returning it.
		System.out.println("getPrintAddress1 : " + printAddress.toString());
		return printAddress.toString();
	}

	public static String getPrintAddress2() {

		// Same pattern as getPrintAddress1, but uses city, postal code and country, with city
		// taking the "NA" placeholder when blank.
		StringBuilder printAddress = new StringBuilder();

		if (Holder.corr_city != null) {
			if (!Holder.corr_city.trim().equals("")) {
				printAddress.append(Holder.corr_city + ", ");
			} else {
				printAddress.append("NA");
			}
		}

		if (Holder.corr_poscode != null) {
			if (!Holder.corr_poscode.trim().equals("")) {
				printAddress.append(Holder.corr_poscode + ", ");
			}
		}

		if (Holder.corr_country != null) {
			if (!Holder.corr_country.trim().equals("")) {
				printAddress.append(Holder.corr_country + ", ");
			}
		}

		System.out.println("getPrintAddress2 : " + printAddress.toString());
		return printAddress.toString();
	}

	public static String getPrintTelephone() {

		StringBuilder printAddress = new StringBuilder();

		// A null phone yields an empty string, a blank phone yields "Telephone : NA", and "44123"
		// yields "Telephone : +44123". The plus sign is always added in front of the stored
		// digits.
		if (Holder.corr_ccphone != null) {
			if (!Holder.corr_ccphone.trim().equals("")) {

				printAddress.append("Telephone : +" + Holder.corr_ccphone);
			} else {
				printAddress.append("Telephone : NA");
			}
		}

		System.out.println("getPrintTelephone : " + printAddress.toString());
		return printAddress.toString();
	}

	public static String getPrintFax() {

		StringBuilder printAddress = new StringBuilder();

		// Mirrors getPrintTelephone for the fax number, with the "Fax : " label and the same null,
		// blank and plus-sign handling.
		if (Holder.corr_ccfax != null) {
			if (!Holder.corr_ccfax.trim().equals("")) {

				printAddress.append("Fax : +" + Holder.corr_ccfax);
			} else {
				printAddress.append("Fax : NA");
			}
		}

		System.out.println("getPrintFax : " + printAddress.toString());
		return printAddress.toString();
	}

	/**
	 * The URL with its scheme and host replaced by the system property "agentcare.host" (for
	 * example http://127.0.0.1:8080) when that is set, so that the service and the update
	 * download can be pointed at this machine; unset, the URL stays as given.
	 */
	public static String host(String url) {
		// Read on every call, unlike DownloadURL, which captured the result once at load.
		String host = System.getProperty("agentcare.host");
		// The pattern only matches a lower-case scheme followed by "://", so a URL with an
		// upper-case scheme, or none, is returned unchanged. The property value is used as a regex
		// replacement, so any "$" or backslash in it is interpreted rather than copied.
		return host == null ? url : url.replaceFirst("^[a-z]+://[^/]+", host);
	}

	public static void addAuditLogCall() {
		try {
			// The array positions are fixed: user, request, response, method, "NA", "Android",
			// country, business unit. The values are taken at this moment, so requestXML,
			// responseXML and methodName must already describe the call being logged.
			String[] params = { userNameLog, requestXML, responseXML,
					methodName, "NA", "Android", countrySelected,
					BUSINESS_UNIT };

			// Any exception thrown while creating or starting the log task is printed and
			// swallowed, so a failed audit never reaches the caller.
			new AuditLog().execute(params); // Add Audit Details
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void addErrorLogCall(String exceptionCode, String errorMessage) {

		try {
			// The order differs from the audit array: exceptionCode fills both the second and
			// seventh slots, and countrySelected comes last, after BUSINESS_UNIT.
			String[] params = { userNameLog, exceptionCode, methodName,
					errorMessage, "NA", "Android", exceptionCode,
					BUSINESS_UNIT, countrySelected };

			// As in addAuditLogCall, any exception is printed and swallowed, so reporting an error
			// cannot itself throw to the caller.
			new Errorlog().execute(params); // Add Error Details
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
