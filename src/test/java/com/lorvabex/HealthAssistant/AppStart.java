/*
 * Starts the app under Robolectric with native graphics, as a launch would, and lets it run for a
 * simulated second. It then prints every visible, non-empty text on the home screen in tree order
 * and saves the decor view as target/home.png.
 */
package com.lorvabex.HealthAssistant;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (see README): starts the app under Robolectric as Android would, against the
 * replacement server, prints the texts the home screen shows and writes target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		NewHomeActivity home = Host.launch();
		// Gives pending work a simulated second to finish before texts and pixels are read.
		Host.idleFor(1000);
		View root = home.getWindow().getDecorView();
		System.out.println("Home screen shows:");
		print(root);
		// The bitmap has the laid-out size of the decor view. NATIVE graphics mode is what makes
		// draw produce real pixels.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(shot));
		// The path is relative to the working directory, and opening the stream throws if the
		// target folder is missing.
		try (FileOutputStream out = new FileOutputStream("target/home.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/home.png");
	}

	private static void print(View view) {
		// isShown is false for a hidden view or any view under a hidden parent, so whole hidden
		// subtrees are skipped.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i));
			}
		}
	}
}
