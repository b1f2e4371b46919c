/*
 * Starts MainActivity under Robolectric with native graphics and lets it run for about 2 seconds
 * of real time and 4 of looper time. It then draws the window, and any showing dialog centred over
 * it, into one bitmap saved as target/start.png, and prints the visible text of each. Nothing is
 * asserted, so it passes unless something throws.
 */
package info.meltanix.thereisonlywelibrary;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, not a test ("./run.sh start" runs it): MainActivity under Robolectric against
 * the local servers until its first screen has settled, then a screenshot in target/start.png and
 * what the screen shows, printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start
{
	@Test
	public void start() throws Exception
	{
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// 40 rounds of a 50 ms real sleep and 100 ms of looper time each.
		for (int i = 0; i < 40; i++)
		{
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		View window = activity.getWindow().getDecorView();
		// createBitmap throws if the window has not been laid out and has zero width.
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		window.draw(canvas);
		System.out.println("== Screen");
		print(window);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing())
		{
			View dialogWindow = dialog.getWindow().getDecorView();
			// Centres the dialog by shifting the canvas by half the size difference: a 480-wide
			// window and a 400-wide dialog give an offset of 40.
			canvas.translate((window.getWidth() - dialogWindow.getWidth()) / 2f, (window.getHeight() - dialogWindow.getHeight()) / 2f);
			dialogWindow.draw(canvas);
			System.out.println("== Dialog over it");
			print(dialogWindow);
		}
		// The target folder must already exist, otherwise the stream cannot be opened.
		try (FileOutputStream out = new FileOutputStream("target/start.png"))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== Screenshot: target/start.png");
	}

	private static void print(View view)
	{
		// Skips views that are not shown, together with all their children.
		if (!view.isShown())
			return;
		if (view instanceof TextView)
		{
			TextView text = (TextView) view;
			// Empty fields print their hint in brackets, so the output still shows what they ask
			// for.
			if (text.getText().length() > 0)
				System.out.println(text.getText());
			else if (text.getHint() != null)
				System.out.println("[" + text.getHint() + "]");
		}
		if (view instanceof ViewGroup)
		{
			// Depth-first in child order, so the printed lines follow the layout's order.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
		}
	}
}
