/*
 * Browses folders starting at the external storage root and returns the folder shown when Select
 * is tapped. changeDirectory is the one place that moves mCurrent. List taps, Up and New folder
 * all go through it, so the path label, the name list and mCurrent stay in step. The name list is
 * shared by reference with the adapter, so it is cleared and refilled in place rather than
 * replaced.
 */
package com.vs2.directorychooser;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.vs2.vshare.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Lets the user pick a folder under the external storage root. Answers result code 1 with the
 * folder's absolute path in the "selected_dir" extra, or RESULT_CANCELED.
 */
public class DirectoryChooserActivity extends ActionBarActivity {

	private File mRoot;
	private File mCurrent;
	/**
	 * Folder name taken from the "directory_name" extra; New folder creates a folder of this name
	 * inside the folder shown.
	 */
	private String mNewDirName;
	private TextView textCurrentPath;
	/**
	 * Backs mAdapter directly; changeDirectory refills this same list and then notifies the
	 * adapter.
	 */
	private ArrayList<String> mDirNames = new ArrayList<String>();
	private ArrayAdapter<String> mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_directory_chooser);
		mNewDirName = getIntent().getStringExtra("directory_name");
		mRoot = Environment.getExternalStorageDirectory();
		textCurrentPath = (TextView) findViewById(R.id.text_current_path);
		ListView listDirectories = (ListView) findViewById(R.id.list_directories);
		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mDirNames);
		listDirectories.setAdapter(mAdapter);
		listDirectories.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes mDirNames, which holds bare names, so the child is rebuilt
				// against the folder now shown.
				changeDirectory(new File(mCurrent, mDirNames.get(position)));
			}
		});

		((Button) findViewById(R.id.button_up)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The storage root is as far up as the chooser goes.
				if (!mCurrent.equals(mRoot) && mCurrent.getParentFile() != null)
					changeDirectory(mCurrent.getParentFile());
			}
		});
		((Button) findViewById(R.id.button_new_folder)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				File dir = new File(mCurrent, mNewDirName);
				// mkdir returns false when the folder already exists, so isDirectory lets the
				// button open an existing folder of that name; any other failure leaves the view
				// where it was.
				if (dir.mkdir() || dir.isDirectory())
					changeDirectory(dir);
			}
		});
		((Button) findViewById(R.id.button_select)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("selected_dir", mCurrent.getAbsolutePath());
				// The result code is 1 rather than RESULT_OK (-1), so callers must check for 1.
				setResult(1, intent);
				finish();
			}
		});
		((Button) findViewById(R.id.button_cancel)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});

		// Must run after mAdapter and textCurrentPath are set, because changeDirectory uses both;
		// it also sets mCurrent, which every button reads.
		changeDirectory(mRoot);
	}

	/**
	 * Shows dir's path and lists its sub-folders by name.
	 */
	private void changeDirectory(File dir) {
		mCurrent = dir;
		textCurrentPath.setText(dir.getAbsolutePath());
		mDirNames.clear();
		// listFiles gives null when dir can't be read or is not a folder, and the list is then
		// left empty.
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) mDirNames.add(file.getName());
			}
		}
		// Names sort in String order, so upper case comes before lower case: "B" is listed before
		// "a".
		Collections.sort(mDirNames);
		mAdapter.notifyDataSetChanged();
	}
}
