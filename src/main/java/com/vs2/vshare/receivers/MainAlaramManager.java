package com.vs2.vshare.receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.vs2.vshare.utilities.Logcat;

import java.util.Calendar;

/**
 * Schedules the daily alarms that fire AlaramReceiver. Each alarm is told apart by its request
 * code and its "alarmType" extra.
 */
public class MainAlaramManager {
	
	/**
	 * PendingIntents match only when their request codes match, so distinct codes keep the alarms
	 * separate.
	 */
	public final static int REQUEST_CODE = 111777;
	public final static int ADVANCE_REQUEST_CODE = 111888;
	public final static int DAILY_REQUEST_CODE = 111778;
	
	public final static int MINUTE = 60*1000;
	public final static int HALF_HOUR = 30*60*1000;
	public final static int HOUR = 60*60*1000;
	
	/**
	 * Both the check and the registration use ADVANCE_REQUEST_CODE, the code cancelAdvanceAlaram
	 * matches. A repeat call therefore keeps the existing schedule and its start time.
	 */
	public static void setAdvanceAlaram(Context context) {
		boolean hasUpdate =  true;
		
		// First alarm one hour from now
		Calendar currentTime = Calendar.getInstance();
	    // The first run is one hour after the call, then about every AlarmManager.INTERVAL_DAY.
	    // For example, a call at 09:30 fires at about 10:30 each day.
	    currentTime.add(Calendar.HOUR_OF_DAY, 1);
	    // set in milli seconds
		long startTime =  currentTime.getTimeInMillis();
		// Create an intent object for the BroadcastReceiver class
		Intent intent = new Intent(context, AlaramReceiver.class);
		// Extras are ignored when PendingIntents are compared, so the type travels only as data.
		intent.putExtra("alarmType", 0);
		

		// Check if the PendingInent is already set or not
		if(PendingIntent.getBroadcast(context, ADVANCE_REQUEST_CODE, intent, PendingIntent.FLAG_NO_CREATE) == null) {
			hasUpdate = false;
		} 
		
		if(hasUpdate) {
			Logcat.e("DeleteAlaramManger", "Alarm already set");
		} else {
			// Create a PendingIntent object to wrap the intent object
			PendingIntent senderIntent = PendingIntent.getBroadcast(context, ADVANCE_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);

			// Get the AlarmManager service
			
			AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

			// Repeat once a day
			alarmManager.setRepeating(
					AlarmManager.RTC_WAKEUP,
					startTime, 
					AlarmManager.INTERVAL_DAY,
					senderIntent);
		}
	}
	
	/**
	 * Both the check and the registration use DAILY_REQUEST_CODE. A repeat call therefore keeps
	 * the existing schedule and its start time.
	 */
	public static void setDailyNotificationAlaram(Context context) {
		boolean hasUpdate =  true;

		// First alarm one hour from now
		Calendar currentTime = Calendar.getInstance();
		currentTime.add(Calendar.HOUR_OF_DAY, 1);
		// set in milli seconds
		long startTime =  currentTime.getTimeInMillis();
		// Create an intent object for the BroadcastReceiver class
		Intent intent = new Intent(context, AlaramReceiver.class);
		intent.putExtra("alarmType", 1);


		// Check if the PendingInent is already set or not
		if(PendingIntent.getBroadcast(context, DAILY_REQUEST_CODE, intent, PendingIntent.FLAG_NO_CREATE) == null) {
			hasUpdate = false;
		} 

		if(hasUpdate) {
			Logcat.e("DeleteAlaramManger", "Alarm already set");
		} else {
			// Create a PendingIntent object to wrap the intent object
			PendingIntent senderIntent = PendingIntent.getBroadcast(context, DAILY_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);

			// Get the AlarmManager service

			AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

			// Repeat once a day
			alarmManager.setRepeating(
					AlarmManager.RTC_WAKEUP,
					startTime, 
					AlarmManager.INTERVAL_DAY,
					senderIntent);
		}
	}
	
	public static void cancelAdvanceAlaram(Context context) {
		Intent intent = new Intent(context, AlaramReceiver.class);
	    // FLAG_UPDATE_CURRENT yields a PendingIntent equal to the registered one, which is what
	    // cancel matches on.
	    PendingIntent sender = PendingIntent.getBroadcast(context, ADVANCE_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	    alarmManager.cancel(sender);
	    // Cancelled as well, so that setAdvanceAlaram's check finds it gone and schedules anew.
	    sender.cancel();
	}


}
