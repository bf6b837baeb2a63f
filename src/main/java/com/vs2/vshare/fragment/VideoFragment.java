/*
 * Lists video files grouped under sticky date headers and lets the user select, share, delete,
 * save or date-filter them. LoadVideos fetches the list in the background, and fillListView sorts
 * it newest first, assigns header ids and binds a VideoAdapter. Edit mode lives in Global.editMode
 * and is entered from the edit menu item or a long press. Item and header taps then keep each
 * file's selected flag, each header's selected flag and the static counter in step, and the footer
 * buttons act on the flagged files. The footer, menu, adapter and counter are static so that the
 * static cancelSelection can reset them once a view has been created.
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
import com.vs2.vshare.R;
import com.vs2.vshare.adapter.VideoAdapter;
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

public class VideoFragment extends Fragment {

	private static final String tag = "VideoFragment";

	/**
	 * Matched in onActivityResult to recognise the result coming back from the directory chooser
	 * started by the save button.
	 */
	private static final int DIRECTORY_REQUEST_CODE = 111;

	private View mView;
	private StickyListHeadersListView stickyListVideo;
	/**
	 * Backing list shared with the adapter, so click positions index straight into it; LoadVideos
	 * replaces it and showSortedFiles filters it in place.
	 */
	private ArrayList<VibarFile> videoFiles;
	private TextView textEmpty;
	private TextView textCounter;
	private ImageButton buttonDelete;
	private ImageButton buttonShare;
	private ImageButton buttonSelectAll;
	private ImageButton buttonSave;
	/**
	 * Number of files whose selected flag is set; every handler that flips a flag adjusts it so
	 * that it can be compared with videoFiles.size().
	 */
	private static int counter = 0;
	private static LinearLayout layoutFooter;
	/**
	 * Headers indexed by header id; a header's start position plus getNumOfItems gives the
	 * contiguous range of files it covers.
	 */
	private static ArrayList<HeaderItems> mHeaderItems;
	/**
	 * The code treats item 0 as the item hidden during edit mode and item 1 as the item restored
	 * when the sort dialog closes.
	 */
	private static Menu mMenu;
	private static VideoAdapter videoAdapter;
	private ActionBar mActionbar;
	// ///////////////////////SORTING
	private CalendarPickerView mDatePicker;
	private Date rangeDateStart;
	private Date rangeDateEnd;
	/**
	 * False only while the directory chooser is open, so that onPause keeps the selected flags
	 * SaveFiles later reads.
	 */
	private static boolean allowCancel = true;
	// //////////////////////////////SAVING
	private String mSaveDestinationPath;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, which is why the inflate-params lint check is suppressed.
		mView = inflater.inflate(R.layout.fragment_videos, null);
		setHasOptionsMenu(true);
		// Must run after mView is set, because every view lookup in initGlobal goes through it.
		initGlobal();
		return mView;
	}

	@Override
	public void onPause() {
		// Leaving the fragment always ends edit mode and zeroes the counter, but the flags survive
		// when the save chooser caused the pause.
		if (Global.editMode) {
			layoutFooter.setVisibility(View.GONE);
			if (allowCancel)
				videoAdapter.removeSelection();
			Global.editMode = false;
			counter = 0;
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		// Restores the first item hidden when edit mode began, since onPause may have left edit
		// mode without showing it again.
		if (mMenu != null) {
			if (mMenu.size() > 0 && !mMenu.getItem(0).isVisible())
				mMenu.getItem(0).setVisible(true);
		}
		super.onResume();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.videos, menu);
		// The menu can be rebuilt while edit mode is still on, so item 0's visibility follows the
		// current mode.
		if (Global.editMode) {
			menu.getItem(0).setVisible(false);
		} else {
			menu.getItem(0).setVisible(true);
		}
		mMenu = menu;
		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * Header ids are assigned after the date sort so that files sharing a header sit next to each
	 * other, which the range loops in the click handlers rely on. All exceptions are swallowed
	 * here.
	 */
	private void fillListView() {
		try {
			if (videoFiles != null && videoFiles.size() > 0) {
				Collections.sort(videoFiles, new VibarSort(
						VibarFile.SortType.DATE_DESC));
				HeaderItems.setHeaderIds(videoFiles);
				mHeaderItems = HeaderItems.getHeaders(videoFiles);
				textEmpty.setVisibility(View.GONE);

				ArrayList<SocialApp> socialApps = SocialApp.getApps(getActivity());
				videoAdapter = new VideoAdapter(getActivity(), videoFiles,
						mHeaderItems, socialApps);
				stickyListVideo.setAdapter(videoAdapter);
			} else {
				textEmpty.setVisibility(View.VISIBLE);
				// A null list becomes an empty one, so later size() checks in the handlers do not
				// fail; the adapter then gets no social apps.
				videoFiles = new ArrayList<VibarFile>();
				videoAdapter = new VideoAdapter(getActivity(), videoFiles,
						HeaderItems.getHeaders(videoFiles), null);
				stickyListVideo.setAdapter(videoAdapter);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_edit:
			// Edit mode starts only when there is at least one file, and the item hides itself
			// until the mode ends.
			if (!Global.editMode) {
				if (videoFiles != null && videoFiles.size() > 0) {
					item.setVisible(false);
					Global.editMode = true;
					textCounter.setText(String.valueOf(counter));
					layoutFooter.setVisibility(View.VISIBLE);

					videoAdapter.notifyDataSetChanged();
				}
			}
			return true;
		case R.id.action_sort:
			// The sort item hides itself here, and the dialog's dismiss listener shows menu item 1
			// again.
			if (!Global.editMode) {
				if (videoFiles != null && videoFiles.size() > 0) {
					item.setVisible(false);
					sortItems();
				}
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@SuppressLint("InflateParams")
	private void sortItems() {
		// The range runs from the last modification time of the last entry in the date-descending
		// list up to tomorrow, so that today can be picked.
		mDatePicker = (CalendarPickerView) getActivity().getLayoutInflater()
				.inflate(R.layout.dialog_date_picker, null);
		Calendar now = Calendar.getInstance();
		now.add(Calendar.DATE, 1);
		Date firstFileDate = new Date(new File(videoFiles
				.get(videoFiles.size() - 1).getLocation()).lastModified());
		mDatePicker.init(firstFileDate, now.getTime()).inMode(
				CalendarPickerView.SelectionMode.RANGE);

		AlertDialog calendarDialog = new AlertDialog.Builder(getActivity())
				.setTitle(R.string.pick_date_range)
				.setView(mDatePicker)
				.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						int totalDates = mDatePicker.getSelectedDates().size();
						if (totalDates > 0) {
							// Bounds are widened by a day so both selected end dates are included
							Calendar cal = Calendar.getInstance();
							cal.setTime(mDatePicker.getSelectedDates()
									.get(0));
							// For example, picking days 3 to 5 gives bounds 2 and 6.
							// showSortedFiles compares strictly, so files truncated to midnight on
							// days 3, 4 and 5 pass.
							cal.add(Calendar.DATE, -1);
							rangeDateStart = cal.getTime();
							if (totalDates > 1) {
								cal.setTime(mDatePicker
										.getSelectedDates().get(totalDates - 1));
								cal.add(Calendar.DATE, 1);
								rangeDateEnd = cal.getTime();
							} else {
								cal.setTime(mDatePicker
										.getSelectedDates().get(0));
								cal.add(Calendar.DATE, 1);
								rangeDateEnd = cal.getTime();
							}
							showSortedFiles();
						}
						// Dismissing fires the dismiss listener, so the sort item comes back even
						// when no date was picked.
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
				if (mMenu != null)
					mMenu.getItem(1).setVisible(true);
			}
		});
		calendarDialog.show();
	}

	/**
	 * Keeps files whose midnight-truncated date lies strictly between the bounds and writes them
	 * back into the same list object. If nothing matches, the list stays as it is and a toast is
	 * shown; only LoadVideos brings back the full list.
	 */
	private void showSortedFiles() {
		if (videoFiles.size() > 0) {
			ArrayList<VibarFile> sortedVideos = new ArrayList<VibarFile>();

			for (VibarFile videoFile : videoFiles) {
				File file = new File(videoFile.getLocation());
				Date dateFile = new Date(file.lastModified());
				dateFile.setHours(0);
				dateFile.setMinutes(0);
				dateFile.setSeconds(0);
				// setSeconds leaves the milliseconds in place, so this truncates them. For
				// example, 12:34:56.789 becomes 00:00:00.789, and then 00:00:00.000.
				dateFile.setTime(dateFile.getTime() / 1000 * 1000);
				if (dateFile.before(rangeDateEnd)
						&& dateFile.after(rangeDateStart)) {
					sortedVideos.add(videoFile);
				}
			}
			if (sortedVideos.size() > 0) {
				videoFiles.clear();
				videoFiles.addAll(sortedVideos);
				mActionbar.setTitle(getActionBarTitle());
				fillListView();
			} else
				ToastMsg.show(getActivity(),
						getActivity().getString(R.string.no_video_found),
						ToastMsg.LENGTH_LONG, ToastMsg.GRAVITY_CENTER);
		}
	}

	private void setActionbar() {
		// Casting requires the hosting activity to be a HostActivity.
		mActionbar = ((HostActivity) getActivity()).getSupportActionBar();
		mActionbar.setIcon(R.drawable.ic_video);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == DIRECTORY_REQUEST_CODE) {
			// Re-enabled on any chooser result so that later pauses clear the selection again.
			allowCancel = true;
			// A result code of 1 carries the chosen folder under "selected_dir". Any other result
			// drops the flags that onPause had kept.
			if (resultCode == 1) {
				mSaveDestinationPath = data.getStringExtra("selected_dir");
				if (mSaveDestinationPath != null
						&& mSaveDestinationPath.length() > 0) {
					new SaveFiles().execute();
				}
			} else {
				videoAdapter.removeSelection();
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
		buttonSelectAll = (ImageButton) mView
				.findViewById(R.id.button_select_all);
		textCounter = (TextView) mView.findViewById(R.id.text_counter);
		textEmpty = (TextView) mView.findViewById(R.id.text_empty);
		stickyListVideo = (StickyListHeadersListView) mView
				.findViewById(R.id.sticky_list_video);
		// Loading runs asynchronously, so the list is still empty or null until its onPostExecute
		// calls fillListView.
		new LoadVideos().execute();
		stickyListVideo
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						// Vibrates for 100 ms and turns on edit mode only when it is off. The
						// counter text is not refreshed here.
						if (!Global.editMode) {
							((Vibrator) getActivity().getSystemService(
									Context.VIBRATOR_SERVICE)).vibrate(100);
							Global.editMode = true;

							layoutFooter.setVisibility(View.VISIBLE);
							if (mMenu != null)
								mMenu.getItem(0).setVisible(false);
						}
						return false;
					}
				});

		stickyListVideo
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Selecting a file checks every file in its header's range to decide the
						// header tick, while deselecting always clears the tick. For example, with
						// a header covering positions 5 to 7 and files 5 and 7 already flagged,
						// tapping 6 ticks the header.
						if (Global.editMode) {
							boolean allSelected = true;
							if (!videoFiles.get(position).isSelected()) {
								videoFiles.get(position).setSelected(true);
								textCounter.setText(String.valueOf(++counter));
								int loopStartPosition = HeaderItems
										.getHeaderItemStartPosition(videoFiles
												.get(position).getmHeaderId());
								int loopEndPosition = loopStartPosition
										+ mHeaderItems.get(
												videoFiles.get(position)
														.getmHeaderId())
												.getNumOfItems();
								for (int index = loopStartPosition; index < loopEndPosition; index++) {
									if (!videoFiles.get(index).isSelected()) {
										allSelected = false;
										break;
									}
								}
							} else {
								allSelected = false;
								videoFiles.get(position).setSelected(false);
								textCounter.setText(String.valueOf(--counter));
							}
							videoAdapter.mHeaders.get(
									videoFiles.get(position).getmHeaderId())
									.setSelected(allSelected);
							videoAdapter.notifyDataSetChanged();
						} else {
							Intent intentVideo = new Intent(
									Intent.ACTION_VIEW);
							intentVideo.setDataAndType(
									Uri.parse("file://"
											+ videoFiles.get(position)
													.getLocation()), "video/*");
							startActivity(intentVideo);
						}
					}
				});

		stickyListVideo
				.setOnHeaderClickListener(new StickyListHeadersListView.OnHeaderClickListener() {
					@Override
					public void onHeaderClick(StickyListHeadersListView l,
							View header, int itemPosition, long headerId,
							boolean currentlySticky) {
						// Toggles every file under the header, but changes the counter only for
						// flags that actually flip, so it still equals the number of selected
						// files.
						if (Global.editMode) {
							ImageView imageHeaderTick = (ImageView) header
									.findViewById(R.id.image_tick);
							int loopStartPosition = HeaderItems
									.getHeaderItemStartPosition((int) headerId);
							int loopEndPosition = loopStartPosition
									+ mHeaderItems.get((int) headerId)
											.getNumOfItems();
							if (videoAdapter.mHeaders.get((int) headerId)
									.isSelected()) {
								imageHeaderTick
										.setImageResource(R.drawable.untick);
								videoAdapter.mHeaders.get((int) headerId)
										.setSelected(false);
								for (int i = loopStartPosition; i < loopEndPosition; i++) {
									if (videoFiles.get(i).isSelected()) {
										videoFiles.get(i).setSelected(false);
										counter--;
									}
								}
								videoAdapter.notifyDataSetChanged();
							} else {
								imageHeaderTick
										.setImageResource(R.drawable.tick);
								videoAdapter.mHeaders.get((int) headerId)
										.setSelected(true);
								for (int i = loopStartPosition; i < loopEndPosition; i++) {
									if (!videoFiles.get(i).isSelected()) {
										videoFiles.get(i).setSelected(true);
										counter++;
									}
								}
								videoAdapter.notifyDataSetChanged();
							}
							textCounter.setText(String.valueOf(counter));
						}
					}
				});
		// Shares only when something is selected and the package checked by appInstalledOrNot is
		// installed. It builds one ACTION_SEND_MULTIPLE intent holding a file URI for each
		// selected file.
		buttonShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (counter > 0) {
					if (HostActivity.appInstalledOrNot("com.tencent.mm", getActivity())) {
						// Lets the pause caused by the share sheet clear the selection.
						allowCancel = true;
						Intent shareIntent = new Intent(
								Intent.ACTION_SEND_MULTIPLE);
						shareIntent.setType("video/*");
						ArrayList<Uri> uriList = new ArrayList<Uri>();
						for (int i = 0; i < videoFiles.size(); i++) {
							if (videoFiles.get(i).isSelected()) {
								File file = new File(videoFiles.get(i)
										.getLocation());
								uriList.add(Uri.fromFile(file));
							}
						}
						shareIntent.putParcelableArrayListExtra(
								Intent.EXTRA_STREAM, uriList);
						startActivity(shareIntent);

						GATracking.shareVideo();
					}
				} else {
					ToastMsg.showError(
							getActivity(),
							getResources().getString(R.string.message_select_item),
							Toast.LENGTH_LONG, ToastMsg.GRAVITY_CENTER);
				}
			}
		});
		buttonSelectAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Acts as a toggle: when the counter already equals the list size it clears
				// everything, otherwise it selects everything.
				if (counter == videoFiles.size()) {
					videoAdapter.removeSelection();
					counter = 0;
					textCounter.setText(String.valueOf(counter));
				} else {
					videoAdapter.selectAll();
					counter = videoFiles.size();
					textCounter.setText(String.valueOf(counter));
				}
			}
		});
		buttonDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deletion always goes through the confirmation dialog, which starts DeleteFiles.
				if (counter > 0) {

					deleteDialog(
							getResources().getString(R.string.delete),
							getResources().getString(
									R.string.message_delete_selected));
				} else {
					ToastMsg.showError(
							getActivity(),
							getResources().getString(
									R.string.message_select_item),
							Toast.LENGTH_LONG, ToastMsg.GRAVITY_CENTER);
				}
			}
		});
		buttonSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (counter > 0) {
					// Set before launching the chooser so that the resulting onPause keeps the
					// selected flags.
					allowCancel = false;
					Intent intentSave = new Intent(getActivity(),
							DirectoryChooserActivity.class);
					intentSave.putExtra("directory_name", "New Folder");
					startActivityForResult(intentSave, DIRECTORY_REQUEST_CODE);
				} else {
					ToastMsg.showError(
							getActivity(),
							getResources().getString(
									R.string.message_select_item),
							Toast.LENGTH_LONG, ToastMsg.GRAVITY_CENTER);
				}
			}
		});
	}

	/**
	 * Static, so it depends on fields set by a created instance: layoutFooter and videoAdapter
	 * must already be assigned, or these calls fail.
	 */
	public static void cancelSelection() {
		if (mMenu != null) {
			mMenu.getItem(0).setVisible(true);
		}
		layoutFooter.setVisibility(View.GONE);

		videoAdapter.removeSelection();
		Global.editMode = false;
		counter = 0;
	}

	private void deleteDialog(final String title, final String message) {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
		dialogBuilder.setMessage(message)
				.setTitle(title)
				.setPositiveButton(R.string.delete,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								new DeleteFiles().execute();
								dialog.dismiss();
							}
						})
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
		AlertDialog dialog = dialogBuilder.create();
		dialog.show();
	}

	/**
	 * Returns a fixed title string and, as a side effect, starts a GetFileSize task on VIDEO_PATH
	 * that receives the action bar.
	 */
	private String getActionBarTitle() {
		new GetFileSize(mActionbar, true).execute(VibarFile.VIDEO_PATH);
		return getResources().getString(R.string.videos);
	}

	/**
	 * Deletes every flagged file that still exists in the background, ignoring any delete
	 * failures, then resets edit state and reloads the list.
	 */
	public class DeleteFiles extends AsyncTask<Void, Void, Void> {
		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(getActivity());
			pd.setMessage("Deleting Videos...");
			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
			pd.show();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			for (int i = 0; i < videoFiles.size(); i++) {
				if (videoFiles.get(i).isSelected()) {
					File file = new File(videoFiles.get(i).getLocation());
					if (file.exists())
						file.delete();
				}
			}

			Global.editMode = false;
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				pd.dismiss();
				// The list is emptied and the gallery refreshed before LoadVideos reads the folder
				// again; any exception here is swallowed.
				videoFiles.clear();
				Utility.GalleryRefresh(getActivity());
				Global.editMode = false;
				if (mMenu != null) {
					mMenu.getItem(0).setVisible(true);
				}
				layoutFooter.setVisibility(View.GONE);
				counter = 0;
				GATracking.deleteFile();
				new LoadVideos().execute();
			} catch (Exception e) {
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Replaces videoFiles with a fresh VibarFile.getViberVideos() result, then binds it and
	 * updates the title on the UI thread.
	 */
	private class LoadVideos extends AsyncTask<Void, Void, Void> {
		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(getActivity());
			pd.setMessage("Loading Videos...");
			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
			pd.show();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The field stays null during the fetch, so handlers that run meanwhile see no list.
			videoFiles = null;
			videoFiles = VibarFile.getViberVideos();
			// The list is reversed here, but fillListView sorts it by date again anyway.
			if (videoFiles != null && videoFiles.size() > 0)
				Collections.reverse(videoFiles);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				pd.dismiss();
				fillListView();
				mActionbar.setTitle(getActionBarTitle());

			} catch (Exception e) {
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Copies each flagged file into the chosen folder under its own name, then clears the
	 * selection.
	 */
	public class SaveFiles extends AsyncTask<Void, Void, Void> {
		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(getActivity());
			pd.setMessage("Saving Videos...");
			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
			pd.show();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			for (int i = 0; i < videoFiles.size(); i++) {
				if (videoFiles.get(i).isSelected()) {
					// The target is the folder plus "/" plus the file name. For example, folder
					// "dir" and "a.mp4" give "dir/a.mp4".
					Utility.copyFile(videoFiles.get(i).getLocation(),
							mSaveDestinationPath + "/"
									+ videoFiles.get(i).getName());
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				pd.dismiss();
				ToastMsg.showSuccess(
						getActivity(),
						getActivity()
								.getResources()
								.getString(R.string.videos_saved_successfully),
						Toast.LENGTH_LONG, ToastMsg.GRAVITY_CENTER);

				// Only the flags need clearing, because onPause already zeroed the counter and
				// ended edit mode when the chooser opened.
				videoAdapter.removeSelection();
				Global.editMode = false;
				GATracking.saveFile();
			} catch (Exception e) {
			}
			super.onPostExecute(result);
		}
	}
}
