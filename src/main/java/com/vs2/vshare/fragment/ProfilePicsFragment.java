/*
 * Shows the profile pictures found on disk in a sticky-header list grouped by date, and lets the
 * user select pictures to share, save to a chosen folder or delete. LoadProfilePics reads the
 * files on a background thread, and fillListView then sorts them, assigns header ids and installs
 * the ImageAdapter. Edit mode is entered from the menu or by a long press, and leaves when the
 * fragment pauses or after a delete. While it is on, taps and header clicks toggle selection flags
 * on the VibarFile objects and keep the static counter in step. The static list, counter, adapter,
 * footer and menu are shared with the static cancelSelection, and the list is shared with other
 * screens through the public imageFiles field.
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
import java.util.Collections;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class ProfilePicsFragment extends Fragment
{
	private String tag = "ProfilePicsFragment";
	/**
	 * Header entries indexed by header id, rebuilt by fillListView from the sorted file list; the
	 * click handlers read group sizes from it.
	 */
	private static ArrayList<HeaderItems> mHeaderItems;
	/**
	 * The slideshow's position extra indexes into this list, so it must stay in the order
	 * fillListView left it.
	 */
	public static ArrayList<VibarFile> imageFiles;
	private StickyListHeadersListView stickyHeaderListView;
	private static ImageAdapter imageAdapter;
	private ImageButton buttonSave,buttonShare,buttonSelectAll,buttonDelete;
	private static LinearLayout layoutFooter;
	/**
	 * Number of currently selected files. It is raised and lowered by the item, header and
	 * select-all handlers and is reset to 0 whenever edit mode ends.
	 */
	private static int counter = 0;
	private TextView textCounter;
	private View mView;
	private int imageSize;
	private TextView textEmpty;
	private String mSaveDestinationPath;

	/**
	 * Ties the folder chooser started by the save button to its result in onActivityResult.
	 */
	private static final int DIRECTORY_REQUEST_CODE = 111;
	private ActionBar mActionbar;
	private static Menu mMenu;
	/**
	 * Cleared while the folder chooser is open so that onPause, which runs when the chooser covers
	 * this screen, keeps the selection that SaveFiles will copy.
	 */
	private static boolean allowCancel = true;
	
	public ProfilePicsFragment()
	{
	}
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		mView = inflater.inflate(R.layout.fragment_profile_pics, null);
		setHasOptionsMenu(true);
		// Thumbnail edge in pixels, passed to every ImageAdapter this fragment builds.
		imageSize = this.getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
		initGlobal();
		return mView;
	}
	@Override
	public void onPause()
	{
		// Leaving the screen ends edit mode. The footer is hidden and the counter is reset, but
		// the selection flags are cleared only when no save is pending.
		if(Global.editMode)
		{
			layoutFooter.setVisibility(View.GONE);
			if(allowCancel)
				imageAdapter.removeSelection();
			Global.editMode = false;
			counter = 0;
		}
		super.onPause();
	}
	@Override
	public void onResume()
	{
		// Menu item 0 is the edit action. It was hidden on entering edit mode, and onPause has
		// just ended edit mode, so it is shown again here.
		if(mMenu != null && mMenu.size() > 0 && !mMenu.getItem(0).isVisible())
			mMenu.getItem(0).setVisible(true);
		// A Delete in the slideshow removes the picture from imageFiles without telling the
		// list, so the rows and day headers are rebuilt when the counts differ.
		if(stickyHeaderListView.getAdapter() != null && imageFiles != null && stickyHeaderListView.getCount() != imageFiles.size())
			fillListView();
			
		super.onResume();
	}
	/**
	 * Rebuilds the adapter from imageFiles. For a null or empty list it shows the empty text and
	 * installs an empty adapter, so later handlers always find a non-null list. Any exception is
	 * swallowed and leaves the previous adapter in place.
	 */
	private void fillListView()
	{
		try
		{
			if(imageFiles != null && imageFiles.size() > 0)
			{
				// Sorting must come before setHeaderIds, because the handlers assume each header's
				// files occupy consecutive positions from its start position.
				Collections.sort(imageFiles, new VibarSort(VibarFile.SortType.DATE_DESC));
				HeaderItems.setHeaderIds(imageFiles);
				mHeaderItems = HeaderItems.getHeaders(imageFiles);
				textEmpty.setVisibility(View.GONE);
				ArrayList<SocialApp> socialApps = SocialApp.getApps(getActivity());
				imageAdapter = new ImageAdapter(getActivity(), imageFiles, mHeaderItems, socialApps, imageSize);
				stickyHeaderListView.setAdapter(imageAdapter); 
			}
			else
			{
				textEmpty.setVisibility(View.VISIBLE);
				imageFiles = new ArrayList<VibarFile>();
				// The empty case passes null instead of the installed social apps.
				imageAdapter = new ImageAdapter(getActivity(), imageFiles, HeaderItems.getHeaders(imageFiles), null, imageSize);
				stickyHeaderListView.setAdapter(imageAdapter); 
	
			}
		}
		catch(Exception e)
		{
		}
	
	}
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		inflater.inflate(R.menu.profilepic, menu);
		// Keeps the edit action hidden if the menu is rebuilt while edit mode is still on.
		if(Global.editMode)
			menu.getItem(0).setVisible(false);
		else
			menu.getItem(0).setVisible(true);
		
		// Kept so that the long-press handler, onResume, DeleteFiles and the static
		// cancelSelection can toggle the edit action later.
		mMenu = menu;
		super.onCreateOptionsMenu(menu, inflater);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean status  = true;
	    switch (item.getItemId())
	    {
		    case R.id.action_edit:
		    	// Entering edit mode shows the footer with the current count and redraws the rows
		    	// so they can show their selection state.
		    	if(!Global.editMode)
		    	{
		    		Global.editMode = true;
		    		textCounter.setText(String.valueOf(counter));
	    			layoutFooter.setVisibility(View.VISIBLE);
    				imageAdapter.notifyDataSetChanged();
		    		item.setVisible(false);
		    	}
		        break;
		    default:
		    	status = super.onOptionsItemSelected(item);
	        	break;
	    }
	    return status;
	}


	/** 
	 * Sets the actionbar icon
	 */
	private void setActionbar()
	{
		// Assumes the host activity is a HostActivity; any other host fails this cast.
		mActionbar = ((HostActivity)getActivity()).getSupportActionBar();
		mActionbar.setIcon(R.drawable.ic_profile);
	}

	/**
	 * On activity result for save file destination selection
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == DIRECTORY_REQUEST_CODE) 
        {
            allowCancel = true;
            // A result code of 1 is the only case in which the chooser's data is read. Any other
            // result cancels the pending save and drops the selection.
            if (resultCode == 1) 
            {

                // Get directory path
                mSaveDestinationPath = data.getStringExtra("selected_dir");
                
                // An empty or missing path starts nothing, and the selection stays as it is.
                if(mSaveDestinationPath != null && mSaveDestinationPath.length() > 0)
                	// Save files to the selected path
                	new SaveFiles().execute();
                
            } 
            else 
            {
                // Nothing selected
            	imageAdapter.removeSelection();
            	counter = 0;
            }
        }

		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Initialize the variables 
	 * And Loads the profile pictures from viber folder
	 */
	private void initGlobal()
	{
		setActionbar();
		layoutFooter = (LinearLayout) mView.findViewById(R.id.layout_footer);
		buttonDelete = (ImageButton) mView.findViewById(R.id.button_delete);
		buttonSave = (ImageButton) mView.findViewById(R.id.button_save);
		buttonShare = (ImageButton) mView.findViewById(R.id.button_share);
		buttonSelectAll = (ImageButton) mView.findViewById(R.id.button_select_all);
		textCounter = (TextView) mView.findViewById(R.id.text_counter);
		textEmpty = (TextView) mView.findViewById(R.id.text_empty);
		stickyHeaderListView = (StickyListHeadersListView) mView.findViewById(R.id.sticky_list_image); 
		
		new LoadProfilePics().execute();

		stickyHeaderListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A long press only switches edit mode on and never selects the pressed row.
				// Returning false leaves the event unconsumed.
				if(!Global.editMode)
				{
					Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
					vibrator.vibrate(100);
				    Global.editMode = true;
					layoutFooter.setVisibility(View.VISIBLE);
					if(mMenu != null)
						mMenu.getItem(0).setVisible(false);
				}
				return false;
			}
		});
		
		/**
		 *  On list item click listener
		 *  For selecting the image for edit mode
		 */
		stickyHeaderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) 
				{
				if(Global.editMode)
				{
					boolean isAllSelected = true;
					
					// Selecting a row ticks its header only if every row of that group is now
					// selected. For example, in a group of 3 with 2 already selected, tapping the
					// third finds no unselected row, so isAllSelected stays true.
					if(!imageFiles.get(position).isSelected())
					{
						imageFiles.get(position).setSelected(true);
						textCounter.setText(String.valueOf(++counter));
						
						int startPosition = HeaderItems.getHeaderItemStartPosition(imageFiles.get(position).getmHeaderId());
						// A header's items sit at consecutive positions from its start position.
						// For example, a start of 5 with 3 items covers positions 5, 6 and 7. This
						// holds only because fillListView sorted imageFiles and assigned header
						// ids in that order.
						int endPosition = startPosition + mHeaderItems.get(imageFiles.get(position).getmHeaderId()).getNumOfItems();
						for(int i = startPosition; i < endPosition; i++)
						{
							if(!imageFiles.get(i).isSelected())
							{
								isAllSelected = false;
								break;
							}
						}
					}
					else
					{
						// Unselecting any row always unticks its header, because the group can no
						// longer be fully selected.
						isAllSelected = false;
						imageFiles.get(position).setSelected(false);
						textCounter.setText(String.valueOf(--counter));
					}
		    		
					imageAdapter.mHeaders.get(imageFiles.get(position).getmHeaderId()).setSelected(isAllSelected);
		    		
					imageAdapter.notifyDataSetChanged();
				}
				else
				{
					// Outside edit mode a tap opens the slideshow at the tapped position. The
					// "profilepics" extra tells it which list to show.
					Intent intentSlideShow = new Intent(getActivity(), ImagesSlideShowActivity.class);
					intentSlideShow.putExtra("position", position);
					intentSlideShow.putExtra("intent", "profilepics");
					startActivity(intentSlideShow);
				}
				
			}
		});
		
		/**
		 *  On header click listener
		 *  For selecting or deselecting all images of the header in edit mode
		 */
		stickyHeaderListView.setOnHeaderClickListener(new StickyListHeadersListView.OnHeaderClickListener() 
		{
			@Override
			public void onHeaderClick(StickyListHeadersListView l, View header,
					int itemPosition, long headerId, boolean currentlySticky) 
			{
				if(Global.editMode)
				{
					ImageView imageHeaderTick = (ImageView)header.findViewById(R.id.image_tick);
					// A header click toggles its whole group based on the header's own flag. The
					// counter changes only for rows whose state actually flips. For example,
					// selecting a group of 4 with 1 already selected adds 3.
					int startPosition = HeaderItems.getHeaderItemStartPosition((int)headerId);
					int endPosition = startPosition+ mHeaderItems.get((int)headerId).getNumOfItems();
					
					if(imageAdapter.mHeaders.get((int)headerId).isSelected())
					{
						// The tick image is set directly on the clicked header view as well as
						// through the adapter's header flag.
						imageHeaderTick.setImageResource(R.drawable.untick);
						imageAdapter.mHeaders.get((int)headerId).setSelected(false);
						for(int i = startPosition ; i < endPosition ; i++)
						{
							if(imageFiles.get(i).isSelected())
							{
								imageFiles.get(i).setSelected(false);
								counter--;
							}
						}
						imageAdapter.notifyDataSetChanged();
					}
					else
					{
						imageHeaderTick.setImageResource(R.drawable.tick);
						imageAdapter.mHeaders.get((int)headerId).setSelected(true);
						for(int i = startPosition ; i < endPosition ; i++)
						{
							if(!imageFiles.get(i).isSelected())
							{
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
	
		buttonShare.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				// Sharing happens only when HostActivity.appInstalledOrNot reports the named
				// package as installed; otherwise the click does nothing. One file URI is sent for
				// each selected row, in list order.
				if(counter > 0)
				{
					if(HostActivity.appInstalledOrNot("com.tencent.mm", getActivity()))
					{
						allowCancel = true;
						Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
						shareIntent.setType("image/*");
						ArrayList<Uri> uriList = new ArrayList<Uri>();
						for(int i = 0 ;i < imageFiles.size() ; i++)
						{
							if(imageFiles.get(i).isSelected())
	        				{
	        					File file = new File(imageFiles.get(i).getLocation());
	        					uriList.add(Uri.fromFile(file));
	        				}
						}
						shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);
						startActivity(shareIntent);
						GATracking.shareProfile();
					}
				}
				else
				{
					ToastMsg.showError(getActivity(), getResources().getString(R.string.message_select_item), Toast.LENGTH_LONG, ToastMsg.GRAVITY_CENTER);
				}
			}
		});

		buttonSelectAll.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Works as a toggle based on the counter. For example, with 10 files and counter
				// 10 it clears everything; with counter 7 it selects all and sets the counter to
				// 10.
				if(counter == imageFiles.size())
				{
					imageAdapter.removeSelection();
					counter = 0;
					textCounter.setText(String.valueOf(counter));
				}
				else
				{
					imageAdapter.selectAll();
					counter = imageFiles.size();
					textCounter.setText(String.valueOf(counter));
				}
			}
		});

		buttonDelete.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Show alert dialog to confirm delete
				if(counter > 0)
					deleteDialog(getResources().getString(R.string.delete), getResources().getString(R.string.message_delete_selected));
				else
					ToastMsg.showError(getActivity(), getResources().getString(R.string.message_select_item), Toast.LENGTH_LONG, ToastMsg.GRAVITY_CENTER);
			}
		});

		buttonSave.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				if(counter > 0)
				{
					// Ask user to select destination folder to save
					allowCancel = false;
					Intent intentSave = new Intent(getActivity(), DirectoryChooserActivity.class);
					// Name handed to the chooser for a new folder it may create.
					intentSave.putExtra("directory_name", "New Folder");
					startActivityForResult(intentSave, DIRECTORY_REQUEST_CODE);
				}
				else
				{
					ToastMsg.showError(getActivity(), getResources().getString(R.string.message_select_item), Toast.LENGTH_LONG, ToastMsg.GRAVITY_CENTER);
				}
			}
		});

	}

	/**
	 * To display delete alert dialog
	 * @param title 	title of the dialog
	 * @param message	message to setup for the dialog
	 */
	private void deleteDialog(String title, String message)
	{
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
		dialogBuilder.setMessage(message).setTitle(title).setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				// Starts the background deletion of every row whose selected flag is set at the
				// moment of confirmation.
				new DeleteFiles().execute();
				dialog.dismiss();
			}
		}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				dialog.dismiss();
			}
		});
		AlertDialog dialog = dialogBuilder.create();
		dialog.show();
	}

	/**
	 * To Cancel the selection on the list view and leave edit mode
	 */
	public static void cancelSelection()
	{
		if(mMenu != null)
			mMenu.getItem(0).setVisible(true);
			
		layoutFooter.setVisibility(View.GONE);
		imageAdapter.removeSelection();
		Global.editMode = false;
		counter = 0;
	}
	/**
	 * Deletes the selected files off the main thread behind a non-cancelable progress dialog. It
	 * then resets edit state and reloads the list from disk rather than removing entries in place.
	 */
	public class DeleteFiles extends AsyncTask<Void, Void, Void>
	{
		ProgressDialog pd;
		@Override
		protected void onPreExecute()
		{
			pd = new ProgressDialog(getActivity());
			pd.setMessage("Deleting Images...");
			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
			pd.show();
			super.onPreExecute();
		}
		@Override
		protected Void doInBackground(Void... params)
		{
			for(int i = 0 ;i < imageFiles.size() ; i++)
			{
				if(imageFiles.get(i).isSelected())
				{
					File file = new File(imageFiles.get(i).getLocation());
					// Files already missing are skipped. The result of delete is not checked, so a
					// failed deletion shows up only as the file reappearing after the reload.
					if(file.exists())
						file.delete();
				}
			}
			Global.editMode = false;
			return null;
		}
		protected void onPostExecute(Void aVoid) 
		{  
			try
			{
				pd.dismiss();
				// Emptied before the reload replaces it, so the old entries do not linger while
				// LoadProfilePics runs.
				imageFiles.clear();
				// Asks the gallery to rescan, so other apps stop showing the deleted images.
				Utility.GalleryRefresh(getActivity());
				Global.editMode = false;
				if(mMenu != null)
					mMenu.getItem(0).setVisible(true);
				
				layoutFooter.setVisibility(View.GONE);
				counter = 0;
				GATracking.deleteFile();
				new LoadProfilePics().execute();
			}
			catch(Exception ex) {}
			super.onPostExecute(aVoid);
		}
	}
	/**
	 * Loads the picture list from disk behind a non-cancelable dialog, then fills the list and
	 * sets the action bar title and the folder size.
	 */
	private class LoadProfilePics extends AsyncTask<Void, Void, Void>
	{
		ProgressDialog pd;
		@Override
		protected void onPreExecute()
		{
			pd = new ProgressDialog(getActivity());
			pd.setMessage("Loading Profile Pictures...");
			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
			pd.show();
			super.onPreExecute();
		}
		@Override
		protected Void doInBackground(Void... params)
		{
			imageFiles = null;
			imageFiles = VibarFile.getViberProfilePics();
			
			// Because Collections.sort is stable, this reversal only changes the order of files
			// that compare equal in fillListView's date sort.
			if(imageFiles != null && imageFiles.size() > 0)
				Collections.reverse(imageFiles);

			return null;
		}
		protected void onPostExecute(Void aVoid) 
		{  
			try
			{
				pd.dismiss();
				fillListView();
				mActionbar.setTitle(getResources().getString(R.string.profile_pics));
				// GetFileSize works out the size of the profile picture folder and writes it to
				// the action bar.
				new GetFileSize(mActionbar,true).execute(VibarFile.PROFILE_PIC_PATH);
			}
			catch(Exception ex) {}
			super.onPostExecute(aVoid);
		}
	}

	/**
	 * Copies each selected file into the chosen folder under its own name, off the main thread. It
	 * then clears the selection and leaves edit mode.
	 */
	public class SaveFiles extends AsyncTask<Void, Void, Void>
	{
		ProgressDialog pd;
		@Override
		protected void onPreExecute()
		{
			pd = new ProgressDialog(getActivity());
			pd.setMessage("Saving Profile Pics...");
			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
			pd.show();
			super.onPreExecute();
		}
		@Override
		protected Void doInBackground(Void... params)
		{
			for(int i = 0 ;i < imageFiles.size(); i++)
			{
				if(imageFiles.get(i).isSelected())
					Utility.copyFile(imageFiles.get(i).getLocation(), mSaveDestinationPath+"/"+imageFiles.get(i).getName());
			}
			return null;
		}
		protected void onPostExecute(Void aVoid) 
		{  
			try
			{
				pd.dismiss();
				ToastMsg.showSuccess(getActivity(), getActivity().getResources().getString(R.string.profile_saved_successfully), Toast.LENGTH_LONG, ToastMsg.GRAVITY_CENTER);
				// Runs after the toast, so the selection survives until the copy loop has read
				// every flag.
				imageAdapter.removeSelection();
				Global.editMode = false;
				GATracking.saveFile();
			}
			catch(Exception ex) {}
			super.onPostExecute(aVoid);
		}
	}
}
