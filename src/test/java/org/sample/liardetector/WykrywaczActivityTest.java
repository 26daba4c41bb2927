/*
 * Robolectric tests of the WykrywaczActivity menu: its window setup, where each button leads, exit
 * and Back handling, and the promotion and cookie dialogs fetched over the network. Promotion
 * tests start a local PromotionServer, point the menu's textSource at it, wait for the promotion
 * thread, and then read the latest dialog; stopServer shuts the server down after each test. Exits
 * are caught by a SecurityManager that turns System.exit into an exception. GraTest and
 * FeedbackLibTest reuse clicked and back to build the next screens from the intents those methods
 * return.
 */
package org.sample.liardetector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.security.Permission;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import promotion.PromotionServer;
import torromex.FeedbackLib.GoBack;
import torromex.FeedbackLib.feedback;

@RunWith(RobolectricTestRunner.class)
public class WykrywaczActivityTest {
	/**
	 * Set only by the promotion tests, and null otherwise, which stopServer checks.
	 */
	private PromotionServer server;

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	@Test
	public void opensFullScreenPortraitWithButtonsAndBanner() {
		WykrywaczActivity menu = Robolectric.setupActivity(WykrywaczActivity.class);
		assertTrue((menu.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, menu.getRequestedOrientation());
		for (int id : new int[] {R.id.button1, R.id.button2, R.id.button3, R.id.feedback_button}) {
			assertTrue(menu.findViewById(id).hasOnClickListeners());
		}
		// The banner container must hold the AdView as its first child.
		assertTrue(((LinearLayout) menu.findViewById(R.id.naReklame)).getChildAt(0) instanceof AdView);
	}

	@Test
	public void startOpensTheDetector() {
		assertEquals(Gra.class.getName(), clicked(R.id.button1).getComponent().getClassName());
	}

	@Test
	public void instructionsOpenTheInstructionText() {
		Intent intent = clicked(R.id.button2);
		Instrukcja instrukcja = Robolectric.buildActivity(Instrukcja.class, intent).setup().get();
		// The instructions screen's content is a single TextView that holds the instruction
		// string.
		TextView text = (TextView) ((android.view.ViewGroup) instrukcja.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(instrukcja.getString(R.string.instrukcja), text.getText().toString());
	}

	@Test
	public void feedbackOpensTheLibraryScreenWithItsExtras() {
		Intent intent = clicked(R.id.feedback_button);
		assertEquals(feedback.class.getName(), intent.getComponent().getClassName());
		assertEquals("Feedback", intent.getStringExtra("tab"));
		assertEquals("True False Detector", intent.getStringExtra("app"));
		assertEquals("org.sample.liardetector", intent.getStringExtra("url"));
		assertEquals(4, intent.getIntExtra("app_more1", 0));
		assertEquals(12, intent.getIntExtra("app_more2", 0));
		assertEquals(6, intent.getIntExtra("app_more3", 0));
	}

	@Test
	public void exitResetsThePromotionFlagAndEnds() {
		WykrywaczActivity menu = Robolectric.setupActivity(WykrywaczActivity.class);
		// The flag is set to 1 first, so the test shows that leaving writes 0 over it rather than
		// leaving it unset.
		promotionFlag("1");
		assertTrue(exits(() -> menu.findViewById(R.id.button3).performClick()));
		assertEquals("0", promotionFlag(null));
	}

	@Test
	public void backOpensGoBackAndEndsOrJustEndsWithoutNetwork() {
		WykrywaczActivity menu = Robolectric.setupActivity(WykrywaczActivity.class);
		promotionFlag("1");
		Intent goBack = back(menu);
		assertEquals("0", promotionFlag(null));
		assertEquals(GoBack.class.getName(), goBack.getComponent().getClassName());
		assertEquals("org.sample.liardetector", goBack.getStringExtra("url"));
		assertEquals("org.sample.liardetectorpro", goBack.getStringExtra("urlpro"));
		assertEquals("WzkrzwPrefs", goBack.getStringExtra("prefs"));

		noNetwork();
		// Without an active network, Back still exits but starts no GoBack.
		assertNull(back(menu));
		assertFalse("other keys leave it open",
				exits(() -> menu.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP))));
	}

