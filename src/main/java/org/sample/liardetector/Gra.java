/*
 * Runs a game screen where five star images flicker every 200 ms and the third one tracks the
 * phone's tilt. Pressing Start plays a click, starts a frame animation and speech recognition; the
 * round ends when speech ends, when Stop is pressed, or after the animation's last frame has been
 * seen enough times. The tilt is sampled into dzwiek until the round ends. That frozen value then
 * picks one of two arrow animations, and when the arrow finishes, one of two sounds. The screen
 * also loads a banner ad and offers a context menu that takes a photo or picks one from the
 * gallery, which starts a new round.
 */
package org.sample.liardetector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class Gra extends Activity implements View.OnClickListener,
		MediaPlayer.OnCompletionListener, SensorEventListener, Animation.AnimationListener {
	private SensorManager sensors = null;
	/**
	 * Three drawable ids that rysuj(int) picks from with r.nextInt(3), so each random draw is red,
	 * yellow or green with equal odds.
	 */
	private int[] lampki = new int[3];
	/**
	 * Set only by onSensorChanged: 1 when the latest orientation event had a positive third value,
	 * otherwise 0. updateCounter reads it to colour star three and to feed dzwiek.
	 */
	private int flaga = 0;
	private Random r = new Random();
	private Timer timer, timer2, timer3;
	private MediaPlayer mp;
	private TimerTask task, task3,task2;
	private Handler h = new Handler();
	/**
	 * 1 freezes dzwiek so later tilts cannot change the verdict. Pressing Start, or a picture that
	 * starts a round, resets it to 0.
	 */
	public int koniecZmian = 0;
	/**
	 * How many more last-frame sightings checkIfAnimationDone allows before ending the round.
	 * Starting at 40, the 41st sighting takes it to -1 and ends the round. Stop sets it to -1, so
	 * the very next sighting ends it.
	 */
	public int powtorzeniaAnimacji = 40;
	public LinearLayout ll = null;
	/**
	 * Verdict copied from flaga on each 200 ms tick while koniecZmian is 0. It only ever holds 0
	 * or 1, so the dzwiek == 1 and dzwiek > 0 tests elsewhere agree: 1 gives the prawda arrow and
	 * sound p, 0 gives falsz and f.
	 */
	private int dzwiek;
	private SpeechRecognizer recognizer;
	private Intent intent;
	private RecognitionListener reclistener;
	private AnimationDrawable frameAnimation;
	private MediaPlayer przyciskDzwiek;
	float szerokosc;
	float wysokosc;
	
	/**
	 * 1 means the Start button begins a round. animujEqualizer sets it to 0, which turns the same
	 * button into Stop until a round end sets it back.
	 */
	int czyStart = 1;

	private InterstitialAd interstitial;
	public int reklamaGotowa = 0;

	private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";

	private static final String MY_AD_UNIT_ID = "ca-app-pub-0000000000000000/1111111111";
	
	private AdView adView;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.gra);
		
		// Built once and reused for every startListening call in nagrywajglos.
		intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
              RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		
		intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE,
                "org.sample.liardetector");
                                              
        ll = (LinearLayout) findViewById(R.id.mylayout);        		
		ll.setOnCreateContextMenuListener(this);
		ll.setLongClickable(false);
		// Create the adView.
	    adView = new AdView(this);
	    adView.setAdSize(AdSize.BANNER);
	    adView.setAdUnitId(AD_UNIT_ID);
	    
	    // Look up the LinearLayout that holds the ad.
	    LinearLayout layout = (LinearLayout)findViewById(R.id.naReklame);

	    // Add the adView to it.
	    layout.addView(adView);

	    // Initiate a generic request to load it with an ad.
	    AdRequest adRequest = new AdRequest.Builder()
		.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
		.addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE")
		.build();
	    adView.loadAd(adRequest);

		przyciskDzwiek = MediaPlayer.create(this, R.raw.sound1);
		
		
		// The listener is not attached here; nagrywajglos sets it right before each
		// startListening.
		recognizer = SpeechRecognizer.createSpeechRecognizer(getApplicationContext());
		 
	     reclistener = new RecognitionListener() {
	    	final String TAG = "wykrywacz mowy";
			@Override
			public void onResults(Bundle results) {
			}
			
			@Override
			public void onReadyForSpeech(Bundle params) {
				Log.d(TAG, "Ready for speech");
			}
			
			@Override
			public void onError(int error) {
				Log.d(TAG,
				"Error listening for speech: " + error);
			}

			@Override
			public void onBeginningOfSpeech() {
				// Restarts the equalizer and its polling loop once the user starts talking.
				// powtorzeniaAnimacji is not reset here, so the count already used keeps counting
				// down.
				animujEqualizer();
			}

			@Override
			public void onBufferReceived(byte[] buffer) {
			}

			@Override
			public void onEndOfSpeech() {
				
				// Ends the round the same way checkIfAnimationDone does, freezing the verdict
				// before the arrow is chosen, and stops that polling so the verdict comes once.
				koniecZmian = 1;
				czyStart = 1;
				((Button)findViewById(R.id.start)).setText("Start");
				h.removeCallbacksAndMessages(null);
				if(frameAnimation!=null)
				frameAnimation.stop();				
				if(dzwiek == 1)
					animuj(R.anim.prawda);
				else
					animuj(R.anim.falsz);
			}

			@Override
			public void onEvent(int eventType, Bundle params) {
			}

			@Override
			public void onPartialResults(Bundle partialResults) {
			}

			@Override
			public void onRmsChanged(float rmsdB) {
				
			}};
		


		/* tworzenie listy lampek z gwiazdkami */
		lampki[0] = R.drawable.redstar;
		lampki[1] = R.drawable.yellowstar;
		lampki[2] = R.drawable.greenstar;

		/* rysowanie gwiazdek */
		rysuj(R.id.lampka1);
		rysuj(R.id.lampka2);
		rysuj(R.id.lampka3);
		rysuj(R.id.lampka4);
		rysuj(R.id.lampka5);

		/* sensory */
		sensors = (SensorManager) getSystemService(SENSOR_SERVICE);
		Sensor czujnik = sensors.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		// Each orientation event reaches onSensorChanged, which is the only writer of flaga.
		sensors.registerListener(this, czujnik, SensorManager.SENSOR_DELAY_NORMAL);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		View przycisk = findViewById(R.id.start);
		przycisk.setOnClickListener(this);
		
	/* ROZPOCZECIE LICZENIA */
		zliczaj();

		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		timer.cancel();
		sensors.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
	// For the orientation sensor, values[2] is the roll angle in degrees, so only its sign decides
	// green with flaga 1 or red with flaga 0.
	if (event.values[2] > 0) {
			rysuj(R.id.lampka3, R.drawable.greenstar);
			flaga = 1;
		} else {
			rysuj(R.id.lampka3, R.drawable.redstar);
			flaga = 0;
		}

	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		System.out.println("zmiana celnosci");
	}

	@Override
	public void onConfigurationChanged(Configuration newcfg) {
		
		super.onConfigurationChanged(newcfg);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
	}

	@Override
	public void onClick(View widokgry) {
		int id = widokgry.getId();
		switch (id){
		case R.id.start:
			// A new round first unfreezes the verdict and resets the counter, then starts the
			// animation and the recognizer. czyStart itself flips to 0 later, inside
			// animujEqualizer's UI task.
			if(czyStart == 1){
									
				koniecZmian = 0;
				powtorzeniaAnimacji = 40;
				
				animujEqualizer();
				nagrywaj();
					
					
			}
			else{
				
				((Button)findViewById(R.id.start)).setText("Start");
				// Stop does not end the round at once. It leaves the end, including the verdict,
				// to the next poll that finds the last frame showing.
				powtorzeniaAnimacji = -1;
				czyStart = 1;
				
				
			}		
				
		
			break;
		}
		
	}

	/**
	 * Returns true whenever the system reports an active network, without checking whether it is
	 * actually connected.
	 */
	private boolean isNetworkAvailable() {
	    ConnectivityManager connectivityManager 
	          = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    return activeNetworkInfo != null;
	}

	
	/**
	 * Shows a random star from lampki in the given ImageView.
	 */
	private void rysuj(int id) {

		ImageView lampka = (ImageView) findViewById(id);
		lampka.setImageResource(lampki[r.nextInt(3)]);
	}

	private void rysuj(int id, int idres) {
		/* rysowanie gwiazdek */
		ImageView lampka = (ImageView) findViewById(id);
		lampka.setImageResource(idres);

	}

	/**
	 * The timer thread fires first at once and then every 200 ms. Each tick only posts
	 * updateCounter's work to the UI thread, because views may not be touched from the timer
	 * thread.
	 */
	private void zliczaj() {

		timer = new Timer();
		task = new TimerTask() {
			@Override
			public void run() {
				updateCounter();
			}
		};
		timer.schedule(task, 0, 200);

	}
		
	
	/**
	 * Hops to a fresh timer thread, which then posts back to the UI thread, where the speech
	 * recognizer has to be driven.
	 */
	private void nagrywaj(){
		
		timer3 = new Timer();
		task3 = new TimerTask() {
			@Override
			public void run() {
				nagrywajglos();
			}
		};
		timer3.schedule(task3, 0);
		
	}
	
	private void nagrywajglos() {
		
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				recognizer.setRecognitionListener(reclistener);	
				recognizer.startListening(intent);
				
			}
		});
		
	}
	
	private void animuj(int id) {
	
		// Each call starts a fresh Timer whose single task loads the animation off the UI thread,
		// then ends that Timer's thread.
		timer2 = new Timer();
		final Timer t = timer2;
		task2 = new TimerTask() {
			@Override
			public void run() {
				// Runs on timer2's thread. grajAnimacje loads the animation there and posts only
				// the view changes to the UI thread.
				grajAnimacje(id);
				t.cancel();
			}
		};
		
		timer2.schedule(task2, 0);
	}
	
	/**
	 * Used by Start, by onBeginningOfSpeech and after a photo result. All view work, the click
	 * sound and the restart of the polling loop are done in one posted task, so they happen in
	 * that order on the UI thread.
	 */
	private void animujEqualizer(){
			
		
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					
					ImageView img = (ImageView) findViewById(R.id.imageView2);
					img.setImageDrawable(new ShapeDrawable( new RectShape() ));
					img.setBackgroundResource(R.drawable.dzwiek);


					// Get the background, which has been compiled to an AnimationDrawable object.
					frameAnimation = (AnimationDrawable) img.getBackground();
					
					Toast.makeText(getApplicationContext(), "Answer the question ...", Toast.LENGTH_LONG).show();
					
					 		
					
					czyStart = 0;
					((Button)findViewById(R.id.start)).setText("Stop talking");
				
					// The click is started only when it is not already playing, so quick repeated
					// starts do not restart it.
					if(przyciskDzwiek != null){
						if(!przyciskDzwiek.isPlaying()) 
							przyciskDzwiek.start();
							
						}
			        
					// Start the animation
			        frameAnimation.start();
			        // Must run on the UI thread, like the views above. A loop left from an earlier
			        // start is dropped, so only one counts the repetitions.
			        h.removeCallbacksAndMessages(null);
			        checkIfAnimationDone(frameAnimation);
				
			}
		});
			
		
		
	}
	
	
	/**
	 * Polls through h every 300 ms and compares the frame now shown with the animation's last
	 * frame. A last frame that stays on screen across two checks is counted twice, and one shown
	 * between checks is not counted.
	 */
	private void checkIfAnimationDone(AnimationDrawable anim){
	    int timeBetweenChecks = 300;
	    
	    h.postDelayed(new Runnable(){
	        public void run(){
	            if (anim.getCurrent() != anim.getFrame(anim.getNumberOfFrames() - 1)){
	                checkIfAnimationDone(anim);
	            } else{
	            	powtorzeniaAnimacji--;
	            	
	            	if(powtorzeniaAnimacji < 0){
	            		
	            		// The same ending as onEndOfSpeech. Freezing koniecZmian first stops
	            		// updateCounter from changing dzwiek while the arrow is being chosen.
	            		koniecZmian = 1;
	            		czyStart = 1;
	            		((Button)findViewById(R.id.start)).setText("Start");
	    				if(frameAnimation!=null)
	    				frameAnimation.stop();				
	    				if(dzwiek == 1)
	    					animuj(R.anim.prawda);
	    				else
	    					animuj(R.anim.falsz);
	    			
	            	}
	            	else checkIfAnimationDone(anim);
	            	
	            }
	        }
	    }, timeBetweenChecks);
	}
	
	/**
	 * Registering the activity as the animation listener makes onAnimationEnd play the verdict
	 * sound once the arrow animation finishes.
	 */
	private void grajAnimacje(int animationResourceID) {
		
		final Animation animation = AnimationUtils.loadAnimation(Gra.this, animationResourceID);
		animation.setAnimationListener(Gra.this);
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				ImageView reusableImageView = (ImageView) findViewById(R.id.imageView1);
				reusableImageView.setImageResource(R.drawable.arrow_new);
				reusableImageView.setVisibility(View.VISIBLE);
				reusableImageView.startAnimation(animation);
				
			}
		});
	}

	/**
	 * Stars one, two, four and five are redrawn at random on every tick, while star three always
	 * mirrors flaga.
	 */
	private void updateCounter() {

		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				
				rysuj(R.id.lampka1);
				rysuj(R.id.lampka2);
				
				if (flaga > 0) {
					rysuj(R.id.lampka3, R.drawable.greenstar);
					} else {
					rysuj(R.id.lampka3, R.drawable.redstar);
					}
				
				// While the round runs, dzwiek follows the tilt. Once koniecZmian is 1 it keeps
				// the last copied value until a new round resets the flag.
				if(koniecZmian == 0)
				dzwiek = flaga;
				rysuj(R.id.lampka4);
				rysuj(R.id.lampka5);

			}
		});
	}
	
	
	
	/**
	 * Creates a new player on each call and stores it in mp. MediaPlayer.create returns null when
	 * it cannot prepare the resource, and the null check then skips playback.
	 */
	public void grajdzwiek(int id) {

		try {
			mp = MediaPlayer.create(this, id);
			
			if (mp != null) {
				mp.setOnCompletionListener(Gra.this);
				
				if (!mp.isPlaying()) {
					mp.start();
					
				}

			}
		} catch (NullPointerException e) {
			Log.e("LIARDETECTOR", "Nie udalo sie stworzyc playera");
		}
	}

	/**
	 * Releases the player that finished and makes the start button visible again.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		mp.release();
		findViewById(R.id.start).setVisibility(View.VISIBLE);

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		animation.setFillAfter(true);
       
		// Plays p after a prawda arrow and f after a falsz arrow, because both choices read the
		// same frozen dzwiek.
		if(dzwiek>0)
		grajdzwiek(R.raw.p);
		else
		grajdzwiek(R.raw.f);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		CreateMenu(menu);
	}
	
	
	/**
	 * Item ids 0 and 1 are the values MenuChoice switches on.
	 */
	private void CreateMenu(Menu menu)
	{

		menu.setQwertyMode(true);

		MenuItem mnu1 = menu.add(0, 0, 0, "Camera");
		{
			mnu1.setAlphabeticShortcut('a');
		}
	
		MenuItem mnu2 = menu.add(0, 1, 1, "Gallery");
		{
			mnu2.setAlphabeticShortcut('b');
		}
	
	}
	
	
	@Override
	public boolean onContextItemSelected(MenuItem item) 
	{
		return MenuChoice(item);
	}
	
	/**
	 * Camera uses request code 4 and gallery uses 3, and onActivityResult matches on those codes.
	 * Both reset the counter to 40 so the round the photo starts runs its full length. Any other
	 * item returns false.
	 */
	private boolean MenuChoice(MenuItem item)
	{
		switch (item.getItemId())
		{
			case 0:
			{
				
				powtorzeniaAnimacji = 40;
				Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				  startActivityForResult(cameraIntent, 4);
				  
				  return true;
			}
			case 1:
			{
				
			
				powtorzeniaAnimacji = 40;
				Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
				photoPickerIntent.setType("image/*");
		        startActivityForResult(photoPickerIntent, 3);
		        
		        return true;
			}
		
		}

		return false;
	}
	
	@Override 
    protected void onActivityResult(int requestCode, int resultCode, 
            Intent imageReturnedIntent) { 
  
        // A round starts only when the result carries a data intent, and its verdict follows the
        // tilt again.
        if(imageReturnedIntent!=null)
        	koniecZmian = 0;
        // Both request codes behave the same: any result that carries data restarts the equalizer
        // and so starts a new round.
        switch(requestCode) { 
        case 4: 
            if(imageReturnedIntent!=null)
            	animujEqualizer();
            break; 
        case 3:
            if(imageReturnedIntent!=null)
            	animujEqualizer();
        	break;
        }
    }



}
