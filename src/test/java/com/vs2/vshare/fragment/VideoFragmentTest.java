/*
 * Robolectric tests for the video list, which the host opens when drawer item 2 is clicked. Videos
 * of half a mebibyte are written at whole days before a reference time in the middle of today. The
 * tests then check the order, day headers and size subtitle, that a tap plays the file, the
 * per-row share and delete, the date filter, the tick marks in edit mode, and saving through
 * DirectoryChooserActivity.
 */
package com.vs2.vshare.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.timessquare.CalendarPickerView;
import com.vs2.directorychooser.DirectoryChooserActivity;
import com.vs2.vshare.HostActivity;
import com.vs2.vshare.R;
import com.vs2.vshare.TestSupport;
import com.vs2.vshare.object.VibarFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import se.emilsjolander.stickylistheaders.WrapperView;

@RunWith(RobolectricTestRunner.class)
public class VideoFragmentTest {

	private HostActivity host;
	private StickyListHeadersListView list;
	/**
	 * Only the hour (12) and the milliseconds (500) are set, so minutes and seconds keep the
	 * current clock's values. Offsets of whole days keep each file in the middle of its day.
	 */
	private long noon;

	@Before
	public void setUp() {
		TestSupport.reset();
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 12);
		c.set(Calendar.MILLISECOND, 500);
		noon = c.getTimeInMillis();
	}

	private File video(String name, int daysAgo) throws Exception {
		// Each video is 524288 bytes, half a mebibyte, so three videos give "1.5 Mb".
		return TestSupport.write(VibarFile.VIDEO_PATH, name, 524288, noon - daysAgo * TestSupport.DAY);
	}

	private void open() {
		host = TestSupport.startHost();
		((ListView) host.findViewById(R.id.left_drawer)).performItemClick(null, 2, 2);
		TestSupport.idle();
		list = (StickyListHeadersListView) host.findViewById(R.id.sticky_list_video);
	}

	private String name(int position) {
		return ((VibarFile) list.getAdapter().getItem(position)).getName();
	}

	private String header(int position) {
		return ((TextView) list.getAdapter().getHeaderView(position, null, list.getWrappedList())
				.findViewById(R.id.text_grid_header)).getText().toString();
	}

	@Test
	public void listsVideosNewestFirstUnderDayHeaders() throws Exception {
		video("old.mp4", 2);
		// mid.mp4 is set one hour before new.mp4, on the same day. pic.jpg is not a video and is
		// left out, so the count is 3.
		video("mid.mp4", 0).setLastModified(noon - 3600000);
		video("new.mp4", 0);
		TestSupport.write(VibarFile.VIDEO_PATH, "pic.jpg", 0, noon);
		open();
		StickyListHeadersAdapter adapter = list.getAdapter();
		assertEquals(3, adapter.getCount());
		assertEquals("new.mp4", name(0));
		assertEquals("mid.mp4", name(1));
		assertEquals("old.mp4", name(2));
		SimpleDateFormat day = new SimpleDateFormat("dd/MM/yyyy");
		assertEquals(day.format(new Date(noon)) + " (2)", header(0));
		// Equal header ids put rows 0 and 1 under one day header.
		assertEquals(adapter.getHeaderId(0), adapter.getHeaderId(1));
		assertEquals(day.format(new Date(noon - 2 * TestSupport.DAY)) + " (1)", header(2));
		assertEquals("Videos", host.getSupportActionBar().getTitle());
		assertEquals("1.5 Mb", host.getSupportActionBar().getSubtitle());
		// With no share apps, a row still ends with share and delete
		assertEquals(2, ((ViewGroup) list.getListChildAt(0).findViewById(R.id.layout_share2)).getChildCount());
	}

	@Test
	public void tappingVideoOpensItInAPlayer() throws Exception {
		File file = video("clip.mp4", 0);
		open();
		list.getWrappedList().performItemClick(null, 0, 0);
		Intent intent = shadowOf(host).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("video/*", intent.getType());
		assertEquals(file.getAbsolutePath(), intent.getData().getPath());
	}

	@Test
	public void rowShareButtonSendsTheVideo() throws Exception {
		TestSupport.installShareApp("com.example.chat");
		File file = video("clip.mp4", 0);
		open();
		ViewGroup row2 = (ViewGroup) list.getAdapter().getView(0, null, list.getWrappedList())
				.findViewById(R.id.layout_share2);
		// The second-to-last child of layout_share2 is the generic share; the last one is delete.
		row2.getChildAt(row2.getChildCount() - 2).performClick();
		Intent intent = shadowOf(host).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, intent.getAction());
		assertEquals("video/*", intent.getType());
		assertEquals(Uri.fromFile(file), intent.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	private void filter(int fromDaysAgo, int toDaysAgo) {
		shadowOf(host).clickMenuItem(R.id.action_sort);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		CalendarPickerView picker = (CalendarPickerView) shadowOf(dialog).getView();
		picker.selectDate(new Date(noon - fromDaysAgo * TestSupport.DAY));
		// Picking the same day twice could toggle it, so only one date is selected for a single
		// day.
		if (toDaysAgo != fromDaysAgo)
			picker.selectDate(new Date(noon - toDaysAgo * TestSupport.DAY));
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		TestSupport.idle();
	}

	@Test
	public void dateFilterKeepsOnlyThePickedDays() throws Exception {
		video("d3.mp4", 3);
		video("d1.mp4", 1);
		video("d0.mp4", 0);
		open();
		// No video is dated two days ago, so a toast shows and all three rows stay. The 3-to-1
		// range keeps d1 and d3, newest first.
		filter(2, 2);
		assertEquals(3, list.getAdapter().getCount());
		TextView toast = (TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(0);
		assertEquals(host.getString(R.string.no_video_found), toast.getText().toString());
		filter(3, 1);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("d1.mp4", name(0));
		assertEquals("d3.mp4", name(1));
	}

	/** The mark drawn on the row at position: its image, or its background where it has none. */
	private int mark(int position) {
		ImageView mark = (ImageView) list.getAdapter().getView(position, null, list.getWrappedList()).findViewById(R.id.image_select);
		// The mark's resource id comes from whichever drawable the row set: its image, or else its
		// background.
		return shadowOf(mark.getDrawable() != null ? mark.getDrawable() : mark.getBackground()).getCreatedFromResId();
	}

	// Edit mode after a row's delete (header taps select the groups shown), the rows' marks, and
	// Save
	@Test
	public void editModeSaveCopiesSelectedVideosToChosenFolder() throws Exception {
		// The order is b (today), then a, then c (one hour before a, yesterday). Row 2 is c, which
		// is deleted before edit mode starts.
		video("a.mp4", 1);
		File c = video("c.mp4", 1);
		c.setLastModified(c.lastModified() - 3600000);
		video("b.mp4", 0);
		TestSupport.installShareApp("com.example.chat");
		open();
		ViewGroup row2 = (ViewGroup) list.getAdapter().getView(2, null, list.getWrappedList()).findViewById(R.id.layout_share2);
		row2.getChildAt(row2.getChildCount() - 1).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.idle();
		assertFalse(c.exists());
		shadowOf(host).clickMenuItem(R.id.action_edit);
		// Tapping b ticks row 0 while a stays unticked. The header over a selects it, and a second
		// tap on b deselects b, leaving a counter of 1.
		list.getWrappedList().performItemClick(null, 0, 0);
		assertEquals(R.drawable.tick, mark(0));
		assertEquals(R.drawable.untick, mark(1));
		((WrapperView) list.getListChildAt(1)).getHeader().performClick();
		list.getWrappedList().performItemClick(null, 0, 0);
		assertEquals("1", ((TextView) host.findViewById(R.id.text_counter)).getText().toString());
		host.findViewById(R.id.button_save).performClick();
		ShadowActivity.IntentForResult chooser = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(DirectoryChooserActivity.class.getName(), chooser.intent.getComponent().getClassName());
		String dest = VibarFile.VIBER_DIRECTORY + "Saved";
		// Result code 1 with a folder under VIBER_DIRECTORY copies only the selected a.mp4 there.
		shadowOf(host).receiveResult(chooser.intent, 1, new Intent().putExtra("selected_dir", dest));
		TestSupport.idle();
		assertTrue(new File(dest, "a.mp4").exists());
		assertFalse(new File(dest, "b.mp4").exists());
	}
}
