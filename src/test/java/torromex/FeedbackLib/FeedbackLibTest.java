/*
 * Robolectric tests of the two library screens. Each screen is started with the intent that the
 * liar-detector menu really produces: GoBack from a Back press and feedback from the feedback
 * button. Both tests go through clicked, which presses a view and returns the next activity that
 * the screen started, or null if it started none.
 */
package torromex.FeedbackLib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.sample.liardetector.WykrywaczActivity;
import org.sample.liardetector.WykrywaczActivityTest;

@RunWith(RobolectricTestRunner.class)
public class FeedbackLibTest {

	@Test
	public void goBackOpensStorePagesClosesAndStopsShowingAfterDoNotShow() {
		WykrywaczActivity menu = Robolectric.setupActivity(WykrywaczActivity.class);
		Intent intent = WykrywaczActivityTest.back(menu);
		// The same intent is used again later to build a second GoBack after the first one has
		// finished.
		GoBack goBack = Robolectric.buildActivity(GoBack.class, intent).setup().get();
		assertEquals("market://details?id=org.sample.liardetector", clicked(goBack, R.id.rate_imageView).getDataString());
		assertEquals("market://details?id=org.sample.liardetectorpro", clicked(goBack, R.id.getpro_imageView).getDataString());
		clicked(goBack, R.id.later_imageView);
		assertTrue(goBack.isFinishing());

		goBack = Robolectric.buildActivity(GoBack.class, intent).setup().get();
		// Don't-show-again writes show = 1 into the preferences named by the menu's prefs extra,
		// WzkrzwPrefs.
		clicked(goBack, R.id.donotshow_imageView);
		assertTrue(goBack.isFinishing());
		assertEquals(1, menu.getSharedPreferences("WzkrzwPrefs", Context.MODE_PRIVATE).getInt("show", 0));
		// Down and up are both dispatched, as a real key press sends them. With the flag set, Back
		// finishes the menu and starts no GoBack.
		menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(menu.isFinishing());
		assertNull(shadowOf(menu).getNextStartedActivity());
	}

	@Test
	public void feedbackShowsTheAppAndOpensItsStorePageOrAnEmail() {
		// Built from the menu's own feedback intent, so the app and url extras match the real
		// ones.
		feedback screen = Robolectric.buildActivity(feedback.class, WykrywaczActivityTest.clicked(
				org.sample.liardetector.R.id.feedback_button)).setup().get();
		assertEquals("True False Detector", ((TextView) screen.findViewById(R.id.textView1)).getText().toString());
		assertEquals("market://details?id=org.sample.liardetector", clicked(screen, R.id.like_button).getDataString());
		Intent mail = clicked(screen, R.id.problem_button);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:", mail.getDataString());
		// Checks only that the subject contains the app name, leaving the rest of its wording
		// free.
		assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).contains("True False Detector"));
	}

	private static Intent clicked(Activity screen, int id) {
		// Returns null when the click started no activity.
		screen.findViewById(id).performClick();
		return shadowOf(screen).getNextStartedActivity();
	}
}
