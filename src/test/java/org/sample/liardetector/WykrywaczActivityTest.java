package org.sample.liardetector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WykrywaczActivityTest {

	@Test
	public void opensFullScreenPortraitWithButtonsAndBanner() {
		WykrywaczActivity menu = Robolectric.setupActivity(WykrywaczActivity.class);
		assertTrue((menu.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, menu.getRequestedOrientation());
		for (int id : new int[] {R.id.button1, R.id.button2, R.id.button3, R.id.feedback_button}) {
			assertTrue(menu.findViewById(id).hasOnClickListeners());
		}
		assertTrue(((LinearLayout) menu.findViewById(R.id.naReklame)).getChildAt(0) instanceof AdView);
	}
}
