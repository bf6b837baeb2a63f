package com.vs2.vshare;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.android.vending.billing.InAppBilling;
import com.google.android.gms.analytics.Tracker;
import com.vs2.vshare.object.Global;
import com.vs2.vshare.object.VibarFile;
import com.vs2.vshare.receivers.AlaramReceiver;

import org.apache.commons.io.FileUtils;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Shared steps of the tests: the app's static state is cleared, AsyncTasks run inline, and files
 * are written into the Viber folders.
 */
public class TestSupport {

	public static final long DAY = 24L * 60 * 60 * 1000;

	/** Call first in each test: an empty Viber folder and no state left by an earlier test. */
	public static void reset() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Global.editMode = false;
		Global.isMember = false;
		HostActivity.menuPosition = 0;
		Tracker.sentHits.clear();
		InAppBilling.setPurchased(HostActivity.SKU_REMOVE_ADS, false);
		FileUtils.deleteQuietly(new File(VibarFile.VIBER_DIRECTORY));
	}

	/** Writes a file of the given size into dir, last modified at the given time. */
	public static File write(String dir, String name, int bytes, long lastModified) throws IOException {
		File file = new File(dir, name);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[bytes]);
		out.close();
		file.setLastModified(lastModified);
		return file;
	}

	public static HostActivity startHost() {
		HostActivity activity = Robolectric.setupActivity(HostActivity.class);
		idle();
		return activity;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The labels of the analytics events sent since reset. */
	public static List<String> sentLabels() {
		List<String> labels = new ArrayList<String>();
		for (Map<String, String> hit : Tracker.sentHits)
			labels.add(hit.get("label"));
		return labels;
	}

	/** The scheduled alarms that fire AlaramReceiver with alarmType 0 (the clean-up). */
	public static int cleanupAlarms() {
		AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		int n = 0;
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
			Intent intent = shadowOf(alarm.operation).getSavedIntent();
			if (AlaramReceiver.class.getName().equals(intent.getComponent().getClassName())
					&& intent.getIntExtra("alarmType", -1) == 0)
				n++;
		}
		return n;
	}

	/** Installs a package with an activity that takes ACTION_SEND of image/*. */
	public static void installShareApp(String pkg) throws Exception {
		ComponentName share = new ComponentName(pkg, pkg + ".Share");
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataType("image/*");
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		pm.addActivityIfNotPresent(share);
		pm.addIntentFilterForActivity(share, filter);
	}
}
