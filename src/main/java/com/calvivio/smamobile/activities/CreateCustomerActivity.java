/*
 * Collects a new customer's personal details on a tab-hosted screen and, once they pass
 * validation, hands them to the address-capture step. On creation it reads the token, schema and
 * language from shared preferences and inflates one of two layouts, chosen by
 * Holder.isSchemaAfrican. It fills the spinners from a CreateCustomerEnumPOJO that is either taken
 * from the static DataLoader cache or fetched by CreateCustomerEnumTask through the
 * GetCreateCustomerEnum web call and then cached. Spinner and checkbox listeners store the chosen
 * salutation, business, correspondence code and SMS flag in fields that the validation methods
 * read. Pressing the capture-address button runs the checks, copies the fields into a
 * CreateCustomerPOJO and starts CaptureAddress1Activity inside the parent TabGroupActivity.
 */
package com.calvivio.smamobile.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivio.smamobile.POJO.CreateCustomerEnumPOJO;
import com.calvivio.smamobile.POJO.CreateCustomerPOJO;
import com.calvivio.smamobile.util.CallWebService;
import com.calvivio.smamobile.util.DataLoader;
import com.calvivio.smamobile.util.Holder;
import com.calvivio.smamobile.util.Validator;
import com.seldevik.smamobile.R;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Calendar;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.util.ValidateRSA;
import org.xmlpull.v1.XmlPullParserException;

public class CreateCustomerActivity extends Activity implements android.view.View.OnClickListener {

    /**
     * Only salutationSpinner is bound in onCreate; the correspondence and business spinners are
     * looked up only in generateAfricanLayout, so they stay null under the other layout.
     */
    private Spinner correspondenceSpinner,businessSpinner,salutationSpinner;
    /**
     * Looked up in generateSouthAfricanLayout, so it is set only under that layout;
     * isReferenceNumberValid reads it only on that path.
     */
    private EditText referenceNumberEditText;

    private EditText firstnameEditText,surnameEditText,emailEditText,cellNumberEditText;
    private CheckBox smsReminderCheckBox;
    private Button captureAddressButton;
    /**
     * responseStatus becomes true only when the enum web call returns a result; showMyDialog's
     * button reads it to decide whether to finish this activity. isEmailCorrespondence is set only
     * by CorrespondenceSelectedListener, so it keeps its default false under the South African
     * layout.
     */
    private boolean responseStatus, isEmailCorrespondence;
    /**
     * Mirrors the SMS checkbox through its click listener; isTextFieldsNotEmpty reads this flag,
     * while the POJO reads isChecked() directly.
     */
    private boolean isSMSReminder;
    private ImageView datePickerImageView;
    private TextView dateTextView;
    /**
     * The chosen date, with the month zero-based as Calendar and DatePickerDialog supply it;
     * updateDisplay and isDateOfBirthValid add one to it.
     */
    private int mYear, mMonth, mDay;
    /**
     * Passed to showDialog and matched again in onCreateDialog to build the date picker.
     */
    private static final int DATE_DIALOG_ID = 0;
    private CreateCustomerEnumPOJO createCustomerEnumPOJO;
    /**
     * tokenString and schemaString are the two parameters sent to the enum web call.
     * correspondenceString holds a one-letter code picked by spinner position, and businessString
     * is also copied into Holder.CUSTOMER_TYPE.
     */
    private String businessString, correspondenceString, salutationString, languageString, tokenString, schemaString;
    private static String TAG = "CreateCustomerActivity";

