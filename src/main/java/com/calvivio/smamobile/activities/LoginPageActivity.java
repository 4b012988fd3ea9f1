/*
 * Runs the logon screen of the mobile client. onCreate points Holder at the service for the
 * current Holder.serverMode, starts GetSchemasTask to fill the schema spinner, and applies any
 * username, password, schema, app link and version passed in the launching Intent, along with the
 * stored language. login either switches server mode, when the username field holds one of the
 * mode keywords, or checks the fields and runs LoginTask with the coordinates that getGeoLocation
 * stored in onResume. A successful logon saves the token and dealer details to SharedPreferences
 * and Holder statics, then either offers an update through updateApp or opens HomePageActivity.
 * Accepting the update runs DownloaderClass, which writes the apk under ROOT_PATH and hands it to
 * the package installer in installApp, so uninstallSMA must set ROOT_PATH and APP_NAME before
 * either runs.
 */
package com.calvivio.smamobile.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.calvivio.smamobile.util.CallWebService;
import com.calvivio.smamobile.util.DataLoader;
import com.calvivio.smamobile.util.Holder;
import com.calvivio.smamobile.util.NetworkUtil;
import com.seldevik.smamobile.GPSTracker;
import com.seldevik.smamobile.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * @Class			LoginPageActivity.java
 * @Description		This activity will check if the user is valid or not and redirect him to the home Screen
 **/

public class LoginPageActivity extends Activity{
	private static String TAG = "LoginPageActivity";
	private EditText usernameEditText;
	private EditText passwordEditText;
	private boolean appInstallCalled;
	private Spinner schemaSpinner, languageSpinner;

	/**
	 * Read from preferences in onCreate with "nothing" as the unset sentinel, then overwritten by
	 * every language spinner selection.
	 */
	private String languageString;
	private String usernameString;
	private String passwordString;
	private String appLink;
	private String appVersion;
	
	private SharedPreferences.Editor editor;
	private String schemaString;
	static boolean active = false;
	private ImageView multiChoiceInfo;
	/**
	 * Installed versionName, shown in the version label and in the info toast.
	 */
	private String versionNoText = "";
	private TextView versionId;
	/**
	 * Target version code, taken from the "AppVersion" extra or from LatestAppVersion after logon.
	 * updateApp compares it against versionNumberSMAOld, the installed versionCode. Both start at
	 * 0, so no update is offered until a larger target is set.
	 */
	private Integer versionNumberSMANew = 0;
	private Integer versionNumberSMAOld = 0;
	/**
	 * File name of the downloaded apk, "SMA_v" plus the target version, e.g. "SMA_v14.apk".
	 * uninstallSMA sets it, and the download, the progress message and installApp read it.
	 */
	private static String APP_NAME;
	/**
	 * The full apk path is ROOT_PATH + APP_PATH + APP_NAME. APP_PATH begins and ends with "/", so
	 * plain concatenation onto either root gives a valid path.
	 */
	public static final String INTERNAL_ROOT = "/data/data/com.calvivio.smamobile/cache";
	public static final String SDCARD_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath();
	public static final String APP_PATH="/Android/data/com.calvivio.smamobile/cache/";
	private static String ROOT_PATH;
	private static String URL;	
	/**
	 * Download link remembered by updateApp and passed to DownloaderClass as its first parameter.
	 */
	private static String parentApplicationURL = "";
	/**
	 * Written by LoginTask on its background thread and read in its onPostExecute to tell the
	 * null-username fault apart from other faults.
	 */
	private String faultCode;
	/**
	 * Becomes true once GetSchemasTask returns a response. While it is false, the OK button of the
	 * error dialog closes this activity.
	 */
	private boolean gotSchemas;
	/**
	 * Set after a successful logon. The "No" button of the update dialog uses it to decide whether
	 * to go on to the home screen.
	 */
	private boolean loggedOn;
	/**
	 * Sent as the fourth and fifth logon parameters. They stay "0" until getGeoLocation gets a
	 * location fix.
	 */
	String latitude = "0";
	String longitude = "0";
	GPSTracker gps ;
	
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
    	
    	// The editor is kept in a field because both the language listener and LoginTask write
    	// through it and commit it later.
    	SharedPreferences settings = getSharedPreferences(Holder.SHAREDPREFERENCES_NAME, MODE_PRIVATE);
		editor = settings.edit();
		
		// Each mode sets the African and South African default datasources and the service host.
		// PREPROD uses the same datasources and host as LIVE but a different service path. If no
		// mode matches, Holder keeps whatever values it already had.
		if(Holder.serverMode.equalsIgnoreCase("MCALIVE"))
		 {
		    Holder.DEFAULT_DATASOURCE_AFRICA = "Angola";
		    Holder.DEFAULT_DATASOURCE_SA = "South_Africa";
		    Holder.IP = Holder.host("https://live.agentcare.example");	
		    Holder.URL_AFRICA = Holder.IP + "/SMAMobileAfrica/AfricaAgentCare.svc";
		    Holder.URL_SA =  Holder.IP + "/SMAMobileAfrica/AfricaAgentCare.svc";
		 } else if(Holder.serverMode.equalsIgnoreCase("MCAUAT"))
		 {
		    Holder.DEFAULT_DATASOURCE_AFRICA = "Angola_UAT";
		    Holder.DEFAULT_DATASOURCE_SA = "South_Africa_UAT";
		    Holder.IP = Holder.host("http://uat.agentcare.example");
		    Holder.URL_AFRICA = Holder.IP + "/SMAMobileAfrica/AfricaAgentCare.svc";
		    Holder.URL_SA =  Holder.IP + "/SMAMobileAfrica/AfricaAgentCare.svc";
		 } else if(Holder.serverMode.equalsIgnoreCase("MCAQA"))
		 {
		    Holder.DEFAULT_DATASOURCE_AFRICA = "Angola_QA";
		    Holder.DEFAULT_DATASOURCE_SA = "South_Africa_QA";
		    Holder.IP = Holder.host("http://qa.agentcare.example");
		    Holder.URL_AFRICA = Holder.IP + "/SMAMobileAfrica/AfricaAgentCare.svc";
		    Holder.URL_SA =  Holder.IP + "/SMAMobileAfrica/AfricaAgentCare.svc";	
		 }  else if(Holder.serverMode.equalsIgnoreCase("MCAPREPROD"))
		 {
		    Holder.DEFAULT_DATASOURCE_AFRICA = "Angola";
		    Holder.DEFAULT_DATASOURCE_SA = "South_Africa";
		    Holder.IP = Holder.host("https://live.agentcare.example");
		    Holder.URL_AFRICA = Holder.IP + "/SMAMobileAfricaPreProd/AfricaAgentCare.svc";
		    Holder.URL_SA =  Holder.IP + "/SMAMobileAfricaPreProd/AfricaAgentCare.svc";
		 }
		
		
		
