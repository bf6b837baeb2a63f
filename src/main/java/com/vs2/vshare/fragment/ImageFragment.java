/*
 * Shows the images returned by VibarFile.getViberImages in a list grouped by day under sticky
 * headers. A tap opens an image in a slideshow; in edit mode the user selects images to share,
 * copy to a chosen folder or delete. LoadImages scans in the background and then calls
 * fillListView, which sorts the static imageFiles list newest first, assigns day header ids and
 * builds a new ImageAdapter over it. Selection state lives on each VibarFile and on the adapter's
 * header objects. The click listeners, cancelSelection and the save and delete tasks keep counter,
 * the footer, the menu and Global.editMode in step with that state.
 */
package com.vs2.vshare.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.timessquare.CalendarPickerView;
import com.vs2.directorychooser.DirectoryChooserActivity;
import com.vs2.vshare.GATracking;
import com.vs2.vshare.HostActivity;
import com.vs2.vshare.ImagesSlideShowActivity;
import com.vs2.vshare.R;
import com.vs2.vshare.adapter.ImageAdapter;
import com.vs2.vshare.object.Global;
import com.vs2.vshare.object.HeaderItems;
import com.vs2.vshare.object.SocialApp;
import com.vs2.vshare.object.VibarFile;
import com.vs2.vshare.object.VibarSort;
import com.vs2.vshare.utilities.GetFileSize;
import com.vs2.vshare.utilities.ToastMsg;
import com.vs2.vshare.utilities.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class ImageFragment extends Fragment {

	private String tag = "ImageFragment";
	private View mView;
	private ActionBar mActionbar;
	/**
	 * Static list behind every row: the adapter, the click handlers, the tasks and the slideshow
	 * position all index into it, so its order must match the rows shown.
	 */
	public static ArrayList<VibarFile> imageFiles;
	/**
	 * Day groups built from imageFiles, indexed by a file's header id to find how many rows that
	 * day has.
	 */
	private static ArrayList<HeaderItems> mHeaderItems;
	private static ImageAdapter imageAdapter ;

	private static LinearLayout layoutFooter;
	private ImageButton buttonDelete, buttonSave, buttonShare, buttonSelectAll;
	private TextView textCounter, textEmpty;
	/**
	 * Number of selected images, kept by hand beside each file's selected flag; select-all
	 * compares it with imageFiles.size() to decide whether to select or clear.
	 */
	private static int counter = 0;
	private String mSaveDestinationPath;
	private StickyListHeadersListView stickyHeaderListView;
	private int imageSize;
	private static final int DIRECTORY_REQUEST_CODE = 111;
	/**
	 * False while the folder chooser is open, so the onPause caused by that activity keeps the
	 * selection SaveFiles will copy; onActivityResult sets it back to true.
	 */
	private static boolean allowCancel = true;
	/**
	 * Menu from the last onCreateOptionsMenu; item 0 is the edit action and item 1 the sort
	 * action, each hidden while its mode is active.
	 */
	private static Menu mMenu;
	private CalendarPickerView mDatePicker;
	/**
	 * Exclusive filter bounds: one day before the first picked day and one day after the last.
	 */
	private Date rangeDateStart, rangeDateEnd;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mView = inflater.inflate(R.layout.fragment_images, null);
		setHasOptionsMenu(true);
		imageSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
		// Wires the views and listeners and starts the background load.
		initGlobal();
		return mView;
	}

	@Override
	public void onPause() {
		// Leaving the screen ends edit mode and resets the counter; selections are cleared unless
		// the save folder chooser is what paused the fragment.
		if (Global.editMode) {
			layoutFooter.setVisibility(View.GONE);
			if (allowCancel) imageAdapter.removeSelection();
			Global.editMode = false;
			counter = 0;
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		// Edit mode ended in onPause, so the edit action is shown again on return.
		if (mMenu != null && mMenu.size() > 0 && !mMenu.getItem(0).isVisible())
			mMenu.getItem(0).setVisible(true);
		// A Delete in the slideshow removes the picture from imageFiles without telling the
		// list, so the rows and day headers are rebuilt when the counts differ.
		if (stickyHeaderListView.getAdapter() != null && imageFiles != null && stickyHeaderListView.getCount() != imageFiles.size())
			fillListView();
		super.onResume();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.images, menu);
		// Edit stays hidden while edit mode is already on, so it cannot be entered twice.
		if (Global.editMode) menu.getItem(0).setVisible(false);
		else menu.getItem(0).setVisible(true);
		mMenu = menu;
		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * Sorting and header ids must come before the adapter is built, because the click handlers
	 * find a day's rows from header start positions over this exact order. A null or empty list
	 * gets a fresh empty list, an adapter with no apps and the empty text; any exception is
	 * swallowed.
	 */
	private void fillListView() {
		try {
			if (imageFiles != null && imageFiles.size() > 0) {
				Collections.sort(imageFiles, new VibarSort(VibarFile.SortType.DATE_DESC));
				HeaderItems.setHeaderIds(imageFiles);
				mHeaderItems = HeaderItems.getHeaders(imageFiles);
				textEmpty.setVisibility(View.GONE);
				ArrayList<SocialApp> socialApps = SocialApp.getApps(getActivity());
				imageAdapter = new ImageAdapter(getActivity(),imageFiles,mHeaderItems,socialApps,imageSize);
				stickyHeaderListView.setAdapter(imageAdapter);
			}
			else {
				textEmpty.setVisibility(View.VISIBLE);
				imageFiles = new ArrayList<VibarFile>();
				imageAdapter = new ImageAdapter(getActivity(), imageFiles, HeaderItems.getHeaders(imageFiles), null, imageSize);
				stickyHeaderListView.setAdapter(imageAdapter);
			}
		} 
		catch (Exception e) { }
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_edit:
			// Edit mode starts only when there are images; the item hides itself and the footer
			// shows the current counter.
			if (!Global.editMode) {
				if (imageFiles != null && imageFiles.size() > 0) {
					item.setVisible(false);
					Global.editMode = true;
					textCounter.setText(String.valueOf(counter));
					layoutFooter.setVisibility(View.VISIBLE);
					imageAdapter.notifyDataSetChanged();
				}
			}
			return true;
		case R.id.action_sort:
			// The sort item hides itself while the date dialog is up; the dialog's dismiss
			// listener shows it again through mMenu.
			if (!Global.editMode) {
				if (imageFiles != null && imageFiles.size() > 0) {
					item.setVisible(false);
					sortItems();
				}
			}
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@SuppressLint("InflateParams")
	private void sortItems() {
		mDatePicker = (CalendarPickerView) getActivity().getLayoutInflater().inflate(R.layout.dialog_date_picker, null);

		Calendar now = Calendar.getInstance();
		now.add(Calendar.DATE, 1);
		// fillListView sorts newest first, so the last file is the oldest and its date is the
		// earliest day the picker offers.
		Date firstFileDate = new Date(new File(imageFiles.get(imageFiles.size()-1).getLocation()).lastModified());
		mDatePicker.init(firstFileDate, now.getTime()).inMode(CalendarPickerView.SelectionMode.RANGE);

		final AlertDialog calendarDialog = new AlertDialog.Builder(getActivity())
				.setTitle(R.string.pick_date_range)
				.setView(mDatePicker)
				.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Example: picking the 5th to the 7th gives start 4th and end 8th; picking
						// only the 5th gives 4th and 6th. Since showSortedFiles uses strict after
						// and before on midnight dates, just the picked days pass. Choosing no day
						// only closes the dialog.
						int totalDates = mDatePicker.getSelectedDates().size();
						if (totalDates > 0) {
							Calendar cal = Calendar.getInstance();
							cal.setTime(mDatePicker.getSelectedDates().get(0));
							cal.add(Calendar.DATE, -1);
							rangeDateStart = cal.getTime();

							if (totalDates > 1) {
								cal.setTime(mDatePicker.getSelectedDates().get(totalDates-1));
								cal.add(Calendar.DATE, +1);
								rangeDateEnd = cal.getTime();
							}
							else {
								cal.setTime(mDatePicker.getSelectedDates().get(0));
								cal.add(Calendar.DATE, +1);
								rangeDateEnd = cal.getTime();
							}
							showSortedFiles();
						}
						dialog.dismiss();
					}
				}).create();

		calendarDialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {
				mDatePicker.fixDialogDimens();
			}
		});
		calendarDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// Runs whether the dialog closed through OK or otherwise, so the sort item always
				// comes back.
				if (mMenu != null) 
					mMenu.getItem(1).setVisible(true);
			}
		});
		calendarDialog.show();
	}

	/**
	 * Keeps files whose day lies strictly between the bounds, then overwrites imageFiles in place
	 * and rebuilds the list. If nothing matches, the list stays as it was and a toast is shown. A
	 * later range is applied to the already narrowed list; only a new LoadImages brings the other
	 * files back.
	 */
	private void showSortedFiles() {
		if (imageFiles.size() > 0) {
			ArrayList<VibarFile> sortedImages = new ArrayList<VibarFile>();

			for (VibarFile imageFile : imageFiles) {
				File file = new File(imageFile.getLocation());
				Date dateFile = new Date(file.lastModified());
				
				// This zeroes the time of day in local time so the file date lines up with the day
				// boundaries from the picker, milliseconds included.
				dateFile.setHours(0);
				dateFile.setMinutes(0);
				dateFile.setSeconds(0);
				dateFile.setTime(dateFile.getTime() / 1000 * 1000);
				
				if (dateFile.before(rangeDateEnd) && dateFile.after(rangeDateStart)) {
					sortedImages.add(imageFile);
				}
			}

			if (sortedImages.size() > 0) {
				imageFiles.clear();
				imageFiles.addAll(sortedImages);
				// Also restarts the size task for the action bar.
				mActionbar.setTitle(getActionBarTitle());
				fillListView();
			} 
			else {
				ToastMsg.show(getActivity(), getActivity().getString(R.string.no_images_found), ToastMsg.LENGTH_LONG, ToastMsg.GRAVITY_CENTER);
			}
		}
	}

	private void setActionbar() {
		mActionbar = ((HostActivity)getActivity()).getSupportActionBar();
		mActionbar.setIcon(R.drawable.ic_image);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result code of 1 with a non-empty "selected_dir" extra starts the copy; any other
		// result code clears the selection that onPause kept.
		if (requestCode == DIRECTORY_REQUEST_CODE) {
			allowCancel = true;
			if (resultCode == 1) {
				mSaveDestinationPath = data.getStringExtra("selected_dir");
				if (mSaveDestinationPath != null && mSaveDestinationPath.length() > 0)
					new SaveFiles().execute();
			}
			else {
				// counter is reset here too, since the copy will not run.
				imageAdapter.removeSelection();
				counter = 0;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void initGlobal() {
		setActionbar();
		layoutFooter = (LinearLayout) mView.findViewById(R.id.layout_footer);
		buttonDelete = (ImageButton) mView.findViewById(R.id.button_delete);
		buttonSave = (ImageButton) mView.findViewById(R.id.button_save);
		buttonShare = (ImageButton) mView.findViewById(R.id.button_share);
		buttonSelectAll = (ImageButton) mView.findViewById(R.id.button_select_all);
		textCounter = (TextView) mView.findViewById(R.id.text_counter);
		textEmpty = (TextView) mView.findViewById(R.id.text_empty);
		stickyHeaderListView = (StickyListHeadersListView) mView.findViewById(R.id.sticky_list_image);
		// The scan runs in the background while the listeners below are attached at once.
		new LoadImages().execute();
		stickyHeaderListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// A long press only enters edit mode, vibrates and shows the footer; it selects no
				// row itself. Returning false does not consume the long press.
				if (!Global.editMode) {
					Vibrator v = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
					v.vibrate(100);
					Global.editMode = true;
					layoutFooter.setVisibility(View.VISIBLE);
					if (mMenu != null) mMenu.getItem(0).setVisible(false);
				}
				return false;
			}
		});
		stickyHeaderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View v,
					final int position, long id) {

				// Toggles the tapped file and the counter. After a select, the rows of that file's
				// day, from its start position up to but not including start plus numOfItems, are
				// checked, and the header is ticked only if every one is selected; a deselect
				// always unticks it. Example: a day of 3 with 2 selected; tapping the third ticks
				// the header.
				if (Global.editMode) {
					boolean isAllSelected = true;
					if (!imageFiles.get(position).isSelected()) {
						imageFiles.get(position).setSelected(true);
						textCounter.setText(String.valueOf(++counter));
						int startPosition = HeaderItems.getHeaderItemStartPosition(imageFiles.get(position).getmHeaderId());
						int endPosition = startPosition + mHeaderItems.get(imageFiles.get(position).getmHeaderId()).getNumOfItems();
						for (int i = startPosition; i < endPosition; i++) {
							if (!imageFiles.get(i).isSelected()) {
								isAllSelected = false;
								break;
							}
						}
					}
					else {
						imageFiles.get(position).setSelected(false);
						textCounter.setText(String.valueOf(--counter));
						isAllSelected = false;
					}
					// The header flag is set on the adapter's own header list, indexed by the same
					// header id.
					imageAdapter.mHeaders.get(imageFiles.get(position).getmHeaderId()).setSelected(isAllSelected);
					imageAdapter.notifyDataSetChanged();
				}
				else {
					// Outside edit mode, the slideshow gets the tapped index into imageFiles and
					// "images" as the list it came from.
					Intent intentSlideShow = new Intent(getActivity(), ImagesSlideShowActivity.class);
					intentSlideShow.putExtra("position", position);
					intentSlideShow.putExtra("intent", "images");
					startActivity(intentSlideShow);
				}
			}

		});
		stickyHeaderListView.setOnHeaderClickListener(new StickyListHeadersListView.OnHeaderClickListener() {

			@Override
			public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky) {
				// Flips a whole day to the opposite of the header's state, and counter changes
				// only by the rows whose flag actually changed. Example: a day of 3 with 2
				// selected adds 1 when ticked.
				if (Global.editMode) {
					// The tick image is changed on the header view itself as well as through
					// notifyDataSetChanged.
					ImageView imageHeaderTick = (ImageView) header.findViewById(R.id.image_tick);
					int startPosition = HeaderItems.getHeaderItemStartPosition((int)headerId);
					int endPosition = startPosition + mHeaderItems.get((int)headerId).getNumOfItems();

					if (imageAdapter.mHeaders.get((int)headerId).isSelected()) {
						imageHeaderTick.setImageResource(R.drawable.untick);
						imageAdapter.mHeaders.get((int)headerId).setSelected(false);
						for (int i = startPosition; i < endPosition; i++) {
							if (imageFiles.get(i).isSelected()) {
								imageFiles.get(i).setSelected(false);
								counter--;
							}
						}
						imageAdapter.notifyDataSetChanged();
					}
					else {
						imageHeaderTick.setImageResource(R.drawable.tick);
						imageAdapter.mHeaders.get((int)headerId).setSelected(true);
						for (int i = startPosition; i < endPosition; i++) {
							if (!imageFiles.get(i).isSelected()) {
								imageFiles.get(i).setSelected(true);
								counter++;
							}
						}
						imageAdapter.notifyDataSetChanged();
					}
					textCounter.setText(String.valueOf(counter));
				}
			}
		});

		buttonShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends file URIs for every selected image, in list order, in one
				// ACTION_SEND_MULTIPLE intent. Nothing is sent unless appInstalledOrNot reports
				// the named package installed.
				if (counter > 0) {
					if(HostActivity.appInstalledOrNot("com.tencent.mm",getActivity())){
						// Letting onPause clear the selection once the share activity takes over.
						allowCancel = true;
						Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE);
						share.setType("image/*");
						ArrayList<Uri> uris = new ArrayList<Uri>();

						for (int i = 0; i < imageFiles.size(); i++) {
							if (imageFiles.get(i).isSelected()) {
								File file = new File(imageFiles.get(i).getLocation());
								uris.add(Uri.fromFile(file));						
							}
						}
						share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
						startActivity(share);
						GATracking.shareImage();
					}
				}
				else {
					ToastMsg.showError(getActivity(), getResources().getString(R.string.message_select_item), Toast.LENGTH_LONG, ToastMsg.GRAVITY_CENTER);
				}
			}
		});

		buttonSelectAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Equal counts mean everything is selected, so the button clears; otherwise it
				// selects every file and sets counter to the list size.
				if(counter == imageFiles.size()) {
					imageAdapter.removeSelection();
					counter = 0;
					textCounter.setText(String.valueOf(counter));
				}
				else {
					imageAdapter.selectAll();
					counter = imageFiles.size();
					textCounter.setText(String.valueOf(counter));
				}
			}
		});

		buttonDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Deletion goes through a confirmation dialog first.
				if (counter > 0)
					deleteDialog(getResources().getString(R.string.delete), getResources().getString(R.string.message_delete_selected));
				else
					ToastMsg.showError(getActivity(), getResources().getString(R.string.message_select_item), Toast.LENGTH_LONG, ToastMsg.GRAVITY_CENTER);
			}
		});

		buttonSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (counter > 0) {
					// Must be set before the chooser starts, because its onPause comes before
					// onActivityResult.
					allowCancel = false;
					Intent intentSave = new Intent(getActivity(), DirectoryChooserActivity.class);
					intentSave.putExtra("directory_name", "New Folder");
					startActivityForResult(intentSave, DIRECTORY_REQUEST_CODE);
				}
				else {
					ToastMsg.showError(getActivity(), getResources().getString(R.string.message_select_item), Toast.LENGTH_LONG, ToastMsg.GRAVITY_CENTER);
				}
			}
		});
	}

	/**
	 * The positive button runs DeleteFiles; the negative one only closes, leaving selection and
	 * edit mode as they were.
	 */
	private void deleteDialog(String title,String msgToShow) {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
		dialogBuilder.setMessage(msgToShow).setTitle(title).setPositiveButton(R.string.delete,new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				new DeleteFiles().execute();
				dialog.dismiss();
			}
		}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		final AlertDialog dialog = dialogBuilder.create();
		dialog.show();
	}

	/**
	 * Starts a GetFileSize task with the action bar over VibarFile.IMAGE_PATH and returns the
	 * plain images title to set right away.
	 */
	private String getActionBarTitle() {
		new GetFileSize(mActionbar, true).execute(VibarFile.IMAGE_PATH);

		return getResources().getString(R.string.images);
	}

	/**
	 * Static, so it can end edit mode without a fragment instance. It needs layoutFooter and
	 * imageAdapter, which are set only after a view has been created and a list filled.
	 */
	public static void cancelSelection() {
		if (mMenu != null) 
			mMenu.getItem(0).setVisible(true);
		layoutFooter.setVisibility(View.GONE);
		imageAdapter.removeSelection();
		Global.editMode = false;
		counter = 0;
	}

	/**
	 * Shows a modal progress dialog, rescans imageFiles off the main thread, then rebuilds the
	 * list and title. Exceptions after the scan are swallowed.
	 */
	private class LoadImages extends AsyncTask<Void, Void, Void> {

		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			Log.e("image", "load images called");
			pd = new ProgressDialog(getActivity());
			pd.setMessage("Loading Images...");
			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
			pd.show();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {

			imageFiles = null;
			imageFiles = VibarFile.getViberImages();
			// The scan result is reversed before use. fillListView then sorts it by date anyway.
			if (imageFiles != null && imageFiles.size() > 0)
				Collections.reverse(imageFiles);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				pd.dismiss();
				fillListView();
				mActionbar.setTitle(getActionBarTitle());
			} 
			catch (Exception e) {}
			super.onPostExecute(result);
		}
	}

	public class DeleteFiles extends AsyncTask<Void, Void, Void> {

		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(getActivity());
			pd.setMessage("Deleting Images...");
			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
			pd.show();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {

			// Deletes from disk each selected file that still exists; imageFiles itself is not
			// changed here.
			for (int i = 0; i < imageFiles.size(); i++) {
				if (imageFiles.get(i).isSelected()) {
					File file = new File(imageFiles.get(i).getLocation());
					if(file.exists()) file.delete();
				}
			}
			Global.editMode = false;
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				pd.dismiss();
				// The list is emptied and rescanned by a new LoadImages instead of removing
				// entries, so rows and headers come from disk again and any date filter is
				// dropped.
				imageFiles.clear();
				// Lets the device gallery drop the deleted files.
				Utility.GalleryRefresh(getActivity());
				Global.editMode = false;
				if (mMenu != null) 
					mMenu.getItem(0).setVisible(true);
				layoutFooter.setVisibility(View.GONE);
				counter = 0;
				GATracking.deleteFile();
				new LoadImages().execute();
			} 
			catch (Exception e) {}
			super.onPostExecute(result);
		}
	}

	public class SaveFiles extends AsyncTask<Void, Void, Void> {

		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(getActivity());
			pd.setMessage("Saving Images...");
			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
			pd.show();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {

			// Each selected file is copied to the chosen folder under its own name.
			for (int i = 0; i < imageFiles.size(); i++) {
				if (imageFiles.get(i).isSelected()) 
					Utility.copyFile(imageFiles.get(i).getLocation(), mSaveDestinationPath+"/"+imageFiles.get(i).getName());}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The list is left as it is, because files were only copied; selection, counter and
			// edit mode are reset.
			try {
				pd.dismiss();
				ToastMsg.showSuccess(getActivity(), getActivity().getResources().getString(R.string.images_saved_successfully), Toast.LENGTH_LONG, ToastMsg.GRAVITY_CENTER);
				imageAdapter.removeSelection();
				counter = 0;
				Global.editMode = false;
				GATracking.saveFile();
			} 
			catch (Exception e) {}
			super.onPostExecute(result);
		}
	}
}
