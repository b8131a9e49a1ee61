/*
 * Runs the app's start-up under Robolectric with native graphics so that views really draw. The
 * test starts CaptainServer and launches the activity the package manager names as launcher. It
 * then moves the main looper two seconds ahead so the splash's delayed start fires, and builds the
 * activity that start asked for. printTexts walks the view tree depth first, and the decor view is
 * drawn into a 480×800 bitmap written as PNG.
 */
package com.fenremex.captain;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import com.fenremex.captain.server.CaptainServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app the way its host does: the manifest's launcher activity, the splash delay, then
 * the screen it opens, whose texts are printed and whose picture goes to target/app-start.png. The
 * server stand-in runs meanwhile.
 * Run with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		CaptainServer.start();
		android.content.Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity splash = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		// This is simulated looper time, not real time. If the splash waits longer than two
		// seconds, getNextStartedActivity returns null and next.getComponent() below throws a
		// NullPointerException.
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		Intent next = shadowOf(splash).getNextStartedActivity();
		Activity screen = Robolectric.buildActivity(
				Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		// Runs the tasks posted during setup before any text is read, so the printed texts include
		// what the screen set after it was created.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("Screen: " + screen.getClass().getName() + " (" + screen.getTitle() + ")");
		View root = screen.getWindow().getDecorView();
		printTexts(root);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		// The view is measured and laid out at exactly the bitmap's 480×800, so the drawing fills
		// the picture.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		root.draw(new Canvas(bitmap));
		File png = new File("target/app-start.png");
		FileOutputStream out = new FileOutputStream(png);
		// PNG is lossless, so the quality value of 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Picture: " + png.getAbsolutePath());
	}

	private void printTexts(View view) {
		// A view that is not VISIBLE is skipped together with its whole subtree, so text under a
		// hidden parent is never printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
