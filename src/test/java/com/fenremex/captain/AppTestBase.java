package com.fenremex.captain;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.fenremex.captain.control.UserAccountManager;
import com.fenremex.captain.net.ChecksendsmsNet;
import com.fenremex.captain.net.RegisterNet;
import com.fenremex.captain.server.CaptainServer;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Each test gets the server stand-in at its seed state and a fresh app.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected CaptainServer server;

	@Before
	public void startServer() throws Exception {
		server = CaptainServer.start();
		PayTask.answerPaidForTest(false);
	}

	protected <T extends Activity> T start(Class<T> screen) {
		return start(screen, null);
	}

	/** Brings the screen up before the server answers it, as a real network would. */
	protected <T extends Activity> T start(Class<T> screen, Intent intent) {
		server.hold();
		try {
			return Robolectric.buildActivity(screen, intent).setup().get();
		} finally {
			server.release();
		}
	}

	/** Runs the main looper and waits for background work until the condition holds. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	protected static void waitForToast(final String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The next screen the app opened, waiting for it. */
	protected static Intent nextScreen(final Activity from) throws Exception {
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertTrue("no view " + id, view != null && view.performClick());
	}

	/** A captain registered on the server and logged in on the app. */
	protected void loginCaptain(String mobile, String pwd) {
		ChecksendsmsNet.doCheckSendSms(mobile, "4", "1");
		RegisterNet.doRegister("4", mobile, pwd, server.codes.get(mobile));
		UserAccountManager.getInstance().doLogin(mobile, pwd, "4");
	}
}
