/*
 * Supplies a sticky-header list of video files in which each row shows a thumbnail and, outside
 * edit mode, two rows of share buttons followed by a generic share button and a delete button. In
 * edit mode the buttons are hidden and a tick shows each file's selection state. Rows are looked
 * up in videoFiles by position. Each header is found by using the file's header id as an index
 * into mHeaders, so those ids must stay within that list. Global.editMode is read on every bind,
 * so callers change it and then call notifyDataSetChanged (for example through selectAll or
 * removeSelection). Deleting a file edits both shared lists in place and refreshes the list.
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

import com.vs2.vshare.R;
import com.vs2.vshare.object.Global;
import com.vs2.vshare.object.HeaderItems;
import com.vs2.vshare.object.SocialApp;
import com.vs2.vshare.object.VibarFile;
import com.vs2.vshare.utilities.LocalImageLoader;
import com.vs2.vshare.utilities.Logcat;
import com.vs2.vshare.utilities.ToastMsg;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class VideoAdapter extends BaseAdapter implements StickyListHeadersAdapter {
	private String TAG = "VideoAdapter";
	
	/**
	 * The caller's list is kept by reference, and deleteDialog removes entries from it directly.
	 */
	private ArrayList<VibarFile> videoFiles;
	/**
	 * Indexed by each file's header id. deleteDialog clears and refills this same list instead of
	 * replacing it, so other holders of the reference see the rebuilt headers.
	 */
	public ArrayList<HeaderItems> mHeaders;

	private Context context;
	private LocalImageLoader imageLoader;
	private LayoutInflater mInflater;

	/**
	 * Upper limit on how many social app buttons are placed across both share rows.
	 */
	public final int totalApps = 6;
	/**
	 * Number of app buttons in the first share row, read from a resource. Apps from this index up
	 * to totalApps go in the second row.
	 */
	public int firstRowCount;
	
	/**
	 * Thumbnail size in pixels. Each share button is half of this minus 5 on each side.
	 */
	private int imageDimension;

	private ArrayList<SocialApp> mSocialApps;

	public VideoAdapter(Context context, ArrayList<VibarFile> files,
			ArrayList<HeaderItems> headers, ArrayList<SocialApp> apps) {
		this.context = context;
		imageLoader = new LocalImageLoader(this.context, R.drawable.defaultimage, true);

		videoFiles = files;
		mHeaders = headers;

		imageDimension = this.context.getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);

		mSocialApps = apps;
		mInflater = LayoutInflater.from(context);
		
		firstRowCount = context.getResources().getInteger(R.integer.first_row_items);
	}

	@Override
	public int getCount() {
		return videoFiles.size();
	}

	@Override
	public Object getItem(int position) {
		return videoFiles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Clears both file and header selection flags, then redraws so the ticks update. selectAll
	 * below does the reverse.
	 */
	public void removeSelection() {
		for (int i = 0; i < videoFiles.size(); i++) {
			videoFiles.get(i).setSelected(false);
		}
		
		for (int i = 0; i < mHeaders.size(); i++) {
			mHeaders.get(i).setSelected(false);
		}
		
		notifyDataSetChanged();
	}

	public void selectAll() {
		for (int i = 0; i < videoFiles.size(); i++) {
			videoFiles.get(i).setSelected(true);
		}
		
		for (int i = 0; i < mHeaders.size(); i++) {
			mHeaders.get(i).setSelected(true);
		}
		
		notifyDataSetChanged();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated without a parent, which is what the lint suppression on this method covers.
			convertView = mInflater.inflate(R.layout.list_item, null);
			holder = new ViewHolder();

			holder.videoThumbnail = (ImageView) convertView.findViewById(R.id.image_thumb);
			holder.checkItem = (ImageView) convertView.findViewById(R.id.image_select);
			holder.layoutShare = (LinearLayout) convertView.findViewById(R.id.layout_share);
			holder.layoutShare2 = (LinearLayout) convertView.findViewById(R.id.layout_share2);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		try {
			imageLoader.load(videoFiles.get(position).getLocation(), holder.videoThumbnail);
			
			// Both branches reset the tick, its drawable and the row background, because a
			// recycled view may still show the state of another file.
			if (Global.editMode) {
				holder.layoutShare.setVisibility(View.GONE);
				holder.layoutShare2.setVisibility(View.GONE);
				
				holder.checkItem.setVisibility(View.VISIBLE);
				
				if (videoFiles.get(position).isSelected()) {
					holder.checkItem.setBackgroundResource(R.drawable.tick);
					convertView.setBackgroundColor(Color.parseColor("#d4d5d7"));
				} else {
					holder.checkItem.setBackgroundResource(R.drawable.untick);
					convertView.setBackgroundColor(Color.parseColor("#ffffff"));
				}
				
			} else {
				holder.layoutShare.setVisibility(View.VISIBLE);
				holder.layoutShare2.setVisibility(View.VISIBLE);
				
				holder.checkItem.setVisibility(View.INVISIBLE);
				holder.checkItem.setBackgroundResource(R.drawable.untick);
				convertView.setBackgroundColor(Color.parseColor("#ffffff"));
			}
			
			// Buttons are rebuilt on every bind, even while hidden in edit mode, so their click
			// listeners always capture the current position.
			setShareButtons(holder.layoutShare, holder.layoutShare2, position);
		} catch (Exception e) {
		}
		
		return convertView;
	}
	
	/**
	 * Splits the apps between the rows. With firstRowCount 3: six or more apps give row one 0–2
	 * and row two 3–5; four apps give 0–2 and 3; two apps give 0–1 and an empty second row. Each
	 * loop stops at the first null entry.
	 */
	private void setShareButtons(LinearLayout layout, LinearLayout layout2, int listPosition) {
		try {
			try {
				// Recycled rows still hold the buttons from their previous position, so these must
				// be cleared before adding new ones.
				layout.removeAllViews();
				layout2.removeAllViews();
			} catch (Exception e) {
				Logcat.e("ImageAdapter", "remove views : " + e.toString());
			}
			if (mSocialApps != null && mSocialApps.size() > 0) {
				int firstLevel = 0;
				int secondLevel = 0;
				if (mSocialApps.size() >= totalApps) {
					firstLevel = firstRowCount;
					secondLevel = totalApps;
				} else {
					if (mSocialApps.size() > firstRowCount) {
						firstLevel = firstRowCount;
						secondLevel = mSocialApps.size();
					} else {
						if (mSocialApps.size() <= firstRowCount) {
							firstLevel = mSocialApps.size();
						}
					}
				}
				
				for (int i = 0; i < firstLevel && mSocialApps.get(i) != null; i++) {
					addShareButton(mSocialApps.get(i), layout, listPosition);
				}
				
				// The second row is filled only when apps remain past the first row, starting at
				// index firstRowCount.
				if (secondLevel > firstRowCount) {
					for (int i = firstRowCount; i < secondLevel && mSocialApps.get(i) != null; i++) {
						addShareButton(mSocialApps.get(i), layout2, listPosition);
					}
				}
				
			}
			// The generic share button and then the delete button always go at the end of the
			// second row, even with no second-row apps or no social apps at all.
			addShareOrDeleteButton(layout2, listPosition, false);
			addShareOrDeleteButton(layout2, listPosition, true);
		} catch (Exception e) {
			Logcat.e("ImageAdapter", "Last : " + e.toString());
		}
	}
	
	/**
	 * Adds the generic share button, or the delete button when isDelete is true. With
	 * imageDimension 100 the button is 45×45 pixels.
	 */
	private void addShareOrDeleteButton(LinearLayout layout, final int listPosition, final boolean isDelete) {
		ImageView imageView = new ImageView(context);

		LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
				imageDimension / 2 - 5, imageDimension / 2 - 5);
		imageView.setPadding(3, 3, 3, 3);
		
		if (isDelete) {
			imageView.setImageResource(R.drawable.ic_action_discard);
		} else {
			imageView.setImageResource(R.drawable.social_share);
		}
		
		imageView.setLayoutParams(imageParams);

		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// The file is built before branching, so a bad position fails here for both
					// buttons and shows the same toast.
					File shareFile = new File(videoFiles.get(listPosition).getLocation());
					
					if (isDelete) {
						deleteDialog(listPosition);
					} else {
						Intent shareIntent = new Intent(Intent.ACTION_SEND);
						shareIntent.setType("video/*");
						shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shareFile));
						context.startActivity(shareIntent);
					}
				} catch (Exception e) {
					ToastMsg.show(context, "Unable to delete!", ToastMsg.LENGTH_LONG, ToastMsg.GRAVITY_CENTER);
				}
			}
		});

		layout.addView(imageView);
	}
	
	/**
	 * Adds a share button for one app. The app is stored as the view's tag and read back on click,
	 * so the listener does not hold the app directly.
	 */
	private void addShareButton(SocialApp app, LinearLayout layout, final int listPosition) {
		ImageView imageView = new ImageView(context);

		LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
				imageDimension / 2 - 5, imageDimension / 2 - 5);
		imageView.setPadding(3, 3, 3, 3);

		imageView.setImageDrawable(app.getmIcon());
		imageView.setTag(app);
		imageView.setLayoutParams(imageParams);

		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SocialApp appTag = (SocialApp) v.getTag();
				if (appTag != null) {
					try {
						Intent shareIntent = new Intent(Intent.ACTION_SEND);
						// setPackage sends the intent to this one app only. If the app cannot be
						// started, the catch below shows the error toast.
						shareIntent.setPackage(appTag.getmPackageName());
						shareIntent.setType("video/*");
						File shareFile = new File(videoFiles.get(listPosition).getLocation());
						shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shareFile));
						context.startActivity(shareIntent);
					} catch (Exception e) {
						ToastMsg.showError(context, context.getResources().getString(R.string.video_cant_share), ToastMsg.LENGTH_LONG, ToastMsg.GRAVITY_CENTER);
					}
				}
			}
		});

		layout.addView(imageView);
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holderHeader;
		if (convertView == null) {
			// Inflated against the parent without attaching it, so the parent's layout params
			// apply.
			convertView = mInflater.inflate(R.layout.list_header, parent, false);
			holderHeader = new HeaderViewHolder();
			
			holderHeader.textHeader = (TextView) convertView.findViewById(R.id.text_grid_header);
			holderHeader.viewDivider = convertView.findViewById(R.id.view_divider);
			holderHeader.imageHeaderTick = (ImageView) convertView.findViewById(R.id.image_tick);
			
			convertView.setTag(holderHeader);
		} else {
			holderHeader = (HeaderViewHolder) convertView.getTag();
		}

		try {
			if (Global.editMode) {
				holderHeader.imageHeaderTick.setVisibility(View.VISIBLE);
				
				// The header tick shows the selected flag of the header that this row's header id
				// points to.
				if (mHeaders.get(videoFiles.get(position).getmHeaderId()).isSelected()) {
					holderHeader.imageHeaderTick.setImageResource(R.drawable.tick);
				} else {
					holderHeader.imageHeaderTick.setImageResource(R.drawable.untick);
				}
			} else {
				holderHeader.imageHeaderTick.setVisibility(View.INVISIBLE);
				holderHeader.imageHeaderTick.setImageResource(R.drawable.untick);
			}
			
			// Header text is the upper-cased name followed by the item count, e.g. "Camera" with 4
			// items gives "CAMERA (4)". Locale.ENGLISH keeps the case mapping the same on any
			// device language.
			holderHeader.textHeader.setText(new StringBuilder(mHeaders.get(videoFiles.get(position).getmHeaderId()).getHeader().toUpperCase(Locale.ENGLISH))
					.append(" (").append(String.valueOf(mHeaders.get(videoFiles.get(position).getmHeaderId()).getNumOfItems())).append(")")
					.toString());
		} catch (Exception e) {
			Logcat.e(TAG, "Video Header Error : " + position + "\n" + e);
		}
		return convertView;
	}
	
	@Override
	public long getHeaderId(int position) {
		// Rows that return the same id are shown under one sticky header, the one built by
		// getHeaderView.
		return videoFiles.get(position).getmHeaderId();
	}
	
	public class ViewHolder {
		ImageView videoThumbnail;
		ImageView checkItem;
		
		LinearLayout layoutShare;
		LinearLayout layoutShare2;
	}

	public class HeaderViewHolder {
		TextView textHeader;
		View viewDivider;
		ImageView imageHeaderTick;
	}
	
	/**
	 * Asks for confirmation before deleting. Only when the file exists on disk is it deleted and
	 * removed from the list. Header ids and headers are then recomputed from the shortened list,
	 * so getHeaderView's index lookups use headers built from the same data.
	 */
	private void deleteDialog(final int position) {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
		dialogBuilder
				.setMessage(
						context.getResources().getString(
								R.string.message_delete_selected))
				.setTitle(
						context.getResources().getString(R.string.delete))
				.setPositiveButton(R.string.delete,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								try {
									File file = new File(videoFiles.get(position).getLocation());
									if(file.exists()){
										file.delete();
										videoFiles.remove(position);
										HeaderItems.setHeaderIds(videoFiles);
										mHeaders.clear();
										mHeaders.addAll(HeaderItems.getHeaders(videoFiles));

										notifyDataSetChanged();
									}
								} catch (Exception e) {
								}
								// The dialog is dismissed whether or not anything was deleted,
								// including when an exception is caught.
								dialog.dismiss();
							}
						}).setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});

		AlertDialog dialog = dialogBuilder.create();
		dialog.show();
	}
	
}
