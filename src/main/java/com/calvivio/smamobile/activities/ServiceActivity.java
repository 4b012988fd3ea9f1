/*
 * Runs the service tab screen. It shows or hides option rows by schema, business unit and customer
 * type, and sends each option tap either straight to a child screen of the parent TabGroupActivity
 * or through a product load first. Taps that need products set one action flag and start
 * GetProductsList. Its onPostExecute parses the SOAP reply into shared lists, runs the populate
 * method for each flag that is set, and then clears every flag. Each populate method builds a
 * selection list that starts with a placeholder and opens its screen only when a real entry
 * exists. Every tap handler except customer creation does nothing but show a warning toast while
 * Holder.CUSTOMER_NUMBER is empty.
 */
package com.calvivio.smamobile.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivio.smamobile.POJO.DecoderPOJO;
import com.calvivio.smamobile.POJO.ProductPOJO;
import com.calvivio.smamobile.POJO.ServicePOJO;
import com.calvivio.smamobile.POJO.SmartCardPOJO;
import com.calvivio.smamobile.util.CallWebService;
import com.calvivio.smamobile.util.DataLoader;
import com.calvivio.smamobile.util.Holder;
import com.seldevik.smamobile.R;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Iterator;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * ServiceActivity is Screen Activity of SERVICE Tab. 
 * This Activity opens CreateCustomerActivity, CapturePackage, LinkHardware, LinkSoftware, LinkAddOn,
 * ClearErrorCodesActivity, SWOP, Upgrade, DownGrade, Reconnect, Disconnect and ExtraView screens
 * and handles Box Office registration.
 */
public class ServiceActivity extends Activity {

	/**
	 * Used as the log tag for every Log.e call and in the console prints.
	 */
	private static String TAG = "ServiceActivity";

	/**
	 * Option rows and black separator views whose visibility schemaOptions and onResume set.
	 * schemaOptions looks them up again on each call, so they point at the views of the current
	 * content view.
	 */
	private RelativeLayout LinkReconnect;
	private RelativeLayout LinkUpgrade;
	private RelativeLayout linkSWOP;
	private RelativeLayout linkAddOnLayout;
	private RelativeLayout xtraviewLayout;
	private View option1;
	private View option2;
	private View option3;
	private View option4;
	private View option5;
	private View option6;
	private View option7;
	private View optionLinkAddon;

	/**
	 * Flat list of hardware entries, each followed by its services, rebuilt by populateProductList
	 * on every load that is not for link add-on. It stays null until the first such load succeeds,
	 * and the populate methods check for that.
	 */
	private ArrayList<ProductPOJO> productsListProfile;
	/**
	 * Each flag records which action asked for the product load. GetProductsList reads these flags,
	 * the matching populate method clears them, and every load clears them all when it ends.
	 */
	private boolean reconnectClick = false;
	private boolean swopClick = false;
	private boolean upgradeClick = false;
	private boolean linkSoftware=false;
	private boolean linkAddOn=false;
	private boolean downgradeclick = false;
	private boolean disconnect = false;
	private boolean extraView =false;

	/**
	 * Set only by generateSmardCardLayout when linkAddOn is on, and read by generateDecoderLayout
	 * to pick the decoder whose PsNumber matches.
	 */
	private String hardwareLinkNumber;
	/**
	 * Selection lists handed to child screens. Each generate method replaces its list with a new
	 * one that holds a placeholder first, so a size above one means at least one real entry.
	 */
	ArrayList<String> typeProductUserKey , typearrayListSmardCard, typeArrayListSWOP, typeArrayListReconnect, typeArrayListUpgrade, typeArrayListDowngrade,typeArrayListExtraView,typeArrayListDisconnect,typeArrayListDecoder;

	/**
	 * Session values read once in onCreate. Token and schema are the first two parameters of every
	 * web call made here, and the business unit decides branches in schemaOptions.
	 */
	private SharedPreferences sharedPreferences;
	private String tokenString;
	private String schemaString;
	private String businessUnitString;

