/*
 * Robolectric tests that call AlaramReceiver.onReceive directly. The alarmType extra is 0 for the
 * size check or cleanup and 1 for the daily summary. Before each call, fire() writes the four
 * preferences the receiver reads. The tests then check which image and video files remain and what
 * the one notification says, as recorded by the shadow NotificationManager.
 */
package com.vs2.vshare.receivers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.vs2.vshare.HostActivity;
import com.vs2.vshare.R;
import com.vs2.vshare.TestSupport;
import com.vs2.vshare.object.PreferenceData;
import com.vs2.vshare.object.VibarFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AlaramReceiverTest {

	/**
	 * 0.6 * 1048576 is 629145.6, so 629146 makes each file show as 0.6 Mb: two files are 1.2 Mb
	 * and three are 1.8 Mb.
	 */
	private static final int SIZE = 629146; // about 0.6 Mb
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		TestSupport.reset();
	}

	private File image(String name, long time) throws Exception {
		return TestSupport.write(VibarFile.IMAGE_PATH, name, SIZE, time);
	}

	private File video(String name, long time) throws Exception {
		return TestSupport.write(VibarFile.VIDEO_PATH, name, SIZE, time);
	}

	/**
	 * All four preferences are written on every call, so a second fire in one test fully replaces
	 * the first settings.
	 */
	private void fire(int alarmType, boolean autoDelete, int all, int images, int videos) {
		PreferenceData.setBoolPref("AdvancedAutoDelete", context, autoDelete);
		PreferenceData.setIntPref("AllCleanSize", context, all);
		PreferenceData.setIntPref("ImageCleanSize", context, images);
		PreferenceData.setIntPref("VideoCleanSize", context, videos);
		Intent intent = new Intent(context, AlaramReceiver.class).putExtra("alarmType", alarmType);
		new AlaramReceiver().onReceive(context, intent);
		TestSupport.idle();
	}

	private List<Notification> notifications() {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(nm).getAllNotifications();
	}

	private String title() {
		return shadowOf(notifications().get(0)).getContentTitle().toString();
	}

	private String text() {
		return shadowOf(notifications().get(0)).getContentText().toString();
	}

	@Test
	public void cleanUpDeletesOldestAlternatingUntilUnderLimit() throws Exception {
		// Five files of 0.6 Mb make 3.0 Mb against a 2 Mb limit. Removing the oldest video, v1,
		// and the oldest image, i1, leaves 1.8 Mb, and the notification reports 1.2 Mb cleaned.
		File i1 = image("i1.jpg", 1000), i2 = image("i2.jpg", 2000), v1 = video("v1.mp4", 3000);
		File i3 = image("i3.jpg", 4000), v2 = video("v2.mp4", 5000);
		fire(0, true, 2, 0, 0);
		assertFalse(v1.exists());
		assertFalse(i1.exists());
		assertTrue(i2.exists() && i3.exists() && v2.exists());
		assertEquals(context.getString(R.string.advanced_cleanup_executed), title());
		assertEquals("1.2 Mb cleaned by auto delete schedule", text());
	}

	// Sizes are read back under a locale with a decimal comma too
	@Test
	public void cleanUpWorksUnderADecimalCommaLocale() throws Exception {
		Locale locale = Locale.getDefault();
		// The German locale writes decimals with a comma. The same test runs under it, and the
		// finally block restores the default locale for later tests.
		Locale.setDefault(Locale.GERMANY);
		try {
			cleanUpDeletesOldestAlternatingUntilUnderLimit();
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void notifyOnlyWarnsWithoutDeleting() throws Exception {
		File i1 = image("i1.jpg", 1000), i2 = image("i2.jpg", 2000), v1 = video("v1.mp4", 3000);
		// With auto-delete off, 1.8 Mb over a 1 Mb limit only warns. With the per-type limits,
		// images at 1.2 Mb exceed 1 Mb while videos at 0.6 Mb stay under 2 Mb, so the warning is
		// prefixed with "Images ".
		fire(0, false, 1, 0, 0);
		assertTrue(i1.exists() && i2.exists() && v1.exists());
		assertEquals(context.getString(R.string.notification_sizelimit_warning), text());

		fire(0, false, 0, 1, 2);
		assertTrue(i1.exists() && i2.exists() && v1.exists());
		assertEquals("Images " + context.getString(R.string.notification_sizelimit_warning), text());
	}

	@Test
	public void perTypeLimitsDeleteOnlyTheTypeOverItsLimit() throws Exception {
		File i1 = image("i1.jpg", 1000), i2 = image("i2.jpg", 2000), i3 = image("i3.jpg", 3000);
		File v1 = video("v1.mp4", 500), v2 = video("v2.mp4", 600);
		// The images total 1.8 Mb against a 1 Mb limit, so i1 and i2, the oldest, go and 0.6 Mb
		// remains. The videos total 1.2 Mb, under 2 Mb, and are kept.
		fire(0, true, 0, 1, 2);
		assertFalse(i1.exists() || i2.exists());
		assertTrue(i3.exists() && v1.exists() && v2.exists());
		assertEquals(context.getString(R.string.advanced_cleanup_executed), title());
	}

	@Test
	public void dailySummaryCountsTodaysMediaAndOpensHost() throws Exception {
		long now = System.currentTimeMillis();
		// Today there are two images and one video, 1.8 Mb in all. The image from three days ago
		// is not counted.
		image("today1.jpg", now);
		image("today2.jpg", now);
		video("today.mp4", now);
		image("old.jpg", now - 3 * TestSupport.DAY);
		fire(1, false, 0, 0, 0);
		assertEquals("1.8 Mb recieved today!", title());
		assertEquals("Images(2),\nVideos(1)", text());
		// The notification's pending intent opens HostActivity.
		Intent open = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
		assertEquals(HostActivity.class.getName(), open.getComponent().getClassName());
	}

	@Test
	public void dailySummaryPostsNothingWhenNothingCameToday() throws Exception {
		image("old.jpg", System.currentTimeMillis() - 3 * TestSupport.DAY);
		video("old.mp4", System.currentTimeMillis() - 3 * TestSupport.DAY);
		// Nothing arrived today, so the summary posts no notification at all.
		fire(1, false, 0, 0, 0);
		assertTrue(notifications().isEmpty());
	}
}
