package com.obnolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.Button;
import android.widget.ImageView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import Image.ImageViewLoadManager;
import Image.ImageViewLoadManager.IMAGE_LOAD_TYPE;

import com.example.honeycomb.Backend;
import com.tencent.a.b.a_2;

/** Parts no screen uses: the countdown button, the image cache, the package-name check. */
@RunWith(RobolectricTestRunner.class)
public class PartsTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void countdownLocksTheButtonUntilItEnds() {
		Button button = new Button(context);
		new TimeLimit(3000, 1000, button).start();
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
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
		ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", new File(path));
		final ImageViewLoadManager manager = new ImageViewLoadManager(context);
		final ImageView first = new ImageView(context);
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
		manager.setImageView(IMAGE_LOAD_TYPE.FILE_PATH, path, second);
		assertSame(cached, ((BitmapDrawable) second.getBackground()).getBitmap());
	}

	@Test
	public void packageCheckRefusesWrongStrings() {
		a_2 check = a_2.a();
		assertFalse(check.a("com.example.honeycomb", "00000000000000000000000000000"));
		assertFalse(check.a("com.example.honeycomb", "0000000000"));
		assertFalse(check.a("com.example.honeycomb", "ABCDEFGHIJKLMNOPQRSTUVWXYZ012"));
		assertFalse(check.a("", "00000000000000000000000000000"));
	}
}
