/*
 * Handles the daily alarm broadcasts from MainAlaramManager. An alarmType extra of 1 posts a
 * notification summarising today's image and video files. Any other value, or no extra, runs the
 * size-limit clean-up. The summary path loads the file lists into the static fields on an
 * AsyncTask, and calculateInfo then runs on the main thread from onPostExecute. The clean-up path
 * reads limits from preferences and then either deletes the oldest files or only warns. Both paths
 * post through showNotification.
 */
package com.vs2.vshare.receivers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.vs2.vshare.HostActivity;
import com.vs2.vshare.R;
import com.vs2.vshare.object.HeaderItems;
import com.vs2.vshare.object.PreferenceData;
import com.vs2.vshare.object.VibarFile;
import com.vs2.vshare.utilities.Logcat;

import java.util.ArrayList;

public class AlaramReceiver extends BroadcastReceiver {

	/**
	 * A fixed id, so each notification posted here replaces the previous one instead of stacking.
	 */
	private int mNotificationId = 666106;
	private int mAlarmType = 0;

	Context mContext;

	/**
	 * Shared between GettingTodayInfo and calculateInfo. Being static, they outlive the receiver
	 * instance, and each summary run overwrites them.
	 */
	public static ArrayList<VibarFile> imageFiles, videoFiles, todayImageFiles, todayVideoFiles;


	@Override
	public void onReceive(Context context, Intent intent) {
		mContext = context;
		Log.e("AlaramReceiver", "onReceive");
		
		if(intent.hasExtra("alarmType")) {
			Log.e("Alaram type", ""+intent.getIntExtra("alarmType", 10));
			// The default of 10 is never used because hasExtra was checked first. Without the
			// extra, mAlarmType stays 0, which selects the clean-up path.
			mAlarmType = intent.getIntExtra("alarmType", 10);
		}

		Logcat.e("AdvanceDeleteReceiver", "Reciever called!");

		// Read on both paths, but only executeAdvancedCleanUp uses it.
		boolean autoDelete = PreferenceData.getBoolPref("AdvancedAutoDelete", mContext);

		if(mAlarmType == 1) {
			getTodayInfo(context);
		} else {
			executeAdvancedCleanUp(autoDelete);
		}
	}

	private void getTodayInfo(Context context) {
		new GettingTodayInfo().execute();

	}

	private void calculateInfo() {
		try {
			if(imageFiles != null && imageFiles.size() > 0) 
				todayImageFiles = HeaderItems.filterTodayfiles(imageFiles);
			if(videoFiles != null && videoFiles.size() > 0) 
				todayVideoFiles = HeaderItems.filterTodayfiles(videoFiles);

			// Sums getFileSize of every file from today; getSize is only logged. The float total
			// is formatted for display by getArrayListFilesSize.
			float totalSize = 0f;

			if(todayImageFiles != null && todayImageFiles.size() > 0) {
				for(int i=0; i<todayImageFiles.size(); i++) {
					Logcat.e("", "size per Image: " + todayImageFiles.get(i).getSize());
					totalSize += (todayImageFiles.get(i).getFileSize());
				}
			}

			if(todayVideoFiles != null && todayVideoFiles.size() > 0) {
				for(int i=0; i<todayVideoFiles.size(); i++) {
					Logcat.e("", "size per Image: " + todayVideoFiles.get(i).getSize());
					totalSize += (todayVideoFiles.get(i).getFileSize());
				}
			}

			Logcat.e("", "Image size: " + VibarFile.getArrayListFilesSize(totalSize));
			Logcat.e("", "Image file: " + todayImageFiles.size());
			Logcat.e("", "Video file: " + todayVideoFiles.size());
			
			// Posts nothing when today's total is 0. A message reads, for example,
			// "Images(3),\nVideos(1)".
			if(totalSize > 0) {
				String notificationMsg = "Images(" + todayImageFiles.size() + "),\nVideos(" + todayVideoFiles.size() + ")";
				showNotification(VibarFile.getArrayListFilesSize(totalSize) + " recieved today!", notificationMsg, mContext);
			}
		} catch (Exception e) {
			Logcat.e("calculateInfo", "Exception: "+e.toString());
		}
	}

