/*
 * Robolectric tests for the profile-picture list, which the host opens when drawer item 4 is
 * clicked. The tests write small picture files a set number of days before one fixed time, then
 * check the order and day headers, the options menu (edit but no sort), that a tap opens
 * ImagesSlideShowActivity, and that deletes made in the slideshow or in edit mode show on the
 * list. Files that are not pictures are left out of the list.
 */
package com.vs2.vshare.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.vs2.vshare.HostActivity;
import com.vs2.vshare.ImagesSlideShowActivity;
import com.vs2.vshare.R;
import com.vs2.vshare.TestSupport;
import com.vs2.vshare.object.VibarFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@RunWith(RobolectricTestRunner.class)
public class ProfilePicsFragmentTest {

	private ActivityController<HostActivity> controller;
	private HostActivity host;
	private StickyListHeadersListView list;
	/**
	 * The time is taken once per test instance, so the file times and the expected header date
	 * share one reference.
	 */
	private final long now = System.currentTimeMillis();

	@Before
	public void setUp() {
		TestSupport.reset();
	}

	private File pic(String name, int daysAgo) throws Exception {
		return TestSupport.write(VibarFile.PROFILE_PIC_PATH, name, 100, now - daysAgo * TestSupport.DAY);
	}

	private void open() {
		controller = Robolectric.buildActivity(HostActivity.class).setup();
		TestSupport.idle();
		host = controller.get();
		((ListView) host.findViewById(R.id.left_drawer)).performItemClick(null, 4, 4);
		TestSupport.idle();
		list = (StickyListHeadersListView) host.findViewById(R.id.sticky_list_image);
	}

	private String name(int position) {
		return ((VibarFile) list.getAdapter().getItem(position)).getName();
	}

	@Test
	public void listsPicturesUnderDayHeadersWithoutSort() throws Exception {
		pic("old.jpg", 1);
		pic("new.png", 0);
		open();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("new.png", name(0));
		assertEquals("old.jpg", name(1));
		// Position 1 is old.jpg, one day back, so its header shows yesterday's date with a count
		// of 1.
		TextView header = (TextView) list.getAdapter().getHeaderView(1, null, list.getWrappedList())
				.findViewById(R.id.text_grid_header);
		assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date(now - TestSupport.DAY)) + " (1)",
				header.getText().toString());
		assertEquals(host.getString(R.string.profile_pics), host.getSupportActionBar().getTitle());
		Menu menu = shadowOf(host).getOptionsMenu();
		assertNotNull(menu.findItem(R.id.action_edit));
		assertNull(menu.findItem(R.id.action_sort));
	}

	// A Delete in the slideshow shows on the list when it comes back
	@Test
	public void tappingPictureOpensSlideshow() throws Exception {
		pic("old.jpg", 1);
		File newer = pic("new.jpg", 0);
		open();
		// Tapping position 1 (old.jpg) passes position 1. The slideshow is then built with the
		// position overwritten to 0, so its delete removes new.jpg.
		list.getWrappedList().performItemClick(null, 1, 1);
		Intent intent = shadowOf(host).getNextStartedActivity();
		assertEquals(ImagesSlideShowActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("profilepics", intent.getStringExtra("intent"));
		assertEquals(1, intent.getIntExtra("position", -1));
		ImagesSlideShowActivity slideshow = Robolectric.buildActivity(ImagesSlideShowActivity.class,
				intent.putExtra("position", 0)).setup().get();
		shadowOf(slideshow).clickMenuItem(R.id.action_delete);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.idle();
		// Pausing and resuming makes the list pick up the file removed in the slideshow.
		controller.pause().resume();
		assertFalse(newer.exists());
		assertEquals(1, list.getCount());
		assertEquals("old.jpg", name(0));
	}

	@Test
	public void editModeDeleteRemovesSelectedPictures() throws Exception {
		File a = pic("a.jpg", 2);
		File b = pic("b.jpg", 1);
		File c = pic("c.jpg", 0);
		open();
		shadowOf(host).clickMenuItem(R.id.action_edit);
		// Newest first, positions 0 and 2 are c.jpg and a.jpg, so only b.jpg survives.
		list.getWrappedList().performItemClick(null, 0, 0);
		list.getWrappedList().performItemClick(null, 2, 2);
		host.findViewById(R.id.button_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.idle();
		assertFalse(a.exists());
		assertTrue(b.exists());
		assertFalse(c.exists());
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void folderWithoutPicturesShowsEmptyText() throws Exception {
		// The only file is an mp4, so the picture list is empty and the empty text shows.
		TestSupport.write(VibarFile.PROFILE_PIC_PATH, "clip.mp4", 100, now);
		open();
		assertEquals(View.VISIBLE, host.findViewById(R.id.text_empty).getVisibility());
		assertEquals(0, list.getAdapter().getCount());
	}
}
