/*
 * Exercises components no screen reaches, each against the Robolectric application context. The
 * countdown is stepped by advancing the main looper's clock by hand, while image loads finish in
 * the background and are awaited with Backend.waitFor. The remaining tests check the loading
 * dialog, the camera file without storage and the package check with direct calls.
 */
package com.obnolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.widget.Button;
import android.widget.ImageView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import Image.ImageUtils;
import Image.ImageViewLoadManager;
import Image.ImageViewLoadManager.IMAGE_LOAD_TYPE;

import com.BrabeRia.Widget.PrDialog;
import com.example.honeycomb.Backend;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.a.b.a_2;

/** Parts no screen uses: the countdown button, the image cache and loader, the package-name check, the loading
 * dialog, the camera's output file. */
@RunWith(RobolectricTestRunner.class)
public class PartsTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void countdownLocksTheButtonUntilItEnds() {
		Button button = new Button(context);
		// Total 3000 ms, a tick every 1000 ms: the first tick shows 3000/1000 = "3" and disables
		// the button, the next shows "2", and after 3000 ms in all the button is enabled and
		// clickable again.
		new TimeLimit(3000, 1000, button).start();
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// idle runs only what is already due, here the first tick, without moving the clock.
		looper.idle();
		assertEquals("3", button.getText().toString());
		assertFalse(button.isEnabled());
		looper.idleFor(Duration.ofMillis(1000));
		assertEquals("2", button.getText().toString());
		looper.idleFor(Duration.ofMillis(2000));
		assertTrue(button.isEnabled());
		assertTrue(button.isClickable());
	}

	@Test
	public void imageLoadedOnceIsShownFromTheCache() throws Exception {
		final String path = new File(context.getCacheDir(), "part.png").getPath();
		// The source file is a 40x20 PNG in the cache directory.
		ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", new File(path));
		final ImageViewLoadManager manager = new ImageViewLoadManager(context);
		final ImageView first = new ImageView(context);
		// The load finishes later, so the wait checks two things: the bitmap is cached under the
		// path, and the view's background holds that same bitmap.
		manager.setImageView(IMAGE_LOAD_TYPE.FILE_PATH, path, first);
		assertTrue(Backend.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Bitmap cached = manager.getBitmapFromMemoryCache(path);
				return cached != null && ((BitmapDrawable) first.getBackground()).getBitmap() == cached;
			}
		}));
		Bitmap cached = manager.getBitmapFromMemoryCache(path);
		assertEquals(20, cached.getWidth()); // decoded at half size
		ImageView second = new ImageView(context);
		// For a cached path the background is set within the call, since assertSame runs without
		// any wait.
		manager.setImageView(IMAGE_LOAD_TYPE.FILE_PATH, path, second);
		assertSame(cached, ((BitmapDrawable) second.getBackground()).getBitmap());
	}

	@Test
	public void pictureThatFailsToDecodeIsReportedWithoutACrash() throws Exception {
		File broken = new File(context.getCacheDir(), "broken.png");
		Files.write(broken.toPath(), new byte[] { 1, 2, 3 });
		ShadowBitmapFactory.setAllowInvalidImageData(false); // bytes that are no picture decode to null, as on a device
		// The ImageLoader singleton has to be initialised before loadImage2 uses it.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
		final boolean[] failed = new boolean[1];
		ImageView view = new ImageView(context) {
			@Override
			public Object getTag() { // the first thing loadImage2's failure handler reads
				failed[0] = true;
				return super.getTag();
			}
		};
		ImageUtils.loadImage2(context, "file://" + broken.getPath(), view);
		assertTrue(Backend.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return failed[0];
			}
		}));
		// Lets queued main-looper work run, so an exception after the failure fails this test
		// rather than a later one.
		Backend.settle(100);
	}

	@Test
	public void loadingShownTwiceClosesWithOneDismiss() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Showing twice and dismissing once must close both dialogs, the first as well as the
		// latest.
		PrDialog.ShowProssDialog(activity, true, "a");
		Dialog first = ShadowDialog.getLatestDialog();
		PrDialog.ShowProssDialog(activity, true, "b");
		PrDialog.DismssProssDialog();
		assertFalse(first.isShowing());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void cameraFileIsNullWithoutStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// Without mounted storage there is no output file, so the result is null.
		assertNull(getURI.getOutFileUri(getURI.TYPE_FILE_IMAGE, context));
	}

	@Test
	public void packageCheckRefusesWrongStrings() {
		// Each of these inputs is refused: the second string varies in length and characters, and
		// one call passes an empty package name.
		a_2 check = a_2.a();
		assertFalse(check.a("com.example.honeycomb", "00000000000000000000000000000"));
		assertFalse(check.a("com.example.honeycomb", "0000000000"));
		assertFalse(check.a("com.example.honeycomb", "ABCDEFGHIJKLMNOPQRSTUVWXYZ012"));
		assertFalse(check.a("", "00000000000000000000000000000"));
	}
}
