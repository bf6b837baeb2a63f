/*
 * Tests that a boot-completed broadcast schedules the clean-up alarm only when the
 * "AdvancedCleanUp" preference is true, and that a second boot leaves an already scheduled alarm's
 * trigger time unchanged.
 */
package com.vs2.vshare.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.vs2.vshare.TestSupport;
import com.vs2.vshare.object.PreferenceData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeleteBootWakeUpTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		TestSupport.reset();
	}

	private void boot() {
		context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		TestSupport.idle();
	}

	@Test
	public void bootSetsTheCleanUpAlarmWhenScheduled() throws Exception {
		PreferenceData.setBoolPref("AdvancedCleanUp", context, true);
		boot();
		assertEquals(1, TestSupport.cleanupAlarms());
		// Set again while scheduled, the alarm keeps its start time
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		long start = shadowOf(am).getScheduledAlarms().get(0).triggerAtTime;
		// The pause lets the clock move on, so an alarm set again from the current time would get
		// a later trigger time; an equal time shows the first alarm was kept.
		Thread.sleep(5);
		boot();
		assertEquals(start, shadowOf(am).getScheduledAlarms().get(0).triggerAtTime);
	}

	@Test
	public void bootSetsNoAlarmWithoutSchedule() {
		// No preference is set here.
		boot();
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		assertTrue(shadowOf(am).getScheduledAlarms().isEmpty());
	}
}
