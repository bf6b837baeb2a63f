/*
 * Robolectric tests of the folder chooser. They browse real folders under external storage, go up,
 * create the folder named in the intent, return it, and cancel. start gives every test the same
 * "New Folder" name.
 */
package com.vs2.directorychooser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.vs2.vshare.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DirectoryChooserActivityTest {

	/** Browse, go up, create the named folder and return it with result code 1. */
	@Test
	public void browsesCreatesAndReturnsTheFolder() {
		File root = Environment.getExternalStorageDirectory();
		// Made before start so the first listing already holds them; "b" is created first yet
		// listed second, because names are sorted.
		new File(root, "b").mkdirs();
		new File(root, "a/inner").mkdirs();
		DirectoryChooserActivity activity = start();
		ListView list = (ListView) activity.findViewById(R.id.list_directories);
		assertEquals("a", list.getAdapter().getItem(0));
		assertEquals("b", list.getAdapter().getItem(1));

		// Tapping row 0 opens "a", whose only sub-folder is "inner".
		list.performItemClick(null, 0, 0);
		assertEquals(new File(root, "a").getAbsolutePath(), path(activity));
		assertEquals("inner", list.getAdapter().getItem(0));
		activity.findViewById(R.id.button_up).performClick();
		// The second Up does nothing: the first already reached the root, where the chooser stops.
		activity.findViewById(R.id.button_up).performClick();
		assertEquals(root.getAbsolutePath(), path(activity));

		activity.findViewById(R.id.button_new_folder).performClick();
		File created = new File(root, "New Folder");
		assertTrue(created.isDirectory());
		activity.findViewById(R.id.button_select).performClick();
		ShadowActivity shadow = shadowOf(activity);
		assertTrue(activity.isFinishing());
		// The chooser answers 1, not RESULT_OK.
		assertEquals(1, shadow.getResultCode());
		assertEquals(created.getAbsolutePath(), shadow.getResultIntent().getStringExtra("selected_dir"));
	}

	@Test
	public void cancelAnswersAnotherCode() {
		DirectoryChooserActivity activity = start();
		activity.findViewById(R.id.button_cancel).performClick();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
	}

	private static DirectoryChooserActivity start() {
		Intent intent = new Intent().putExtra("directory_name", "New Folder");
		// setup runs the lifecycle through resume, so the root listing is in place when the test
		// starts.
		return Robolectric.buildActivity(DirectoryChooserActivity.class, intent).setup().get();
	}

	private static String path(Activity activity) {
		return ((TextView) activity.findViewById(R.id.text_current_path)).getText().toString();
	}
}
