/*
 * Robolectric tests for the image list, the default screen the host shows after setup. Each test
 * writes 1 Mb images with chosen modification times, starts the host through an ActivityController
 * and then checks several things: the order, the day headers, the action bar, the per-row share
 * and delete buttons, the edit-mode footer with its counter, sharing and saving the selection, and
 * the calendar date filter. The list's contents are read straight from the static
 * ImageFragment.imageFiles. Because edit mode keeps a static counter, each test's controller is
 * torn down after it runs.
 */
package com.vs2.vshare.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.timessquare.CalendarPickerView;
import com.vs2.directorychooser.DirectoryChooserActivity;
import com.vs2.vshare.HostActivity;
import com.vs2.vshare.R;
import com.vs2.vshare.TestSupport;
import com.vs2.vshare.object.VibarFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import se.emilsjolander.stickylistheaders.WrapperView;

@RunWith(RobolectricTestRunner.class)
public class ImageFragmentTest {

	/**
	 * The controller is kept so that chooseFolder and tearDown can move the activity through its
	 * lifecycle.
	 */
	private ActivityController<HostActivity> controller;
	private HostActivity host;
	private StickyListHeadersListView list;

	@Before
	public void setUp() {
		TestSupport.reset();
	}

	/** Leaving the screen ends an edit mode left on (its counter is static). */
	@After
	public void tearDown() {
		// It is null when a test failed before start() was reached.
		if (controller != null) controller.pause().stop().destroy();
	}

