/*
 * Static helpers for a network check, file copying, creating folders under external storage, a
 * media-rescan broadcast, date formatting and measuring folder sizes. getFolderSize measures a
 * folder, using commons-io when nested folders count and folderSize otherwise, and formats the
 * result in megabytes; GetFileSize calls it from a background task. No method keeps shared state.
 */
package com.vs2.vshare.utilities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.io.FileUtils;

public class Utility {

	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Returns true only when a ConnectivityManager exists and its active network is connected
		// or connecting. With no active network, it returns false.
		if (cm != null && cm.getActiveNetworkInfo() != null) {
			return cm.getActiveNetworkInfo().isConnectedOrConnecting();
		} 
		
		return false;
	}

	/**
	 * dstFolderPath is the full destination file path. Its parent, cut at the last '/', is created
	 * when missing, and the file opens at dstFolderPath as given. A path with no '/' makes
	 * substring throw. All errors are logged, not rethrown.
	 */
	public static void copyFile(String src, String dstFolderPath) {
		FileInputStream in = null;
		FileOutputStream out = null;

		FileChannel inChannel = null;
		FileChannel outChannel = null;
		
		try {
			File source = new File(src);
			String dstPath = dstFolderPath.substring(0, dstFolderPath.lastIndexOf('/'));
			new File(dstPath).mkdirs();
			File destination = new File(dstFolderPath);
			in = new FileInputStream(source);
			out = new FileOutputStream(destination);
			
			inChannel = in.getChannel();
            outChannel = out.getChannel();
            // Copies from position 0 for the source's full size in a single channel transfer call.
            inChannel.transferTo(0, inChannel.size(), outChannel);
            
		} catch (Exception e) {
			Logcat.e("File move", "Error : "+e.toString());
		} finally {
			try {
				if(in != null)
					in.close();
				if(out!=null)
					out.close();
				if (inChannel != null)
					inChannel.close();
				if (outChannel != null)
					outChannel.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Create missing directories
	 * */
	public static void createDirectories(String url) {
		// url is appended with no separator, so it needs its own leading '/', as in "/App/Images".
		File SDCardRoot = new File(Environment.getExternalStorageDirectory().toString()+url);
		if (!SDCardRoot.exists())
			SDCardRoot.mkdirs();
	}

	public static void GalleryRefresh(Context context)
	{
		try
		{		
			// Any exception is swallowed, so a failed broadcast leaves no trace.
			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
		}catch(Exception e){}
	}
	
	@SuppressLint("SimpleDateFormat")
	public static String getFormatedDate(Date date) {
    	// A new formatter is made on each call because SimpleDateFormat is not thread-safe. The
    	// result is two-digit day, two-digit month and four-digit year, separated by '/'.
    	SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
    	return dateFormat.format(date);
	}
	
	/**
	 * Adds up the lengths of plain files. Subfolders are recursed into only when the flag is true,
	 * so false counts only files directly inside.
	 */
	public static long folderSize(File directory, boolean isSubFolderIncluded) {
	    long length = 0;
	    for (File file : directory.listFiles()) {
	        if (file.isFile())
	            length += file.length();
	        else if (isSubFolderIncluded)
	            length += folderSize(file, isSubFolderIncluded);
	    }
	    return length;
	}
	
	public static String getFolderSize(File dir, boolean isIncludeSubFolder) {
		try {
			String folderSize = "0 B";
			long size;
			// When nested folders are included, FileUtils.sizeOfDirectory does the recursive sum;
			// otherwise folderSize counts only top-level files.
			if(isIncludeSubFolder)
				size = FileUtils.sizeOfDirectory(dir);
			else 
				size = folderSize(dir, isIncludeSubFolder);

			if(size > 0) {
				DecimalFormat df = new DecimalFormat();
				df.setMaximumFractionDigits(2);
				// Converts bytes to megabytes with up to two decimals; 1572864 bytes gives 1.5,
				// shown as "1.5 Mb". A size of 0 keeps "0 B".
				folderSize = df.format(size/(1024f * 1024f)) + " Mb";
			}

			return folderSize;
		} catch (Exception e) {
			Log.e("Utility", "getFolderSize: Exception: "+e.toString());
			return "0 B";
		}    

	}

}