    public CreateCustomerActivity()
    {
        isSMSReminder = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Resets the shared Holder flag each time this screen is created.
        Holder.isCustomerCreated = false;

        // Settings that were never stored fall back to the literal "nothing", which is then sent
        // to the service unchanged.
        SharedPreferences sharedPreferences = getSharedPreferences(Holder.SHAREDPREFERENCES_NAME, MODE_PRIVATE);
        schemaString   = sharedPreferences.getString(Holder.SCHEMA, "nothing");
        tokenString    = sharedPreferences.getString(Holder.TOKEN, "nothing");
        languageString = sharedPreferences.getString(Holder.LANGUAGE, "nothing");

        // Copies the shared customer number into its secondary Holder slot before any other work
        // is done on this screen.
        Holder.CUSTOMER_NUMBER_SEC = Holder.CUSTOMER_NUMBER;

        print("schemastring and languageString: "+schemaString + " ---- "+languageString);

        // Layouts are inflated with the parent activity as context because this screen runs as a
        // child of a TabGroupActivity. The same flag is read again in the task's onPostExecute to
        // choose the parser and the layout routine, so it must not change while the fetch is
        // running.
        if(Holder.isSchemaAfrican) {
            setContentView(LayoutInflater.from(getParent()).inflate(R.layout.create_customer_africa, null));
        } else {
            setContentView(LayoutInflater.from(getParent()).inflate(R.layout.create_customer_sa, null));
        }

        salutationSpinner =(Spinner) findViewById(R.id.salutation_spinner_createCustomer);
        salutationSpinner.setOnItemSelectedListener(new SalutationSelectedListener());

        firstnameEditText = (EditText) findViewById(R.id.firstname_createCustomer);
        surnameEditText = (EditText)findViewById(R.id.surname_createCustomer);
        emailEditText = (EditText)findViewById(R.id.email_createCustomer);
        smsReminderCheckBox =(CheckBox)findViewById(R.id.smsReminders_checkBox_createCustomer);
        cellNumberEditText = (EditText)findViewById(R.id.cellNumber_createCustomer);
        captureAddressButton = (Button)findViewById(R.id.captureAddress_createCustomer);
        captureAddressButton.setOnClickListener(this);
        // Keeps isSMSReminder in step with the checkbox. isTextFieldsNotEmpty uses that flag to
        // decide whether a cell number is required.
        smsReminderCheckBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (((CheckBox) v).isChecked()) {
                    isSMSReminder = true;
                } else {
                    isSMSReminder = false;
                }
            }
        });

        // The enum data is cached in a static field of DataLoader, so only the first visit pays
        // for the network call. Later instances build their spinners at once from the cached POJO.
        if(DataLoader.createCustomerEnumPOJOCreateCustomer == null)
        {
            String[] params = {tokenString, schemaString};
            // Runs asynchronously, so the spinners stay empty until onPostExecute has parsed the
            // result and called the matching generate method.
            new CreateCustomerEnumTask().execute(params);
        }
        else
        {
            createCustomerEnumPOJO = DataLoader.createCustomerEnumPOJOCreateCustomer;
            if (Holder.isSchemaAfrican) {
                generateAfricanLayout();
            } else {
                generateSouthAfricanLayout();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        System.out.println("onResume "+ TAG);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.out.println("onDestroy "+ TAG);
    }

    @Override
    public void onBackPressed() {
        // Any exception thrown by the default back handling is printed instead of being rethrown,
        // so a failure there does not crash the screen.
        try {
            super.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println("onBackPressed "+ TAG);
    }


    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.captureAddress_createCustomer:

                print("captureAddress_createCustomer");

                // isTextFieldsNotEmpty shows at most one toast, because later checks are skipped
                // once one has failed. Under the South African layout, && short-circuits, so the
                // date is checked only after the reference number has passed.
                if(isTextFieldsNotEmpty())
                {
                    CreateCustomerPOJO createCustomerPOJO = new CreateCustomerPOJO();

                    // The African POJO carries the correspondence code and business unit but no
                    // date of birth or reference number. The South African branch below carries
                    // the reverse, so CaptureAddress1Activity receives a different set of filled
                    // fields per schema.
                    if(Holder.isSchemaAfrican) {
                        createCustomerPOJO.setSalutation(salutationString);
                        createCustomerPOJO.setFirstname(firstnameEditText.getText().toString());
                        createCustomerPOJO.setSurname(surnameEditText.getText().toString());

                        createCustomerPOJO.setCorrespondence(correspondenceString);
                        createCustomerPOJO.setBusiness(businessString);

                        createCustomerPOJO.setEmail(emailEditText.getText().toString());
                        createCustomerPOJO.setLanguage(languageString);
                        createCustomerPOJO.setSmsReminders(smsReminderCheckBox.isChecked());
                        createCustomerPOJO.setCellNumber(cellNumberEditText.getText().toString());

                        switchToCaptureAddressActivity(createCustomerPOJO);

                    } else {
                        if (isReferenceNumberValid() && isDateOfBirthValid()) {

                            print("DOB Valid : " + isDateOfBirthValid());

                            createCustomerPOJO.setSalutation(salutationString);
                            createCustomerPOJO.setFirstname(firstnameEditText.getText().toString());
                            createCustomerPOJO.setSurname(surnameEditText.getText().toString());
                            createCustomerPOJO.setDateOfBirth(dateTextView.getText().toString());
                            createCustomerPOJO.setReferenceNumber(referenceNumberEditText.getText().toString());

                            createCustomerPOJO.setLanguage(languageString);
                            createCustomerPOJO.setEmail(emailEditText.getText().toString());
                            createCustomerPOJO.setSmsReminders(smsReminderCheckBox.isChecked());
                            createCustomerPOJO.setCellNumber(cellNumberEditText.getText().toString());

                            switchToCaptureAddressActivity(createCustomerPOJO);
                        }
                    }
                }
                break;

            // This id is only given a listener in generateSouthAfricanLayout, so this case is
            // reached only under that layout.
            case R.id.datePicker_createCustomer:
                print("datePicker_createCustomer");
                // Uses the managed-dialog mechanism: the first call builds the dialog in
                // onCreateDialog, and later calls show that same dialog.
                showDialog(DATE_DIALOG_ID);
                break;

            default:
                break;
        }
    }

    /**
     * Casts getParent() to TabGroupActivity, so this screen must be hosted by one; any other
     * parent makes the cast throw. The POJO travels as an intent extra under the key
     * CREATE_CUSTOMER_POJO, and the new screen is pushed as a child of the tab group rather than
     * started on its own.
     */
    private void switchToCaptureAddressActivity(CreateCustomerPOJO createCustomerPOJO)
    {
        Intent intent = new Intent( getParent(), CaptureAddress1Activity.class );
        TabGroupActivity parentActivity  = (TabGroupActivity) getParent();
        intent.putExtra("CREATE_CUSTOMER_POJO",createCustomerPOJO);
        parentActivity.startChildActivity("CaptureAddress1Activity", intent);
    }

    /**
     * Fills the salutation spinner and binds the reference-number field and the date controls.
     * Callers must set createCustomerEnumPOJO before calling this, because the adapter reads its
     * salutation list immediately.
     */
    private void generateSouthAfricanLayout()
    {
        print("generateSouthAfricanLayout");

        ArrayAdapter<String> salutationAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, createCustomerEnumPOJO.getSalutationArrayList());
        salutationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        salutationSpinner.setAdapter(salutationAdapter);

        referenceNumberEditText = (EditText)findViewById(R.id.referenceNumber_createCustomer);
        datePickerImageView = (ImageView) findViewById(R.id.datePicker_createCustomer);
        dateTextView = (TextView)findViewById(R.id.date_createCustomer);
        datePickerImageView.setOnClickListener(this);

        /* get the current date */
        final Calendar c = Calendar.getInstance();
        // The date starts at today and is shown right away, so dateTextView is never blank and
        // setDateOfBirth always receives a formatted value.
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        updateDisplay();
    }

    /**
     * Fills the salutation, correspondence and business spinners from the cached lists and
     * attaches the listeners that record each choice.
     */
    private void generateAfricanLayout()
    {
        print("generateSouthAfricanLayout");

        ArrayAdapter<String> salutationAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, createCustomerEnumPOJO.getSalutationArrayList());
        salutationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        salutationSpinner.setAdapter(salutationAdapter);

        correspondenceSpinner =(Spinner) findViewById(R.id.correspondence_spinner_createCustomer);

        //fill the correspondenceSpinner

        ArrayAdapter<String> correspondenceAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, createCustomerEnumPOJO.getCorrespondenceArrayList());
        correspondenceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        correspondenceSpinner.setAdapter(correspondenceAdapter);
        correspondenceSpinner.setOnItemSelectedListener(new CorrespondenceSelectedListener());

        businessSpinner =(Spinner) findViewById(R.id.business_spinner_createCustomer);

        ArrayAdapter<String> businessAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, createCustomerEnumPOJO.getBusinessArrayList());
        businessAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        businessSpinner.setAdapter(businessAdapter);
        businessSpinner.setOnItemSelectedListener(new BusinessSelectedListener());
    }

    /**
     * Stores the selected business item's text in this activity and in Holder.CUSTOMER_TYPE, so
     * other screens can read the choice.
     */
    public class BusinessSelectedListener  implements AdapterView.OnItemSelectedListener {

        public void onItemSelected(AdapterView<?> parent,
                                   View view, int pos, long id) {

            businessString =  parent.getItemAtPosition(pos).toString();

            System.out.println("businessString :  "+businessString);
            Holder.CUSTOMER_TYPE = businessString;
        }

        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    /**
     * Maps the spinner position to a code rather than to the item text: position 0 gives "E",
     * position 1 gives "P", and any later position gives "N". The first two set
     * isEmailCorrespondence, which switches on the email check in isTextFieldsNotEmpty.
     */
    public class CorrespondenceSelectedListener  implements AdapterView.OnItemSelectedListener {

        public void onItemSelected(AdapterView<?> parent,
                                   View view, int pos, long id) {

            if(pos ==0)
            {
                correspondenceString = "E";
                isEmailCorrespondence = true;
            }
            else if(pos ==1)
            {
                correspondenceString = "P";
                isEmailCorrespondence = true;
            }
            else
            {
                correspondenceString = "N";
                isEmailCorrespondence = false;
            }

            System.out.println("correspondenceString :  "+correspondenceString);
        }

        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    /**
     * Keeps the salutation text for the POJO; both layouts use this listener.
     */
    public class SalutationSelectedListener  implements AdapterView.OnItemSelectedListener {

        public void onItemSelected(AdapterView<?> parent,
                                   View view, int pos, long id) {

            salutationString =  parent.getItemAtPosition(pos).toString();

            System.out.println("salutationString : "+salutationString);
        }

        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    /**
     * Passes the month as one-based, for example mMonth 2 is sent as 3. Returns false without a
     * toast if the validator throws; the toast appears only when it returns false.
     */
    private boolean isDateOfBirthValid() {

        System.out.println("isDateOfBirthValid");
        boolean isValid = false;
        try {

            if(Validator.dateValidate(mYear, mMonth + 1, mDay))
            {
                isValid = true;
            }
            else {
                showToast(getString(R.string.invalidDateofBirth),"long");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return isValid;
    }

    /**
     * Which contact fields are required depends on the two flags. Email correspondence without SMS
     * requires a well-formed email. SMS without email correspondence requires a cell number of at
     * least 9 characters that passes cellNumberValidate. Both together check the cell number
     * first, then the email. Neither makes both optional, but each is validated when it is
     * non-empty.
     */
    private boolean isTextFieldsNotEmpty()
    {
        boolean isValid = true;

        if(firstnameEditText.getText().toString().length() == 0)
        {
            showToast(getString(R.string.enterFirstnameError),"long");
            isValid = false;
        }
        else if(surnameEditText.getText().toString().length() == 0)
        {
            showToast(getString(R.string.enterSurnameError),"long");
            isValid = false;
        }
        else if(isEmailCorrespondence && !isSMSReminder)
        {
            if(emailEditText.getText().toString().length() == 0)
            {
                showToast(getString(R.string.enterEmailIdError),"long");
                isValid = false;
            }
            else if(!Validator.emailValidate(emailEditText.getText().toString()))
            {
                showToast(getString(R.string.invalidEmailId),"long");
                isValid = false;
            }
        }
        else if(isSMSReminder && !isEmailCorrespondence)
        {
            if(cellNumberEditText.getText().toString().length() == 0)
            {
                showToast(getString(R.string.enterCellNoError),"long");
                isValid = false;
            }
            else if(cellNumberEditText.getText().toString().length() < 9)
            {
                showToast(getString(R.string.cellNoLengthError),"long");
                isValid = false;
            }
            else if(!Validator.cellNumberValidate(cellNumberEditText.getText().toString()))
            {
                showToast(getString(R.string.invalidCellNo),"long");
                isValid = false;
            }
        }
        else if(isSMSReminder && isEmailCorrespondence)
        {
            if(cellNumberEditText.getText().toString().length() == 0)
            {
                showToast(getString(R.string.enterCellNoError),"long");
                isValid = false;
            }
            else if(cellNumberEditText.getText().toString().length() < 9)
            {
                showToast(getString(R.string.cellNoLengthError),"long");
                isValid = false;
            }
            else if(!Validator.cellNumberValidate(cellNumberEditText.getText().toString()))
            {
                showToast(getString(R.string.invalidCellNo),"long");
                isValid = false;
            }
            else if(emailEditText.getText().toString().length() == 0)
            {
                showToast(getString(R.string.enterEmailIdError),"long");
                isValid = false;
            }
            else if(!Validator.emailValidate(emailEditText.getText().toString()))
            {
                showToast(getString(R.string.invalidEmailId),"long");
                isValid = false;
            }
        }
        else if(emailEditText.getText().toString().length() != 0)
        {
            if(!Validator.emailValidate(emailEditText.getText().toString()))
            {
                showToast(getString(R.string.invalidEmailId),"long");
                isValid = false;
            }
        }
        // Guarded by isValid so that an email error found above is not followed by a second toast
        // for the cell number. The check applies only when neither flag is set, because the SMS
        // branches already checked the number.
        if(isValid && !isEmailCorrespondence && !isSMSReminder && cellNumberEditText.getText().toString().length() != 0)
        {
            if(cellNumberEditText.getText().toString().length() < 9)
            {
                showToast(getString(R.string.cellNoLengthError),"long");
                isValid = false;
            }
            else if(!Validator.cellNumberValidate(cellNumberEditText.getText().toString()))
            {
                showToast(getString(R.string.invalidCellNo),"long");
                isValid = false;
            }
        }

        return isValid;
    }

    /**
     * Rejects an empty field, then anything shorter than 13 characters, before handing the text to
     * ValidateRSA. If validate() throws, the method returns false without a toast.
     */
    private boolean isReferenceNumberValid()
    {
        boolean isValid = false;

        if(referenceNumberEditText.getText().toString().length() == 0)
        {
            showToast(getString(R.string.enterReferenceNoError),"long");
        }
        else if(referenceNumberEditText.getText().toString().length() < 13)
        {
            showToast(getString(R.string.referenceNoLengthError),"long");
        }
        else
        {
            ValidateRSA validateRSA = new ValidateRSA(referenceNumberEditText.getText().toString());
            try {

                if (validateRSA.validate()) {
                    isValid = true;
                } else {
                    showToast(getString(R.string.invalidReferenceNo), "long");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isValid;
    }

    /**
     * Any duration other than "long" or "short", compared ignoring case, shows nothing.
     */
    private void showToast(String message, String duration)
    {
        if(duration.equalsIgnoreCase("long"))
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        else if(duration.equalsIgnoreCase("short"))
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    // the callback received when the user "sets" the date in the dialog
    private DatePickerDialog.OnDateSetListener mDateSetListener =
            new DatePickerDialog.OnDateSetListener() {

                // DatePickerDialog supplies a zero-based month, which is stored as is, so it
                // matches the Calendar values set in generateSouthAfricanLayout.
                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth)
                {

                    mYear = year;
                    mMonth = monthOfYear;
                    mDay = dayOfMonth;
                    updateDisplay();
                }
            };

    /**
     * Opens the picker on the stored date. It uses the parent as context because this activity is
     * embedded in a tab group; unknown ids return null.
     */
    @Override
    protected Dialog onCreateDialog(int id)
    {
        Dialog dialog =null;
        switch (id) {
            case DATE_DIALOG_ID:
                dialog = new DatePickerDialog(getParent(),
                        mDateSetListener,
                        mYear, mMonth, mDay);
                break;
        }
        return dialog;
    }

    /**
     * Formats the date as year-month-day, adding one to the month and zero-padding month and day.
     * For example, mMonth 2 and mDay 7 produce a string ending in -03-07. This text is what
     * setDateOfBirth receives.
     */
    private void updateDisplay()
    {

        StringBuilder date = new StringBuilder();
        date.append(mYear).append("-");
        if(mMonth + 1 < 10)
            date.append("0");
        date.append(mMonth+1).append("-");
        if(mDay < 10)
            date.append("0");
        date.append(mDay).append("");
        dateTextView.setText(date);
    }

    private void print(String message)
    {
        System.out.println("CreateCustomerActivity "+message);
    }

    /**
     * Fetches the enum lists off the UI thread. Failures are recorded in the exception and message
     * fields so that onPostExecute, on the UI thread, can pick an error dialog.
     */
    private class CreateCustomerEnumTask extends AsyncTask<String, Integer, SoapObject>
    {
        ProgressDialog pd = null;
        String message = "", exception ="";

        @Override
        protected void onPreExecute(){
            super.onPreExecute();

            // The spinner dialog is shown against the parent activity and is not cancelable;
            // onPostExecute always dismisses it before looking at the result.
            pd = ProgressDialog.show(getParent(),"", "Connecting...", true);
        }

        @Override
        protected SoapObject doInBackground(String... params)
        {
            SoapObject serviceSoapObject = null;
            try
            {
                // params carries the token and the schema in the order built in onCreate; a null
                // result means one of the catches below ran.
                serviceSoapObject = CallWebService.getResponseObject(params, "GetCreateCustomerEnum", null);
            }
            catch (SoapFault e)
            {
                e.printStackTrace();
                Log.e(TAG, "SoapFault faultstring: " + e.faultstring);
                message = e.faultstring;
                exception = "SoapFault";
            }
            catch (SocketException e) {
                e.printStackTrace();
                Log.e(TAG,"SocketException : "+e.getMessage());
                exception = "SocketException";
            }
            catch (SocketTimeoutException e) {
                e.printStackTrace();
                Log.e(TAG,"SocketTimeoutException : "+e.getMessage());
                exception = "SocketTimeoutException";
            }
            catch (IOException e) {
                e.printStackTrace();
                Log.e(TAG,"IOException : "+e.getMessage());
                exception = "IOException";
            }
            catch (XmlPullParserException e) {
                e.printStackTrace();
                Log.e(TAG,"XmlPullParserException : "+e.getMessage());
                exception = "XmlPullParserException";
            }
            catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG,"Exception : "+e.getMessage());
                exception = "Exception";
            }
            return serviceSoapObject;
        }


        @Override
        protected void onPostExecute(SoapObject result)
        {
            super.onPostExecute(result);
            pd.dismiss();

            // Parsing must come before the generate call, because the generate methods read the
            // lists that the populate methods store in createCustomerEnumPOJO and in the
            // DataLoader cache.
            if(result != null)
            {
                responseStatus = true;

                int count = result.getPropertyCount();
                System.out.println("------ count: " + count);

                if(Holder.isSchemaAfrican) {
                    populateArrayListsAfrica(result);
                    generateAfricanLayout();
                } else {
                    populateArrayListsSA(result);
                    generateSouthAfricanLayout();
                }
            }
            else
            {
                // A SOAP fault shows the server's own message and is logged through
                // Holder.addErrorLogCall. A general Exception shows the unknown-error text, and
                // every network or parse failure shows the could-not-connect text.
                if(exception.equalsIgnoreCase("SoapFault"))
                {
                    showMyDialog(getString(R.string.createCustomer),message);
                    Holder.addErrorLogCall("SoapFault", message);
                }
                else if(exception.equalsIgnoreCase("Exception"))
                    showMyDialog(getString(R.string.error),getString(R.string.unknowException));
                else
                    showMyDialog(getString(R.string.error),getString(R.string.couldNotConnectError));
            }
        }


        @Override
        protected void onProgressUpdate(Integer... values)
        {
            super.onProgressUpdate(values);
        }


    }

    /**
     * Builds a non-cancelable custom error dialog from the errordialog layout. The padding of its
     * container is cleared after show(), once the inflated view has been placed in the dialog.
     */
    private void showMyDialog(String title, final String message)
    {
        final AlertDialog.Builder builder= new AlertDialog.Builder(getParent());
        View alertView= LayoutInflater.from(getParent()).inflate(R.layout.errordialog, null);
        builder.setView(alertView);
        builder.setCancelable(false);
        final AlertDialog dialog= builder.create();
        dialog.show();
        ViewGroup parent= (ViewGroup) alertView.getParent();
        parent.setPadding(0,0,0,0);
        TextView titleText = (TextView)alertView.findViewById(R.id.titleError);
        titleText.setText(title);
        TextView dialogtv= (TextView)alertView.findViewById(R.id.dialogtv);
        dialogtv.setText(message);
        Button yesBtn= (Button)alertView.findViewById(R.id.yesBtn);
        yesBtn.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view)
            {
                // A message containing "Session Expired" finishes the whole tab-group parent.
                // Otherwise, if the enum fetch did not succeed, only this screen is closed; the
                // dialog is dismissed in every case.
                if(message.contains("Session Expired"))
                    getParent().finish();
                else if(!responseStatus)
                    finish();
                dialog.dismiss();
            }
        });
    }

    /**
     * Builds a fresh POJO from six named properties of the response and caches it in DataLoader.
     * Business units and address types use each child's own text, while the other lists read each
     * child's Description field. A property whose value is null leaves that list unset on the
     * POJO.
     */
    private void populateArrayListsAfrica(SoapObject serviceSoapObject)
    {
        createCustomerEnumPOJO = new CreateCustomerEnumPOJO();

        SoapObject businessObj = (SoapObject) serviceSoapObject.getProperty("BusinessUnits");
        SoapObject correspondenceObj = (SoapObject) serviceSoapObject.getProperty("Correspondence");
        SoapObject countryObj = (SoapObject) serviceSoapObject.getProperty("Country");
        SoapObject provinceObj = (SoapObject) serviceSoapObject.getProperty("Province");
        SoapObject salutationObj = (SoapObject) serviceSoapObject.getProperty("Salutation");
        SoapObject addTypeObj = (SoapObject) serviceSoapObject.getProperty("addressType");

        if(businessObj != null) {
            ArrayList<String> businessArrayList = new ArrayList<String>();
            for (int i = 0; i < businessObj.getPropertyCount(); i++) {
                businessArrayList.add(businessObj.getProperty(i).toString());
            }
            createCustomerEnumPOJO.setBusinessArrayList(businessArrayList);
            System.out.println("businessArrayList----------" + businessArrayList.size());
        }

        if(correspondenceObj != null) {
            ArrayList<String> correspondenceArrayList = new ArrayList<String>();

            for (int i = 0; i < correspondenceObj.getPropertyCount(); i++) {
                SoapObject obj = (SoapObject) correspondenceObj.getProperty(i);
                correspondenceArrayList.add(obj.getProperty("Description").toString());
            }
            createCustomerEnumPOJO.setCorrespondenceArrayList(correspondenceArrayList);
            System.out.println("correspondenceArrayList----------" + correspondenceArrayList.size());
        }

        if(countryObj != null) {
            ArrayList<String> countryArrayList = new ArrayList<String>();
            // The country list always starts with the localised "none" entry, followed by the
            // descriptions in upper case. Three service entries therefore give a list of four
            // items.
            countryArrayList.add(getString(R.string.none));
            for (int i = 0; i < countryObj.getPropertyCount(); i++) {
                SoapObject obj = (SoapObject) countryObj.getProperty(i);
                countryArrayList.add(obj.getProperty("Description").toString().toUpperCase());
            }
            createCustomerEnumPOJO.setCountryArrayList(countryArrayList);
            System.out.println("countryArrayList----------" + countryArrayList.size());
        }

        if(provinceObj != null) {
            ArrayList<String> provinceArrayList = new ArrayList<String>();
            for (int i = 0; i < provinceObj.getPropertyCount(); i++) {
                SoapObject obj = (SoapObject) provinceObj.getProperty(i);
                provinceArrayList.add(obj.getProperty("Description").toString());
            }
            createCustomerEnumPOJO.setProvinceArrayList(provinceArrayList);
            System.out.println("provinceVector----------" + provinceArrayList.size());
        }

        if(salutationObj != null) {
            ArrayList<String> salutationArrayList = new ArrayList<String>();
            for (int i = 0; i < salutationObj.getPropertyCount(); i++) {
                SoapObject obj = (SoapObject) salutationObj.getProperty(i);
                salutationArrayList.add(obj.getProperty("Description").toString());
            }
            createCustomerEnumPOJO.setSalutationArrayList(salutationArrayList);
            System.out.println("salutationVector----------" + salutationArrayList.size());
        }

        if(addTypeObj != null) {
            ArrayList<String> addressTypeArrayList = new ArrayList<String>();
            for (int i = 0; i < addTypeObj.getPropertyCount(); i++) {
                addressTypeArrayList.add(addTypeObj.getProperty(i).toString());
            }
            createCustomerEnumPOJO.setAddressTypeArrayList(addressTypeArrayList);
            System.out.println("addressTypeArrayList----------" + addressTypeArrayList.size());
        }

        DataLoader.createCustomerEnumPOJOCreateCustomer = createCustomerEnumPOJO;
    }

    /**
     * The South African response reads only address types, provinces and salutations. Provinces
     * here use each child's text directly, unlike the African parser, which reads Description. The
     * result replaces the same DataLoader cache slot used by the African parser.
     */
    private void populateArrayListsSA(SoapObject serviceSoapObject)
    {
        createCustomerEnumPOJO = new CreateCustomerEnumPOJO();

        SoapObject addTypeObj = (SoapObject) serviceSoapObject.getProperty("AddressType");
        SoapObject provinceObj = (SoapObject) serviceSoapObject.getProperty("Province");
        SoapObject salutationObj = (SoapObject) serviceSoapObject.getProperty("Salutation");

        if(provinceObj != null) {
            ArrayList<String> provinceArrayList = new ArrayList<String>();
            for (int i = 0; i < provinceObj.getPropertyCount(); i++) {
                provinceArrayList.add(provinceObj.getProperty(i).toString());
            }
            createCustomerEnumPOJO.setProvinceArrayList(provinceArrayList);
            System.out.println("provinceVector----------" + provinceArrayList.size());
        }

        if(salutationObj != null) {
            ArrayList<String> salutationArrayList = new ArrayList<String>();
            for (int i = 0; i < salutationObj.getPropertyCount(); i++) {
                SoapObject obj = (SoapObject) salutationObj.getProperty(i);
                salutationArrayList.add(obj.getProperty("Description").toString());
            }
            createCustomerEnumPOJO.setSalutationArrayList(salutationArrayList);
            System.out.println("salutationVector----------" + salutationArrayList.size());
        }

        if(addTypeObj != null) {
            ArrayList<String> addressTypeArrayList = new ArrayList<String>();
            for (int i = 0; i < addTypeObj.getPropertyCount(); i++) {
                addressTypeArrayList.add(addTypeObj.getProperty(i).toString());
            }
            createCustomerEnumPOJO.setAddressTypeArrayList(addressTypeArrayList);
            System.out.println("addressTypeArrayList----------" + addressTypeArrayList.size());
        }

        DataLoader.createCustomerEnumPOJOCreateCustomer = createCustomerEnumPOJO;
    }
}
