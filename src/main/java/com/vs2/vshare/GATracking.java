package com.vs2.vshare;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Static holder that sends Google Analytics events; every send method reads the shared tracker, so
 * setTracker must run first.
 */
public class GATracking {
	
	/**
	 * Null until setTracker runs; any event method called before that throws NullPointerException.
	 */
	public static Tracker t;
	/**
	 * Each call replaces the tracker with a new one built from the global_tracker XML config.
	 */
	public static void setTracker(Context c)
	{
		// Auto activity tracking and exception reporting are turned on here, so screen views and
		// uncaught crashes are reported without explicit calls.
		t = GoogleAnalytics.getInstance(c).newTracker(R.xml.global_tracker);
		t.enableAdvertisingIdCollection(true);
		t.enableAutoActivityTracking(true);
		t.enableExceptionReporting(true);
	}
	/**
	 * The label is whatever string the caller passes, unchanged.
	 */
	public static void openApp(String userEmail)
	{
		t.send(new HitBuilders.EventBuilder()
		.setCategory("Behavior")
		.setAction("App open")
		.setLabel(userEmail)
		.build());	
	}
	/**
	 * All drawer tab events share category "Behavior" and action "Choose Drawler"; only the label
	 * tells the tabs apart.
	 */
	public static void openImageTab() {
		t.send(new HitBuilders.EventBuilder()
		.setCategory("Behavior")
		.setAction("Choose Drawler")
		.setLabel("Image Tab")
		.build());	
	}
	public static void openCleanerTab() {
		t.send(new HitBuilders.EventBuilder()
		.setCategory("Behavior")
		.setAction("Choose Drawler")
		.setLabel("Cleaner Tab")
		.build());	
	}
	public static void openVideoTab() {
		t.send(new HitBuilders.EventBuilder()
		.setCategory("Behavior")
		.setAction("Choose Drawler")
		.setLabel("Video Tab")
		.build());	
	}
	public static void openAudioTab() {
		t.send(new HitBuilders.EventBuilder()
		.setCategory("Behavior")
		.setAction("Choose Drawler")
		.setLabel("Audio Tab")
		.build());	
	}
	public static void openVoiceNoteTab() {
		t.send(new HitBuilders.EventBuilder()
		.setCategory("Behavior")
		.setAction("Choose Drawler")
		.setLabel("VoiceNote Tab")
		.build());	
		
	}
	public static void openProfileTab() {
		t.send(new HitBuilders.EventBuilder()
		.setCategory("Behavior")
		.setAction("Choose Drawler")
		.setLabel("Profile Tab")
		.build());	
		
	}
	/**
	 * Share events use action "Share" and name the content type in the label.
	 */
	public static void shareImage() {
		t.send(new HitBuilders.EventBuilder()
		.setCategory("Behavior")
		.setAction("Share")
		.setLabel("Image")
		.build());	
		
	}
	public static void shareAudio() {
		t.send(new HitBuilders.EventBuilder()
		.setCategory("Behavior")
		.setAction("Share")
		.setLabel("Audio")
		.build());	
		
	}
	public static void shareVideo() {
		t.send(new HitBuilders.EventBuilder()
		.setCategory("Behavior")
		.setAction("Share")
		.setLabel("Video")
		.build());	
		
	}
	public static void shareVoiceNote() {
		t.send(new HitBuilders.EventBuilder()
		.setCategory("Behavior")
		.setAction("Share")
		.setLabel("Voice Note")
		.build());	
		
	}
	public static void shareProfile() {
		t.send(new HitBuilders.EventBuilder()
		.setCategory("Behavior")
		.setAction("Share")
		.setLabel("Profile")
		.build());	
		
	}
	/**
	 * Feature events use category "Feature", separate from the "Behavior" events above.
	 */
	public static void saveFile() {
		t.send(new HitBuilders.EventBuilder()
		.setCategory("Feature")
		.setAction("Save")
		.setLabel("file")
		.build());	
		
	}
	public static void usedDateFilter() {
		t.send(new HitBuilders.EventBuilder()
		.setCategory("Feature")
		.setAction("Filter")
		.setLabel("date")
		.build());	
	}
	public static void usedSentRecievedFilter() {
		t.send(new HitBuilders.EventBuilder()
		.setCategory("Feature")
		.setAction("Filter")
		.setLabel("Sent/Recieved")
		.build());	
	}
	public static void usedCleanAllFunction() {
		t.send(new HitBuilders.EventBuilder()
		.setCategory("Feature")
		.setAction("Clear All")
		.setLabel("Clear All")
		.build());	
	}
	public static void usedAutoSchedular() {
		t.send(new HitBuilders.EventBuilder()
		.setCategory("Feature")
		.setAction("Schedular")
		.setLabel("AutoSchedular")
		.build());	
		
	}
	public static void deleteFile() {
		t.send(new HitBuilders.EventBuilder()
		.setCategory("Feature")
		.setAction("Delete")
		.setLabel("File")
		.build());	
	}
	public static void clickedRemoveAds() {
		t.send(new HitBuilders.EventBuilder()
		.setCategory("Feature")
		.setAction("Remove ads")
		.setLabel("clicked")
		.build());	
	}
	public static void clickedNotification() {
		t.send(new HitBuilders.EventBuilder()
		.setCategory("Feature")
		.setAction("Daily Notification")
		.setLabel("clicked")
		.build());	
	}
	
}
