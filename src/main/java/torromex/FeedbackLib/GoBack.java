/*
 * An exit prompt whose four image buttons share one click handler that reads target packages and a
 * preferences name from the launching intent's extras. Rate and get-pro open store pages through
 * market: URIs and leave the prompt open. Don't-show-again stores its flag and closes. Later only
 * closes.
 */
package torromex.FeedbackLib;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

/**
 * Shown on leaving the app. Extras: url (the app's package), urlpro (the pro app's package) and
 * prefs (the SharedPreferences that "don't show again" writes "show" = 1 into).
 */
public class GoBack extends Activity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goback);
		findViewById(R.id.rate_imageView).setOnClickListener(this);
		findViewById(R.id.getpro_imageView).setOnClickListener(this);
		findViewById(R.id.later_imageView).setOnClickListener(this);
		findViewById(R.id.donotshow_imageView).setOnClickListener(this);
	}

	public void onClick(View v) {
		// Extras are read again on each click rather than kept from onCreate, so every button sees
		// the intent this activity was started with.
		Bundle extras = getIntent().getExtras();
		switch (v.getId()) {
		case R.id.rate_imageView:
			// Neither store button calls finish, so coming back from the store returns to this
			// prompt.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + extras.getString("url"))));
			break;
		case R.id.getpro_imageView:
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + extras.getString("urlpro"))));
			break;
		case R.id.donotshow_imageView:
			// commit writes synchronously, so the flag is stored before finish closes the screen.
			getSharedPreferences(extras.getString("prefs"), MODE_PRIVATE).edit().putInt("show", 1).commit();
			finish();
			break;
		case R.id.later_imageView:
			finish();
			break;
		}
	}
}
