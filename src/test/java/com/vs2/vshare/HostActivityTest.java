/*
 * Robolectric tests that start HostActivity and drive its drawer. They check the fragment in the
 * content frame, the analytics hits, the scheduled alarm, the share chooser and the remove-ads
 * path. Each test starts from TestSupport.reset, so static flags, recorded hits and billing state
 * from earlier tests don't carry over. One test also draws the screen, with the drawer open, into
 * a PNG file.
 */
package com.vs2.vshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.InAppBilling;
import com.google.android.gms.analytics.Tracker;
import com.vs2.vshare.fragment.CleanerFragment;
import com.vs2.vshare.fragment.ImageFragment;
import com.vs2.vshare.fragment.ProfilePicsFragment;
import com.vs2.vshare.fragment.VideoFragment;
import com.vs2.vshare.object.Global;
import com.vs2.vshare.object.VibarFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostActivityTest {

	@Before
	public void setUp() {
		TestSupport.reset();
	}

	/** The README's start command: it also writes target/start-screen.png. */
	@Test
	public void startShowsDrawerOverImages() throws Exception {
		// One image of 1048576 bytes, modified now, so the Images screen has a file to list.
		TestSupport.write(VibarFile.IMAGE_PATH, "a.jpg", 1048576, System.currentTimeMillis());
		HostActivity activity = TestSupport.startHost();

		assertTrue(content(activity) instanceof ImageFragment);
		// The first hit sent is the app-open event from onCreate.
		assertEquals("App open", Tracker.sentHits.get(0).get("action"));
		ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		assertEquals(1, alarms.getScheduledAlarms().size());
		Intent alarm = shadowOf(alarms.getScheduledAlarms().get(0).operation).getSavedIntent();
		// The one alarm scheduled at start carries alarmType 1; TestSupport counts alarms with 0
		// as clean-up alarms.
		assertEquals(1, alarm.getIntExtra("alarmType", -1));
		ListView drawerList = (ListView) activity.findViewById(R.id.left_drawer);
		// Eight entries, matching selectItem's cases 0 to 7.
		assertEquals(8, drawerList.getAdapter().getCount());

		((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
		// Runs pending main-thread work so the open drawer is laid out before the decor view is
		// measured and drawn.
		TestSupport.idle();
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File picture = new File("target/start-screen.png");
		FileOutputStream out = new FileOutputStream(picture);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		assertTrue(picture.length() > 0);
	}

	/** Each entry in order, its screen, its highlight and its event. */
	@Test
	public void drawerChoicesOpenScreensAndSendEvents() {
		HostActivity activity = TestSupport.startHost();
		choose(activity, 2);
		assertTrue(content(activity) instanceof VideoFragment);
		// Audios (1) right after Videos (2) leaves VideoFragment in place, because case 1 only
		// sends its event; menuPosition still moves to 1.
		choose(activity, 1);
		assertTrue(content(activity) instanceof VideoFragment);
		assertEquals(1, HostActivity.menuPosition);
		choose(activity, 3);
		choose(activity, 4);
		assertTrue(content(activity) instanceof ProfilePicsFragment);
		choose(activity, 5);
		assertTrue(content(activity) instanceof CleanerFragment);
		// The title is the drawer entry at position 5.
		assertEquals("Smart Cleaner", activity.getSupportActionBar().getTitle());
		assertNull(activity.getSupportActionBar().getSubtitle());
		choose(activity, 0);
		assertTrue(content(activity) instanceof ImageFragment);

		choose(activity, 6);
		// shareApp wraps the ACTION_SEND intent in a chooser, so the inner intent is read from
		// EXTRA_INTENT.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// The text ends with this package's id because getPackageName fills the share_app_text
		// string.
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.vs2.vshare"));

		choose(activity, 7);
		// reset left the item unpurchased, so the purchase reports failure, the flag stays false
		// and the error toast appears.
		assertFalse(Global.isMember);
		TextView toast = (TextView) ((android.view.ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(0);
		assertEquals(activity.getString(R.string.ads_not_removed), toast.getText().toString());
		// Labels in the order they were sent: the app-open hit with an empty label, then one per
		// tab chosen above (2, 1, 3, 4, 5, 0). Share sends none, and Remove ads sends "clicked".
		assertEquals(Arrays.asList("", "Video Tab", "Audio Tab", "VoiceNote Tab", "Profile Tab", "Cleaner Tab",
				"Image Tab", "clicked"), TestSupport.sentLabels());
	}

	/** Global.isMember comes from the billing stand-in. */
	@Test
	public void startTakesMembershipFromBilling() {
		// Set before the activity starts, because onCreate reads the purchase into
		// Global.isMember.
		InAppBilling.setPurchased(HostActivity.SKU_REMOVE_ADS, true);
		TestSupport.startHost();
		assertTrue(Global.isMember);
	}

	private static void choose(HostActivity activity, int position) {
		ListView drawerList = (ListView) activity.findViewById(R.id.left_drawer);
		// Idling after the click lets the fragment transaction commit before content reads the
		// frame.
		drawerList.performItemClick(null, position, position);
		TestSupport.idle();
	}

	private static Object content(HostActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}
}