		// Started before setContentView. onPostExecute runs on the main thread only after onCreate
		// returns, so schemaSpinner is already assigned when the schemas arrive.
		GetSchemasTask getschemasTask= new GetSchemasTask();
    	getschemasTask.execute((String[]) null);
    	languageString = settings.getString(Holder.LANGUAGE,"nothing");
    	
    	/** input from bundle**/
		Bundle extras = getIntent().getExtras();
		// Extras come from a launching app that passes credentials and update details.
		if(extras!=null)
		{
		   Log.i(TAG,"Bundle is not null....");
		   try
		     {
			    usernameString = extras.getString(Holder.USERNAME_TAG);
			    passwordString = extras.getString(Holder.PASSWORD_TAG);
			    schemaString = extras.getString(Holder.SCHEMA_TAG);
			    appLink = extras.getString("AppLink");
			    appVersion = extras.getString("AppVersion");
			    // A missing or non-numeric AppVersion throws NumberFormatException here. The outer
			    // catch then skips the version lookup and updateApp, but the username, password
			    // and schema already read are kept.
			    versionNumberSMANew = Integer.parseInt(appVersion);
			    System.out.println("Username and lang : " + versionNumberSMANew + "|" + appLink + "|" + appVersion + "|" +  usernameString + languageString + schemaString);
			    PackageInfo pInfo;
			    try
			    {
				  pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);   
				  versionNumberSMAOld = pInfo.versionCode;
			    }catch (PackageManager.NameNotFoundException e)
			    {
				  e.printStackTrace();
			    }
			    // A dialog appears only if the passed version is above the installed versionCode,
			    // e.g. 14 against 12.
			    updateApp(versionNumberSMANew,appLink);
		     }catch (Exception e)
		    {
			  e.printStackTrace();
		    }
		}
		
		System.out.println("Username and lang : " +  appLink + "|" + appVersion + "|" + usernameString + languageString + schemaString);
		setContentView(R.layout.login);	
		
		languageSpinner = (Spinner) findViewById(R.id.language_spinner_login);
		
		// Spinner indexes 0 to 3 must follow the order of the language entries in the layout. The
		// listener attached at the end of onCreate fires for the selected item once layout runs,
		// so it reapplies and commits this choice. For "nothing" or an unknown value, only
		// Holder.LanguageSelected is set, and the locale stays unchanged.
		if(languageString.equalsIgnoreCase("English"))
		{
		   Locale locale = new Locale("en");
		   Holder.LanguageSelected = languageString;
		   setLocale(locale);
		   languageSpinner.setSelection(0);
		}
		else if(languageString.equalsIgnoreCase("Afrikaans"))
		{
		  Locale locale = new Locale("af");
		  Holder.LanguageSelected = languageString;
		  setLocale(locale);
		  languageSpinner.setSelection(1);
		}
		else if(languageString.equalsIgnoreCase("French"))
		{
		  Locale locale = new Locale("fr");
		  Holder.LanguageSelected = languageString;
		  setLocale(locale);
		  languageSpinner.setSelection(2);
		} else if(languageString.equalsIgnoreCase("Portuguese"))
		{
		  Locale locale = new Locale("pt");
		  Holder.LanguageSelected = languageString;
		  setLocale(locale);
		  languageSpinner.setSelection(3);
		}
		else
		{
		  Holder.LanguageSelected = "English";
		}
		usernameEditText = (EditText) findViewById(R.id.username_login);
        passwordEditText = (EditText) findViewById(R.id.password_login);
        versionId = (TextView) findViewById(R.id.versionId);
        
        try
        {
			versionNoText = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
	    	versionId.setText("Version " + versionNoText);
		}catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
    	
    	try
    	{
			// Any passed username locks the field, even the "nothing" sentinel, which only leaves
			// the text blank. The password below follows the same rule.
			if(usernameString!= null)
			{
				if(!usernameString.equals("nothing"))
				 {
				    usernameEditText.setText(usernameString);
				 }
				 usernameEditText.setEnabled(false);
			}
			if(passwordString != null)
			 {
			     if(!passwordString.equals("nothing"))
			     {
				   passwordEditText.setText(passwordString);
			     }
				 passwordEditText.setEnabled(false);
			 }
			 // Default schema when none was passed. populateSchemasSpinner preselects it if the
			 // server's list contains it.
			 if(schemaString == null)
			 {
			     schemaString = "Angola_QA";
			 }
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    	
        multiChoiceInfo = (ImageView) findViewById(R.id.multiChoiceInfo);
        
        multiChoiceInfo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Shows the version and the active service address, so a tester can see which
				// server mode is in effect.
				Toast.makeText(getApplicationContext(), "Application Info : Version = " + versionNoText + " | Services : " + Holder.URL_AFRICA, Toast.LENGTH_LONG).show();
			}
		});
        
        schemaSpinner = (Spinner) findViewById(R.id.schema_spinner_login);
        schemaSpinner.setOnItemSelectedListener(new SchemaSelectedListener());
        languageSpinner.setOnItemSelectedListener(new LanguageSelectedListener());
}
    
    @Override
    public void onStart()
    {
        super.onStart();
        // The static flag is shared by all instances and read through isActive.
        LoginPageActivity.active = true;
    }
	@Override
    public void onStop()
    {
        super.onStop();
        // To check whether the activity is running in foreground/background
        LoginPageActivity.active = false;

    }
    
    /**
    * To check whether the activity is running in foreground/background
    **/
    public static boolean isActive()
    {
       return LoginPageActivity.active;
    }
	
	 @Override
	public void onBackPressed() 
	{
		super.onBackPressed();
		System.out.println("onBackPressed " + TAG);
		// Drops the data that DataLoader holds before the screen goes away.
		DataLoader.clearData();
		System.gc();
	}
	 /** Checking for new version of the app**/
	public void updateApp(Integer versionNo,String appLink)
	{
	    // The fields decide this, e.g. new 14 and old 12 show the dialog, while equal or lower
	    // values do nothing at all.
	    if (versionNumberSMANew > versionNumberSMAOld)
	     {
		    // Kept in a static field so that uninstallSMA can pass it to the download once the
		    // user answers Yes.
		    parentApplicationURL = appLink;
		    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
 
			// set title
			alertDialogBuilder.setTitle("New version of SMA Mobile is Available. Do you want to install it.");
 
			// set dialog message
			alertDialogBuilder
				.setMessage("Click yes to exit!")
				.setCancelable(false)
				.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
					     // Starts the download. The app is only installed after DownloaderClass
					     // finishes without an error.
					     uninstallSMA();
					     dialog.cancel();
					}
				  })
				.setNegativeButton("No",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						// after a logon, continue to the home screen; otherwise stay here for the logon
						if(loggedOn)
						{
							showToast((getString(R.string.loginSuccessful)),"short");
							Intent intent = new Intent(LoginPageActivity.this,HomePageActivity.class);
							startActivity(intent);	
						}
						dialog.cancel();
					}
				});
 
				// create alert dialog
				AlertDialog alertDialog = alertDialogBuilder.create();
 
				// show it
				alertDialog.show();
			}     
	    }
	@Override
	protected void onResume()
	{
		super.onResume();
		System.out.println("onResume " + TAG);
		try
		{
			 // A password passed in by the parent app locks the field; it stays for the logon.
			 if (passwordEditText.isEnabled())
			 {
				 passwordEditText.setText("");
			 }
			 // Refreshes the coordinates on every resume, so the next logon sends the latest fix.
			 getGeoLocation();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	    
	    
	    
	}
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		
		try
		{
			// Wrapped in its own try so that a failure in the GCM cleanup cannot escape the
			// teardown.
			GCMRegistrar.onDestroy(this);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	private boolean sdCardExists()
	{
		Log.i(TAG,"--- sdCardExists");
		boolean SDCardExists;
		String SDCardStatus = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts, so storage that is mounted read-only or absent falls back to
		// the internal cache root.
		if (SDCardStatus.equals(Environment.MEDIA_MOUNTED))
		{
			Log.i(TAG,"[ SD CARD Present]");
			SDCardExists = true;
		}
		else
		{
			Log.i(TAG,"[ SD CARD Not present]");
			SDCardExists = false;
		}
		return SDCardExists;
	 }
	private void uninstallSMA()
    {
    	if (sdCardExists() == true)
    	{
    		 ROOT_PATH = SDCARD_ROOT;
    		
    	}
    	else
    	{
    		ROOT_PATH = INTERNAL_ROOT;
    	}
    	// With versionNumberSMANew 14, the file name becomes "SMA_v14.apk".
    	APP_NAME = "SMA_v" + versionNumberSMANew + ".apk";
    	try
    	{
    		// Without a network connection, only a toast appears and nothing is downloaded, so the
    		// update dialog is not shown again until the next check.
    		if (NetworkUtil.isNetworkAvailable(getApplicationContext(),false))
			{
				Log.i(Holder.TAG, "Downloading apk, URL : " + URL);
				DownloaderClass downloaderClass = new DownloaderClass();
				// The parameters are the download link and the folder under ROOT_PATH, read in
				// download as params[0] and params[1].
				downloaderClass.execute(parentApplicationURL,APP_PATH);
			}
    		else
    		{
    			Toast.makeText(getApplicationContext(),getString(R.string.networkError), Toast.LENGTH_SHORT).show();	
    		}
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    	
    	
    	
    }
	/**
	 * Downloads the apk in the background and reports a percentage to a progress dialog. Errors
	 * are recorded in the exception string rather than returned, and onPostExecute uses that
	 * string to choose between deleting the file and installing it.
	 */
	public class DownloaderClass extends AsyncTask<String, Integer, String>
	{
		private ProgressDialog progressDialog;
		
		private FileOutputStream fileOutputStream;
		private InputStream inputStream;
		private HttpURLConnection urlConnection;
		private File appFile;
		
		private boolean stop = false;
		private String exception = "";
		/**
		 * Content-Length of the response, or -1 when the server does not send one.
		 */
		private int totalSize = 0;
		private int downloadedSize = 0;
		private String appPath;
		StringWriter error;

		@Override
		protected String doInBackground(String... params)
		{
			try
			{
				// Always returns null. The outcome is carried by the exception field, which stays
				// "" on success.
				download(params);
			}
			catch (MalformedURLException e)
			{
				Log.i(Holder.TAG, "MalformedURLException ");
				e.printStackTrace();
				exception = "MalformedURLException";
				error = new StringWriter();
				PrintWriter pw = new PrintWriter(error);
				e.printStackTrace(pw);
			}
			catch (FileNotFoundException e)
			{
				Log.i(Holder.TAG, "FileNotFoundException ");
				e.printStackTrace();
				exception = "FileNotFoundException";
				error = new StringWriter();
				PrintWriter pw = new PrintWriter(error);
				e.printStackTrace(pw);
			}
			catch (SocketException e) {
				Log.i(Holder.TAG, "SocketException ");
				e.printStackTrace();
				exception = "SocketException";
				error = new StringWriter();
				PrintWriter pw = new PrintWriter(error);
				e.printStackTrace(pw);
			} catch (ProtocolException e)
			{
				Log.i(Holder.TAG, "ProtocolException ");
				e.printStackTrace();
				exception = "ProtocolException";
				error = new StringWriter();
				PrintWriter pw = new PrintWriter(error);
				e.printStackTrace(pw);
			} 
			catch(SocketTimeoutException e)
			{
                Log.i(Holder.TAG, "SocketTimeoutException ");
                e.printStackTrace();
                exception = "SocketTimeoutException";
                error = new StringWriter();
                PrintWriter pw = new PrintWriter(error);
				e.printStackTrace(pw);
			}
			
			catch (IOException e) 
			{
				Log.i(Holder.TAG, "IOException ");
				e.printStackTrace();
				exception = "IOException";
				error = new StringWriter();
				PrintWriter pw = new PrintWriter(error);
				e.printStackTrace(pw);
			}
			finally
			{
				// Closes the streams whether or not the download failed. Closing an output stream
				// that download already closed has no further effect.
				try
				{
					if (fileOutputStream != null)
						fileOutputStream.close();
					if (inputStream != null)
						inputStream.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
				if (urlConnection != null)
					urlConnection.disconnect();
			}
			return null;
			

		}
		private void download(String... params) throws FileNotFoundException, SocketException, ProtocolException, MalformedURLException, IOException
		{
			Log.i(Holder.TAG, "--- download");

			// Only the last path segment has its spaces encoded, e.g. ".../files/SMA App.apk"
			// becomes ".../files/SMA%20App.apk". A link without "/" gives lastIndexOf -1, so the
			// whole string is treated as the segment.
			String apk = params[0].substring(params[0].lastIndexOf("/") + 1);
			Log.i(Holder.TAG, "Original str : " + apk);
			apk = apk.replace(" ", "%20");
			Log.i(Holder.TAG, "Encoded : " + apk);

			String urlPath = params[0].substring(0, params[0].lastIndexOf("/") + 1) + apk;
			
			Log.i(Holder.TAG, "urlPath : " + urlPath);
			// Replaces the process-wide default socket factory for HttpsURLConnection before this
			// connection opens, so it affects later HTTPS connections too.
			installDefaultSslContext();
			URL url = new URL(urlPath);
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setRequestMethod("GET");
			urlConnection.setDoOutput(false);
			// Bounds only the connect phase to 20 seconds. No read timeout is set, so a stalled
			// transfer waits on read.
			urlConnection.setConnectTimeout(20000);
			
			//Note : APP_PATH should always end with "/"
			appPath = ROOT_PATH + params[1];
			
			Log.i(Holder.TAG, "[-- APPLICATION PATH -- ]" + appPath);
			boolean fileExist = new File(appPath).exists();
			
			Log.i(Holder.TAG, "[--  FILE EXIST --]" + fileExist);
			if (fileExist == false)
			{
				Log.i(Holder.TAG, "Creating dir : " + appPath);
				// Creates the whole folder chain under the chosen root if it is missing.
				new File(appPath).mkdirs();
			}
			
			appFile = new File(appPath, APP_NAME);
			// The file is opened before the response is read. An HTTP error that makes
			// getInputStream throw therefore leaves an empty file behind, which onPostExecute
			// deletes.
			fileOutputStream = new FileOutputStream(appFile);
			inputStream = urlConnection.getInputStream();
			totalSize = urlConnection.getContentLength();
			byte[] buffer = new byte[1024];
			int bufferLength = 0;
			// read returns -1 at the end of the stream, which ends the loop.
			while ((bufferLength = inputStream.read(buffer)) > 0&& (stop == false))
			{
				fileOutputStream.write(buffer, 0, bufferLength);
				downloadedSize += bufferLength;
				// The long multiply keeps downloadedSize * 100 from overflowing int for files over
				// about 21 MB. For example, 512000 of 2048000 bytes gives 25.
				publishProgress((int) ((downloadedSize * 100L) / totalSize));
			}
			
			fileOutputStream.close();
			Log.i(TAG, "Toatal size : " + totalSize + "\nDownloaded size : "+ downloadedSize);
			// An unknown length (-1) counts as complete. Any other mismatch, such as 1.5 MB
			// received of 2 MB, is marked "SocketInterruption", so the file is deleted rather than
			// installed.
			if (totalSize == downloadedSize || totalSize == -1)
			{
				Log.i(TAG, "Downloading finished");
			}
			else
			{
				Log.i(TAG, "IN else totalSize != downloadedSize");
				exception = "SocketInterruption";
			}
		}

		
		@Override
		protected void onProgressUpdate(Integer... values)
		{
			super.onProgressUpdate(values);
			progressDialog.setProgress(values[0]);
		}
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// Not cancelable and fixed to the 0 to 100 range used by publishProgress.
			progressDialog = new ProgressDialog(LoginPageActivity.this);
			progressDialog.setMessage("Downloading " + APP_NAME);
			progressDialog.setMax(100);
			progressDialog.setCancelable(false);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.show();
		}
		
		@Override
		protected void onCancelled()
		{
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			progressDialog.dismiss();
			Log.i(TAG, "--- onPostExecute");
			// Every failure deletes the partial apk and shows a toast with the reason, except
			// "SocketInterruption", which deletes silently. Only an empty exception string leads
			// to installApp.
			if (exception.equals("FileNotFoundException"))
			{
				Log.i(TAG, "deleteFile() : " + deleteFile());
				createErrorDialog("The file could not be found. Please try again later");
			}
			else if (exception.equals("SocketException"))
			{
				Log.i(TAG, "deleteFile() : " + deleteFile());
				createErrorDialog("Please check your network status.");
			}
			else if (exception.equals("IOException"))
			{
				Log.i(TAG, "deleteFile() : " + deleteFile());
				createErrorDialog("Please check your network status.");
			}
			
			else if (exception.equals("ProtocolException"))
			{
				Log.i(TAG, "deleteFile() : " + deleteFile());
				createErrorDialog("Protocol Exception occured.");
			}
			else if (exception.equals("MalformedURLException"))
			{
				Log.i(TAG, "deleteFile() : " + deleteFile());
				createErrorDialog("MalformedURLException occured.");
			}
			else if(exception.equals("SocketTimeoutException"))
			{
				Log.i(TAG, "deleteFile() : " + deleteFile());
				createErrorDialog("The operation has timed out.\nPlease check internet connection");
			}
			else if (exception.equals("SocketInterruption"))
			{
				Log.i(TAG, "deleteFile() : " + deleteFile());
			}
			else
			{
				installApp();
			}
		}

		private boolean deleteFile()
		{
			// Returns false when there is no file to delete.
			return appFile.exists() ? appFile.delete() : false;
		}
	}
	public void installApp()
	{
		Log.i(Holder.TAG, "Installing app...");
		appInstallCalled = true;

		// Rebuilds the same path that download wrote to, so it relies on ROOT_PATH and APP_NAME
		// being unchanged since uninstallSMA set them.
		String path = ROOT_PATH + APP_PATH + APP_NAME;
		Log.i(TAG, "path : " + path);
		File f = new File(path);
		Uri uri = Uri.fromFile(f);

		Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
		// The apk MIME type makes the system route the file to the package installer.
		intent.setDataAndType(uri,"application/vnd.android.package-archive");

		// When the running package name matches the one compared here, the installer starts in a
		// new task and this activity finishes before it opens.
		if(getApplicationContext().getPackageName().equalsIgnoreCase("com.seldevik.amap"))
		{
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 

			finish();
		}
		
		startActivity(intent);
	}
	// Installs an SSL context that validates server certificates with the platform's default trust store
	private void installDefaultSslContext()
	{
	    try {
		    SSLContext sslContext = SSLContext.getInstance("SSL");
		    sslContext.init(null, null, new SecureRandom());
		    // If getInstance or init throws, the exception is swallowed and the previous default
		    // factory stays in place.
		    HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
	    } catch (Exception e) {
	    }
	}


    private void setLocale(Locale locale)
	{
		// Updates both the JVM default and the base context's resources, so later getString calls
		// return the new language. Views that are already inflated keep their old text.
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config,getBaseContext().getResources().getDisplayMetrics());
	}
    
    private void createErrorDialog(String msg)
    {
    	// Shows msg as a long toast.
    	Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
    }
    
    
    
    /*
     * Method to call the different Web Service
     */
    public void login(View view)
    {
        // The username field doubles as a server switch. Entering "MCAQA" in any case, for
        // example, repoints Holder at QA and reloads the schemas without logging on.
        if(usernameEditText.getText().toString().equalsIgnoreCase("MCALIVE"))
        {
		    Holder.serverMode = "MCALIVE";
		    Holder.DEFAULT_DATASOURCE_AFRICA = "Angola";
		    Holder.DEFAULT_DATASOURCE_SA = "South_Africa";
		    Holder.IP = Holder.host("https://live.agentcare.example");	
		    Holder.URL_AFRICA = Holder.IP + "/SMAMobileAfrica/AfricaAgentCare.svc";
		    Holder.URL_SA =  Holder.IP + "/SMAMobileAfrica/AfricaAgentCare.svc";
		    GetSchemasTask getschemasTask= new GetSchemasTask();
	    	getschemasTask.execute((String[]) null);
        }else if(usernameEditText.getText().toString().equalsIgnoreCase("MCAUAT"))
        {
		    Holder.serverMode = "MCAUAT";
		    Holder.DEFAULT_DATASOURCE_AFRICA = "Angola_UAT";
		    Holder.DEFAULT_DATASOURCE_SA = "South_Africa_UAT";
		    Holder.IP = Holder.host("http://uat.agentcare.example");
		    Holder.URL_AFRICA = Holder.IP + "/SMAMobileAfrica/AfricaAgentCare.svc";
		    Holder.URL_SA =  Holder.IP + "/SMAMobileAfrica/AfricaAgentCare.svc";
		    GetSchemasTask getschemasTask= new GetSchemasTask();
	    	getschemasTask.execute((String[]) null);
        }else if(usernameEditText.getText().toString().equalsIgnoreCase("MCAQA"))
        {
		    Holder.serverMode = "MCAQA";
		    Holder.DEFAULT_DATASOURCE_AFRICA = "Angola_QA";
		    Holder.DEFAULT_DATASOURCE_SA = "South_Africa_QA";
		    Holder.IP = Holder.host("http://qa.agentcare.example");
		    Holder.URL_AFRICA = Holder.IP + "/SMAMobileAfrica/AfricaAgentCare.svc";
		    Holder.URL_SA =  Holder.IP + "/SMAMobileAfrica/AfricaAgentCare.svc";	
		    GetSchemasTask getschemasTask= new GetSchemasTask();
	    	getschemasTask.execute((String[]) null);
        }  else if(usernameEditText.getText().toString().equalsIgnoreCase("MCAPREPROD"))
        {
		 	Holder.serverMode = "MCAPREPROD";   
		    Holder.DEFAULT_DATASOURCE_AFRICA = "Angola";
		    Holder.DEFAULT_DATASOURCE_SA = "South_Africa";
		    Holder.IP = Holder.host("https://live.agentcare.example");
		    Holder.URL_AFRICA = Holder.IP + "/SMAMobileAfricaPreProd/AfricaAgentCare.svc";
		    Holder.URL_SA =  Holder.IP + "/SMAMobileAfricaPreProd/AfricaAgentCare.svc";
		    GetSchemasTask getschemasTask= new GetSchemasTask();
	    	getschemasTask.execute((String[]) null);
        }else
        {
		    if(usernameEditText.getText().toString().length() == 0)
			{
				showToast(getString(R.string.enterUsernameError),"short");
			}
			else if(!(usernameEditText.getText().toString().contains("\\")))
			{
				showToast(getString(R.string.invalidUsername),"short");
			}
			else if(passwordEditText.getText().toString().length() == 0)
			{
				showToast(getString(R.string.enterPasswordError),"short");
			}
			else
			{
				System.out.println("Language ====== "+Holder.LanguageSelected);
				
				callWebservice();
			}
		}
    }
    private void callWebserviceNew(String username,String password,String schema)
    {
    	try
	     {
    	 Holder.userNameLog=username;
	     }catch(Exception e)
	     {
	      e.printStackTrace();
	     }
    	
    		String[] array = {username, password, schema};
    	LoginTask loginTask = new LoginTask();
		loginTask.execute(array);
    }
    
    private void callWebservice()
	{
		  try
		     {
		    	 // Stored trimmed, so a username that differs only in surrounding spaces is logged
		    	 // the same way.
		    	 Holder.userNameLog=usernameEditText.getText().toString().trim();;
		     }catch(Exception e)
		     {
		      e.printStackTrace();
		     }
		  
		  String versionName = null;
		  try
		  {
		    try 
		    {
			      // If the lookup fails, versionName stays null and is still sent as the sixth
			      // parameter.
			      versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		    } catch (PackageManager.NameNotFoundException e) 
		    {
		        e.printStackTrace();
		    }		
		 } catch (Exception e)
		 {
		    e.printStackTrace();
		 }
		  // The parameter order is username, password, schema, latitude, longitude and app
		  // version, and it is passed as is to the LogOnWithVersion call. The username and
		  // password are trimmed, and schemaString is whatever the spinner last selected.
		  String[] array = {usernameEditText.getText().toString().trim(), passwordEditText.getText().toString().trim(), schemaString, latitude, longitude, versionName};
		  LoginTask loginTask = new LoginTask();
		  loginTask.execute(array);
	}
    private void populateSchemasSpinner(ArrayList<String> arrayList)
    {
    	ArrayAdapter<String> arrayAdapter= new ArrayAdapter<String>(LoginPageActivity.this, android.R.layout.simple_spinner_item, arrayList);
		arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
    	// Finds the remembered schema, e.g. "South_Africa_QA" in [Angola_QA, South_Africa_QA]
    	// gives 1. If it is not found, the result is -1 and the spinner stays on its first entry.
    	// The spinner's listener then replaces schemaString with the item that is actually shown.
    	int schemaPosition = arrayList.indexOf(schemaString);
    	System.out.println("Schema Position is : " + schemaPosition);
		
		schemaSpinner.setAdapter(arrayAdapter);
		
		if(schemaPosition != -1)
    		schemaSpinner.setSelection(schemaPosition);
    }
    private void showMyDialog(String title,String message)
	{
	   	 AlertDialog.Builder builder = new AlertDialog.Builder(LoginPageActivity.this);
	   	 final AlertDialog dialog;
	   	 
	   	 LayoutInflater li = LayoutInflater.from(LoginPageActivity.this);
		 View alertView = li.inflate(R.layout.errordialog, null);
	  
		 builder.setView(alertView);
		 
		 builder.setCancelable(false);	
		 
		 dialog = builder.create();
		 dialog.show();
		 
		 // The dialog's parent view exists only after show(), so the padding must be cleared after
		 // it.
		 ViewGroup parent = (ViewGroup)alertView.getParent();
	     parent.setPadding(0, 0, 0, 0);
	   	 	  
		 TextView titletv = (TextView) alertView.findViewById(R.id.titleError);
		 titletv.setText(title);
		     
		 TextView dialogtv = (TextView) alertView.findViewById(R.id.dialogtv);
		 dialogtv.setText(message);
		 
		 Button okButton = (Button) alertView.findViewById(R.id.yesBtn);
		 
		 okButton.setOnClickListener(new View.OnClickListener()
		 {
			
				public void onClick(View view)
				{
					// If the schemas never loaded, OK closes the whole screen, because no schema
					// can be chosen for a logon. Once they have loaded, OK only dismisses the
					// dialog.
					if(!gotSchemas)
						finish();
					if(!loggedOn)
					{
						
					}
					dialog.dismiss();
				}
		});
	}
    
    /** 
     * 
     *  @param message	String to be displayed as Toast message
     *  @param type		Length of toast dialog("short" or "long")
     */
    private void showToast(String message,String type)
	{
		// Only "long" and "short" show a toast. Any other type string shows nothing.
		if(type.equalsIgnoreCase("long"))
		{
			Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		}
		else if(type.equalsIgnoreCase("short"))
		{
			Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
		}
	}
    
    public class SchemaSelectedListener implements AdapterView.OnItemSelectedListener
	{
		public void onItemSelected(AdapterView<?> schemaAdapter, View v,int pos, long id)
		{
			schemaString = schemaAdapter.getItemAtPosition(pos).toString();
			System.out.println("schemaString : " + schemaString);
			// Any name containing "South_Africa" clears the African flag and leaves
			// countrySelected unchanged. "Angola_QA", for example, sets the flag and becomes
			// countrySelected.
			if(schemaString.contains("South_Africa"))
			{
				Holder.isSchemaAfrican = false;
			}
			else
			{
				Holder.isSchemaAfrican = true;
				Holder.countrySelected=schemaString;
			}
		}
		
		public void onNothingSelected(AdapterView<?> parent) {}
	}
	
	public class LanguageSelectedListener implements AdapterView.OnItemSelectedListener
	{
		public void onItemSelected(AdapterView<?> languageAdapter, View v,int pos, long id)
		{
			languageString = languageAdapter.getItemAtPosition(pos).toString();
			System.out.println("languageString : " + languageString);
			// An unrecognised item changes nothing, but the commit below still runs and saves any
			// pending edits.
			if(languageString.equalsIgnoreCase("English"))
			{
				Locale locale = new Locale("en");
				editor.putString(Holder.LANGUAGE, languageString);
				Holder.LanguageSelected=languageString;
				setLocale(locale);
			}
			else if(languageString.equalsIgnoreCase("Afrikaans"))
			{
				Locale locale = new Locale("af");
				editor.putString(Holder.LANGUAGE, languageString);
				Holder.LanguageSelected=languageString;
				setLocale(locale);
			}
			else if(languageString.equalsIgnoreCase("French"))
			{
				editor.putString(Holder.LANGUAGE, languageString);
				Holder.LanguageSelected=languageString;
				Locale locale = new Locale("fr");
				setLocale(locale);
			}
			else if(languageString.equalsIgnoreCase("Portuguese"))
			{
				editor.putString(Holder.LANGUAGE, languageString);
				Holder.LanguageSelected=languageString;
				
				Locale locale = new Locale("pt");
				setLocale(locale);
			}
			editor.commit();
		}
		
		public void onNothingSelected(AdapterView<?> parent) {}
	}
    private ArrayList<String> populateArrayLists(SoapObject schemas)
    {
    	ArrayList<String> schemasArrayList = new ArrayList<String>();
    	
    	// Keeps the order of the response's properties. An empty response gives an empty list and
    	// therefore an empty spinner.
    	int count = schemas.getPropertyCount();
    	for(int i = 0 ; i < count ; i++)
		{
			schemasArrayList.add(schemas.getProperty(i).toString());
		}
    	
    	System.out.println("schemasArrayList----------"+schemasArrayList.size());
       	
		return schemasArrayList;
    }
    private void checkNotNull(Object reference, String name)
	{
		// Throws with a message built from the error_config string and the name of the missing
		// setting, so a misconfiguration fails at this point.
		if (reference == null)
		{
			throw new NullPointerException(getString(R.string.error_config, name));
		}
	}
    
    private void registerForPushMessages()
    {
    	try
    	{
    		String SERVER_URL = "http://172.16.5.112:8090/AMAP_Push";
    		String SENDER_ID = "YOUR_GCM_SENDER_ID";
	    	checkNotNull(SERVER_URL, "SERVER_URL");
	    	checkNotNull(SENDER_ID, "SENDER_ID");
	    	
			GCMRegistrar.checkDevice(this);
			GCMRegistrar.checkManifest(this);
			
	    	final String regId = GCMRegistrar.getRegistrationId(this);
	    	Log.i(Holder.TAG, "regId : " + regId);

    		if (regId.equals(""))
			{
				GCMRegistrar.register(this, SENDER_ID);
			}
			else
			{
				Log.i(Holder.TAG, "Device ID is already registered...");
				Holder.PN_DEVICE_ID = regId;
			}
		}
    	catch (Exception e)
    	{
    		e.printStackTrace();
		}
    	
    	
    }
    /**
	 * @Description Reads the current location when GPS mode is unset or "YES"
	 */
    private void getGeoLocation()
    
    {
    	try
    	{
    		SharedPreferences settings = getSharedPreferences(Holder.SHAREDPREFERENCES_NAME, MODE_PRIVATE);
    		// An unset mode ("nothing") or "YES" reads the location. Any other stored value skips
    		// it, and the coordinates keep their previous values or "0".
    		String GPSMODE = settings.getString(Holder.GPSMODE,"nothing");
	    	if(!GPSMODE.equalsIgnoreCase("nothing"))
			{
	    		if(GPSMODE.equalsIgnoreCase("YES"))
	    		{
	    		  gps = new GPSTracker(this);	
	  	          // When no provider is available, the settings prompt is shown and the
	  	          // coordinates are not changed.
	  	          if(gps.canGetLocation()){
	  	 		   latitude = Double.toString(gps.getLatitude());
	  	 		   longitude = Double.toString(gps.getLongitude());
	                              
	  	 		   Toast.makeText(getApplicationContext(), "User Location : - \nLat: " + latitude + "\nLong: " + longitude, Toast.LENGTH_LONG).show();
	  	          }else{
	  	                          // can't get location
	  	                          // GPS or Network is not enabled
	  	                          // Ask user to enable GPS/network in settings
	  	          	 gps.showSettingsAlert();
	  	          }
			   }
			} else {
	    	 
			gps = new GPSTracker(this);	
	        if(gps.canGetLocation()){
	   		 latitude = Double.toString(gps.getLatitude());
	   		 longitude = Double.toString(gps.getLongitude());
	                        
	   		 Toast.makeText(getApplicationContext(), "User Location : - \nLat: " + latitude + "\nLong: " + longitude, Toast.LENGTH_LONG).show();
	        }else{
	                          // can't get location
	                          // GPS or Network is not enabled
	                          // Ask user to enable GPS/network in settings
	        	   gps.showSettingsAlert();
	        }
	    	}
    	}catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    	
  	}
    
    
    /**
	 * 
	 * @desc     Task that logs the user on and handles the result
	 *
	 */
	private class LoginTask extends AsyncTask<String, Integer, SoapObject>
	{
		/**
		 * A progress dialog covers the call. message and exception carry the failure from the
		 * background thread to onPostExecute.
		 */
		ProgressDialog pd = null;
		String message = "";
		String exception = "";
		
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			
			pd = ProgressDialog.show(LoginPageActivity.this,"","Connecting...", true);
		}
		@Override
		protected SoapObject doInBackground(String... params)
		{
			SoapObject response = null;
			try
			{
				response = CallWebService.getResponseObject(params, "LogOnWithVersion", null);
			} catch (SoapFault e)
			{
				e.printStackTrace();
				Log.e(TAG, "SoapFault faultstring: " + e.faultstring);
				message = e.faultstring;
				// Saved to the activity field so that onPostExecute can single out the
				// null-username fault.
				faultCode = e.faultcode;
				exception = "SoapFault";
			}catch (SocketException e)
			{
				e.printStackTrace();
				Log.e(TAG, "SocketException : " + e.getMessage());
				exception = "SocketException";
			}catch (SocketTimeoutException e)
			{
				e.printStackTrace();
				Log.e(TAG, "SocketTimeoutException : " + e.getMessage());
				exception = "SocketTimeoutException";
			}catch (IOException e)
			{
				e.printStackTrace();
				Log.e(TAG, "IOException : " + e.getMessage());
				exception = "IOException";
			}catch (XmlPullParserException e)
			{
				e.printStackTrace();
				Log.e(TAG, "XmlPullParserException : " + e.getMessage());
				exception = "XmlPullParserException";
			}

			catch (Exception e)
			{
				e.printStackTrace();
				Log.e(TAG, "Exception : " + e.getMessage());
				exception = "Exception";
			}
			
			return response;
		}

		@Override
		protected void onPostExecute(SoapObject result)
		{
			super.onPostExecute(result);
			pd.dismiss();
			
			// Any non-null response counts as a successful logon, and a null response is always
			// treated as a failure.
			if(result!=null)
			{
				loggedOn = true;
				System.out.println("Login response onPostExecute :   "+result.getPropertyCount());
				editor.putString(Holder.SCHEMA, schemaString);
				editor.putString(Holder.USERNAME, usernameEditText.getText().toString());
				try
				{
					Holder.userNameLog = usernameEditText.getText().toString();
				} catch (Exception e)
				{
					e.printStackTrace();
				}
				// the password is kept in memory for the session, never in the preferences file
				Holder.PASSWORD_STR = passwordEditText.getText().toString();
				editor.remove(Holder.PASSWORD);
				// The dealer ID and token are saved to preferences and also copied to Holder
				// statics below, which other screens read for this session.
				editor.putString(Holder.AGENT_NUMBER, result.getProperty("DealerID").toString());
				System.out.println("****DELEAR ID****"+result.getProperty("DealerID").toString());
				editor.putString(Holder.TOKEN, result.getProperty("Token").toString());
				editor.commit();
				
				Holder.SCHEMA_STR = schemaString;
				Holder.TOKEN_STR = result.getProperty("Token").toString();
				Holder.AGENT_NUMBER=result.getProperty("DealerID").toString();
				
				// The correspondence address fields are optional, so each one is copied only when
				// the response contains it.
				if(result.getProperty("corr_addr1")!=null)
					Holder.corr_addr1=result.getProperty("corr_addr1").toString();
				if(result.getProperty("corr_addr2")!=null)
					Holder.corr_addr2=result.getProperty("corr_addr2").toString();
				if(result.getProperty("corr_ccfax")!=null)
					Holder.corr_ccfax=result.getProperty("corr_ccfax").toString();
				if(result.getProperty("corr_poscode")!=null)
					Holder.corr_poscode=result.getProperty("corr_poscode").toString();
				if(result.getProperty("corr_ccphone")!=null)
					Holder.corr_ccphone=result.getProperty("corr_ccphone").toString();
				if(result.getProperty("corr_city")!=null)
					Holder.corr_city=result.getProperty("corr_city").toString();
				if(result.getProperty("corr_country")!=null)
					Holder.corr_country=result.getProperty("corr_country").toString();
				if(result.getProperty("corr_suburb")!=null)
					Holder.corr_suburb=result.getProperty("corr_suburb").toString();
				
				if(result.getProperty("IsEvolutionCountry")!=null)
					Holder.isEvolutionCountry=Boolean.valueOf(result.getProperty("IsEvolutionCountry").toString());
				if(result.getProperty("LatestAppVersion")!=null)
				{
					// The second dot-separated part is the version code. "1.14.2" gives "14",
					// while "3" or "1." gives length 1, and "1..2" gives an empty part; those last
					// three cases all become "0".
					String[] AppVersionArray= result.getProperty("LatestAppVersion").toString().split("\\.");
					if(AppVersionArray.length > 1 && AppVersionArray[1]!=null){
						if(!AppVersionArray[1].equalsIgnoreCase(""))
							Holder.LatestAppVersion=AppVersionArray[1];
						else
							Holder.LatestAppVersion="0";
					}else{
						Holder.LatestAppVersion="0";
					}
				}else{
					Holder.LatestAppVersion="0";
				}
					
				
				
				versionNumberSMANew = Integer.parseInt(Holder.LatestAppVersion);
				System.out.println("versionNumberSMANew: "+String.valueOf(versionNumberSMANew));
				System.out.println("Username and lang : " + String.valueOf(versionNumberSMANew) + "|" +  Holder.LatestAppVersion + "|" + Holder.DownloadURL + "|" + usernameString + languageString + schemaString);
				
				try
				{
					try
					{
						// Read again here, because onCreate sets the installed version only when
						// extras were passed.
						PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);     
						versionNumberSMAOld = pInfo.versionCode;
						System.out.println("versionCodeOld: "+String.valueOf(versionNumberSMAOld));
					}
					catch (PackageManager.NameNotFoundException e)
					{
						e.printStackTrace();
					}
				} catch (Exception e)
				{
					e.printStackTrace();
				}    
				
				try
				{
					// With a latest version of 14 and an installed version of 12, the update
					// dialog is shown and waits for the user. Otherwise the app goes straight to
					// the home screen.
					if (versionNumberSMANew > versionNumberSMAOld)
					{
						updateApp(versionNumberSMANew,Holder.DownloadURL);
					}
					else
					{
						showToast(getString(R.string.loginSuccessful),"short");
						Intent intent = new Intent(LoginPageActivity.this,HomePageActivity.class);
						startActivity(intent);  
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
					showToast(getString(R.string.loginSuccessful),"short");
					Intent intent = new Intent(LoginPageActivity.this,HomePageActivity.class);
					startActivity(intent);
				}
			}
			else
			{
	        	if(exception.equalsIgnoreCase("SoapFault"))
	        	{
	        		// A "s:NullUserName" fault is shown as a connection error. Any other fault
	        		// shows the server's message and is sent to the error log.
	        		if(!faultCode.equalsIgnoreCase("s:NullUserName"))
	        		{
		        		showMyDialog(getString(R.string.login),message);
						Holder.addErrorLogCall("SoapFault", message);
	        		}
	        		else
	        		{
	        			showMyDialog(getString(R.string.error),getString(R.string.couldNotConnectError));
	        		}
	        	}
	        	else
	        	{
					showMyDialog(getString(R.string.error),getString(R.string.couldNotConnectError));
	        	}
			}
		}
		
		@Override
		protected void onProgressUpdate(Integer... values)
		{
			super.onProgressUpdate(values);
		}
	}
	
	/**
	 * @desc   A task that loads the available schemas into the schema dropdown
	 *          
	 */

	private class GetSchemasTask extends AsyncTask<String, Integer, SoapObject>
	{
		ProgressDialog pd = null;
		String message = "";
		String exception = "";
		
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			
			pd = ProgressDialog.show(LoginPageActivity.this,"","Connecting...", true);
		}

		@Override
		protected SoapObject doInBackground(String... params)
		{
			SoapObject response = null;
			try
			{
				// Called with null parameters, because GetSchemas needs no input.
				response = CallWebService.getResponseObject(params, "GetSchemas", null);
			}catch (SoapFault e)
			{
				e.printStackTrace();
				Log.e(TAG, "SoapFault faultstring: " + e.faultstring);
				message = e.faultstring;
				exception = "SoapFault";
			}catch (SocketException e)
			{
				e.printStackTrace();
				Log.e(TAG, "SocketException : " + e.getMessage());
				exception = "SocketException";
			}catch (SocketTimeoutException e)
			{
				e.printStackTrace();
				Log.e(TAG, "SocketTimeoutException : " + e.getMessage());
				exception = "SocketTimeoutException";
			}catch (IOException e)
			{
				e.printStackTrace();
				Log.e(TAG, "IOException : " + e.getMessage());
				exception = "IOException";
			}catch (XmlPullParserException e)
			{
				e.printStackTrace();
				Log.e(TAG, "XmlPullParserException : " + e.getMessage());
				exception = "XmlPullParserException";
			}

			catch (Exception e)
			{
				e.printStackTrace();
				Log.e(TAG, "Exception : " + e.getMessage());
				exception = "Exception";
			}
			
			return response;
		}

		@Override
		protected void onPostExecute(SoapObject result)
		{
			super.onPostExecute(result);
			pd.dismiss();
			
			if(result!=null)
			{
				// Marks the schemas as loaded before filling the spinner, so later error dialogs
				// only dismiss instead of closing the screen.
				gotSchemas = true;
				System.out.println("GetSchemas onPostExecute :   "+result);
				populateSchemasSpinner(populateArrayLists(result));
			}
			else
			{
	        	// A SOAP fault shows the server's message and logs it. Any other failure shows the
	        	// generic connection error. Either way gotSchemas stays false, so OK closes the
	        	// screen.
	        	if(exception.equalsIgnoreCase("SoapFault"))
	        	{
	        		showMyDialog(getString(R.string.login),message);
					Holder.addErrorLogCall("SoapFault", message);
	        	}
	        	else
	        	{
	        		showMyDialog(getString(R.string.error),getString(R.string.couldNotConnectError));
	        	}
			}
			
		}
		
		@Override
		protected void onProgressUpdate(Integer... values)
		{
			super.onProgressUpdate(values);
		}
	  }
 }
