/*
 * Drives a first launch through three screens and saves a PNG of each one. OpenActivity leads to
 * WelcomeActivity, and clicking the first content view there leads to LoginActivity. Each hop is
 * checked on the launched intent's class name before that screen is started from the intent.
 */
package com.ralletec.sameboy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start: launches the app from its launcher, OpenActivity, with the stub server running, and
 * saves a PNG of each screen it shows under target/screenshots.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTest {

	/**
	 * Draws the whole window, decor included, into a bitmap the size of the laid-out view, so the
	 * activity must already be set up: a zero width or height makes createBitmap throw. The folder
	 * comes from the screenshot.dir property, and the assert fails the test if PNG encoding fails.
	 */
	static void snapshot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File(System.getProperty("screenshot.dir", "target/screenshots"));
		dir.mkdirs();
		try (OutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
		}
	}

	@Test
	public void firstStartShowsWelcomeThenLogin() throws Exception {
		Activity open = Robolectric.buildActivity(OpenActivity.class).setup().get();
		snapshot(open, "1-open");
		// The welcome screen is started from the exact intent OpenActivity produced, so any extras
		// it carries are kept.
		Intent welcome = next(open);
		assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
		Activity shown = start(WelcomeActivity.class, welcome);
		snapshot(shown, "2-welcome");
		((ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0).performClick();
		Intent login = next(shown);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		snapshot(start(LoginActivity.class, login), "3-login");
	}
}
