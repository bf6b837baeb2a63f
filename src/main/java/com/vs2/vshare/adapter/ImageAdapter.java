/*
 * Backs a sticky-header image list in which each row shows a square thumbnail loaded by Picasso,
 * plus social-app share buttons, or a selection tick while Global.editMode is set. Rows are
 * grouped by each file's header id, and that id is used as an index into mHeaders for the header's
 * name, item count and tick. The file, header and app lists are the caller's own objects, so every
 * change made here, such as selection flags or a deletion, is visible to the caller.
 * Global.editMode is read again on each bind, so after toggling it the caller needs
 * notifyDataSetChanged to redraw the rows.
 */
package com.vs2.vshare.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.vs2.vshare.R;
import com.vs2.vshare.object.Global;
import com.vs2.vshare.object.HeaderItems;
import com.vs2.vshare.object.SocialApp;
import com.vs2.vshare.object.VibarFile;
import com.vs2.vshare.utilities.Logcat;
import com.vs2.vshare.utilities.ToastMsg;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class ImageAdapter extends BaseAdapter implements StickyListHeadersAdapter {
	
	private LayoutInflater mInflater;
	private Context	context;
	private ArrayList<VibarFile> imageFiles;
	public ArrayList<HeaderItems> mHeaders;
	private ArrayList<SocialApp> mSocialApps;

	/**
	 * Caps the social-app buttons across both share rows at six, not counting the generic share
	 * and delete buttons.
	 */
	public final int totalApps = 6;//How many Apps will shows!
	/**
	 * Number of app buttons placed in the first share row; apps from this index up to totalApps go
	 * to the second row.
	 */
	public int firstRowCount ;
	/**
	 * Side length in pixels for the square thumbnail; each share button is sized from half of it.
	 */
	private int imageDimension;

	public ImageAdapter(Context context, ArrayList<VibarFile> imageFiles,
			ArrayList<HeaderItems> headers , ArrayList<SocialApp> list , int size) {

		this.context = context;
		this.imageFiles = imageFiles;
		mHeaders = headers;
		mSocialApps = list;
		imageDimension = size;
		mInflater = LayoutInflater.from(context);
		firstRowCount = context.getResources().getInteger(R.integer.first_row_items);
	}

	@Override
	public int getCount() {
		return imageFiles.size();
	}

	@Override
	public Object getItem(int position) {

		return imageFiles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	
	/**
	 * Clears the flag on every file and every header, then redraws so all ticks show as unticked.
	 */
	public void removeSelection(){
		for(int i = 0 ; i < imageFiles.size() ;i++){
			imageFiles.get(i).setSelected(false);
		}
		for(int i = 0 ; i < mHeaders.size() ;i++){
			mHeaders.get(i).setSelected(false);
		}
		notifyDataSetChanged();
	}
	
	public void selectAll(){
		for(int i = 0 ; i < imageFiles.size() ;i++){
			imageFiles.get(i).setSelected(true);
		}
		for(int i = 0 ; i < mHeaders.size() ;i++){
			mHeaders.get(i).setSelected(true);
		}
		notifyDataSetChanged();
	}

	/**
	 * Caches the row's child views in the view tag so recycled rows skip findViewById.
	 */
	public class ViewHolder {
		ImageView imageItem;
		LinearLayout layoutShare;
		LinearLayout layoutShare2;
		ImageView tickItem;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {

			// With a null parent the root layout params from the XML are not applied, which is
			// what the SuppressLint suppresses.
			convertView = mInflater.inflate(R.layout.list_item, null);
			holder = new ViewHolder();
			holder.imageItem = (ImageView) convertView.findViewById(R.id.image_thumb);
			holder.layoutShare = (LinearLayout)convertView.findViewById(R.id.layout_share);
			holder.layoutShare2 = (LinearLayout)convertView.findViewById(R.id.layout_share2);
			holder.tickItem = (ImageView) convertView.findViewById(R.id.image_select);
		
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		
		// Any failure during binding is swallowed, so a row can be left partly bound from its
		// previous position.
		try{
			
			// The path is local, so the file scheme is prefixed; the default image shows while
			// loading and on error.
			Picasso.with(context)
				.load("file://"+imageFiles.get(position).getLocation())
				.placeholder(R.drawable.defaultimage)
				.error(R.drawable.defaultimage)
				.resize(imageDimension, imageDimension)
				.centerCrop()
				.into(holder.imageItem);
			

			if(Global.editMode){
				holder.layoutShare.setVisibility(View.GONE);
				holder.layoutShare2.setVisibility(View.GONE);
				holder.tickItem.setVisibility(View.VISIBLE);
				
				if(imageFiles.get(position).isSelected()){
					holder.tickItem.setImageResource(R.drawable.tick);
					// Both branches set the background because a recycled row may still carry the
					// grey of a previously selected item.
					convertView.setBackgroundColor(Color.parseColor("#d4d5d7"));
				}else{
					holder.tickItem.setImageResource(R.drawable.untick);
					convertView.setBackgroundColor(Color.parseColor("#ffffff"));
				}
				
			}else{
				
				holder.layoutShare.setVisibility(View.VISIBLE);
				holder.layoutShare2.setVisibility(View.VISIBLE);
				holder.tickItem.setVisibility(View.GONE);
				convertView.setBackgroundColor(Color.parseColor("#ffffff"));
				
			}
			
			// Buttons are rebuilt on every bind, even in edit mode where both rows are hidden, so
			// their click handlers always capture the current position.
			setShareButtons(holder.layoutShare , holder.layoutShare2, position);
			
			
		}catch(Exception e){
			
		}
		return convertView;
	}
	
	private void setShareButtons(LinearLayout layout , LinearLayout secondLayout ,  int listPosition){
		try{
			
			try{
				// Recycled rows still hold the previous buttons, and without this step the rows
				// would keep growing.
				layout.removeAllViews();
				secondLayout.removeAllViews();
			}catch(Exception e){
				Logcat.e("ImageAdapter", "remove views : "+e.toString());
			}
			
			
			
			// With no social apps both loops below are skipped.
			int listSize = mSocialApps == null ? 0 : mSocialApps.size();
			
			int firstLoop = 0;
			int lastLoop = 0;
			
			// With firstRowCount 3: eight apps give first-row apps 0 to 2 and second-row apps 3 to
			// 5; four apps give 0 to 2 and 3; two apps give 0 to 1 and no second-row apps.
			if(listSize >= totalApps){
				firstLoop = firstRowCount;
				lastLoop = totalApps;
			}else if(listSize > firstRowCount){
				firstLoop = firstRowCount;
				lastLoop = listSize;
			}else if(listSize <= firstRowCount){
				firstLoop = listSize;
				lastLoop =0;
			}
			
			
			for(int i = 0 ; i < firstLoop ; i++){
				// A null entry ends that row early; the apps after it in that row are not shown.
				if(mSocialApps.get(i) == null)
					break;
				addShareButton(mSocialApps.get(i), layout , listPosition);
			}
			
			// The second loop runs only when there are apps beyond the first row's capacity.
			if(lastLoop>firstRowCount){
				for(int i = firstRowCount ; i < lastLoop ;i++){
					if(mSocialApps.get(i) == null)
						break;
					addShareButton(mSocialApps.get(i), secondLayout, listPosition);
				}
			}
			
			
			// The generic share button and then the delete button always close the second row,
			// whatever the app count.
			addShareOrDeleteButton(secondLayout , listPosition , false);
			addShareOrDeleteButton(secondLayout , listPosition , true);
		}catch(Exception e){
			Logcat.e("ImageAdapter", "Last : "+e.toString());
		}
	} 
	
	private void addShareOrDeleteButton(LinearLayout layout , final int listPosition , final boolean isDelete){
		ImageView img = new ImageView(context);
		// For example, an imageDimension of 200 gives a 95 by 95 pixel button.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageDimension/2 - 5,imageDimension/2 - 5);
		img.setPadding(3, 3, 3, 3);
		
		if(isDelete)
			img.setImageResource(R.drawable.ic_action_discard);
		else
			img.setImageResource(R.drawable.social_share);
		
		
		img.setLayoutParams(params);
		
		View.OnClickListener clickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
					File shareFile = new File(imageFiles.get(listPosition).getLocation());
					if(isDelete){
						deleteDialog(listPosition);
					}else{
						// No package is set, so Android resolves the send among any apps that
						// accept images.
						Intent intentShareFile = new Intent(Intent.ACTION_SEND);
						intentShareFile.setType("image/*");
						intentShareFile.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shareFile));
						context.startActivity(intentShareFile);
					}
					
				}catch(Exception e){
					// Any failure in either branch, including a position no longer in the list,
					// ends in this toast.
					ToastMsg.show(context, "Unable to delete!", ToastMsg.LENGTH_LONG, ToastMsg.GRAVITY_CENTER);
				}
				
				
				
			}
		};
		
		img.setOnClickListener(clickListener);
		layout.addView(img);
	}
	
	private void addShareButton(SocialApp app , LinearLayout layout , final int listPosition){
		ImageView img = new ImageView(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageDimension/2 - 5,imageDimension/2 - 5);
		img.setPadding(3, 3, 3, 3);
		img.setImageDrawable(app.getmIcon());
		// The app travels in the view tag and is read back on click, so each button sends to the
		// app it shows.
		img.setTag(app);
		img.setLayoutParams(params);
		
		
		View.OnClickListener  listener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SocialApp app = (SocialApp)v.getTag();
				
				if(app!=null){
					try{
						File fileShare = new File(imageFiles.get(listPosition).getLocation());
						Intent intentShareFile = new Intent(Intent.ACTION_SEND);
						// Restricting the intent to one package makes startActivity throw if that
						// app is missing, which the catch turns into a toast.
						intentShareFile.setPackage(app.getmPackageName());
						intentShareFile.setType("image/*");
						intentShareFile.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(fileShare));
						context.startActivity(intentShareFile);
					
						
					}catch(Exception e){
						ToastMsg.show(context, context.getResources().getString(R.string.image_cant_share), ToastMsg.LENGTH_LONG, ToastMsg.GRAVITY_CENTER);
					}
					
				}
					
			}
		};
		
		img.setOnClickListener(listener);
		layout.addView(img);
		
		

	}


	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder;
		if (convertView == null) {
			// The header is inflated against its parent, so its layout params apply, unlike the
			// item rows.
			convertView = mInflater.inflate(R.layout.list_header, parent,false);
			holder = new HeaderViewHolder();
			holder.textHeader = (TextView) convertView.findViewById(R.id.text_grid_header);
			holder.viewDivider = convertView.findViewById(R.id.view_divider);
			holder.imageHeaderTick = (ImageView)convertView.findViewById(R.id.image_tick);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}

		//set header text as the header name with its item count
		try{
				convertView.setVisibility(View.VISIBLE);
				if(Global.editMode){
					holder.imageHeaderTick.setVisibility(View.VISIBLE);
					// The file's header id must be a valid index into mHeaders, otherwise the
					// catch below logs the error and the header keeps its recycled content.
					if(mHeaders.get(imageFiles.get(position).getmHeaderId()).isSelected()){
						holder.imageHeaderTick.setImageResource(R.drawable.tick);
					}else{
						holder.imageHeaderTick.setImageResource(R.drawable.untick);
					}
					}
				else{
					holder.imageHeaderTick.setVisibility(View.INVISIBLE);
					holder.imageHeaderTick.setImageResource(R.drawable.untick);
				}
				// For example, a header named Camera with 12 items reads "CAMERA (12)"; the
				// English locale keeps the upper-casing independent of the device language.
				holder.textHeader.setText(new StringBuilder(mHeaders.get(imageFiles.get(position).getmHeaderId()).getHeader().toUpperCase(Locale.ENGLISH)).append(" (").append(String.valueOf(mHeaders.get(imageFiles.get(position).getmHeaderId()).getNumOfItems())).append(")").toString());
		}catch(Exception e){
			Logcat.e("ImageAdapter", "Image Header Error : " + position + "\n" +e);
		}
		
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// The sticky-header library puts adjacent rows with the same id under one header, so files
		// must be ordered by header id.
		return imageFiles.get(position).getmHeaderId();
	}
	
	public class HeaderViewHolder {
	    TextView textHeader;
	    View viewDivider;
	    ImageView imageHeaderTick;
	}
	
	/**
	 * Asks for confirmation before deleting the file at this position; the dialog is dismissed
	 * whichever button is pressed.
	 */
	private void deleteDialog(final int position){
		
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
		dialogBuilder.setMessage(context.getResources().getString(R.string.message_delete_selected))
			   .setTitle(context.getResources().getString(R.string.delete))
			   .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
			       public void onClick(DialogInterface dialog, int which) {
			       try{
				       	File file = new File(imageFiles.get(position).getLocation());
						// A file that is already gone is left in the list.
						if(file.exists()){
							file.delete();
							// Removing the file shifts later positions down, so header ids are
							// reassigned and mHeaders is refilled in place, keeping the caller's
							// list object current before the redraw.
							imageFiles.remove(position);
							HeaderItems.setHeaderIds(imageFiles);
							mHeaders.clear();
							mHeaders.addAll(HeaderItems.getHeaders(imageFiles));
							notifyDataSetChanged();
						}
			       }catch(Exception e){}
			       dialog.dismiss();
			       }
			   })
			   .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			       public void onClick(DialogInterface dialog, int id) {
			           dialog.dismiss();
			       }
			   });
		AlertDialog dialog = dialogBuilder.create();
		dialog.show();
	}
	
}
