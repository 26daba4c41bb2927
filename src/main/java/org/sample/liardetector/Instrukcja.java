package org.sample.liardetector;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the instruction layout only; it keeps no state or logic.
 */
public class Instrukcja extends Activity {

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.instrukcja);
		
	}
	
}
