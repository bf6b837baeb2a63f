/*
 * Shows how much storage the media folders take, deletes a chosen folder after the user confirms,
 * and sets the limits for scheduled cleanup. onCreateView inflates the layout, and initGlobal then
 * binds every view, starts the size scan and wires the listeners. A delete row leads to a
 * confirmation dialog, then to a DeleteDirectory task that clears the folder and starts a new size
 * scan. The seek bars, radio group and checkbox store the limits, the delete mode and the
 * individual-or-combined choice in PreferenceData. The schedule button switches the cleanup alarm
 * on or off and keeps the "AdvancedCleanUp" flag in step with it.
 */
package com.vs2.vshare.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.vs2.vshare.GATracking;
import com.vs2.vshare.R;
import com.vs2.vshare.object.PreferenceData;
import com.vs2.vshare.object.VibarFile;
import com.vs2.vshare.receivers.MainAlaramManager;
import com.vs2.vshare.utilities.Logcat;
import com.vs2.vshare.utilities.Utility;

import java.io.File;

public class CleanerFragment extends Fragment implements View.OnClickListener {

	private View mView;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null parent is why the InflateParams lint warning is suppressed. mView
		// must be set before initGlobal runs, because every lookup there goes through it.
		mView = inflater.inflate(R.layout.fragment_cleaner, null);
		// Turning on the options menu makes the framework call the two menu overrides below, and
		// both only pass the call to the superclass.
		setHasOptionsMenu(true);
		initGlobal();
		return mView;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Each row registers this fragment as its click listener, and onClick tells the rows apart by
	 * view id.
	 */
	private LinearLayout layoutDeleteImages, layoutDeleteAudios,
			layoutDeleteVideos, layoutDeleteNotes, layoutDeleteProfiles,
			layoutDeleteAll;
	/**
	 * The size labels are written only by setMediaSize: placeholders first, then the computed
	 * sizes.
	 */
	private TextView textSizeImages, textSizeAudios, textSizeVideos,
			textSizeNotes, textSizeProfile, textSizeAll;
	/**
	 * Checked means per-type limits, and the choice is saved under "AllCleanEnabled" by
	 * setIndividual.
	 */
	private CheckBox checkIndividual;

