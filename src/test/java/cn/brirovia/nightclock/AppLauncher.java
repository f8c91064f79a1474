/*
 * Asserts nothing: it passes as long as finding the launcher activity, building it, drawing it and
 * writing the PNG throw no exception. Native graphics mode makes decor.draw put real pixels into
 * the bitmap.
 */
package cn.brirovia.nightclock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric as the launcher does and saves a picture of its window to
 * target/nightclock.png. Run it with: mvn test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
	@Test
	public void launch() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Taken from the manifest's launcher entry, so the test follows whichever activity that
		// entry names.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		// setup runs the lifecycle through resume and makes the window visible, so the decor view
		// has a size before it is drawn.
		Activity activity = Robolectric.buildActivity(main, launch).setup().get();

		View decor = activity.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(),
				Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(picture));
		// The path is relative to the working directory, so the picture lands in the build folder
		// only when the test runs from the project root.
		File file = new File("target/nightclock.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved the start screen to " + file.getAbsolutePath());
	}
}
