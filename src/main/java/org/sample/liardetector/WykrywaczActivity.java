/*
 * Main menu screen that opens the game, instructions and feedback screens, shows a banner ad, and
 * may show a promotional image dialog described by a remote text file. onCreate either shows the
 * cookies dialog or posts showad_runnable after 80 ms. The runnable starts a background thread
 * running ShowAd, which downloads and parses the file and then hands the dialog building to the UI
 * thread. The "zmasowany" value in the "zmasowanySett" preferences is shared state: ShowAd sets it
 * to "1" so later calls return early, and the exit button and the back or home keys reset it to
 * "0". The fields obrazek, link and pakiet are filled by ShowAd and read by the dialog code and by
 * b_Click.
 */
package org.sample.liardetector;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import torromex.FeedbackLib.GoBack;
import torromex.FeedbackLib.feedback;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.mobile.bizo.common.AppLibraryActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.StringTokenizer;

public class WykrywaczActivity extends Activity implements View.OnClickListener {
	private AdView adView;
	private InterstitialAd interstitial;
	/**
	 * Id passed to showDialog in onCreate and matched in onCreateDialog to build the cookies
	 * dialog.
	 */
	protected static final int COOKIES_DIALOG_ID = 99998888;
	private static final String MY_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
	private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/1111111111";
	public Dialog imageDialog;
	public Handler mHandler = new Handler();
	public String czy;
	public String obrazek, link, pakiet;
	public String textSource = "http://server.example/playMarket/zmasowany.txt";
	public String app_id = "org.sample.liardetector";
	public int reklamaGotowa = 0;
	public static final String PREFS_NAME = "WzkrzwPrefs";
	
	/**
	 * Posted on mHandler by onCreate, so it runs on the main thread and only starts a worker
	 * thread.
	 */
	private final Runnable showad_runnable = new Runnable() {
		public void run() { 
			// ShowAd reads from the network, which the main thread may not do.
			new Thread() {
				public void run() {
					ShowAd();
				}
			}.start();
		}
	};