	/**
	 * onCreate method of ServiceActivity
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("onCreate in "+TAG);
		// When a key is missing the value is "nothing". That string matches none of the country
		// names tested later, so schemaOptions and onResume take their default branches.
		sharedPreferences = getSharedPreferences(Holder.SHAREDPREFERENCES_NAME, MODE_PRIVATE);
		schemaString = sharedPreferences.getString(Holder.SCHEMA, "nothing");
		tokenString = sharedPreferences.getString(Holder.TOKEN, "nothing");
		businessUnitString = Holder.BUSINESS_UNIT;
		// Both layouts are searched for the same view ids later on. A layout without one of them
		// makes findViewById return null for that view.
		if(Holder.isSchemaAfrican){
			setContentView(R.layout.service_africa);
		}else{
			setContentView(R.layout.service_sa);
		}
		schemaOptions();

		if (Holder.CUSTOMER_NUMBER.equalsIgnoreCase("")) {
		}
		// The add-on row and its separator are looked up only here. schemaOptions and onResume
		// change their visibility on later calls.
		linkAddOnLayout = (RelativeLayout) findViewById(R.id.linkAddOnService);
		optionLinkAddon = findViewById(R.id.blackViewlinkAddOn);
	}

	/**
	 * Sets row visibility from Holder.isEvolutionCountry, the business unit and the schema name.
	 * Branches that do not mention a row leave it as the layout or an earlier call left it. Any
	 * exception is printed and swallowed, so one missing view stops the remaining visibility
	 * changes for that call without ending the activity.
	 */
	private void schemaOptions(){
		try {
			if(Holder.isEvolutionCountry){
				linkSWOP = (RelativeLayout) findViewById(R.id.linkSWOPService);
				LinkUpgrade = (RelativeLayout) findViewById(R.id.linkUpgradeService);
				LinkReconnect = (RelativeLayout) findViewById(R.id.linkReconnectService);
				xtraviewLayout = (RelativeLayout) findViewById(R.id.xtraViewLayout);
				option1 = findViewById(R.id.blackViewOption1);
				option2 = findViewById(R.id.blackViewOption2);
				option3 = findViewById(R.id.blackViewOption3);
				option4 = findViewById(R.id.blackViewOption4);
				option5 = findViewById(R.id.blackViewOption5);
				option6 = findViewById(R.id.blackViewOption6);
				option7 = findViewById(R.id.blackViewOption7);

				// The business unit match ignores case, but the country tests are case-sensitive
				// substring checks. With this unit and a schema containing "Nigeria", the swop,
				// upgrade, reconnect, add-on and extra-view rows and all seven separators are
				// hidden. Any other schema hides only the add-on and extra-view rows and shows
				// separators 1 to 7.
				if (businessUnitString.equalsIgnoreCase("GOtv")) {
					if (schemaString.contains("Nigeria")) {
						linkAddOnLayout.setVisibility(View.GONE);
						optionLinkAddon.setVisibility(View.GONE);
						linkSWOP.setVisibility(View.GONE);
						LinkUpgrade.setVisibility(View.GONE);
						LinkReconnect.setVisibility(View.GONE);

						xtraviewLayout.setVisibility(View.GONE);
						option1.setVisibility(View.GONE);
						option2.setVisibility(View.GONE);
						option3.setVisibility(View.GONE);
						option4.setVisibility(View.GONE);
						option5.setVisibility(View.GONE);
						option6.setVisibility(View.GONE);
						option7.setVisibility(View.GONE);
					}else{
						linkAddOnLayout.setVisibility(View.GONE);
						optionLinkAddon.setVisibility(View.GONE);

						xtraviewLayout.setVisibility(View.GONE);
						option1.setVisibility(View.VISIBLE);
						option2.setVisibility(View.VISIBLE);
						option3.setVisibility(View.VISIBLE);
						option4.setVisibility(View.VISIBLE);
						option5.setVisibility(View.VISIBLE);
						option6.setVisibility(View.VISIBLE);
						option7.setVisibility(View.VISIBLE);
					}
				}else{
					// Other business units: a schema containing "Nigeria" hides the swop, upgrade,
					// reconnect and add-on rows and separators 1 to 6, leaving the extra-view row
					// and separator 7 untouched. Any other schema hides the add-on and swop rows
					// and shows separators 1 to 6.
					if (schemaString.contains("Nigeria")) {
						linkAddOnLayout.setVisibility(View.GONE);
						optionLinkAddon.setVisibility(View.GONE);
						linkSWOP.setVisibility(View.GONE);
						LinkUpgrade.setVisibility(View.GONE);
						LinkReconnect.setVisibility(View.GONE);
						option1.setVisibility(View.GONE);
						option2.setVisibility(View.GONE);
						option3.setVisibility(View.GONE);
						option4.setVisibility(View.GONE);
						option5.setVisibility(View.GONE);
						option6.setVisibility(View.GONE);
					}else{
						linkAddOnLayout.setVisibility(View.GONE);
						optionLinkAddon.setVisibility(View.GONE);
						linkSWOP.setVisibility(View.GONE);
						option1.setVisibility(View.VISIBLE);
						option2.setVisibility(View.VISIBLE);
						option3.setVisibility(View.VISIBLE);
						option4.setVisibility(View.VISIBLE);
						option5.setVisibility(View.VISIBLE);
						option6.setVisibility(View.VISIBLE);
					}
				}
			}else{
				// Countries without the evolution flag show the add-on row by default. This branch
				// does not look up the extra-view row, so that row keeps its layout visibility.
				linkSWOP = (RelativeLayout) findViewById(R.id.linkSWOPService);
				LinkUpgrade = (RelativeLayout) findViewById(R.id.linkUpgradeService);
				LinkReconnect = (RelativeLayout) findViewById(R.id.linkReconnectService);
				linkAddOnLayout.setVisibility(View.VISIBLE);
				optionLinkAddon.setVisibility(View.VISIBLE);
				option1 = findViewById(R.id.blackViewOption1);
				option2 = findViewById(R.id.blackViewOption2);
				option3 = findViewById(R.id.blackViewOption3);
				option4 = findViewById(R.id.blackViewOption4);
				option5 = findViewById(R.id.blackViewOption5);
				option6 = findViewById(R.id.blackViewOption6);
				option7 = findViewById(R.id.blackViewOption7);
				// Mozambique is tested first, so a schema name containing both country names takes
				// this branch. The Mozambique and Angola branches only hide rows and do not
				// restore any that an earlier call hid.
				if (schemaString.contains("Mozambique")){
					linkSWOP.setVisibility(View.GONE);
					option1.setVisibility(View.GONE);
				}else if(schemaString.contains("Angola")){
					LinkReconnect.setVisibility(View.GONE);
					option6.setVisibility(View.GONE);
					option7.setVisibility(View.GONE);
				}else{
					linkSWOP.setVisibility(View.VISIBLE);
					LinkUpgrade.setVisibility(View.VISIBLE);
					LinkReconnect.setVisibility(View.VISIBLE);
					option1.setVisibility(View.VISIBLE);
					option2.setVisibility(View.VISIBLE);
					option3.setVisibility(View.VISIBLE);
					option4.setVisibility(View.VISIBLE);
					option5.setVisibility(View.VISIBLE);
					option6.setVisibility(View.VISIBLE);
					option7.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * onWindowFocusChanged method to call GetProduct Web service Task only when
	 * DataLoader.submitClick is set.
	 * */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		System.out.println("Inside OnWindowFocus Change");
		if (hasFocus) {
			if (DataLoader.submitClick) {
				String[] params = { tokenString, schemaString,
						Holder.CUSTOMER_NUMBER };
				new GetProductsList().execute(params);
				DataLoader.submitClick = false;
			}
		}
	}

	/**
	 * onBackPressed method logs the event and performs the default back action.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		System.out.println("onBackPressed "+TAG);
	}

	/**
	 * onResume Method to check if customer type stored in Holder is GOtv than
	 * hide the add on service option, if it is DStv show it
	 */
	@Override
	protected void onResume() {
		super.onResume();
		schemaOptions();
		System.out.println("onResume in "+TAG);
		if (Holder.CUSTOMER_TYPE.contains("GOtv")){
			linkAddOnLayout.setVisibility(View.GONE);
			optionLinkAddon.setVisibility(View.GONE);

		}else if (Holder.CUSTOMER_TYPE.contains("DStv")){
			if (!schemaString.contains("Kenya") && !schemaString.contains("Namibia")
					&& !schemaString.contains("Zambia")){
				linkAddOnLayout.setVisibility(View.VISIBLE);
				optionLinkAddon.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * callGetProductAsynTask method to call GetProductAsynTask to get Products.
	 */
	public void callGetProductAsynTask() {
		System.out.println("Inside callGetProductAsynTask");
		String[] params = { tokenString, schemaString,
				Holder.CUSTOMER_NUMBER };
		new GetProductsList().execute(params);
	}

	//Function to get list of items for extra view only
	public void callExtraViewAsyncTask(){
		System.out.println("Inside callExtraViewAsyncTask");
		String[] params = { tokenString, schemaString, Holder.CUSTOMER_NUMBER };
		new GetProductsList().execute(params);
	}
	/**
	 * createCustomerService method to start CreateCustomerActivity.
	 */
	public void createCustomerService(View view) {
		System.out.println("createCustomerService");
		Intent intent = new Intent(getParent(),
				CreateCustomerActivity.class);
		((TabGroupActivity) getParent()).startChildActivity(
				"CreateCustomerActivity", intent);
	}

	/**
	 * capturePackage method to start CapturePackage
	 */
	public void capturePackage(View view) {
		System.out.println("capturePackage");
		if (Holder.CUSTOMER_NUMBER.equalsIgnoreCase("")) {
			showToast(getString(R.string.customerSearchFirstWarning), "long");
		} else {
			Intent intent = new Intent(getParent(),
					CapturePackage.class);
			((TabGroupActivity) getParent()).startChildActivity(
					"CapturePackage", intent);
		}
	}

	/**
	 * linkHardwareService method to start LinkHardware
	 */
	public void linkHardwareService(View view) {
		System.out.println("linkHardwareService");
		if (Holder.CUSTOMER_NUMBER.equalsIgnoreCase("")) {
			showToast(getString(R.string.customerSearchFirstWarning), "long");
		} else {
			Intent intent = new Intent(getParent(),
					LinkHardware.class);
			((TabGroupActivity) getParent()).startChildActivity(
					"LinkHardware", intent);
		}
	}

	/**
	 * linkSoftwareService method to load products and then Link Smard Card in LinkSoftware.
	 */
	public void linkSoftwareService(View view) {
		System.out.println("linkSoftwareService");

		System.out.println(" Smard Card Service");
		if (Holder.CUSTOMER_NUMBER.equalsIgnoreCase("")) {
			showToast(getString(R.string.customerSearchFirstWarning), "long");
		} else {
			System.out.println("ON CLICK Linkservice ACTIVITY");
			linkSoftware = true;
			callGetProductAsynTask();
		}
	}

	/**
	 * linkAddOnService method to load products and then open LinkAddOn.
	 */
	public void linkAddOnService(View view) {
		System.out.println("linkAddOnService");

		System.out.println(" Smard Card Service");
		if (Holder.CUSTOMER_NUMBER.equalsIgnoreCase("")) {
			showToast(getString(R.string.customerSearchFirstWarning), "long");
		} else {
			System.out.println("ON CLICK LinkAddon ACTIVITY");
			linkAddOn = true;
			callGetProductAsynTask();
		}
	}

	/**
	 * reAuthorizeService method to start ClearErrorCodesActivity
	 */
	public void reAuthorizeService(View view) {
		System.out.println("reAuthorizeService");

		if (Holder.CUSTOMER_NUMBER.equalsIgnoreCase("")) {
			showToast(getString(R.string.customerSearchFirstWarning), "long");
		} else {
			Intent intent = new Intent(getParent(),
					ClearErrorCodesActivity.class);
			((TabGroupActivity) getParent()).startChildActivity(
					"ClearErrorCodes", intent);
		}
	}

	/**
	 * populateswopList method sends the loaded products List and the
	 * combine key list to SWOPActivity; if no products are loaded it shows a
	 * validation message
	 */
	public void populateswopList() {
		System.out.println("Inside populate SWOP list ");

			if (Holder.CUSTOMER_NUMBER.equalsIgnoreCase("")) {
				showToast(getString(R.string.customerSearchFirstWarning), "long");
			} else {
			if (productsListProfile != null) {
				Intent intent = new Intent(getParent(), SWOPActivity.class);
				intent.putExtra("productList", productsListProfile);
				generateSWOPLayout();
				System.out.println("TYPE ARRAY LIST" + typeArrayListSWOP.size());
				intent.putExtra("combineKeyList", typeArrayListSWOP);
				if (typeArrayListSWOP.size() > 1) {
					((TabGroupActivity) getParent()).startChildActivity("SWOPActivity", intent);
				} else {
					showToast("No Record's found", "long");
				}
				swopClick = false;

			} else {
				showToast(getString(R.string.swopvalidation), "long");
			}
		}
	}

	/**
	 * populateupgradeList method sends the loaded products List and the list
	 * of active subscriptions to UpGradeActivity; if no products are loaded it
	 * shows a validation message
	 */
	public void populateupgradeList() {
		System.out.println("Inside populate UPGRADE list");
		if (Holder.CUSTOMER_NUMBER.equalsIgnoreCase("")) {
				showToast(getString(R.string.customerSearchFirstWarning), "long");
			} else {
			if (productsListProfile != null) {
				Intent intent = new Intent(getParent(), UpGradeActivity.class);
				intent.putExtra("productList", productsListProfile);
				System.out.println("UPGRADE SERVICE PRODUCT LIST"+ productsListProfile.size());
				generateUpgradeFromListLayout();
				intent.putExtra("combineKeyList",typeArrayListUpgrade);
				System.out.println("COMBINE KEY LIST" + typeArrayListUpgrade.size());
				if (typeArrayListUpgrade.size() > 1) {
				((TabGroupActivity) getParent()).startChildActivity("UpGradeActivity", intent);
				} else {
					showToast("No Record's found ", "long");
				}
				upgradeClick = false;
			} else {
				showToast(getString(R.string.swopvalidation), "long");
			}
		}
	}

	/**
	 * populatedowngradeList method sends the loaded products List and the list
	 * of active subscriptions to DownGradeActivity; if no products are loaded
	 * it shows a validation message
	 */
	public void populatedowngradeList() {
		System.out.println("Inside populate UPGRADE list");
		if (Holder.CUSTOMER_NUMBER.equalsIgnoreCase("")) {
			showToast(getString(R.string.customerSearchFirstWarning), "long");
		} else {
			if (productsListProfile != null) {
				Intent intent = new Intent(getParent(), DownGradeActivity.class);
				intent.putExtra("productList", productsListProfile);
				System.out.println("UPGRADE SERVICE PRODUCT LIST" + productsListProfile.size());
				generateDowngradeFromListLayout();
				intent.putExtra("combineKeyList", typeArrayListDowngrade);
				System.out.println("COMBINE KEY LIST" + typeArrayListDowngrade.size());
				if (typeArrayListDowngrade.size() > 1) {
					((TabGroupActivity) getParent()).startChildActivity("DownGradeActivity", intent);
				} else {
					showToast("No Record's found ", "long");
				}
				downgradeclick = false;
			} else {
				showToast(getString(R.string.swopvalidation), "long");
			}
		}
	}

	/**
	 * populatereconnectList method sends the loaded products List and the list
	 * of inactive services to ReconnectActivity; if no products are loaded it
	 * shows a validation message
	 */
	public void populatereconnectList() {
		if (Holder.CUSTOMER_NUMBER.equalsIgnoreCase("")) {
			showToast(getString(R.string.customerSearchFirstWarning), "long");
		} else {
			System.out.println("Inside populate RECONNECT list ");
			if (productsListProfile != null) {
				System.out.println(" IN IF------");
				Intent intent = new Intent(getParent(), ReconnectActivity.class);
				intent.putExtra("productList", productsListProfile);
				generateReconnectLayout();
				intent.putExtra("combineKeyList", typeArrayListReconnect);
				if (typeArrayListReconnect.size() > 1) {
					((TabGroupActivity) getParent()).startChildActivity("ReconnectActivity",intent);
				} else {
					showToast("No Record's found ", "long");
				}
				reconnectClick = false;
				extraView = false;
			} else {
				showToast(getString(R.string.swopvalidation), "long");
			}
		}
	}

	/*
	 * @populateExtraViewList Function builds the combine key list of the hardware
	 * that is not a smartcard and starts the extra view activity when the list
	 * holds between one and five items; otherwise it shows an error dialog.
	 */
	public void populateExtraViewList(){
		if (Holder.CUSTOMER_NUMBER.equalsIgnoreCase("")) {
			showToast(getString(R.string.customerSearchFirstWarning), "long");
		} else {
				System.out.println("Inside populate Extra View list ");
				if (productsListProfile != null) {
					System.out.println(" IN IF------");
					generateExtraViewLayout();
					System.out.println("typeArrayListExtraView: "+typeArrayListExtraView);
					if ((typeArrayListExtraView.size()>1) && (typeArrayListExtraView.size()<=6)) {
						Intent intent = new Intent(getParent(), ExtraViewActivity.class);
						intent.putExtra("productList", productsListProfile);
						intent.putExtra("combineKeyList", typeArrayListExtraView);
						((TabGroupActivity) getParent()).startChildActivity("ExtraViewActivity", intent);
						extraView = false;

					}
					else  if(typeArrayListExtraView.size()>6) {
						showMyDialog(getString(R.string.error), getResources().getString(R.string.xtraViewError));
						extraView = false;
					}else{
						showMyDialog(getString(R.string.error), getResources().getString(R.string.xtraViewError));
						extraView = false;
					}
				} else {
					showToast(getString(R.string.swopvalidation), "long");
				}
			}
		}

	/*
	* @populatedisconnecttList Function builds the list of active services and
	* starts the disconnect activity with it.
	*/
	public void populatedisconnecttList() {
		System.out.println("Inside populate RECONNECT list ");
		if (Holder.CUSTOMER_NUMBER.equalsIgnoreCase("")) {
			showToast(getString(R.string.customerSearchFirstWarning), "long");
		} else {
				if (productsListProfile != null) {
					System.out.println(" IN IF------");
					Intent intent = new Intent(getParent(), DisconnectActivity.class);
					intent.putExtra("productList", productsListProfile);
					generateDisconnectLayout();
					intent.putExtra("combineKeyList", typeArrayListDisconnect);
					if (typeArrayListDisconnect.size() > 1) {
						((TabGroupActivity) getParent()).startChildActivity("DisconnectActivity", intent);
					} else {
						showToast("No Record's found ", "long");
					}
				disconnect = false;
			} else {
				showToast(getString(R.string.swopvalidation), "long");
			}
		}
	}



	/*
		@populatesmardcardList Function builds the list of serial numbers of the
		* active smartcards and starts the link smard card activity with it.
	*/
	public void populatesmardcardList() {
		System.out.println("Inside populate RECONNECT list ");
		if (Holder.CUSTOMER_NUMBER.equalsIgnoreCase("")) {
			showToast(getString(R.string.customerSearchFirstWarning), "long");
		} else {
				if (productsListProfile != null) {
					System.out.println(" IN IF------");
					Intent intent = new Intent(getParent(), LinkSoftware.class);
					intent.putExtra("productList", productsListProfile);
					generateSmardCardLayout();
					intent.putExtra("smardCardNumberList", typearrayListSmardCard);
					if (typearrayListSmardCard.size() > 1) {
						((TabGroupActivity) getParent()).startChildActivity("LinkSoftware", intent);
					} else {
						showToast("No Record's found ", "long");
					}
					linkSoftware = false;
				} else {
					showToast(getString(R.string.swopvalidation), "long");
				}
		}
	}

	/*
	 * @populateAddOnList Function will generate layout of link AddOn screen
	 *
	 */
	ArrayList<String> smartCardProductKey,decoderUserKey,smartCardNumber,primaryProduct;
	/**
	 * Uses smartCards, decoders and services, which populateProductListForAddOn filled earlier in
	 * the same onPostExecute. The first pass removes cards, and their decoders, that carry an
	 * ADD2SEC service. The second pass adds one entry per primary service linked to a remaining
	 * card. Example: card serial "S1" with PsNumber "P1" and a primary service keyed "K" on link
	 * number "P1" gives "S1 - K", the decoder model key, "S1" and "K".
	 */
	public void populateAddOnList() {
		smartCardProductKey = new ArrayList<String>();
		decoderUserKey = new ArrayList<String>();
		smartCardNumber = new ArrayList<String>();
		primaryProduct = new ArrayList<String>();

		smartCardProductKey.add("Select");
		decoderUserKey.add("Select");
		smartCardNumber.add("Select");
		primaryProduct.add("Select");
		System.out.println("[[ Smart Card Count  Before ]]"+smartCards.size());
		System.out.println("[[ Decoder Count ]]"+decoders.size());
		System.out.println("[[ Services Count ]]"+services.size());

		// drop smart cards (and their decoders) that carry an extra view (ADD2SEC) service
		for(int i=0;i<smartCards.size();i++) {
			for (int j = 0; j < services.size(); j++) {
				if(smartCards.get(i).getPsNumber().equalsIgnoreCase(services.get(j).getHardwareLinkNumber())
						&& services.get(j).getProductUserKey().equalsIgnoreCase("ADD2SEC")){
					// The card's decoder is removed together with the card. Stepping i back makes
					// the next loop pass check the card that shifted into this slot. The break stops
					// scanning services for the card that was just removed.
					decoders.remove(linkedDecoder(smartCards.get(i)));
					smartCards.remove(i);
					i--;
					break;
				}else{
					continue;
				}
			}
		}
		// A card with two primary services produces two entries, and a card with none produces no
		// entry.
		for(int i=0;i<smartCards.size();i++) {
			for (int j = 0; j < services.size(); j++) {
				if(smartCards.get(i).getPsNumber().equalsIgnoreCase(services.get(j).getHardwareLinkNumber())) {
					if (services.get(j).isPrimary()) {
						System.out.println("[[ Product Key ]]"+smartCards.get(i).getSerialNumber() + " - " + services.get(j).getProductUserKey());
						smartCardProductKey.add(smartCards.get(i).getSerialNumber() + " - " + services.get(j).getProductUserKey());
						// The card's decoder is the one whose PsNumber is the card's
						// HardwareLinkNumber; a card without one is sent with an empty model key.
						DecoderPOJO decoder = linkedDecoder(smartCards.get(i));
						decoderUserKey.add(decoder == null ? "" : decoder.getModelUserKey());
						smartCardNumber.add(smartCards.get(i).getSerialNumber());
						primaryProduct.add(services.get(j).getProductUserKey());
					}
				}
			}
		}

		System.out.println("[[ Smart Card Count After Removing Extra View ]]"+smartCards.size());

		Intent intent = new Intent(getParent(), LinkAddOn.class);
		intent.putExtra("smartCardProductKey",smartCardProductKey);
		intent.putExtra("decoderUserKey", decoderUserKey);
		intent.putExtra("smartCardNumber", smartCardNumber);
		intent.putExtra("primaryProduct", primaryProduct);

		// decoderUserKey gains an entry, possibly empty, every time smartCardProductKey does, so
		// both sizes are equal. Either test alone means at least one primary service was found.
		if (smartCardProductKey.size() > 1 && decoderUserKey.size() > 1) {
			((TabGroupActivity) getParent()).startChildActivity("LinkAddOn",
					intent);
		} else {
			showToast("No Record's found ", "long");
		}
		linkAddOn = false;
	}

	/**
	 * The decoder linked to that smart card: the one whose PsNumber is the card's
	 * HardwareLinkNumber, or null.
	 */
	private DecoderPOJO linkedDecoder(SmartCardPOJO smartCard) {
		for (DecoderPOJO decoder : decoders) {
			// Decoders without a PsNumber are skipped, and the first match wins. When the card's
			// HardwareLinkNumber is null, equalsIgnoreCase returns false, so the result is null.
			if (decoder.getPsNumber() != null && decoder.getPsNumber().equalsIgnoreCase(smartCard.getHardwareLinkNumber())) {
				return decoder;
			}
		}
		return null;
	}

	/**
	 * generateSWOPLayout method to set Screen layout using Products List(for
	 * SWOP)
	 */
	private void generateSWOPLayout() {
		System.out.println("[-----------INSIDE  generateSWOPLayout -----------]");
		ProductPOJO productPOJO;
		typeArrayListSWOP = new ArrayList<String>();
		// On an empty product list the placeholder is not added, so the list size is 0 and the
		// caller shows its no-records toast.
		if (productsListProfile.size() != 0) {
			Iterator<ProductPOJO> product = productsListProfile.iterator();
			typeArrayListSWOP.add(0, "Select");
			while (product.hasNext()) {
				productPOJO = product.next();
				System.out.println("<<<< Product Pojo >>>>"+ productPOJO.getCombineKey());
				if(productPOJO.getCombineKey()!=null) {
				typeArrayListSWOP.add(productPOJO.getCombineKey());
				}
			}
		}
	}

	/**
 * generateSmardCardLayout method to set Screen layout using Products List(for
 * Link Smard Card to Card List)
 */
	private void generateSmardCardLayout() {
		System.out.println("[-----------INSIDE  generateSWOPLayout -----------]");
		ProductPOJO productPOJO;
		typearrayListSmardCard = new ArrayList<String>();
		typeProductUserKey = new ArrayList<String>();
		// As in generateSWOPLayout, an empty product list leaves this list empty without a
		// placeholder.
		if (productsListProfile.size() != 0) {
			Iterator<ProductPOJO> product = productsListProfile.iterator();
			typearrayListSmardCard.add(0, "Select");
			while (product.hasNext()) {
				productPOJO = product.next();
				System.out.println("Product Pojo >>>>" + productPOJO.getCombineKey());
				// Only cards whose status is exactly "Active" count. With linkAddOn on, the loop
				// keeps just the first active card and records its hardware link number for
				// generateDecoderLayout.
				if (productPOJO.isSmartCard() && productPOJO.getStatus().equals("Active") && !linkAddOn){
					typearrayListSmardCard.add(productPOJO.getSerialNo());
				}else if (productPOJO.isSmartCard() && productPOJO.getStatus().equals("Active") && linkAddOn){
					typearrayListSmardCard.add(productPOJO.getSerialNo());
					hardwareLinkNumber = productPOJO.getHardwareLinkNumber().toString();
					System.out.println("Decoder Number>>>>"+hardwareLinkNumber);
					break;
				}
			}
		}
	}

	/**
	 * generateDecoderLayout method to build the decoder list with the model
	 * user key of the product linked to hardwareLinkNumber
	 */
	private void generateDecoderLayout() {
		System.out.println("[-----------INSIDE  generateSWOPLayout -----------]");
		ProductPOJO productPOJO;
		typeArrayListDecoder = new ArrayList<String>();
		typeProductUserKey = new ArrayList<String>();
		if (productsListProfile.size() != 0) {
			Iterator<ProductPOJO> product = productsListProfile.iterator();
			typeArrayListDecoder.add(0, "Select");
			while (product.hasNext()) {
				productPOJO = product.next();
				if(hardwareLinkNumber.equals(productPOJO.getPsNumber().toString())) {
					typeArrayListDecoder.add(productPOJO.getModelUserKey());
					break;
			}
			}
		}
	}



	/**
	 * onClickSwopService method to load products and then call the populateswopList method
	 * */
	public void onClickSwopService(View view) {
		System.out.println(" SWOP Service");
		if (Holder.CUSTOMER_NUMBER.equalsIgnoreCase("")) {
				showToast(getString(R.string.customerSearchFirstWarning), "long");
				} else {
				System.out.println("ON CLICK SWOP ACTIVITY");
				swopClick = true;
				callGetProductAsynTask();
		}
	}

	/**
	 * Unlike the SWOP list, the placeholder is added before the empty check, so an empty product
	 * list gives size 1 and the caller shows its no-records toast. isService is true only for
	 * services whose status was exactly "Active" or "Inactive", so the case-insensitive test here
	 * only tells those two apart.
	 */
	private void generateUpgradeFromListLayout() {
		System.out.println("[-----------INSIDE  generateUpgradeFromListLayout -----------]");
		ProductPOJO productPOJO;
		typeArrayListUpgrade = new ArrayList<String>();
		typeArrayListUpgrade.add(0, "Select");
		if (productsListProfile.size() != 0) {
			Iterator<ProductPOJO> product = productsListProfile.iterator();
			while (product.hasNext()) {
				productPOJO = product.next();
				if (productPOJO.isService() && productPOJO.getDeviceType()!=null && productPOJO.getDeviceType().contains("Subscription")) {
					System.out.println("UPGRADE SERVICE POJO"+productPOJO.toString());
					if (productPOJO.getStatus()!=null && productPOJO.getStatus().equalsIgnoreCase("Active") && productPOJO.getProductUserKey()!=null && productPOJO.getSerialNo()!=null) {
					typeArrayListUpgrade.add(productPOJO.getProductUserKey() + "-" + productPOJO.getSerialNo());
				}
			}
		}
	}
	}

	/**
	 * Same filter and output shape as generateUpgradeFromListLayout, written into
	 * typeArrayListDowngrade.
	 */
	private void generateDowngradeFromListLayout() {
		System.out.println("[-----------INSIDE  generateDowngradeFromListLayout -----------]");
		ProductPOJO productPOJO;
		typeArrayListDowngrade = new ArrayList<String>();
		typeArrayListDowngrade.add(0, "Select");
		if (productsListProfile.size() != 0) {
			Iterator<ProductPOJO> product = productsListProfile.iterator();
			while (product.hasNext()) {
				productPOJO = product.next();
				if (productPOJO.isService() && productPOJO.getDeviceType()!=null && productPOJO.getDeviceType().contains("Subscription")) {
					System.out.println("UPGRADE SERVICE POJO"+productPOJO.toString());
					if (productPOJO.getStatus()!=null && productPOJO.getStatus().equalsIgnoreCase("Active") && productPOJO.getProductUserKey()!=null && productPOJO.getSerialNo()!=null) {
						typeArrayListDowngrade.add(productPOJO.getProductUserKey() + "-" + productPOJO.getSerialNo());
					}
				}
			}
		}
	}

	/**
	 * onClickupgradeservice method to load products and then call the populateupgradeList method
	 * */
	public void onClickupgradeservice(View view) {
		System.out.println("UpGrade eService");
		if (Holder.CUSTOMER_NUMBER.equalsIgnoreCase("")) {
			showToast(getString(R.string.customerSearchFirstWarning), "long");
		} else {
				System.out.println("ON CLICK UPGRADE ACTIVITY");
			upgradeClick = true;
			callGetProductAsynTask();
		}
	}

	/**
	 * Sets downgradeclick so that the load ends in populatedowngradeList.
	 */
	public void onClickDowngradService(View view) {
		System.out.println("UpGrade eService");
		if (Holder.CUSTOMER_NUMBER.equalsIgnoreCase("")) {
			showToast(getString(R.string.customerSearchFirstWarning), "long");
		} else {
			System.out.println("ON CLICK UPGRADE ACTIVITY");
			downgradeclick = true;
			callGetProductAsynTask();
		}
	}

	/**
	 * onClickdowngradeService method to start DownGradeActivity with the current lists
	 * */
	public void onClickdowngradeService(View view) {
		System.out.println("DownGrade Service");
			if (Holder.CUSTOMER_NUMBER.equalsIgnoreCase("")) {
			showToast(getString(R.string.customerSearchFirstWarning), "long");
			} else {
			Intent intent = new Intent(getParent(), DownGradeActivity.class);
			intent.putExtra("productList", productsListProfile);
			intent.putExtra("combineKeyList", typeArrayListUpgrade);
			((TabGroupActivity) getParent()).startChildActivity("DownGradeActivity", intent);
		}
	}

	/**
	 * generateReconnectLayout method to set Screen layout using Products List
	 */
	private void generateReconnectLayout() {
		System.out
				.println("[-----------INSIDE  generateReconnectLayout -----------]");
		ProductPOJO productPOJO;
		typeArrayListReconnect = new ArrayList<String>();
		typeArrayListReconnect.add(0, "Select");
		System.out.println("productsListProfile: "+productsListProfile);
		if (productsListProfile.size() != 0) {
			Iterator<ProductPOJO> product = productsListProfile.iterator();
			while (product.hasNext()) {
				productPOJO = product.next();
				if (productPOJO.isService() && productPOJO.getStatus().equals("Inactive") && productPOJO.getStatus()!=null && productPOJO.getProductUserKey()!=null) {
					System.out.println("PRODUCT POJO"+productPOJO.toString());
					if(productPOJO.getProductUserKey()!=null && productPOJO.getSerialNo()!=null) {
						typeArrayListReconnect.add(productPOJO.getProductUserKey() + "-" + productPOJO.getSerialNo());
					}
				}
			}
		}
	}

	/*
	* @generateExtraViewLayout Function is generating layout for extra view activity
	*
	* */
	private void generateExtraViewLayout(){
		// Only hardware entries carry a combine key, so this list holds hardware that is not a
		// smart card, headed by "Select Product". The placeholder is added even when the product
		// list is empty.
		typeArrayListExtraView = new ArrayList<String>();
		typeArrayListExtraView.add("Select Product");
		for (int i=0;i<productsListProfile.size();i++){
			if(productsListProfile.get(i).getCombineKey()!=null && productsListProfile.get(i).isSmartCard()==false){
				typeArrayListExtraView.add(productsListProfile.get(i).getCombineKey());
			}
		}
	}

	/*
	* @generateDisconnectLayout Function is generating layout for disconnect activity
	*
	* */
	private void generateDisconnectLayout() {
		System.out
				.println("[-----------INSIDE  generateDisconnectLayout -----------]");
		ProductPOJO productPOJO;
		typeArrayListDisconnect = new ArrayList<String>();
		typeArrayListDisconnect.add(0, "Select");
		if (productsListProfile.size() != 0) {
			Iterator<ProductPOJO> product = productsListProfile.iterator();
			while (product.hasNext()) {
				productPOJO = product.next();
				if (productPOJO.isService() && productPOJO.getStatus().equals("Active") && productPOJO.getStatus()!=null && productPOJO.getProductUserKey()!=null) {
					System.out.println("PRODUCT POJO"+productPOJO.toString());
					if(productPOJO.getProductUserKey()!=null && productPOJO.getSerialNo()!=null) {
						typeArrayListDisconnect.add(productPOJO.getProductUserKey() + "-" + productPOJO.getSerialNo());
					}
				}
			}
		}
	}

	/**
	 * onClickReconnectService method to load products and then call the populatereconnectList method
	 */
	public void onClickReconnectService(View view) {
		System.out.println("Reconnect Service");
		if (Holder.CUSTOMER_NUMBER.equalsIgnoreCase("")) {
			showToast(getString(R.string.customerSearchFirstWarning), "long");
		} else {
			System.out.println("ON CLICK RECONNECT ACTIVITY");
			reconnectClick = true;
			callGetProductAsynTask();
		}
	}

	/**
	 * onClickDisconnectService method to load products and then call the populatedisconnecttList method
	 */
	public void onClickDisconnectService(View view) {
		System.out.println("Disconnect Service");
		if (Holder.CUSTOMER_NUMBER.equalsIgnoreCase("")) {
			showToast(getString(R.string.customerSearchFirstWarning), "long");
		} else {
			System.out.println("ON CLICK RECONNECT ACTIVITY");
			disconnect = true;
			callGetProductAsynTask();
		}
	}

	/**
	 * Sets extraView so that the load ends in populateExtraViewList.
	 */
	public void onClickExtraView(View view) {
		System.out.println("Extra View");
		if (Holder.CUSTOMER_NUMBER.equalsIgnoreCase("")) {
			showToast(getString(R.string.customerSearchFirstWarning), "long");
		} else {
			System.out.println("ON CLICK EXTRAVIEW ACTIVITY");
			extraView = true;
			callExtraViewAsyncTask();
		}
	}

	/**
	 * boxOfficeRegistrationService method to register new product under Box
	 * office profile
	 */
	public void boxOfficeRegistrationService(View view) {
		System.out.println("boxOfficeRegistrationService");

		if (Holder.CUSTOMER_NUMBER.equalsIgnoreCase("")) {
			showToast(getString(R.string.customerSearchFirstWarning), "long");
		} else {
			String[] params = { tokenString, schemaString,
					Holder.CUSTOMER_NUMBER };
			new RegisterNewBoxofficeProfileTask().execute(params);
		}
	}

	/**
	 * Calls the GetProducts operation off the UI thread. doInBackground stores the kind of
	 * failure, and for a SoapFault its text, in fields that onPostExecute reads on the UI thread.
	 * SocketException and SocketTimeoutException are subclasses of IOException, so they are caught
	 * before it. onPostExecute only distinguishes a SoapFault; every other failure gives the
	 * generic connection error.
	 */
	private class GetProductsList extends
			AsyncTask<String, Integer, SoapObject> {

		ProgressDialog pd = null;
		String message = "";
		String exception = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is attached to the parent tab activity, which hosts this activity's
			// window. It is indeterminate, and its cancelable flag is left at the default.
			pd = ProgressDialog.show(getParent(), "", "Connecting...", true);
		}

		@Override
		protected SoapObject doInBackground(String... params) {
			SoapObject object = null;
			try {
				object = CallWebService.getResponseObject(params,
						"GetProducts", null);
			} catch (SoapFault e) {
				e.printStackTrace();
				Log.e(TAG, "SoapFault faultstring: " + e.faultstring);
				message = e.faultstring;
				exception = "SoapFault";
			} catch (SocketException e) {
				e.printStackTrace();
				Log.e(TAG, "SocketException : " + e.getMessage());
				exception = "SocketException";
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				Log.e(TAG, "SocketTimeoutException : " + e.getMessage());
				exception = "SocketTimeoutException";
			} catch (IOException e) {
				e.printStackTrace();
				Log.e(TAG, "IOException : " + e.getMessage());
				exception = "IOException";
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				Log.e(TAG, "XmlPullParserException : " + e.getMessage());
				exception = "XmlPullParserException";
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "Exception : " + e.getMessage());
				exception = "Exception";
			}
			return object;
		}

		@Override
		protected void onPostExecute(SoapObject result) {
			super.onPostExecute(result);

			// Dismissed before any branch, so the dialog also closes when the call fails.
			pd.dismiss();
			if (result != null) {
				// The add-on path fills only smartCards, decoders and services. Every other path
				// rebuilds productsListProfile.
				if (linkAddOn) {
					populateProductListForAddOn(result);
				}else{
				populateProductList(result);
				}
				// Flags are checked in a fixed order. A tap sets one flag, but any flag still set
				// when the reply arrives also opens its screen.
				if (swopClick) {
					populateswopList();
				}

				if (upgradeClick) {
					populateupgradeList();
				}

				if (reconnectClick) {
					populatereconnectList();
				}

				if (linkSoftware){
					populatesmardcardList();
				}

				if (linkAddOn){
					populateAddOnList();
				}

				if (downgradeclick){
					populatedowngradeList();
				}

				if (disconnect){
					populatedisconnecttList();
				}

				if (extraView){
					populateExtraViewList();
				}

			} else if (exception.equalsIgnoreCase("SoapFault")) {
				// The fault text is shown and passed to Holder.addErrorLogCall. If it contains
				// "Session Expired", pressing the dialog button finishes the parent activity.
				showMyDialog(getString(R.string.productList), message);
				Holder.addErrorLogCall("SoapFault", message);
			} else {
				showMyDialog(getString(R.string.error), getString(R.string.couldNotConnectError));
			}
			// The load has answered the tap that asked for it. A failed load runs no populate
			// method, so a flag left set would open its screen on the next load too.
			reconnectClick = swopClick = upgradeClick = linkSoftware = linkAddOn = downgradeclick = disconnect = extraView = false;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}
	}

	/**
	 * Sends the RegisterNewBoxofficeProfile request with the same failure bookkeeping as
	 * GetProductsList. On success it shows the wallet number and box office product number taken
	 * from the reply.
	 */
	private class RegisterNewBoxofficeProfileTask extends
			AsyncTask<String, Integer, SoapObject> {

		ProgressDialog pd = null;
		String message = "";
		String exception = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = ProgressDialog.show(getParent(), "", "Connecting...", true);
		}

		@Override
		protected SoapObject doInBackground(String... params) {
			SoapObject object = null;
			try {
				object = CallWebService.getResponseObject(params,
						"RegisterNewBoxofficeProfile", null);
			} catch (SoapFault e) {
				e.printStackTrace();
				Log.e(TAG, "SoapFault faultstring: " + e.faultstring);
				message = e.faultstring;
				exception = "SoapFault";
			} catch (SocketException e) {
				e.printStackTrace();
				Log.e(TAG, "SocketException : " + e.getMessage());
				exception = "SocketException";
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				Log.e(TAG, "SocketTimeoutException : " + e.getMessage());
				exception = "SocketTimeoutException";
			} catch (IOException e) {
				e.printStackTrace();
				Log.e(TAG, "IOException : " + e.getMessage());
				exception = "IOException";
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				Log.e(TAG, "XmlPullParserException : " + e.getMessage());
				exception = "XmlPullParserException";
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "Exception : " + e.getMessage());
				exception = "Exception";
			}
			return object;
		}

		@Override
		protected void onPostExecute(SoapObject result) {
			super.onPostExecute(result);
			pd.dismiss();
			// The reply is read by property name in showBoxOfficeRegistrationDialog, which expects
			// a nested wallet object holding a Number property and a top-level box office product
			// number.
			if (result != null) {
				System.out.println("response RegisterNewBoxofficeProfile: "+result.getPropertyCount());
				showBoxOfficeRegistrationDialog(
						getString(R.string.boxOfficeRegistration),
						getString(R.string.boxOfficeRegistrationSuccessful),
						result);
			} else if (exception.equalsIgnoreCase("SoapFault")) {
				showMyDialog(getString(R.string.boxOfficeRegistration), message);
				Holder.addErrorLogCall("SoapFault", message);
			} else {
				showMyDialog(getString(R.string.error),
						getString(R.string.couldNotConnectError));
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}
	}


	/**
	 * showToast Method to show toast with message and duration(long & short)
	 * 
	 * */
	private void showToast(String message, String length) {
		if (length.equalsIgnoreCase("long")) {
			Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		} else if (length.equalsIgnoreCase("short")) {
			Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * showMyDialog is Method to show Dialog when a Web Service call fails or
	 * returns an error.
	 * 
	 * @param title
	 * @param message
	**/
	private void showMyDialog(String title, String message) {

		AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
		View alertView = LayoutInflater.from(getParent()).inflate(
				R.layout.errordialog, null);
		builder.setView(alertView);
		builder.setCancelable(true);
		final AlertDialog dialog = builder.create();
		dialog.show();
		// The inflated view has a parent only after dialog.show() has built the window, so the
		// padding is removed after show.
		ViewGroup parent = (ViewGroup) alertView.getParent();
		parent.setPadding(0, 0, 0, 0);
		TextView titleText = (TextView) alertView.findViewById(R.id.titleError);
		titleText.setText(title);
		TextView dialogtv = (TextView) alertView.findViewById(R.id.dialogtv);
		dialogtv.setText(message);
		Button yesbtn = (Button) alertView.findViewById(R.id.yesBtn);
		yesbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// A message containing "Session Expired" finishes the parent tab activity rather
				// than only this child. Other messages just close the dialog.
				if(message.contains("Session Expired")){
					getParent().finish();
				}
				dialog.dismiss();
			}
		});
	}

	/**
	 * showBoxOfficeRegistrationDialog is Method to show Dialog when response
	 * contains data for Box office registration
	 * 
	 * @param title
	 * @param message
	 * 
	 * */
	private void showBoxOfficeRegistrationDialog(String title,
			String message, SoapObject response) {

		AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
		View alertView = LayoutInflater.from(getParent()).inflate(
				R.layout.create_customer_dialog, null);
		builder.setView(alertView);
		builder.setCancelable(true);
		final AlertDialog dialog = builder.create();
		dialog.show();
		ViewGroup parent = (ViewGroup) alertView.getParent();
		parent.setPadding(0, 0, 0, 0);
		TextView titleText = (TextView) alertView.findViewById(R.id.titleError);
		titleText.setText(title);
		TextView dialogtv = (TextView) alertView.findViewById(R.id.dialogtv);
		dialogtv.setText(message);
		TextView dialogtv1 = (TextView) alertView.findViewById(R.id.dialogtv1);
		// The wallet line reads Number from the nested wallet object. The product line reads the
		// box office product number directly from the reply.
		dialogtv1.setText(getString(R.string.walletAccountNo)
				+ " : "
				+ ((SoapObject) response.getProperty("DSTVWallet"))
						.getProperty("Number").toString());
		TextView dialogtv2 = (TextView) alertView.findViewById(R.id.dialogtv2);
		dialogtv2.setText(getString(R.string.boxOfficeProductNo) + " : "
				+ response.getProperty("BOXOfficePSNumber").toString());
		Button yesbtn = (Button) alertView.findViewById(R.id.yesBtn);
		yesbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * populateProductList method to populate products List for all C SERVICES
	 */
	private void populateProductList(SoapObject soapObject) {


		System.out.println("[ Inside populateProductList] ");
		productsListProfile = new ArrayList<ProductPOJO>();

		int count = soapObject.getPropertyCount();
		System.out.println("[[ Count ]]" + count);

		for (int i = 0; i < count; i++) {
			SoapObject hardwareObject = (SoapObject) soapObject.getProperty(i);
			ProductPOJO productPOJO = new ProductPOJO();
			if (hardwareObject.getProperty("HardwareLinkNumber") != null) {
				productPOJO.setHardwareLinkNumber(hardwareObject.getProperty("HardwareLinkNumber").toString());
			}
			if (hardwareObject.getProperty("ProductDescription") != null) {
				productPOJO.setProductDescription(hardwareObject.getProperty(
						"ProductDescription").toString());
			}
			if (hardwareObject.getProperty("AccountNumber") != null) {
				productPOJO.setAccountNo(hardwareObject.getProperty(
						"AccountNumber").toString());
			}
			if (hardwareObject.getProperty("ModelDescription") != null) {
				productPOJO.setModelDescription(hardwareObject.getProperty(
						"ModelDescription").toString());
			}
			if (hardwareObject.getProperty("IsPrimary") != null) {
				if (hardwareObject.getProperty("IsPrimary").toString()
						.equalsIgnoreCase("true")) {
					productPOJO.setPrimary(true);
				} else {
					productPOJO.setPrimary(false);
				}
			}
			if (hardwareObject.getProperty("IsSmartCard") != null) {
				if (hardwareObject.getProperty("IsSmartCard").toString()
						.equalsIgnoreCase("true")) {
					productPOJO.setSmartCard(true);
				} else {
					productPOJO.setSmartCard(false);
				}
			}
			if (hardwareObject.getProperty("Status") != null) {
				productPOJO.setStatus(hardwareObject.getProperty("Status")
						.toString());
			}
			if (hardwareObject.getProperty("SerialNumber") != null) {
				productPOJO.setSerialNo(hardwareObject.getProperty(
						"SerialNumber").toString());
			}
			if (hardwareObject.getProperty("PsNumber") != null) {
				productPOJO.setPsNumber(hardwareObject.getProperty("PsNumber")
						.toString());
			}
			if (hardwareObject.getProperty("ModelUserKey") != null) {
				productPOJO.setModelUserKey(hardwareObject.getProperty(
						"ModelUserKey").toString());
			}
			

			if (hardwareObject.getProperty("Type").toString() != null) {
				// Hardware gets the combine key ModelUserKey-SerialNumber. For example, model key
				// "M" and serial "123" give "M-123", which is the form the SWOP and extra-view
				// lists show.
				if (hardwareObject.getProperty("Type").toString()
						.contains("Hardware")) {
					String combineKey = "";
					String modelUserKey = hardwareObject
							.getProperty("ModelUserKey").toString();
					String serialNumber = hardwareObject.getProperty("SerialNumber")
							.toString();
					combineKey = modelUserKey + "-" + serialNumber;
					productPOJO.setCombineKey(combineKey);
				}
			}
			productsListProfile.add(productPOJO);

			// The services of this hardware follow it in the list. They become separate entries
			// without a combine key.
			SoapObject servicesObject = (SoapObject) hardwareObject
					.getProperty("Services");
			int servicescount = servicesObject.getPropertyCount();
			System.out.println("servicescount : " + servicescount);
			for (int j = 0; j < servicescount; j++) {
				productPOJO = new ProductPOJO();
				SoapObject serviceObject = (SoapObject) servicesObject
						.getProperty(j);


				if (serviceObject.getProperty("ProductDescription") != null) {
					productPOJO.setProductDescription(serviceObject
							.getProperty("ProductDescription").toString());
				}
				if (serviceObject.getProperty("Classification") != null) {
					productPOJO.setClassification(serviceObject
							.getProperty("Classification").toString());
				}
				if (hardwareObject.getProperty("AccountNumber") != null) {
					productPOJO.setAccountNo(hardwareObject.getProperty(
							"AccountNumber").toString());
				}
				if (hardwareObject.getProperty("ModelDescription") != null) {
					productPOJO.setModelDescription(hardwareObject
							.getProperty("ModelDescription").toString());
				}
				if (serviceObject.getProperty("IsPrimary") != null) {
					if (serviceObject.getProperty("IsPrimary").toString()
							.equalsIgnoreCase("true")) {
						productPOJO.setPrimary(true);
					} else {
						productPOJO.setPrimary(false);
					}
				}
				if (serviceObject.getProperty("Status") != null) {
					productPOJO.setStatus(serviceObject.getProperty("Status")
							.toString());
					// isService is set only for the exact statuses "Active" and "Inactive". A
					// service with any other status is still listed but is ignored by every
					// service filter here.
					if (serviceObject.getProperty("Status").toString()
							.equals("Active")
							|| serviceObject.getProperty("Status").toString()
									.equals("Inactive")) {
						productPOJO.setService(true);
					}
				}
				if (serviceObject.getProperty("ProductUserKey") != null) {
					productPOJO.setProductUserKey(serviceObject.getProperty(
							"ProductUserKey").toString());
				}

				if (serviceObject.getProperty("PsNumber") != null) {
					productPOJO.setPsNumber(serviceObject.getProperty(
							"PsNumber").toString());
				}
				if (serviceObject.getProperty("Number") != null) {
					productPOJO.setServiceNumber(serviceObject.getProperty(
							"Number").toString());
				}
				if (serviceObject.getProperty("Type") != null) {
					productPOJO.setDeviceType(serviceObject.getProperty(
							"Type").toString());
				}
				// The serial comes from the hardware, so service entries in the upgrade, reconnect
				// and disconnect lists show the serial of the hardware they belong to.
				if (hardwareObject.getProperty("SerialNumber") != null) {
					productPOJO.setSerialNo(hardwareObject.getProperty(
							"SerialNumber").toString());
				}
				productsListProfile.add(productPOJO);
			}
		}
		
		System.out.println("[ List Size ]"+ productsListProfile.size());
		if (productsListProfile.size() != 0) {
			DataLoader.productsListProfile = productsListProfile;
		}
	}

	/**
	 * Filled by populateProductListForAddOn and read by populateAddOnList, which also removes
	 * entries from smartCards and decoders.
	 */
	ArrayList<SmartCardPOJO> smartCards;
	ArrayList<DecoderPOJO> decoders;
	ArrayList<ServicePOJO> services;
	/**
	 * populateProductListForAddOn method to populate smart card, decoder and
	 * service lists for the Link AddOn screen
	 */
	private void populateProductListForAddOn(SoapObject soapObject) {

		smartCards = new ArrayList<SmartCardPOJO>();
		decoders = new ArrayList<DecoderPOJO>();
		services = new ArrayList<ServicePOJO>();

		int count = soapObject.getPropertyCount();
		System.out.println("[[ Count ]]" + count);

		for (int i = 0; i < count; i++) {
			SoapObject hardwareObject = (SoapObject) soapObject.getProperty(i);
			SmartCardPOJO smartCardPOJO = new SmartCardPOJO();
			DecoderPOJO decoderPOJO = new DecoderPOJO();
			if(hardwareObject.getProperty("IsSmartCard").toString()
					.equalsIgnoreCase("true")){
			if (hardwareObject.getProperty("HardwareLinkNumber") != null) {
				smartCardPOJO.setHardwareLinkNumber(hardwareObject.getProperty("HardwareLinkNumber").toString());
			}
			if (hardwareObject.getProperty("ProductDescription") != null) {
				smartCardPOJO.setProductDescription(hardwareObject.getProperty(
						"ProductDescription").toString());
			}
			if (hardwareObject.getProperty("ProductUserKey") != null) {
				smartCardPOJO.setProductUserKey(hardwareObject.getProperty(
						"ProductUserKey").toString());
			}
			if (hardwareObject.getProperty("PsNumber") != null) {
				smartCardPOJO.setPsNumber(hardwareObject.getProperty(
						"PsNumber").toString());
			}
			if (hardwareObject.getProperty("Status") != null) {
				smartCardPOJO.setStatus(hardwareObject.getProperty("Status")
						.toString());
			}
			if (hardwareObject.getProperty("AccountNumber") != null) {
				smartCardPOJO.setAccountNumber(hardwareObject.getProperty(
						"AccountNumber").toString());
			}
			if (hardwareObject.getProperty("IsSmartCard") != null) {
				if (hardwareObject.getProperty("IsSmartCard").toString()
						.equalsIgnoreCase("true")) {
					smartCardPOJO.setSmartCard(true);
				} else {
					smartCardPOJO.setSmartCard(false);
				}
			}
			if (hardwareObject.getProperty("ModelDescription") != null) {
				smartCardPOJO.setModelDescription(hardwareObject.getProperty(
						"ModelDescription").toString());
			}
			if (hardwareObject.getProperty("ModelUserKey") != null) {
				smartCardPOJO.setModelUserKey(hardwareObject.getProperty(
						"ModelUserKey").toString());
			}

			if (hardwareObject.getProperty("SerialNumber") != null) {
				smartCardPOJO.setSerialNumber(hardwareObject.getProperty(
						"SerialNumber").toString());
			}
				smartCards.add(smartCardPOJO);
			}

			// Decoders also take Product_Key, which cards do not. Their PsNumber is what
			// linkedDecoder compares with a card's HardwareLinkNumber.
			if(hardwareObject.getProperty("IsSmartCard").toString()
					.equalsIgnoreCase("false")) {
				if (hardwareObject.getProperty("HardwareLinkNumber") != null) {
					decoderPOJO.setHardwareLinkNumber(hardwareObject.getProperty("HardwareLinkNumber").toString());
				}
				if (hardwareObject.getProperty("ProductDescription") != null) {
					decoderPOJO.setProductDescription(hardwareObject.getProperty(
							"ProductDescription").toString());
				}
				if (hardwareObject.getProperty("ProductUserKey") != null) {
					decoderPOJO.setProductUserKey(hardwareObject.getProperty(
							"ProductUserKey").toString());
				}
				if (hardwareObject.getProperty("Product_Key") != null) {
					decoderPOJO.setProductKey(hardwareObject.getProperty(
							"Product_Key").toString());
				}
				if (hardwareObject.getProperty("PsNumber") != null) {
					decoderPOJO.setPsNumber(hardwareObject.getProperty(
							"PsNumber").toString());
				}
				if (hardwareObject.getProperty("Status") != null) {
					decoderPOJO.setStatus(hardwareObject.getProperty("Status")
							.toString());
				}
				if (hardwareObject.getProperty("AccountNumber") != null) {
					decoderPOJO.setAccountNumber(hardwareObject.getProperty(
							"AccountNumber").toString());
				}
				if (hardwareObject.getProperty("IsSmartCard") != null) {
					if (hardwareObject.getProperty("IsSmartCard").toString()
							.equalsIgnoreCase("true")) {
						decoderPOJO.setSmarCard(true);
					} else {
						decoderPOJO.setSmarCard(false);
					}
				}
				if (hardwareObject.getProperty("ModelDescription") != null) {
					decoderPOJO.setModelDescription(hardwareObject.getProperty(
							"ModelDescription").toString());
				}
				if (hardwareObject.getProperty("ModelUserKey") != null) {
					decoderPOJO.setModelUserKey(hardwareObject.getProperty(
							"ModelUserKey").toString());
				}

				if (hardwareObject.getProperty("SerialNumber") != null) {
					decoderPOJO.setSerialNumber(hardwareObject.getProperty(
							"SerialNumber").toString());
				}
				decoders.add(decoderPOJO);
			}
			SoapObject servicesObject = (SoapObject) hardwareObject
					.getProperty("Services");
			int servicescount = servicesObject.getPropertyCount();
			System.out.println("servicescount : " + servicescount);
			for (int j = 0; j < servicescount; j++) {
				ServicePOJO servicePOJO = new ServicePOJO();
				SoapObject serviceObject = (SoapObject) servicesObject
						.getProperty(j);

				if (serviceObject.getProperty("HardwareLinkNumber") != null) {
					servicePOJO.setHardwareLinkNumber(serviceObject.getProperty("HardwareLinkNumber").toString());
				}
				if (serviceObject.getProperty("IsPrimary") != null) {
					if (serviceObject.getProperty("IsPrimary").toString()
							.equalsIgnoreCase("true")) {
						servicePOJO.setPrimary(true);
					} else {
						servicePOJO.setPrimary(false);
					}
				}
				if (serviceObject.getProperty("ProductDescription") != null) {
					servicePOJO.setProductDescription(serviceObject
							.getProperty("ProductDescription").toString());
				}
				if (serviceObject.getProperty("ProductUserKey") != null) {
					servicePOJO.setProductUserKey(serviceObject.getProperty(
							"ProductUserKey").toString());
				}
				if (serviceObject.getProperty("Product_Key") != null) {
					servicePOJO.setProductKey(serviceObject.getProperty(
							"Product_Key").toString());
				}
				if (serviceObject.getProperty("PsNumber") != null) {
					servicePOJO.setPsNumber(serviceObject.getProperty(
							"PsNumber").toString());
				}
				if (serviceObject.getProperty("Status") != null) {
					servicePOJO.setStatus(serviceObject.getProperty("Status")
							.toString());
					// When the status is "Active" or "Inactive", the stored status is replaced by
					// "true". Other statuses keep their text.
					if (serviceObject.getProperty("Status").toString()
							.equals("Active")
							|| serviceObject.getProperty("Status").toString()
							.equals("Inactive")) {
						servicePOJO.setStatus("true");
					}
				}
				services.add(servicePOJO);
			}
		}
	}
}