	private void executeAdvancedCleanUp(boolean isAutoDelete) {
		/**
		 * 	- Check for ALL clean size limit - if set or not
		 * 	- If no ALL clean size limit - Check for every individual size - if set or not
		 * */

		long deletedFiles = 0;
		int limitSize = PreferenceData.getIntPref("AllCleanSize", mContext);
		
		
		// A positive global limit takes precedence over the per-type limits, which are read only
		// in the else branch.
		if(limitSize > 0) {
			boolean isSizeLimit = false;
			
			int toggleFlag = 0;
			
			if(isAutoDelete) {
				// Alternate between deleting the oldest video and the oldest image
				while(VibarFile.getFilesSizeInMB(VibarFile.getAllViberMedias()) > limitSize) {
					// toggleFlag starts at 0, so the first deletion is a video; three passes
					// delete a video, an image, then a video. The loop condition re-measures all
					// media after each deletion.
					if (toggleFlag == 0) {
						deletedFiles += VibarFile.deleteOldestFile(VibarFile.VIDEO_PATH);
						toggleFlag = 1;
					} else if (toggleFlag == 1) {
						deletedFiles += VibarFile.deleteOldestFile(VibarFile.IMAGE_PATH);
						toggleFlag = 0;
					}
					
					// Set only once a pass has run, so the notification below appears only after
					// at least one deletion.
					isSizeLimit = true;
				}
				
				if(isSizeLimit) {
					showNotification(mContext.getResources().getString(R.string.advanced_cleanup_executed), VibarFile.setSizeToMb(deletedFiles)+" Mb cleaned by auto delete schedule", mContext);
				}
			} else {
				if(VibarFile.getFilesSizeInMB(VibarFile.getAllViberMedias()) > limitSize) {
					showNotification(mContext.getResources().getString(R.string.app_name), mContext.getResources().getString(R.string.notification_sizelimit_warning), mContext);
				}

			}
		} else {
			// Retrieve each Individual media clean size limit size from Preference
			int limitImageSize = PreferenceData.getIntPref("ImageCleanSize", mContext);
			PreferenceData.getIntPref("AudioCleanSize", mContext);
			int limitVideoSize = PreferenceData.getIntPref("VideoCleanSize", mContext);
			PreferenceData.getIntPref("VoiceNotesCleanSize", mContext);
			
			boolean isSizeLimit = false;
			
			if(isAutoDelete) {
				if(limitImageSize > 0) {
					// Images are trimmed to their limit first, then videos. Each loop re-measures
					// only its own media type.
					while(VibarFile.getFilesSizeInMB(VibarFile.getViberImages()) > limitImageSize) {
						deletedFiles += VibarFile.deleteOldestFile(VibarFile.IMAGE_PATH);
						isSizeLimit = true;
					}
				}
				
				if(limitVideoSize > 0) {
					while(VibarFile.getFilesSizeInMB(VibarFile.getViberVideos()) > limitVideoSize) {
						deletedFiles += VibarFile.deleteOldestFile(VibarFile.VIDEO_PATH);
						isSizeLimit = true;
					}
				}
				
				if(isSizeLimit) {
					showNotification(mContext.getResources().getString(R.string.advanced_cleanup_executed), VibarFile.setSizeToMb(deletedFiles)+" Mb cleaned by auto delete schedule", mContext);
				}
			} else {
				// Collects the names of over-limit types, each followed by a comma.
				String notif = "";
				
				if(limitImageSize > 0 && VibarFile.getFilesSizeInMB(VibarFile.getViberImages()) > limitImageSize) {
					notif += mContext.getResources().getString(R.string.images)+",";
				}
				
				if(limitVideoSize > 0 && VibarFile.getFilesSizeInMB(VibarFile.getViberVideos()) > limitVideoSize) {
					notif += mContext.getResources().getString(R.string.videos)+",";
				}
				
				if(notif.length() > 0) {
					// Drops the trailing comma, so "Images,Videos," becomes "Images,Videos" ahead
					// of the warning text.
					notif = notif.substring(0, notif.length()-1);
					showNotification(mContext.getResources().getString(R.string.app_name), notif+" "+mContext.getResources().getString(R.string.notification_sizelimit_warning), mContext);
				}
			}
		}

	}

	public void showNotification(String title, String message, Context context){
		NotificationManager notifManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

		builder.setContentTitle(title)
		.setContentText(message+"")
		.setSmallIcon(R.drawable.ic_notification_hi);

		// Tapping the notification opens HostActivity, and setAutoCancel removes the notification
		// on that tap.
		Intent hostIntent = new Intent(mContext, HostActivity.class);
		

		PendingIntent pendIntent = PendingIntent.getActivity(context, 0, hostIntent, 0);

		builder.setContentIntent(pendIntent);

		builder.setAutoCancel(true);
		builder.setDefaults(Notification.DEFAULT_SOUND);

		notifManager.notify(mNotificationId, builder.build());
	}

	private class GettingTodayInfo extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// The lists are reset before loading, so if a load throws, calculateInfo sees
				// empty lists rather than those from an earlier run.
				imageFiles = new ArrayList<VibarFile>();
				videoFiles = new ArrayList<VibarFile>();
				todayImageFiles = new ArrayList<VibarFile>();
				todayVideoFiles = new ArrayList<VibarFile>();

				imageFiles = VibarFile.getViberImages();
				videoFiles = VibarFile.getViberVideos();

			} catch (Exception e) {
				Logcat.e("doInBackground", "Exception: "+e.toString());
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				// onPostExecute runs on the main thread after doInBackground, so the lists are
				// already filled when calculateInfo reads them.
				calculateInfo();
			} catch (Exception e) {
				Logcat.e("onPostExecute", "Exception: "+e.toString());
			}

			super.onPostExecute(result);
		}


	}

}