	/**
	 * Click handler for the promotional image: it opens link with ACTION_VIEW. The dialog is
	 * dismissed first, so if no activity handles the URI the exception is ignored and the dialog
	 * stays closed.
	 */
	private View.OnClickListener b_Click = new View.OnClickListener() { 
		public void onClick(View v) {		
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(link));
			try {
				imageDialog.dismiss();
				startActivity(intent);
			}

			catch (ActivityNotFoundException e) {
			}
		}
	};
	@Override
	protected Dialog onCreateDialog(int id) {
		return id == COOKIES_DIALOG_ID ? AppLibraryActivity.createCookiesInfoDialog(this) : super.onCreateDialog(id);
	}
	/**
	 * Handler for the dialog's close button; it only dismisses the dialog built by ShowAd.
	 */
	private View.OnClickListener c_Click = new View.OnClickListener() { 
		public void onClick(View v) {

			imageDialog.dismiss();
			
		}
	};
	/**
	 * Runs on a worker thread. Returns false when offline, when the flag is already "1", when the
	 * file says not to show or names this app's own package, or on any exception; otherwise it
	 * posts the dialog and returns true before the dialog appears.
	 */
	public boolean ShowAd() {
		if (!isNetworkAvailable()) {
			return false;
		}
		SharedPreferences settings1 = getSharedPreferences("zmasowanySett", MODE_PRIVATE);
		String nazwaBin = settings1.getString("zmasowany", "0");
		// A missing value defaults to "0", so the first call flips the flag to "1" and commits it
		// before downloading; a failed download therefore still blocks later calls until the flag
		// is reset.
		if (nazwaBin.equalsIgnoreCase("0")) {
			SharedPreferences.Editor editor = settings1.edit();
			editor.putString("zmasowany", "1");
			// Commit the edits!
			editor.commit();
		} else if (nazwaBin.equalsIgnoreCase("1")) {
			return false;
		} 
		try {
			URL textUrl = new URL(textSource);
			BufferedReader bufferReader = new BufferedReader(new
					InputStreamReader(
							textUrl.openStream())); 
			String line = "", stringText = "";

			// readLine drops the line breaks, so a file split across lines is joined before
			// tokenizing: "czy#1|obrazek#a" and "|link#b" become "czy#1|obrazek#a|link#b".
			while ((line = bufferReader.readLine()) != null) {
				stringText += line;
			}
			bufferReader.close();
			if (stringText != "") {
				// The fields are read in a fixed order (czy, obrazek, link, pakiet), each as
				// key#value. Fewer than four '|' tokens, or a key with no '#' value, throws
				// NoSuchElementException, and the generic catch turns that into false.
				StringTokenizer tokens = new StringTokenizer(stringText, "|");  
				String binString = tokens.nextToken(); //"czy#1" //1 = tak pokaz reklame
				StringTokenizer tBin = new StringTokenizer(binString, "#");
				String tBin1 = tBin.nextToken();
				// When the key does not match, czy keeps whatever value an earlier call left in
				// it.
				if (tBin1.equalsIgnoreCase("czy")) {
					czy = tBin.nextToken();	//jesli 1 to pokazuj reklame
				}
				if (!czy.equalsIgnoreCase("1")) {
					return false;
				}
				//--------------------------------------------------
				String binString1 = tokens.nextToken(); //"obrazek#<image url>"
				StringTokenizer tBin2 = new StringTokenizer(binString1, "#");
				String tBin11 = tBin2.nextToken();
				if (tBin11.equalsIgnoreCase("obrazek")) {
					obrazek = tBin2.nextToken();	
				}
				//-----------------------------------------
				binString1 = tokens.nextToken();  //"link#https://play.google.com/store/apps"
				StringTokenizer tBin3 = new StringTokenizer(binString1, "#");
				tBin11 = tBin3.nextToken();
				if (tBin11.equalsIgnoreCase("link")) {
					link = tBin3.nextToken();	
				} 
				//-------------------------------------------------
				binString1 = tokens.nextToken();  //"pakiet#<package name>"
				StringTokenizer tBin4 = new StringTokenizer(binString1, "#");
				tBin11 = tBin4.nextToken();
				if (tBin11.equalsIgnoreCase("pakiet")) {
					pakiet = tBin4.nextToken();	
				}

				// The promotion is never shown when it names this app's own package.
				if (pakiet.equalsIgnoreCase(app_id)) {	
					return false;	 //cannot show
				}
				//-------------------------------------------------
				InputStream content = (InputStream)new URL(obrazek).getContent();
				final Drawable d = Drawable.createFromStream(content , "src" );
				content.close();
				// Dialogs and views must be touched on the UI thread, so building the dialog is
				// posted here.
				runOnUiThread(new Runnable() {
					public void run() {
						imageDialog = new Dialog(WykrywaczActivity.this);

						LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
						View layout = inflater.inflate(R.layout.ad_dialog,  
								(ViewGroup) findViewById(R.id.layout_root));

						ImageView iv = (ImageView)layout.findViewById(R.id.picview);
						imageDialog.setContentView(layout);

						ImageButton b1 = (ImageButton)layout.findViewById(R.id.button1);
						b1.setOnClickListener(c_Click);

						imageDialog.show();
						iv.setImageDrawable(d);
				
						if (link != "") {
							iv.setOnClickListener(b_Click);	//ADD onClick listener
						}
					}
				});
			}
			//else do nothing...
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} 
		return true;
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// While cookie consent is pending, the dialog is shown and no promotion is scheduled
		// during this creation.
		if(AppLibraryActivity.isCookiesRequired(this) && !AppLibraryActivity.isCookiesAccepted(this)){
    		showDialog(COOKIES_DIALOG_ID);
    	}else{
    	// Removing pending callbacks first keeps a single scheduled run of showad_runnable.
    	mHandler.removeCallbacks(showad_runnable);
		// schedule the ad shortly after activity creation
		mHandler.postDelayed(showad_runnable, 80);
    	}
		setContentView(R.layout.main); 
		View startbutton = findViewById(R.id.button1); 
		startbutton.setOnClickListener(this);
		View infobutton = findViewById(R.id.button2); 
		infobutton.setOnClickListener(this);
		View exitbutton = findViewById(R.id.button3); 
		exitbutton.setOnClickListener(this);
		View feedbutton = findViewById(R.id.feedback_button); 
		feedbutton.setOnClickListener(this);

		// Create an ad.
		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER); 
		adView.setAdUnitId(AD_UNIT_ID);

		// Add the AdView to the view hierarchy. The view will have no size
		// until the ad is loaded.
		LinearLayout layout = (LinearLayout)findViewById(R.id.naReklame); 
		// The banner is added at runtime to the naReklame container rather than declared in the
		// layout.
		layout.addView(adView);

		// Create an ad request. Check logcat output for the hashed device ID to
		// get test ads on a physical device.
		AdRequest adRequest = new AdRequest.Builder()
		.addTestDevice(AdRequest.DEVICE_ID_EMULATOR) 
		.addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE") 
		.build();

		// Start loading the ad in the background.
		adView.loadAd(adRequest);
		// Portrait is also reapplied in onConfigurationChanged.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	/**
	 * Receives clicks from the four buttons registered in onCreate and dispatches on the view id.
	 */
	public void onClick(View widok) { 
		switch(widok.getId()) { 
		case R.id.button1: 
		{
			Intent gra = new Intent(WykrywaczActivity.this, Gra.class);
			startActivity(gra); 

			break;
		}   

		case R.id.button2:  
		{
			Intent i = new Intent(WykrywaczActivity.this, Instrukcja.class);	
			startActivity(i);
			break;  
		}
		case R.id.feedback_button:
		{
			// The extras are read by the feedback activity; the keys and the numbers 4, 12 and 6
			// are passed as they stand.
			Intent myIntent2 = new Intent(WykrywaczActivity.this, feedback.class);
			Bundle bundle = new Bundle();
			bundle.putString("tab", "Feedback");
			bundle.putString("app", "True False Detector");	//app_name
			bundle.putString("url", "org.sample.liardetector");
			bundle.putInt("app_more1", 4);
			bundle.putInt("app_more2", 12);
			bundle.putInt("app_more3", 6);
			myIntent2.putExtras(bundle);	
			startActivity(myIntent2);

			break;
		}
		case R.id.button3:  
		{
			// Resetting the flag to "0" lets the next launch run ShowAd again, because System.exit
			// ends the process right after.
			SharedPreferences settings1 = getSharedPreferences("zmasowanySett", MODE_PRIVATE);
			SharedPreferences.Editor editor = settings1.edit();
			editor.putString("zmasowany", "0");
			// Commit the edits!
			editor.commit();
			System.exit(0); 

			break;  
		} 
		}

	}
	/**
	 * Only checks that an active network exists, not that it is connected.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager 
		= (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null;
	}  

	@Override
	public void onConfigurationChanged(Configuration newcfg) {
		super.onConfigurationChanged(newcfg);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	/**
	 * When online and the "show" int in PREFS_NAME is 0, back or home resets the flag, starts
	 * GoBack with both package names and the prefs name, and exits. When "show" is above 0, keys
	 * get the default handling. When offline, back or home exits at once and leaves the flag
	 * unchanged.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)  {
		if (isNetworkAvailable()) {
			SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
			SharedPreferences settings1 = getSharedPreferences("zmasowanySett", MODE_PRIVATE);
			int rate_window = settings.getInt("show", 0);
			if (rate_window > 0) {
				return super.onKeyDown(keyCode, event);
			}
			if ((keyCode == KeyEvent.KEYCODE_BACK)) {
				SharedPreferences.Editor editor = settings1.edit();
				editor.putString("zmasowany", "0");
				// Commit the edits!
				editor.commit();
				
				Intent myIntent2 = new Intent(this, GoBack.class);
				
				Bundle bundle = new Bundle();
				bundle.putString("url", "org.sample.liardetector");
				bundle.putString("urlpro", "org.sample.liardetectorpro");
				bundle.putString("prefs", PREFS_NAME);
				
				myIntent2.putExtras(bundle);	
				startActivity(myIntent2);
				
				System.exit(0);
				return false;
			}
			if (keyCode == KeyEvent.KEYCODE_HOME) {
				SharedPreferences.Editor editor = settings1.edit();
				editor.putString("zmasowany", "0");
				// Commit the edits!
				editor.commit();
				
				Intent myIntent2 = new Intent(this, GoBack.class);

				Bundle bundle = new Bundle();
				bundle.putString("url", "org.sample.liardetector");
				bundle.putString("urlpro", "org.sample.liardetectorpro");
				bundle.putString("prefs", PREFS_NAME);
				
				myIntent2.putExtras(bundle);	
				startActivity(myIntent2);
				
				System.exit(0);
				return false;
			} 
		}
		else if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			System.exit(0);
		}
		return super.onKeyDown(keyCode, event);
	} 

}
