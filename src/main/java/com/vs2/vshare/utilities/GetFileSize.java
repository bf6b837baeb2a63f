/*
 * Measures a folder's size off the main thread and shows it as the ActionBar subtitle, displaying
 * "Calculating..." until the result arrives.
 */
package com.vs2.vshare.utilities;

import android.os.AsyncTask;
import android.support.v7.app.ActionBar;

import java.io.File;

public class GetFileSize extends AsyncTask<String, Void, String> {
	ActionBar mActionBar;
	boolean isSubFolder;
	
	
	public GetFileSize(ActionBar actionBar, boolean isSubFolder) {
		mActionBar = actionBar;
		this.isSubFolder = isSubFolder;
	}
	
	@Override
	protected void onPreExecute() {
		mActionBar.setSubtitle("Calculating...");
		
		super.onPreExecute();
	}
	
	@Override
	protected String doInBackground(String... params) {
		// Only params[0], the folder path, is read. isSubFolder chooses whether nested folders are
		// counted.
		return Utility.getFolderSize(new File(params[0]), isSubFolder);
	}
	
	@Override
	protected void onPostExecute(String result) {
		if(result != null && mActionBar != null) {
			mActionBar.setSubtitle(result);
		}
		
		super.onPostExecute(result);
	}

}