	/** daysAgo days back at hour:00:00.000, local time. */
	private static Date day(int daysAgo, int hour) {
		Calendar c = Calendar.getInstance();
		// DATE minus daysAgo relies on the default lenient Calendar, which rolls back across month
		// and year ends. set() leaves milliseconds untouched, so the next line clears them.
		c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE) - daysAgo, hour, 0, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}

	private static File img(String name, int daysAgo, int hour) throws IOException {
		// Every image is 1048576 bytes, so three images give the subtitle "3 Mb".
		return TestSupport.write(VibarFile.IMAGE_PATH, name, 1048576, day(daysAgo, hour).getTime());
	}

	private void start() {
		controller = Robolectric.buildActivity(HostActivity.class).setup();
		TestSupport.idle();
		host = controller.get();
		list = (StickyListHeadersListView) host.findViewById(R.id.sticky_list_image);
	}

	private List<String> names() {
		List<String> names = new ArrayList<String>();
		for (VibarFile file : ImageFragment.imageFiles)
			names.add(file.getName());
		return names;
	}

	private WrapperView row(int position) {
		// The child is a WrapperView, which holds the row and, for the first row of a day, its
		// header. getHeader() on it is what the header taps use.
		return (WrapperView) list.getListChildAt(position);
	}

	private void tap(int position) {
		// The click goes to the inner ListView, so the fragment's item listener gets the position
		// as a real tap would.
		list.getWrappedList().performItemClick(row(position), position, position);
	}

	private void click(int id) {
		host.findViewById(id).performClick();
		TestSupport.idle();
	}

	private String text(int id) {
		return ((TextView) host.findViewById(id)).getText().toString();
	}

	private void confirm(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		TestSupport.idle();
	}

	private String header(int position) {
		// A fresh header view is built with a null convertView, so any position can be read
		// whether or not it is on screen.
		return ((TextView) list.getAdapter().getHeaderView(position, null, list).findViewById(R.id.text_grid_header)).getText().toString();
	}

	private static String toast() {
		// The text is read from the first child of the toast's view.
		return ((TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(0)).getText().toString();
	}

	@Test
	public void listsImagesNewestFirstUnderDayHeaders() throws Exception {
		// The images are old at 09:00 two days ago, a at 01:00 today and b at 02:00 today. Newest
		// first that is b, a, old, with today's header counting 2 and the header at position 2
		// counting 1.
		img("old.jpg", 2, 9);
		img("a.jpg", 0, 1);
		img("b.jpg", 0, 2);
		start();
		assertEquals(Arrays.asList("b.jpg", "a.jpg", "old.jpg"), names());
		SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
		assertEquals(format.format(day(0, 1)) + " (2)", header(0));
		assertEquals(format.format(day(2, 9)) + " (1)", header(2));
		assertEquals("Images", host.getSupportActionBar().getTitle());
		assertEquals("3 Mb", host.getSupportActionBar().getSubtitle());
		assertEquals(View.GONE, host.findViewById(R.id.text_empty).getVisibility());
		// With no app that takes images, a row still ends with share and delete
		assertEquals(2, ((ViewGroup) row(0).findViewById(R.id.layout_share2)).getChildCount());
	}

	@Test
	public void emptyFolderShowsEmptyText() {
		start();
		assertEquals(View.VISIBLE, host.findViewById(R.id.text_empty).getVisibility());
	}

	@Test
	public void rowButtonsShareAndDeleteOneImage() throws Exception {
		// With this app installed, layout_share gets a button whose send intent names the app's
		// package.
		TestSupport.installShareApp("com.example.chat");
		File a = img("a.jpg", 0, 1);
		img("b.jpg", 1, 1);
		start();
		ViewGroup apps = (ViewGroup) row(0).findViewById(R.id.layout_share);
		ViewGroup more = (ViewGroup) row(0).findViewById(R.id.layout_share2);
		apps.getChildAt(0).performClick();
		Intent sent = shadowOf(host).getNextStartedActivity();
		assertEquals("com.example.chat", sent.getPackage());
		assertEquals(Uri.fromFile(a), sent.getParcelableExtra(Intent.EXTRA_STREAM));
		more.getChildAt(more.getChildCount() - 2).performClick();
		sent = shadowOf(host).getNextStartedActivity();
		assertNull(sent.getPackage());
		assertEquals("image/*", sent.getType());
		more.getChildAt(more.getChildCount() - 1).performClick();
		confirm(AlertDialog.BUTTON_POSITIVE);
		assertFalse(a.exists());
		assertEquals(Arrays.asList("b.jpg"), names());
	}

	// Long press, item and header taps, select all / none, delete the selected; after a row's
	// delete the header taps select the day groups shown
	@Test
	public void editModeSelectsAndDeletes() throws Exception {
		// The order is a, b (today) and then c, d (yesterday). Row 3 is d, deleted first through a
		// view built with getView, so the edit steps below run on three files.
		File a = img("a.jpg", 0, 2);
		File b = img("b.jpg", 0, 1);
		File c = img("c.jpg", 1, 1);
		File d = img("d.jpg", 1, 0);
		TestSupport.installShareApp("com.example.chat");
		start();
		ViewGroup more = (ViewGroup) list.getAdapter().getView(3, null, list.getWrappedList()).findViewById(R.id.layout_share2);
		more.getChildAt(more.getChildCount() - 1).performClick();
		confirm(AlertDialog.BUTTON_POSITIVE);
		assertFalse(d.exists());
		// A long press enters edit mode and the tap leaves one row selected. The header tap then
		// selects today's group (a and b, 2). Select all gives 3, and pressing it again clears the
		// selection to 0. Yesterday's header selects c, and tap(1) adds b, for 2. Deleting removes
		// b and c and hides the footer.
		row(0).performLongClick();
		tap(0);
		assertEquals(View.VISIBLE, host.findViewById(R.id.layout_footer).getVisibility());
		assertEquals("1", text(R.id.text_counter));
		row(0).getHeader().performClick();
		assertEquals("2", text(R.id.text_counter));
		click(R.id.button_select_all);
		assertEquals("3", text(R.id.text_counter));
		click(R.id.button_select_all);
		assertEquals("0", text(R.id.text_counter));
		row(2).getHeader().performClick();
		tap(1);
		assertEquals("2", text(R.id.text_counter));
		click(R.id.button_delete);
		confirm(AlertDialog.BUTTON_POSITIVE);
		assertTrue(a.exists());
		assertFalse(b.exists() || c.exists());
		assertEquals(Arrays.asList("a.jpg"), names());
		assertEquals(View.GONE, host.findViewById(R.id.layout_footer).getVisibility());
	}

	// Share the selected only when the checked package is installed
	@Test
	public void shareSelectedNeedsTheCheckedPackage() throws Exception {
		File a = img("a.jpg", 0, 2);
		img("b.jpg", 0, 1);
		File c = img("c.jpg", 1, 1);
		start();
		assertTrue(shadowOf(host).clickMenuItem(R.id.action_edit));
		tap(0);
		tap(2);
		click(R.id.button_share);
		// Nothing is started while the checked package is missing. Once it is installed, one
		// ACTION_SEND_MULTIPLE carries a and c in list order.
		assertNull(shadowOf(host).getNextStartedActivity());
		TestSupport.installShareApp("com.tencent.mm");
		click(R.id.button_share);
		Intent sent = shadowOf(host).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.getAction());
		assertEquals(Arrays.asList(Uri.fromFile(a), Uri.fromFile(c)), sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
	}

	// Save into the chosen folder (no stray copy under the storage root);
	// another result drops the selection
	@Test
	public void saveSelectedIntoChosenFolder() throws Exception {
		img("a.jpg", 0, 2);
		img("b.jpg", 1, 1);
		start();
		File target = new File(Environment.getExternalStorageDirectory(), "New Folder");
		target.mkdirs();
		shadowOf(host).clickMenuItem(R.id.action_edit);
		tap(1);
		// With result code 1, b.jpg, the one tapped at position 1, is copied into target. No copy
		// appears under the storage root joined with the folder's absolute path.
		Intent chooser = chooseFolder(1, target);
		assertEquals(DirectoryChooserActivity.class.getName(), chooser.getComponent().getClassName());
		assertEquals("New Folder", chooser.getStringExtra("directory_name"));
		assertTrue(new File(target, "b.jpg").exists());
		assertFalse(new File(target, "a.jpg").exists());
		assertFalse(new File(Environment.getExternalStorageDirectory() + target.getAbsolutePath()).exists());
		shadowOf(host).clickMenuItem(R.id.action_edit);
		tap(0);
		// A result of 0 with no data drops the selection.
		chooseFolder(0, null);
		for (VibarFile file : ImageFragment.imageFiles)
			assertFalse(file.isSelected());
		// With the chooser's answer back, leaving the screen clears the selection again
		shadowOf(host).clickMenuItem(R.id.action_edit);
		tap(1);
		// Pausing and resuming after a result also clears the selection.
		controller.pause().resume();
		assertFalse(ImageFragment.imageFiles.get(1).isSelected());
	}

	private Intent chooseFolder(int resultCode, File dir) {
		click(R.id.button_save);
		Intent chooser = shadowOf(host).getNextStartedActivityForResult().intent;
		// The host is stopped before the result arrives and restarted after, matching the order in
		// which a covering activity returns its answer.
		controller.pause().stop(); // the chooser covers the screen
		Intent data = dir == null ? null : new Intent().putExtra("selected_dir", dir.getAbsolutePath());
		shadowOf(host).receiveResult(chooser, resultCode, data);
		controller.restart().resume();
		TestSupport.idle();
		return chooser;
	}

	// With nothing selected each footer button shows the error; Back leaves edit mode
	@Test
	public void emptySelectionErrorsAndBackLeavesEditMode() throws Exception {
		img("a.jpg", 0, 2);
		img("b.jpg", 1, 1);
		start();
		shadowOf(host).clickMenuItem(R.id.action_edit);
		String error = host.getString(R.string.message_select_item);
		for (int id : new int[] { R.id.button_delete, R.id.button_save, R.id.button_share }) {
			// Resetting the toasts makes toast() read the one raised by this click, not by the
			// previous button.
			ShadowToast.reset();
			click(id);
			assertEquals(error, toast());
		}
		// Save with nothing selected never opened the folder chooser.
		assertNull(shadowOf(host).getNextStartedActivityForResult());
		tap(0);
		// In edit mode, Back only leaves the mode. The activity keeps running and the tapped row
		// is deselected.
		host.onBackPressed();
		assertFalse(host.isFinishing());
		assertEquals(View.GONE, host.findViewById(R.id.layout_footer).getVisibility());
		assertFalse(ImageFragment.imageFiles.get(0).isSelected());
	}

	/**
	 * One picked date filters a single day, and two dates filter the range between them. The
	 * neutral button applies the filter.
	 */
	private void filter(Date... days) {
		shadowOf(host).clickMenuItem(R.id.action_sort);
		CalendarPickerView picker = (CalendarPickerView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		for (Date date : days)
			picker.selectDate(date);
		confirm(AlertDialog.BUTTON_NEUTRAL);
	}

	// A file of the day before the range, with milliseconds, is not kept
	@Test
	public void dateFilterKeepsThePickedDays() throws Exception {
		// 2.jpg sits at 14:30:15.123 eight days ago, a day before the later range. The filter on
		// day 6 matches nothing, so it toasts and keeps all four files. The 7-to-5 range keeps
		// 5.jpg and 3.jpg, newest first.
		File second = img("2.jpg", 8, 14);
		second.setLastModified(second.lastModified() + (30 * 60 + 15) * 1000 + 123);
		img("3.jpg", 7, 12);
		img("5.jpg", 5, 12);
		img("6.jpg", 4, 12);
		start();
		filter(day(6, 0));
		assertEquals(host.getString(R.string.no_images_found), toast());
		assertEquals(4, names().size());
		filter(day(7, 0), day(5, 0));
		assertEquals(Arrays.asList("5.jpg", "3.jpg"), names());
	}
}
