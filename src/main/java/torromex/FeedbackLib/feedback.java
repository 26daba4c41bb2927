/*
 * A feedback screen that shows the app name from the app extra and offers two actions. Like opens
 * the store page for the package in the url extra. Problem starts an email composer whose subject
 * names the app. Both actions read the extras from the launching intent at click time.
 */
package torromex.FeedbackLib;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Feedback screen for the app named by the extras app (its name) and url (its package).
 */
public class feedback extends Activity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		((TextView) findViewById(R.id.textView1)).setText(getIntent().getStringExtra("app"));
		findViewById(R.id.like_button).setOnClickListener(this);
		findViewById(R.id.problem_button).setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.like_button:
			startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + getIntent().getStringExtra("url"))));
			break;
		case R.id.problem_button:
			// The bare mailto: URI carries no recipient, so the user enters the address in the
			// composer.
			Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
			mail.putExtra(Intent.EXTRA_SUBJECT, "Problem with " + getIntent().getStringExtra("app"));
			startActivity(mail);
			break;
		}
	}
}
