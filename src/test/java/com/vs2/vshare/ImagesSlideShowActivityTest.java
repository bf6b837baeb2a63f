package com.vs2.vshare;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.android.vending.billing.InAppBilling;
import com.google.android.gms.ads.AdView;
import com.vs2.vshare.fragment.ImageFragment;
import com.vs2.vshare.object.VibarFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@RunWith(RobolectricTestRunner.class)
public class ImagesSlideShowActivityTest {

	private File newer, older;

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		long now = System.currentTimeMillis();
		newer = TestSupport.write(VibarFile.IMAGE_PATH, "new.jpg", 10, now);
		older = TestSupport.write(VibarFile.IMAGE_PATH, "old.jpg", 10, now - TestSupport.DAY);
	}

	/** Taps the image at position on the Images screen; gives the intent it started. */
	private static Intent tap(int position) {
		HostActivity host = TestSupport.startHost();
		StickyListHeadersListView list = (StickyListHeadersListView) host.findViewById(R.id.sticky_list_image);
		list.getWrappedList().performItemClick(list.getListChildAt(position), position, position);
		return shadowOf(host).getNextStartedActivity();
	}

	private static ImagesSlideShowActivity show(Intent intent) {
		return Robolectric.buildActivity(ImagesSlideShowActivity.class, intent).setup().get();
	}

	// Job 7
	@Test
	public void tappedImageIsShownAndDeleted() throws Exception {
		TestSupport.installShareApp("com.example.chat");
		Intent intent = tap(1);
		assertEquals(ImagesSlideShowActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getIntExtra("position", -1));
		assertEquals("images", intent.getStringExtra("intent"));
		ImagesSlideShowActivity slideshow = show(intent);
		assertEquals(2, ((ViewGroup) slideshow.findViewById(R.id.layout_share)).getChildCount());
		shadowOf(slideshow).clickMenuItem(R.id.action_delete);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.idle();
		assertFalse(older.exists());
		assertTrue(newer.exists());
		assertEquals(1, ImageFragment.imageFiles.size());
		assertTrue(slideshow.isFinishing());
	}

	// Job 7: Up closes; the ad is asked for when online (Robolectric default) and not a member
	@Test
	public void upClosesAndAdLoadsForNonMembers() {
		ImagesSlideShowActivity slideshow = show(tap(0));
		AdView ad = (AdView) slideshow.findViewById(R.id.adView);
		assertNotNull(ad.request);
		assertEquals(View.VISIBLE, ad.getVisibility());
		shadowOf(slideshow).clickMenuItem(android.R.id.home);
		assertTrue(slideshow.isFinishing());
	}

	@Test
	public void membersGetNoAd() {
		InAppBilling.setPurchased(HostActivity.SKU_REMOVE_ADS, true);
		AdView ad = (AdView) show(tap(0)).findViewById(R.id.adView);
		assertNull(ad.request);
		assertEquals(View.GONE, ad.getVisibility());
	}
}
