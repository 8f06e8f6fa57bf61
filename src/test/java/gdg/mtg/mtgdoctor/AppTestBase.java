/*
 * Shared setup for the app tests, run under Robolectric. Before the tests of a class, it starts
 * StubServer and sets the system properties for every outside address and news feed to that
 * server; after the class, it stops the server. The static helpers drive the app through its real
 * screens. startApp waits for the first-run load. open and clickAndOpen build the activity that
 * another activity asked for, since Robolectric only records the request.
 */
package gdg.mtg.mtgdoctor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.server.StubServer;

/**
 * Starts the stand-in server on a free loopback port, points the app's outside URLs at it, and starts
 * the app from its manifest's launcher as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static String base;

	@BeforeClass
	public static void startServer() throws Exception {
		// The value StubServer.start returns is appended to the loopback address to form base,
		// which every property below points to.
		base = "http://127.0.0.1:" + StubServer.start(0);
		for (String key : new String[] { "gatherer", "tcgplayer", "google", "magic" })
			System.setProperty("mtgdoctor.url." + key, base);
		System.setProperty("mtgdoctor.planeswalker.url", base);
		String[][] feeds = { { "tcgplayer", "magic.tcgplayer.com" }, { "cardshark", "www.cardshark.com" },
				{ "starcitygames", "www.starcitygames.com" }, { "mtgcast", "mtgcast.com" },
				{ "channelfireball", "www.channelfireball.com" }, { "gatheringmagic", "www.gatheringmagic.com" } };
		// Each feed gets its own path on the server, named after the feed's host; for example,
		// base + "/mtgcast.com".
		for (String[] feed : feeds)
			System.setProperty("mtgdoctor.url.feed." + feed[0], base + "/" + feed[1]);
	}

	@AfterClass
	public static void stopServer() {
		StubServer.stop();
	}

	/** Runs the main looper until the condition holds (background threads post to it). */
	public static void waitFor(BooleanSupplier condition) {
		// The wait lasts 30 seconds in all. Each round runs the tasks posted to the main looper,
		// then sleeps 20 ms so background threads can post more.
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// One last idle runs whatever was posted between the final idle and the check that
		// succeeded.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the launcher activity and waits until its first-run load has finished. */
	public static MTGDoctorMainActivity startApp() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		final MTGDoctorMainActivity main = Robolectric
				.buildActivity(MTGDoctorMainActivity.class, launch).setup().get();
		// The SAMPLE preference and the hidden progress layout together mark the end of the sample
		// deck load.
		waitFor(() -> main.getPreferences(Activity.MODE_PRIVATE).getBoolean("SAMPLE", false)
				&& main.findViewById(R.id.main_sample_load_progress_layout).getVisibility() == View.GONE);
		return main;
	}

	/** Clicks a view and starts the activity it asked for. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T clickAndOpen(Activity from, int viewId, Class<T> expected) {
		from.findViewById(viewId).performClick();
		return open(from, expected);
	}

	/** Starts the activity that the given one asked for last, checking its class. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Activity from, Class<T> expected) {
		// Idling first runs any posted click handlers, so the startActivity they cause is recorded
		// before it is read. getNextStartedActivity also consumes the recorded intent.
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(from).getNextStartedActivity();
		assertTrue("no activity started", next != null);
		assertTrue(next.getComponent().getClassName(), expected.getName().equals(next.getComponent().getClassName()));
		ActivityController<T> c = Robolectric.buildActivity(expected, next);
		return c.setup().get();
	}
}
