/*
 * Robolectric tests of the image slideshow reached by tapping the Images list in HostActivity.
 * They cover opening the tapped picture, deleting it, the Up button, the ad for non-members, and
 * Share with no pictures. Three images are written before each test, two from today and one from
 * yesterday. The host is built lazily on the first tap, so a test can set billing state first.
 */
package com.vs2.vshare;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.InAppBilling;
import com.google.android.gms.ads.AdView;
import com.vs2.vshare.fragment.ImageFragment;
import com.vs2.vshare.object.VibarFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@RunWith(RobolectricTestRunner.class)
public class ImagesSlideShowActivityTest {

	private File newer, middle, older;
	/**
	 * Built by the first tap call in a test and reused after, so the list keeps its state across
	 * taps.
	 */
	private ActivityController<HostActivity> host;

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		// Noon keeps the file an hour older on the same calendar day, which gives two files from
		// today and one from yesterday.
		Calendar noon = Calendar.getInstance();
		noon.set(Calendar.HOUR_OF_DAY, 12);
		newer = TestSupport.write(VibarFile.IMAGE_PATH, "new.jpg", 10, noon.getTimeInMillis());
		// 3600000 ms is one hour, so this file is dated 11:00 today.
		middle = TestSupport.write(VibarFile.IMAGE_PATH, "mid.jpg", 10, noon.getTimeInMillis() - 3600000);
		older = TestSupport.write(VibarFile.IMAGE_PATH, "old.jpg", 10, noon.getTimeInMillis() - TestSupport.DAY);
	}

	private StickyListHeadersListView list() {
		return (StickyListHeadersListView) host.get().findViewById(R.id.sticky_list_image);
	}

	/** Taps the image at position on the Images screen; gives the intent it started. */
	private Intent tap(int position) {
		if (host == null) {
			// Built only here, so membersGetNoAd can set the purchase before onCreate reads it.
			host = Robolectric.buildActivity(HostActivity.class).setup();
			TestSupport.idle();
		}
		// The click goes to the list inside the sticky-header view, together with the row view at
		// that position.
		list().getWrappedList().performItemClick(list().getListChildAt(position), position, position);
		return shadowOf(host.get()).getNextStartedActivity();
	}

	private static ImagesSlideShowActivity show(Intent intent) {
		return Robolectric.buildActivity(ImagesSlideShowActivity.class, intent).setup().get();
	}

	// Back on the list, rows and day headers show the folder as it now is
	@Test
	public void tappedImageIsShownAndDeleted() throws Exception {
		TestSupport.installShareApp("com.example.chat");
		Intent intent = tap(1);
		assertEquals(ImagesSlideShowActivity.class.getName(), intent.getComponent().getClassName());
		// position carries the tapped index; the delete below removes mid.jpg, which shows that
		// row 1 held it and the list runs newest first.
		assertEquals(1, intent.getIntExtra("position", -1));
		assertEquals("images", intent.getStringExtra("intent"));
		host.pause().stop(); // the slideshow covers the list
		ImagesSlideShowActivity slideshow = show(intent);
		assertEquals(2, ((ViewGroup) slideshow.findViewById(R.id.layout_share)).getChildCount());
		shadowOf(slideshow).clickMenuItem(R.id.action_delete);
		// Confirms the delete dialog; idling then lets the delete and any posted work finish.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.idle();
		assertFalse(middle.exists());
		assertTrue(newer.exists() && older.exists());
		// The shared list drops the deleted file as well as the file on disk.
		assertEquals(2, ImageFragment.imageFiles.size());
		assertTrue(slideshow.isFinishing());
		host.restart().resume();
		TestSupport.idle();
		// After the restart the host lists the folder again: two rows remain, and today's header
		// now counts one file.
		assertEquals(2, list().getCount());
		TextView header = (TextView) list().getAdapter().getHeaderView(0, null, list()).findViewById(R.id.text_grid_header);
		assertTrue(header.getText().toString().endsWith(" (1)"));
		// Row 1 now holds the file after new.jpg and is still passed on as position 1.
		assertEquals(1, tap(1).getIntExtra("position", -1));
	}

	// Up closes; the ad is asked for when online (Robolectric default) and not a member
	@Test
	public void upClosesAndAdLoadsForNonMembers() {
		ImagesSlideShowActivity slideshow = show(tap(0));
		AdView ad = (AdView) slideshow.findViewById(R.id.adView);
		// The request field is filled, so an ad was asked for, and the view is shown.
		assertNotNull(ad.request);
		assertEquals(View.VISIBLE, ad.getVisibility());
		shadowOf(slideshow).clickMenuItem(android.R.id.home);
		assertTrue(slideshow.isFinishing());
	}

	// Opened with no pictures to show, Share tells the user instead of crashing
	@Test
	public void shareWithNothingLoadedShowsAMessage() throws Exception {
		TestSupport.installShareApp("com.example.chat");
		// The shared list is emptied and the slideshow is started directly, without the host, so
		// position 0 points at no picture.
		ImageFragment.imageFiles = new ArrayList<VibarFile>();
		ImagesSlideShowActivity slideshow = show(new Intent().putExtra("position", 0).putExtra("intent", "images"));
		ViewGroup share = (ViewGroup) slideshow.findViewById(R.id.layout_share);
		share.getChildAt(share.getChildCount() - 1).performClick();
		TextView toast = (TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(0);
		assertEquals(slideshow.getString(R.string.image_cant_share), toast.getText().toString());
	}

	@Test
	public void membersGetNoAd() {
		// Set before tap builds the host, so Global.isMember is true when the slideshow opens.
		InAppBilling.setPurchased(HostActivity.SKU_REMOVE_ADS, true);
		AdView ad = (AdView) show(tap(0)).findViewById(R.id.adView);
		assertNull(ad.request);
		assertEquals(View.GONE, ad.getVisibility());
	}
}
