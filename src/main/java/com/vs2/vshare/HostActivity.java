/*
 * Hosts the app's screens: a navigation drawer lists the drawer_entries array, and a content frame
 * holds the fragment of the entry chosen. onCreate sets up analytics, the alarm and the membership
 * flag in Global before building the drawer and showing the Images screen. Drawer taps go to
 * selectItem. It stores the position in the static menuPosition for the adapter's highlight, swaps
 * the fragment or starts an action, then closes the drawer. While Global.editMode is set, Back
 * goes to the shown list's cancelSelection.
 */
package com.vs2.vshare;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.vending.billing.InAppBilling;
import com.vs2.vshare.adapter.DrawerAdapter;
import com.vs2.vshare.fragment.CleanerFragment;
import com.vs2.vshare.fragment.ImageFragment;
import com.vs2.vshare.fragment.ProfilePicsFragment;
import com.vs2.vshare.fragment.VideoFragment;
import com.vs2.vshare.object.Global;
import com.vs2.vshare.receivers.MainAlaramManager;
import com.vs2.vshare.utilities.ToastMsg;

import java.util.Arrays;

/**
 * Main screen: a drawer of entries and a content frame that holds the chosen screen's fragment.
 */
public class HostActivity extends ActionBarActivity {

	/**
	 * Store id of the remove-ads purchase.
	 */
	public static final String SKU_REMOVE_ADS = "remove_ads";

	/**
	 * The drawer entry last chosen; DrawerAdapter highlights it.
	 */
	public static int menuPosition = 0;

	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private DrawerAdapter mDrawerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_host);
		GATracking.setTracker(this);
		GATracking.openApp(getUserEmail());
		MainAlaramManager.setDailyNotificationAlaram(this);
		// Read at every start, so screens built after this see an earlier purchase; removeAds sets
		// the flag again after a new purchase.
		Global.isMember = InAppBilling.isPurchased(this, SKU_REMOVE_ADS);
		initDrawer();
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		// Reset because menuPosition is static and keeps the value left by an earlier instance of
		// this activity.
		menuPosition = 0;
		showFragment(new ImageFragment());
	}

	private void initDrawer() {
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.left_drawer);
		// The order of the entries must match the cases in selectItem.
		mDrawerAdapter = new DrawerAdapter(this, Arrays.asList(getResources().getStringArray(R.array.drawer_entries)));
		mDrawerList.setAdapter(mDrawerAdapter);
		mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectItem(position);
			}
		});
	}

	/**
	 * Positions follow DrawerAdapter's icon order. Audios and Voice Notes have no screen of their
	 * own; they only send their event.
	 */
	private void selectItem(int position) {
		menuPosition = position;
		// Redraws the drawer so the highlight moves to the new position.
		mDrawerAdapter.notifyDataSetChanged();
		switch (position) {
		case 0:
			GATracking.openImageTab();
			showFragment(new ImageFragment());
			break;
		case 1:
			GATracking.openAudioTab();
			break;
		case 2:
			GATracking.openVideoTab();
			showFragment(new VideoFragment());
			break;
		case 3:
			GATracking.openVoiceNoteTab();
			break;
		case 4:
			GATracking.openProfileTab();
			showFragment(new ProfilePicsFragment());
			break;
		case 5:
			GATracking.openCleanerTab();
			showFragment(new CleanerFragment());
			// Only this case sets the title here, using the entry's own text at position 5, and it
			// clears the subtitle.
			getSupportActionBar().setTitle(getResources().getStringArray(R.array.drawer_entries)[position]);
			getSupportActionBar().setSubtitle(null);
			break;
		case 6:
			shareApp();
			break;
		case 7:
			GATracking.clickedRemoveAds();
			removeAds();
			break;
		default:
			break;
		}
		// Runs for every position, including those that only start an action or send an event.
		mDrawerLayout.closeDrawer(mDrawerList);
	}

	private void showFragment(Fragment fragment) {
		// replace removes whatever fragment the frame held, so one screen shows at a time; cases 1
		// and 3 skip this, and the previous screen stays.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, fragment)
				.commit();
	}

	private void shareApp() {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		// The app name and this package's id fill the share_app_text string.
		shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_app_text, getString(R.string.app_name), getPackageName()));
		startActivity(Intent.createChooser(shareIntent, getString(R.string.share_via)));
	}

	private void removeAds() {
		InAppBilling.purchase(this, SKU_REMOVE_ADS, new InAppBilling.Listener() {
			@Override
			public void onPurchaseFinished(boolean purchased) {
				// Only the shared flag changes; nothing on screen is rebuilt here.
				if (purchased) {
					Global.isMember = true;
				} else {
					ToastMsg.showError(HostActivity.this, getString(R.string.ads_not_removed), ToastMsg.LENGTH_LONG, ToastMsg.GRAVITY_CENTER);
				}
			}
		});
	}

	/**
	 * The first Google account on the device, or "" when there is none.
	 */
	private String getUserEmail() {
		Account[] accounts = AccountManager.get(this).getAccountsByType("com.google");
		if (accounts.length > 0)
			return accounts[0].name;
		return "";
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// The home button, shown by setDisplayHomeAsUpEnabled in onCreate, toggles the drawer.
			if (mDrawerLayout.isDrawerOpen(mDrawerList))
				mDrawerLayout.closeDrawer(mDrawerList);
			else
				mDrawerLayout.openDrawer(mDrawerList);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * In edit mode Back clears the shown list's selection instead of leaving.
	 */
	@Override
	public void onBackPressed() {
		if (Global.editMode) {
			// Only the three list screens have a selection to cancel. Any other screen, such as
			// CleanerFragment, falls through to the normal Back.
			Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
			if (fragment instanceof ImageFragment) {
				ImageFragment.cancelSelection();
				return;
			} else if (fragment instanceof VideoFragment) {
				VideoFragment.cancelSelection();
				return;
			} else if (fragment instanceof ProfilePicsFragment) {
				ProfilePicsFragment.cancelSelection();
				return;
			}
		}
		super.onBackPressed();
	}

	/**
	 * True when the package is installed on the device.
	 */
	public static boolean appInstalledOrNot(String packageName, Context context) {
		try {
			// Flags 0 asks for no extra details, since only whether the lookup throws matters.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