	@Test
	public void promotionShowsItsPictureOncePerRunAndOpensItsLink() throws Exception {
		server = serving("1", "org.sample.other");
		Dialog dialog = promotion(server);
		assertTrue(dialog.isShowing());
		assertNotNull(((ImageView) dialog.findViewById(R.id.picview)).getDrawable());
		dialog.findViewById(R.id.button1).performClick();
		assertFalse(dialog.isShowing());
		// A second menu in the same run gets no dialog after the promotion was shown once.
		assertNull("already shown in this run", promotion(server));

		// Resetting the flag to 0, as leaving the app does, lets the next menu show the promotion
		// again.
		promotionFlag("0");
		dialog = promotion(server);
		// Tapping the picture closes the dialog and opens the link that the server sent.
		dialog.findViewById(R.id.picview).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("market://details?id=org.sample.other",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
	}

	@Test
	public void noPromotionWhenTurnedOffOrForThisAppOrWithoutNetwork() throws Exception {
		// A czy value of 0 turns the promotion off even for another package.
		server = serving("0", "org.sample.other");
		assertNull(promotion(server));
		server.stop();
		// The promoted package is this app's own, so no dialog is expected.
		server = serving("1", "org.sample.liardetector");
		promotionFlag("0");
		assertNull(promotion(server));
		// Each case resets the flag first, so only the condition under test can suppress the
		// promotion.
		promotionFlag("0");
		noNetwork();
		assertNull(promotion(server));
	}

	@Test
	@Config(qualifiers = "de-rDE")
	public void cookieDialogComesInsteadOfThePromotionUntilAccepted() throws Exception {
		server = serving("1", "org.sample.other");
		Dialog cookies = promotion(server);
		assertTrue(cookies instanceof AlertDialog);
		assertTrue(cookies.isShowing());
		((AlertDialog) cookies).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Dialog promotion = promotion(server);
		assertFalse(promotion instanceof AlertDialog);
		assertTrue(promotion.isShowing());
	}

	/** A promotion server for the package, linking to its store page. */
	private static PromotionServer serving(String czy, String pakiet) throws Exception {
		// Port 0 lets the system pick a free port. The link is the store page of the promoted
		// package.
		return new PromotionServer(0, czy, "market://details?id=" + pakiet, pakiet);
	}

	private static void noNetwork() {
		// A null active network makes the menu behave as offline.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
	}

	/** Starts the menu against the server and returns the dialog that it shows, if any. */
	private static Dialog promotion(PromotionServer server) throws InterruptedException {
		// Clears dialogs left by earlier menus, so a null result means this menu showed none.
		ShadowDialog.reset();
		WykrywaczActivity menu = Robolectric.setupActivity(WykrywaczActivity.class);
		// Set after setup and before the looper is idled, so the promotion reads this address.
		menu.textSource = server.textSource();
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		awaitPromotionThread();
		ShadowLooper.idleMainLooper();
		return ShadowDialog.getLatestDialog();
	}

	/** Waits for the thread on which the menu reads its promotion. */
	static void awaitPromotionThread() throws InterruptedException {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// Matches threads by class name, so only Thread subclasses nested in WykrywaczActivity
			// are joined. A plain Thread running a Runnable would not be waited for.
			if (thread.getClass().getName().startsWith(WykrywaczActivity.class.getName())) {
				thread.join();
			}
		}
	}

	public static Intent clicked(int button) {
		WykrywaczActivity menu = Robolectric.setupActivity(WykrywaczActivity.class);
		// Dropping all pending messages from the handler here also means the menu never starts its
		// promotion.
		menu.mHandler.removeCallbacksAndMessages(null); // no promotion
		menu.findViewById(button).performClick();
		return shadowOf(menu).getNextStartedActivity();
	}

	/** Sets "zmasowany" when given a value; returns it. */
	private static String promotionFlag(String value) {
		android.content.SharedPreferences prefs = RuntimeEnvironment.getApplication()
				.getSharedPreferences("zmasowanySett", Context.MODE_PRIVATE);
		if (value != null) {
			prefs.edit().putString("zmasowany", value).commit();
		}
		// Returns null when the flag was never set.
		return prefs.getString("zmasowany", null);
	}

	/** Presses Back, which must exit, and returns the activity that it started. */
	public static Intent back(WykrywaczActivity menu) {
		assertTrue(exits(() -> menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))));
		return shadowOf(menu).getNextStartedActivity();
	}

	/** Runs the action with System.exit turned into an exception; tells whether it exited. */
	private static boolean exits(Runnable action) {
		// checkPermission is overridden to allow everything, so this manager does not refuse its
		// own removal or other calls the test makes.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				// The exception unwinds out of the action, so no code after System.exit runs.
				throw new SecurityException("exit " + status);
			}
		});
		try {
			action.run();
			return false;
		} catch (SecurityException expected) {
			return true;
		} finally {
			// Removed even when the action throws something else, so later tests run without the
			// manager.
			System.setSecurityManager(null);
		}
	}
}