	private void initGlobal() {
		textSizeImages = (TextView) mView.findViewById(R.id.text_size_images);
		textSizeAudios = (TextView) mView.findViewById(R.id.text_size_audios);
		textSizeVideos = (TextView) mView.findViewById(R.id.text_size_videos);
		textSizeNotes = (TextView) mView.findViewById(R.id.text_size_notes);
		textSizeProfile = (TextView) mView.findViewById(R.id.text_size_profile);
		textSizeAll = (TextView) mView.findViewById(R.id.text_size_all);

		// The scan starts only after the size labels are bound, because onPreExecute writes to
		// them at once on the UI thread.
		setMediaSize();

		layoutDeleteImages = (LinearLayout) mView
				.findViewById(R.id.layout_delete_images);
		layoutDeleteImages.setOnClickListener(this);

		layoutDeleteAudios = (LinearLayout) mView
				.findViewById(R.id.layout_delete_audios);
		layoutDeleteAudios.setOnClickListener(this);

		layoutDeleteVideos = (LinearLayout) mView
				.findViewById(R.id.layout_delete_videos);
		layoutDeleteVideos.setOnClickListener(this);

		layoutDeleteNotes = (LinearLayout) mView
				.findViewById(R.id.layout_delete_notes);
		layoutDeleteNotes.setOnClickListener(this);

		layoutDeleteProfiles = (LinearLayout) mView
				.findViewById(R.id.layout_delete_profile);
		layoutDeleteProfiles.setOnClickListener(this);

		layoutDeleteAll = (LinearLayout) mView
				.findViewById(R.id.layout_delete_all);
		layoutDeleteAll.setOnClickListener(this);

		checkIndividual = (CheckBox) mView.findViewById(R.id.check_individual);
		// The box is reset before its listener is attached, so this reset fires no callback.
		// loadPreference later sets the saved state, which fires the listener only if that state
		// is true.
		checkIndividual.setChecked(false);
		checkIndividual
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						Logcat.e("Cleaner", "Enabled " + isChecked);
						setIndividual(isChecked);
					}
				});
		textImage = (TextView) mView.findViewById(R.id.text_image);
		textVideo = (TextView) mView.findViewById(R.id.text_video);
		textAll = (TextView) mView.findViewById(R.id.text_all);
		seekImage = (SeekBar) mView.findViewById(R.id.seek_image);
		seekVideo = (SeekBar) mView.findViewById(R.id.seek_video);
		seekAll = (SeekBar) mView.findViewById(R.id.seek_all);
		radioOptions = (RadioGroup) mView.findViewById(R.id.group_options);
		radioAuto = (RadioButton) mView.findViewById(R.id.radio_auto);
		radioNotification = (RadioButton) mView
				.findViewById(R.id.radio_notification);

		buttonScheduleAdvanced = (Button) mView
				.findViewById(R.id.button_schedule_advanced);

		// The listeners are attached before loadPreference, so its programmatic changes refresh
		// the labels through onProgressChanged. Limits are stored only in onStopTrackingTouch,
		// which programmatic setProgress calls never reach, so those changes write no limits.
		setSeekBarEvents();
		loadPreference();
		buttonScheduleAdvanced.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GATracking.usedAutoSchedular();
				// If a schedule is active, this press cancels it: it resets the labels, cancels
				// the alarm and clears the preferences. loadPreference then rebuilds the checkbox,
				// seek bars, radio group and button from what remains.
				if (PreferenceData.getBoolPref("AdvancedCleanUp",
						getActivity())) {
					textAll.setText("All Combined " + "0Mb");
					seekAll.setProgress(0);

					textImage.setText("Images " + "0Mb");

					textVideo.setText("Videos " + "0Mb");

					MainAlaramManager.cancelAdvanceAlaram(getActivity());
					PreferenceData.clearPreference(getActivity());
					loadPreference();
					buttonScheduleAdvanced.setText("Schedule");
				} else {
					// True here means the image and video limits are in use, so only the combined
					// limit is zeroed.
					boolean isIndividual = PreferenceData.getBoolPref(
							"AllCleanEnabled", getActivity());
					// The unused mode's limits are stored as 0, so that AlaramReceiver applies
					// only the limits of the mode shown.
					if (isIndividual) {
						textAll.setText("All Combined " + "0Mb");
						seekAll.setProgress(0);
						// setProgress does not reach onStopTrackingTouch, so the zero must be
						// written to the preference explicitly.
						PreferenceData.setIntPref("AllCleanSize", getActivity(), 0);
					} else {
						textImage.setText("Images " + "0Mb");
						textVideo.setText("Videos " + "0Mb");
						PreferenceData.setIntPref("ImageCleanSize", getActivity(), 0);
						PreferenceData.setIntPref("VideoCleanSize", getActivity(), 0);
					}

					// The limits are written before the alarm is registered, so the stored values
					// are already in place when the alarm is set.
					MainAlaramManager.setAdvanceAlaram(getActivity());
					// This flag decides the button label, both here and in loadPreference.
					PreferenceData.setBoolPref("AdvancedCleanUp",
							getActivity(), true);
					buttonScheduleAdvanced.setText("Clear Schedule");
				}
			}
		});

	}

	private TextView textImage, textVideo, textAll;
	private SeekBar seekImage, seekVideo, seekAll;
	private RadioGroup radioOptions;
	private RadioButton radioAuto, radioNotification;
	private Button buttonScheduleAdvanced;

	/**
	 * Copies the stored settings into the checkbox, the seek bars (through setIndividual), the
	 * radio group and the button label.
	 */
	private void loadPreference() {
		boolean isIndividualEnabled = PreferenceData.getBoolPref(
				"AllCleanEnabled", getActivity());
		checkIndividual.setChecked(isIndividualEnabled);
		setIndividual(isIndividualEnabled);

		boolean isAutoDelete = PreferenceData.getBoolPref(
				"AdvancedAutoDelete", getActivity());
		// Checking a radio button fires the radioOptions listener, which writes the same value
		// back to "AdvancedAutoDelete".
		if (isAutoDelete)
			radioAuto.setChecked(true);
		else
			radioNotification.setChecked(true);

		if (PreferenceData.getBoolPref("AdvancedCleanUp", getActivity()))
			buttonScheduleAdvanced.setText("Clear Schedule");
		else
			buttonScheduleAdvanced.setText("Schedule");
	}

	/**
	 * Measures the folders off the UI thread. onPreExecute shows placeholders, doInBackground
	 * builds the label strings in the task's own fields, and onPostExecute shows them on the UI
	 * thread. Any field that doInBackground does not replace keeps its starting "0Mb" text.
	 */
	private void setMediaSize() {
		new AsyncTask<Void, Void, Void>() {

			String images = "Images 0Mb";
			String audios = "Audios 0Mb";
			String videos = "Videos 0Mb";
			String profile = "Profile 0Mb";
			String notes = "Notes 0Mb";
			String all = "All 0Mb";

			@Override
			protected void onPreExecute() {
				textSizeImages.setText("Images...");
				textSizeAudios.setText("Audios...");
				textSizeVideos.setText("Videos...");
				textSizeNotes.setText("Notes...");
				textSizeProfile.setText("Profile...");
				textSizeAll.setText("All...");
				super.onPreExecute();
			}

			@Override
			protected Void doInBackground(Void... params) {
				// The folder size is appended to the label text as is, so its format comes from
				// Utility.getFolderSize.
				images = "Images "
						+ Utility.getFolderSize(new File(
								VibarFile.IMAGE_PATH), true);
				videos = "Videos "
						+ Utility.getFolderSize(new File(
								VibarFile.VIDEO_PATH), true);
				profile = "Profile "
						+ Utility.getFolderSize(new File(
								VibarFile.PROFILE_PIC_PATH), true);
				all = "All "
						+ Utility.getFolderSize(new File(
								VibarFile.VIBER_DIRECTORY), true);

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				textSizeImages.setText(images);
				textSizeAudios.setText(audios);
				textSizeVideos.setText(videos);
				textSizeNotes.setText(notes);
				textSizeProfile.setText(profile);
				textSizeAll.setText(all);
				super.onPostExecute(result);
			}
		}.execute();
	}

	@Override
	public void onClick(View v) {
		// The usage event is recorded for every click, before the id is checked.
		GATracking.usedCleanAllFunction();
		// Each case passes its folder path to deleteDialog, and nothing is deleted until the user
		// confirms there.
		switch (v.getId()) {
		case R.id.layout_delete_images:
			deleteDialog("Delete images",
					"All images will be deleted. Are you sure?",
					VibarFile.IMAGE_PATH);
			break;
		case R.id.layout_delete_videos:
			deleteDialog("Delete videos",
					"All videos will be deleted. Are you sure?",
					VibarFile.VIDEO_PATH);
			break;
		case R.id.layout_delete_profile:
			deleteDialog("Delete profiles",
					"All profiles will be deleted. Are you sure?",
					VibarFile.PROFILE_PIC_PATH);
			break;
		case R.id.layout_delete_all:
			deleteDialog("Delete all files",
					"All files will be deleted. Are you sure?",
					VibarFile.VIBER_DIRECTORY);
			break;
		default:
			break;
		}
	}

	/**
	 * While a bar is dragged, its label follows the progress. The limit is stored only when the
	 * finger lifts; for example, dragging the image bar to 50 and releasing shows "Images : 50 Mb"
	 * and stores ImageCleanSize = 50.
	 */
	private void setSeekBarEvents() {
		seekImage.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				PreferenceData.setIntPref("ImageCleanSize", getActivity(),
						seekBar.getProgress());
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				textImage.setText("Images : " + progress + " Mb");
			}
		});

		seekVideo.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				PreferenceData.setIntPref("VideoCleanSize", getActivity(),
						seekBar.getProgress());
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				textVideo.setText("Videos : " + progress + " Mb");
			}
		});

		seekAll.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				PreferenceData.setIntPref("AllCleanSize", getActivity(),
						seekBar.getProgress());
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				textAll.setText("All Combined : " + progress + " Mb");
			}
		});

		radioOptions
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Any checked id other than radio_auto, including radio_notification,
						// stores false.
						if (checkedId == R.id.radio_auto)
							PreferenceData.setBoolPref("AdvancedAutoDelete",
									getActivity(), true);
						else
							PreferenceData.setBoolPref("AdvancedAutoDelete",
									getActivity(), false);
					}
				});

	}

	// Shows per-type (image/video) limits when individual, otherwise the combined limit
	private void setIndividual(boolean individual) {
		// The mode is saved before the views are updated, and the schedule button later reads it
		// to decide which limits to zero.
		PreferenceData.setBoolPref("AllCleanEnabled", getActivity(), individual);

		// All three bars are loaded whatever the mode, and the visibility block below decides
		// which ones show.
		seekAll.setProgress(PreferenceData.getIntPref("AllCleanSize",
				getActivity()));
		textAll.setText("All Combined : "
				+ PreferenceData.getIntPref("AllCleanSize", getActivity())
				+ " Mb");

		seekImage.setProgress(PreferenceData.getIntPref("ImageCleanSize",
				getActivity()));
		textImage.setText("Image : "
				+ PreferenceData.getIntPref("ImageCleanSize", getActivity())
				+ " Mb");

		seekVideo.setProgress(PreferenceData.getIntPref("VideoCleanSize",
				getActivity()));
		textVideo.setText("Video : "
				+ PreferenceData.getIntPref("VideoCleanSize", getActivity())
				+ " Mb");

		if (individual) {
			textImage.setVisibility(View.VISIBLE);
			textVideo.setVisibility(View.VISIBLE);

			textAll.setVisibility(View.GONE);

			seekImage.setVisibility(View.VISIBLE);
			seekVideo.setVisibility(View.VISIBLE);

			seekAll.setVisibility(View.GONE);

		} else {
			textImage.setVisibility(View.GONE);
			textVideo.setVisibility(View.GONE);

			textAll.setVisibility(View.VISIBLE);

			seekImage.setVisibility(View.GONE);
			seekVideo.setVisibility(View.GONE);

			seekAll.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * path is final so the positive-button listener can capture it, and only that button starts
	 * the deletion.
	 */
	private void deleteDialog(String title, String message, final String path) {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
				getActivity());
		dialogBuilder.setMessage(message).setTitle(title)
				.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(final DialogInterface dialog,
							final int id) {
						dialog.dismiss();
						// A new task is created on each confirmation, because an AsyncTask
						// instance can be executed only once.
						new DeleteDirectory().execute(path);
					}
				}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});

		final AlertDialog dialog = dialogBuilder.create();
		dialog.show();
	}

	/**
	 * An inner class so that it can reach the fragment's getActivity and setMediaSize. It clears
	 * one directory and then refreshes the size labels.
	 */
	public class DeleteDirectory extends AsyncTask<String, Integer, Boolean> {

		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(getActivity());
			// The progress dialog cannot be cancelled, so it stays up until onPostExecute
			// dismisses it.
			pd.setCancelable(false);
			pd.setMessage("Deleting files...");
			pd.show();
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// Only the first path is used, and it is the one deleteDialog passes in.
			return VibarFile.clearDir(params[0]);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// The sizes are scanned again after deletion so the labels show what is left. Any
			// exception from dismissing the dialog or starting the scan is swallowed, and the old
			// labels then stay.
			try {
				pd.dismiss();
				setMediaSize();
			} catch (Exception e) {
			}

			super.onPostExecute(result);
		}

	}

}
