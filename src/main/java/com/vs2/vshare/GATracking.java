/*
 * Sends Google Analytics events that describe user actions. setTracker builds one shared static
 * Tracker from the global_tracker XML config, and every other method sends a single event through
 * it with fixed category, action and label strings. "Behavior" events cover app opens, drawer tab
 * choices and shares; "Feature" events cover saving, filtering, clearing, scheduling, deleting and
 * clicks. setTracker must run before any other method, since they all dereference the static
 * tracker.
 */
package com.vs2.vshare;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class GATracking {
	
	/**
	 * Shared by all methods and null until setTracker runs, so an event call made before then
	 * throws NullPointerException.
	 */
	public static Tracker tracker;
	public static void setTracker(Context c)
	{
		// Each call builds a new tracker from R.xml.global_tracker and overwrites the previous
		// one.
		tracker = GoogleAnalytics.getInstance(c).newTracker(R.xml.global_tracker);
		// Turns on advertising ID collection, automatic activity tracking and uncaught exception
		// reporting for this tracker.
		tracker.enableAdvertisingIdCollection(true);
		tracker.enableAutoActivityTracking(true);
		tracker.enableExceptionReporting(true);
	}
	/**
	 * The only event whose label comes from the caller: openApp(x) sends Behavior / App open / x.
	 */
	public static void openApp(String userEmail)
	{
		tracker.send(new HitBuilders.EventBuilder()
		.setCategory("Behavior")
		.setAction("App open")
		.setLabel(userEmail)
		.build());	
	}
	/**
	 * The tab methods all use action "Choose Drawler" and differ only in label, so reports can
	 * group drawer choices by action and split them by tab.
	 */
	public static void openImageTab() {
		tracker.send(new HitBuilders.EventBuilder()
		.setCategory("Behavior")
		.setAction("Choose Drawler")
		.setLabel("Image Tab")
		.build());	
	}
	public static void openCleanerTab() {
		tracker.send(new HitBuilders.EventBuilder()
		.setCategory("Behavior")
		.setAction("Choose Drawler")
		.setLabel("Cleaner Tab")
		.build());	
	}
	public static void openVideoTab() {
		tracker.send(new HitBuilders.EventBuilder()
		.setCategory("Behavior")
		.setAction("Choose Drawler")
		.setLabel("Video Tab")
		.build());	
	}
	public static void openAudioTab() {
		tracker.send(new HitBuilders.EventBuilder()
		.setCategory("Behavior")
		.setAction("Choose Drawler")
		.setLabel("Audio Tab")
		.build());	
	}
	public static void openVoiceNoteTab() {
		tracker.send(new HitBuilders.EventBuilder()
		.setCategory("Behavior")
		.setAction("Choose Drawler")
		.setLabel("VoiceNote Tab")
		.build());	
		
	}
	public static void openProfileTab() {
		tracker.send(new HitBuilders.EventBuilder()
		.setCategory("Behavior")
		.setAction("Choose Drawler")
		.setLabel("Profile Tab")
		.build());	
		
	}
	/**
	 * Share events use action "Share" with the shared item type as the label, for example Behavior
	 * / Share / Image.
	 */
	public static void shareImage() {
		tracker.send(new HitBuilders.EventBuilder()
		.setCategory("Behavior")
		.setAction("Share")
		.setLabel("Image")
		.build());	
		
	}
	public static void shareAudio() {
		tracker.send(new HitBuilders.EventBuilder()
		.setCategory("Behavior")
		.setAction("Share")
		.setLabel("Audio")
		.build());	
		
	}
	public static void shareVideo() {
		tracker.send(new HitBuilders.EventBuilder()
		.setCategory("Behavior")
		.setAction("Share")
		.setLabel("Video")
		.build());	
		
	}
	public static void shareVoiceNote() {
		tracker.send(new HitBuilders.EventBuilder()
		.setCategory("Behavior")
		.setAction("Share")
		.setLabel("Voice Note")
		.build());	
		
	}
	public static void shareProfile() {
		tracker.send(new HitBuilders.EventBuilder()
		.setCategory("Behavior")
		.setAction("Share")
		.setLabel("Profile")
		.build());	
		
	}
	/**
	 * From here on, events use category "Feature", and the action names the feature used.
	 */
	public static void saveFile() {
		tracker.send(new HitBuilders.EventBuilder()
		.setCategory("Feature")
		.setAction("Save")
		.setLabel("file")
		.build());	
		
	}
	public static void usedDateFilter() {
		tracker.send(new HitBuilders.EventBuilder()
		.setCategory("Feature")
		.setAction("Filter")
		.setLabel("date")
		.build());	
	}
	public static void usedSentRecievedFilter() {
		tracker.send(new HitBuilders.EventBuilder()
		.setCategory("Feature")
		.setAction("Filter")
		.setLabel("Sent/Recieved")
		.build());	
	}
	public static void usedCleanAllFunction() {
		tracker.send(new HitBuilders.EventBuilder()
		.setCategory("Feature")
		.setAction("Clear All")
		.setLabel("Clear All")
		.build());	
	}
	public static void usedAutoSchedular() {
		tracker.send(new HitBuilders.EventBuilder()
		.setCategory("Feature")
		.setAction("Schedular")
		.setLabel("AutoSchedular")
		.build());	
		
	}
	public static void deleteFile() {
		tracker.send(new HitBuilders.EventBuilder()
		.setCategory("Feature")
		.setAction("Delete")
		.setLabel("File")
		.build());	
	}
	/**
	 * This event and the notification event both use the label "clicked", so they can be told
	 * apart only by action.
	 */
	public static void clickedRemoveAds() {
		tracker.send(new HitBuilders.EventBuilder()
		.setCategory("Feature")
		.setAction("Remove ads")
		.setLabel("clicked")
		.build());	
	}
	public static void clickedNotification() {
		tracker.send(new HitBuilders.EventBuilder()
		.setCategory("Feature")
		.setAction("Daily Notification")
		.setLabel("clicked")
		.build());	
	}
	
}
