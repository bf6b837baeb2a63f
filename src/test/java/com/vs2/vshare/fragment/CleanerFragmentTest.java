/*
 * Robolectric tests for the cleaner screen, which the host opens when drawer item 5 is clicked.
 * The screen shows the size of each media folder, empties the image folder after a confirm dialog,
 * and holds a cleanup schedule whose limits and auto-delete choice are stored in preferences. Each
 * test runs TestSupport.reset() first. It then calls open(), which sets the activity field that
 * every other helper reads through, so open() must come before any of them.
 */
package com.vs2.vshare.fragment;

import static com.vs2.vshare.TestSupport.cleanupAlarms;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.vs2.vshare.R;
import com.vs2.vshare.TestSupport;
import com.vs2.vshare.object.PreferenceData;
import com.vs2.vshare.object.VibarFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CleanerFragmentTest {

	/**
	 * One mebibyte, 1024 * 1024 bytes, so each written file counts as exactly 1 Mb in the size
	 * labels.
	 */
	private static final int MB = 1048576;
	private Activity activity;

	@Before
	public void setUp() {
		TestSupport.reset();
	}

	private void open() {
		activity = TestSupport.startHost();
		ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
		// Item 5 of the drawer switches the host to the cleaner screen. idle() runs before the
		// test reads any of that screen's views.
		drawer.performItemClick(drawer.getChildAt(5), 5, 5);
		TestSupport.idle();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		TestSupport.idle();
	}

	/**
	 * setProgress alone does not end a drag, so the listener's onStopTrackingTouch is called by
	 * hand, as it would be when the user lets go of the bar.
	 */
	private void slide(int id, int value) {
		SeekBar bar = (SeekBar) activity.findViewById(id);
		bar.setProgress(value);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
	}

	private int pref(String key) {
		return PreferenceData.getIntPref(key, activity);
	}

	private boolean shown(int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void showsSizesAndEmptiesImagesAfterConfirming() throws Exception {
		// There are four 1 Mb files: two images, one video and one profile picture. That gives
		// Images 2, Videos 1, Profile 1 and All 4.
		TestSupport.write(VibarFile.IMAGE_PATH, "a.jpg", MB, 1000);
		TestSupport.write(VibarFile.IMAGE_PATH, "b.jpg", MB, 1000);
		File video = TestSupport.write(VibarFile.VIDEO_PATH, "v.mp4", MB, 1000);
		TestSupport.write(VibarFile.PROFILE_PIC_PATH, "p.jpg", MB, 1000);
		open();
		assertEquals("Images 2 Mb", text(R.id.text_size_images));
		assertEquals("Videos 1 Mb", text(R.id.text_size_videos));
		assertEquals("Profile 1 Mb", text(R.id.text_size_profile));
		assertEquals("All 4 Mb", text(R.id.text_size_all));

		// After the images are deleted and confirmed, only the video and the profile picture
		// remain, so the total drops to 2 Mb. The image folder itself still exists but is empty.
		click(R.id.layout_delete_images);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.idle();
		assertEquals(0, new File(VibarFile.IMAGE_PATH).list().length);
		assertTrue(video.exists());
		assertEquals("Images 0 B", text(R.id.text_size_images));
		assertEquals("All 2 Mb", text(R.id.text_size_all));
	}

	@Test
	public void scheduleStoresSettingsAndSetsOrClearsTheAlarm() {
		open();
		// The value is stored as soon as the bar is released, before any schedule is set.
		slide(R.id.seek_all, 5);
		assertEquals(5, pref("AllCleanSize"));
		click(R.id.radio_auto);
		assertTrue(PreferenceData.getBoolPref("AdvancedAutoDelete", activity));
		click(R.id.radio_notification);
		assertFalse(PreferenceData.getBoolPref("AdvancedAutoDelete", activity));

		// The first click sets one cleanup alarm and flips the label to "Clear Schedule". The
		// second click removes the alarm and also resets AllCleanSize to 0.
		click(R.id.button_schedule_advanced);
		assertEquals(1, cleanupAlarms());
		assertTrue(PreferenceData.getBoolPref("AdvancedCleanUp", activity));
		assertEquals("Clear Schedule", text(R.id.button_schedule_advanced));

		click(R.id.button_schedule_advanced);
		assertEquals(0, cleanupAlarms());
		assertFalse(PreferenceData.getBoolPref("AdvancedCleanUp", activity));
		assertEquals(0, pref("AllCleanSize"));
		assertEquals("Schedule", text(R.id.button_schedule_advanced));
	}

	@Test
	public void scheduleKeepsOnlyTheShownModesLimits() {
		open();
		// The shared mode shows only the all-media bar. check_individual swaps it for the per-type
		// bars.
		assertTrue(shown(R.id.seek_all));
		assertFalse(shown(R.id.seek_image));
		slide(R.id.seek_all, 5);
		click(R.id.check_individual);
		assertFalse(shown(R.id.seek_all));
		assertTrue(shown(R.id.seek_image) && shown(R.id.seek_video));
		slide(R.id.seek_image, 3);
		slide(R.id.seek_video, 4);
		// The test scheduled in individual mode, so the 5 set on the shared bar earlier is stored
		// as 0 and only the per-type limits are kept.
		click(R.id.button_schedule_advanced);
		assertEquals(0, pref("AllCleanSize"));
		assertEquals(3, pref("ImageCleanSize"));
		assertEquals(4, pref("VideoCleanSize"));

		// The test clears the schedule, sets per-type values and switches back to shared mode
		// before scheduling again. The per-type limits are then stored as 0.
		click(R.id.button_schedule_advanced);
		click(R.id.check_individual);
		slide(R.id.seek_image, 3);
		slide(R.id.seek_video, 4);
		click(R.id.check_individual);
		assertTrue(shown(R.id.seek_all));
		slide(R.id.seek_all, 6);
		click(R.id.button_schedule_advanced);
		assertEquals(6, pref("AllCleanSize"));
		assertEquals(0, pref("ImageCleanSize"));
		assertEquals(0, pref("VideoCleanSize"));
		// Scheduled again after a clear, the alarm is set
		assertEquals(1, cleanupAlarms());
	}
}
