/*
 * Robolectric tests of the Gra detector screen, opened with the intent that the menu's Start
 * button really produces. Setup registers an orientation sensor and makes every MediaPlayer short
 * and recorded. The activity's lamps and rounds run on java.util.Timer threads, so pass sleeps in
 * real time before draining the main looper, and await repeats pass until a condition holds. Each
 * test tilts before it acts: a positive tilt leads to the true verdict and a green middle lamp, a
 * negative one to the false verdict and a red lamp.
 */
package org.sample.liardetector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GraTest {
	/**
	 * Every player created during a test, in creation order. Index 0 is the round's first sound,
	 * and assertVerdict takes the last one as the verdict's sound.
	 */
	private final List<MediaPlayer> players = new ArrayList<>();
	/**
	 * A shadow orientation sensor, so that the activity has a sensor to listen to and tilt can
	 * feed it readings.
	 */
	private final Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
	private SensorManager sensors;
	private ActivityController<Gra> controller;
	private Gra gra;
	private Button start;

	@Before
	public void openFromTheMenu() {
		// Every source reports a 100 ms duration and no preparation delay, so each sound ends
		// quickly once the looper is idled.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// Added before the activity is built, so the sensor is already in place while setup() runs
		// the lifecycle.
		shadowOf(sensors).addSensor(orientation);
		// Uses the menu's real intent, so the extras match the normal flow into this screen.
		controller = Robolectric.buildActivity(Gra.class, WykrywaczActivityTest.clicked(R.id.button1)).setup();
		gra = controller.get();
		start = (Button) gra.findViewById(R.id.start);
	}

	@Test
	public void lampsChangeAndTheMiddleOneFollowsTheTilt() throws Exception {
		int[] lamps = {R.id.lampka1, R.id.lampka2, R.id.lampka4, R.id.lampka5};
		List<Set<Drawable.ConstantState>> seen = new ArrayList<>();
		tilt(1);
		// Twelve ticks of 200 ms, 2.4 s of real time, give each outer lamp room to change at least
		// once.
		for (int tick = 0; tick < 12; tick++) {
			pass(200);
			for (int i = 0; i < lamps.length; i++) {
				if (tick == 0) {
					seen.add(new HashSet<Drawable.ConstantState>());
				}
				seen.get(i).add(lamp(lamps[i]));
			}
			assertEquals(star(R.drawable.greenstar), lamp(R.id.lampka3));
		}
		List<Drawable.ConstantState> stars = Arrays.asList(star(R.drawable.redstar), star(R.drawable.yellowstar),
				star(R.drawable.greenstar));
		for (Set<Drawable.ConstantState> lamp : seen) {
			// Each outer lamp must have shown at least two distinct stars, and only red, yellow or
			// green ones.
			assertTrue(lamp.size() > 1 && stars.containsAll(lamp));
		}
		tilt(-1);
		pass(200);
		// One 200 ms tick is enough for the middle lamp to follow the new tilt.
		assertEquals(star(R.drawable.redstar), lamp(R.id.lampka3));
	}

	@Test
	public void roundRunsTheEqualizerThenShowsTheTrueArrowAndSound() throws Exception {
		tilt(1);
		pass(250);
		// The tilt was sent 250 ms earlier, so the round starts with a positive reading.
		start.performClick();
		assertEquals("Answer the question ...", ShadowToast.getTextOfLatestToast());
		assertEquals("Stop talking", start.getText().toString());
		assertTrue(players.get(0).isPlaying());
		assertTrue(((AnimationDrawable) gra.findViewById(R.id.imageView2).getBackground()).isRunning());
		// After 10 s of looper time the arrow is still hidden, because the round has not yet
		// reached its verdict; the further 20 s lets it end on its own.
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		assertEquals(View.INVISIBLE, gra.findViewById(R.id.imageView1).getVisibility());
		ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
		tilt(-1); // the verdict is frozen once the round ends
		pass(250);
		assertVerdict(R.anim.prawda, R.raw.p);
		start.performClick(); // a round that ended on its own leaves Start ready for the next one
		assertEquals("Stop talking", start.getText().toString());
	}

	@Test
	public void leavingStopsTheLampsAndTheTiltListener() throws Exception {
		controller.pause().stop().destroy();
		assertFalse(shadowOf(sensors).hasListener(gra));
		// The 250 ms lets any lamp tick already under way finish before the snapshot. A further
		// second with no change shows that the lamp timer stopped.
		pass(250);
		List<Drawable.ConstantState> lamps = lamps();
		pass(1000);
		assertEquals(lamps, lamps());
	}

	@Test
	public void stopTalkingEndsTheRoundAtTheNextLastFrameWithTheFalseVerdict() throws Exception {
		tilt(-1);
		pass(250);
		start.performClick();
		// The second click, now Stop talking, ends the round. The false verdict then follows
		// within 1 s of looper time.
		start.performClick();
		assertEquals("Start", start.getText().toString());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertVerdict(R.anim.falsz, R.raw.f);
	}

	@Test
	public void speechIsHeardDuringARoundAndItsEndBringsTheVerdict() throws Exception {
		tilt(1);
		pass(250);
		start.performClick();
		ShadowSpeechRecognizer recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
		// Waits up to about 5 s for the activity to start listening with the recognizer.
		await(() -> recognizer.getLastRecognizerIntent() != null);
		assertNotNull(recognizer.getLastRecognizerIntent());
		ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS); // the equalizer's last frame
		recognizer.triggerOnEndOfSpeech();
		assertVerdict(R.anim.prawda, R.raw.p);
		assertEquals("Start", start.getText().toString());
		// Counts the players after the verdict, then runs well past the round's own length. No new
		// player means the early end replaced the round's timed end.
		int sounds = players.size();
		ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
		pass(250);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals("one verdict a round", sounds, players.size());
	}

	@Test
	public void cameraAndGalleryOpenForResultAndAPictureStartsARound() throws Exception {
		tilt(-1);
		pass(250);
		start.performClick();
		start.performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertVerdict(R.anim.falsz, R.raw.f);
		IntentForResult camera = chooseFromContextMenu(0);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// Camera is the first context menu item and uses request code 4. A cancelled result starts
		// no round.
		assertEquals(4, camera.requestCode);
		shadowOf(gra).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
		assertEquals("Start", start.getText().toString());

		tilt(1);
		IntentForResult gallery = chooseFromContextMenu(1);
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
		assertEquals("image/*", gallery.intent.getType());
		assertEquals(3, gallery.requestCode);
		// An empty result intent with RESULT_OK starts a round; the result needs no picture data.
		shadowOf(gra).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent());
		assertEquals("Stop talking", start.getText().toString());
		pass(250);
		start.performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertVerdict(R.anim.prawda, R.raw.p); // the new round's verdict follows the new tilt
	}

	/**
	 * Long-clicks the main layout to open the picture menu, picks the item at that index, and
	 * returns the activity started for result. The caller then delivers the result through
	 * receiveResult.
	 */
	private IntentForResult chooseFromContextMenu(int item) {
		gra.findViewById(R.id.mylayout).performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		return shadowOf(gra).getNextStartedActivityForResult();
	}

	/** The arrow shows and plays the verdict's move; at its end the verdict's sound plays and is released. */
	private void assertVerdict(int move, int sound) throws Exception {
		ImageView arrow = (ImageView) gra.findViewById(R.id.imageView1);
		// The expected end angle comes from the verdict's animation resource. It is compared
		// through the field, because the loaded and the running animations are separate objects.
		float degrees = degrees(AnimationUtils.loadAnimation(gra, move));
		await(() -> arrow.getAnimation() != null && degrees(arrow.getAnimation()) == degrees);
		assertEquals(View.VISIBLE, arrow.getVisibility());
		assertEquals(degrees, degrees(arrow.getAnimation()), 0f);
		// Two seconds let the 100 ms verdict sound play to its end and be released.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		MediaPlayer player = players.get(players.size() - 1);
		// The verdict's player must be a new one, not the round's first sound.
		assertNotEquals(players.get(0), player);
		assertEquals(DataSource.toDataSource("android.resource://org.sample.liardetector/" + sound),
				shadowOf(player).getDataSource());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}

	private static float degrees(Object rotation) {
		// Reads the private mToDegrees field by reflection, so every object passed in must declare
		// that float field.
		return ReflectionHelpers.getField(rotation, "mToDegrees");
	}

	private void tilt(float value) {
		// Only the third value of the reading changes between calls. It is +1 or -1 here, and its
		// sign decides the verdict and the middle lamp's color.
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(orientation, new float[] {0, 0, value}).build());
	}

	private Drawable.ConstantState lamp(int id) {
		// Drawables loaded from the same resource share a ConstantState, so equal states mean the
		// same star image.
		return ((ImageView) gra.findViewById(id)).getDrawable().getConstantState();
	}

	private List<Drawable.ConstantState> lamps() {
		return Arrays.asList(lamp(R.id.lampka1), lamp(R.id.lampka2), lamp(R.id.lampka4), lamp(R.id.lampka5));
	}

	private Drawable.ConstantState star(int drawable) {
		return gra.getDrawable(drawable).getConstantState();
	}

	private static void await(BooleanSupplier condition) throws InterruptedException {
		// Polls at most 100 times, about 5 s. On timeout it returns quietly and leaves the
		// caller's assertions to fail.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			pass(50);
		}
	}

	/** Lets the java.util.Timer threads run in real time, then the main looper. */
	private static void pass(long millis) throws InterruptedException {
		Thread.sleep(millis);
		ShadowLooper.idleMainLooper();
	}
}
