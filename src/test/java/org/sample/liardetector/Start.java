/*
 * Looks up the launcher activity through the package manager and starts it through its full
 * lifecycle. If the textSource system property is set, it points the activity's promotion address
 * there. It then idles the looper, waits for the promotion thread, and prints the visible view
 * tree. A dialog that is still showing is printed after the tree, indented one level.
 */
package org.sample.liardetector;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The host's part, run by `mvn test -Dtest=Start`: creates and resumes the launcher that the
 * manifest names and prints what its screen shows. -DtextSource=URL points the promotion there.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity activity = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		if (System.getProperty("textSource") != null) {
			// Needs a public textSource field. It is set after setup, before the looper runs the
			// promotion start, so the new address is the one used.
			activity.getClass().getField("textSource").set(activity, System.getProperty("textSource"));
		}
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// Joins the promotion thread, so whatever it posted is handled by the idle that follows.
		WykrywaczActivityTest.awaitPromotionThread();
		ShadowLooper.idleMainLooper();
		print(activity.getWindow().getDecorView(), "");
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("Dialog:");
			print(dialog.getWindow().getDecorView(), "  ");
		}
	}

	private static void print(View view, String indent) {
		// A view that is invisible or gone is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Ids of 0 or below, such as NO_ID (-1), print no name, because they have no resource
		// entry.
		String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getSimpleName() + id + text);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
