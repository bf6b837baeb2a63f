/*
 * Shows one image picked from a list that the image or profile-picture fragment keeps in a static
 * field, and offers sharing and deleting for it. onCreate loads the social apps before initGlobal,
 * which shows an ad when online, reads the list name and index from the intent, loads that image
 * and then builds the share row. Both the share buttons and the delete dialog read the shared list
 * at the index set once in getIntentData.
 */
package com.vs2.vshare;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.vs2.vshare.fragment.ImageFragment;
import com.vs2.vshare.fragment.ProfilePicsFragment;
import com.vs2.vshare.object.Global;
import com.vs2.vshare.object.SocialApp;
import com.vs2.vshare.object.VibarFile;
import com.vs2.vshare.utilities.Logcat;
import com.vs2.vshare.utilities.ScaleImageView;
import com.vs2.vshare.utilities.SdcardImageLoader;
import com.vs2.vshare.utilities.ToastMsg;
import com.vs2.vshare.utilities.Utility;

import java.io.File;
import java.util.ArrayList;

public class ImagesSlideShowActivity extends ActionBarActivity {

	/**
	 * Index into imageFiles from the "position" extra; it stays 0 when the extras are missing and
	 * is not changed after getIntentData.
	 */
	private int position;
    private String mListName;
    /**
     * Same list object as the fragment's static field, not a copy, so a removal here also changes
     * that fragment's list. It stays null when no list matched or the list was empty; share and
     * delete then throw inside their try blocks and show a toast.
     */
    private ArrayList<VibarFile> imageFiles;
	private SdcardImageLoader imageLoader;
	private int imageDimension;
	private LinearLayout layoutShare;
	private ActionBar mActionBar;
	private ArrayList<SocialApp> mSocialApps;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imageslidshow);
		// Must be set before initGlobal, because setShareButtons reads it to build the row.
		mSocialApps=SocialApp.getApps(this);
		initGlobal();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_image_slideshow, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		if(item.getItemId()==android.R.id.home){
			finish();
		}
		if (item.getItemId() == R.id.action_delete) {
            // Deletes the image currently on screen, using the index from the intent.
            deleteDialog(position);
		}
		return super.onOptionsItemSelected(item);
	}
	
	private void initGlobal(){
		if(Utility.isOnline(this))
			startAdmobAd();
		imageLoader=new SdcardImageLoader(this, R.drawable.defaultimage);
		// Each share button is a square of half this size.
		imageDimension=getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
		layoutShare = (LinearLayout)findViewById(R.id.layout_share);
		mActionBar=getSupportActionBar();
		mActionBar.setTitle("");
		mActionBar.setHomeButtonEnabled(true);
		mActionBar.setDisplayHomeAsUpEnabled(true);
		getIntentData();
    	setShareButtons(layoutShare);
	}
	
	/**
     * Set share app buttons on the share layout.
     */
    private void setShareButtons(final LinearLayout linearLayout){
    	try{
    		try{
    			linearLayout.removeAllViews();
    		}catch(Exception e){
    			Logcat.e("ImageAdapter","remove views : "+e.toString());
    		}
    		if(mSocialApps!=null && mSocialApps.size()>0){
    			final int totalApps=mSocialApps.size();
    			// Caps the app buttons at five: with 8 apps, 5 app buttons plus the generic button
    			// give 6 views; with 3 apps, 3 plus 1 give 4. With no apps, not even the generic
    			// button is added.
    			int upperBound=(totalApps>=5)?5:totalApps;
    			// stops at the first missing app
    			for(int i=0;i<upperBound && mSocialApps.get(i)!=null;i++){
    				addShareButton(mSocialApps.get(i), linearLayout);
    			}
    			
				// Setting on Click Listener for the image button 
    			ImageView imageShare=new ImageView(this);
    			imageShare.setPadding(5, 5, 5, 5);
         		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(imageDimension/2, imageDimension/2);
         		imageShare.setScaleType(ImageView.ScaleType.FIT_CENTER);
         		imageShare.setImageDrawable(getResources().getDrawable(R.drawable.social_share_white));
         		imageShare.setLayoutParams(params);
         		imageShare.setOnClickListener(new View.OnClickListener() {
        			@Override
        			public void onClick(View v) {
        				try{
        					Intent shareIntent=new Intent(Intent.ACTION_SEND);
							shareIntent.setType("image/*");
							// No package is set here, so the system chooses which app receives the
							// image.
							shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imageFiles.get(position).getLocation())));
							startActivity(shareIntent);
        				}catch(Exception e){
        					// No image was loaded, so there is nothing to share.
        					ToastMsg.show(ImagesSlideShowActivity.this, getResources().getString(R.string.image_cant_share), ToastMsg.LENGTH_LONG, ToastMsg.GRAVITY_CENTER);
        				}
        			}
        		});
         		linearLayout.addView(imageShare);
    		}
    	}catch(Exception e){
    		Logcat.e("ImageAdapter","Last : "+e.toString());
    	}
    }
	
	
	/**
     * Add share button on the share layout.
     * @param socialApp
     */
    private void addShareButton(SocialApp socialApp,LinearLayout linearLayout){
    	ImageView imageView=new ImageView(this);
 		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(imageDimension/2, imageDimension/2);
 		imageView.setPadding(5, 5, 5, 5);
 		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
 		imageView.setImageDrawable(socialApp.getmIcon());
 		// The tag carries the app, so the listener reads it from the clicked view rather than from
 		// a captured variable.
 		imageView.setTag(socialApp);
 		imageView.setLayoutParams(params);
 		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SocialApp socialApp=(SocialApp)v.getTag();
				if(socialApp!=null){
					try{
						Intent shareIntent=new Intent(Intent.ACTION_SEND);
                        // Limits the intent to that one app; if nothing in that package handles
                        // it, startActivity throws and the toast is shown.
                        shareIntent.setPackage(socialApp.getmPackageName());
						shareIntent.setType("image/*");
						shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imageFiles.get(position).getLocation())));
						startActivity(shareIntent);
					}catch(Exception e){
						ToastMsg.show(ImagesSlideShowActivity.this, getResources().getString(R.string.image_cant_share), ToastMsg.LENGTH_LONG, ToastMsg.GRAVITY_CENTER);
					}
				}
			}
		});
 		linearLayout.addView(imageView);
    }
	
    private void getIntentData(){
    	Intent intent=getIntent();
		// Both extras are needed; without them nothing is loaded and imageFiles stays null.
		if(intent.hasExtra("position") && intent.hasExtra("intent")){
			position=intent.getIntExtra("position", 0);
			mListName=intent.getStringExtra("intent");
			loadSlideShow(mListName);
		}
    }
    
    private void loadSlideShow(String listName){
    	// Only "images" and "profilepics" select a list; any other name leaves imageFiles null.
    	if(listName.equals("images")){
    		if(ImageFragment.imageFiles!=null && ImageFragment.imageFiles.size()>0){
        		imageFiles=ImageFragment.imageFiles;
        		ScaleImageView mImage = (ScaleImageView) findViewById(R.id.image);
        		// Shows the file at the intent's index, with the default drawable as a fallback
        		// image.
        		imageLoader.load(imageFiles.get(position).getLocation(), mImage);
        	}
    	}else if(listName.equals("profilepics")){
    		if(ProfilePicsFragment.imageFiles!=null && ProfilePicsFragment.imageFiles.size()>0){
        		imageFiles=ProfilePicsFragment.imageFiles;
        		ScaleImageView mImage = (ScaleImageView) findViewById(R.id.image);
        		imageLoader.load(imageFiles.get(position).getLocation(), mImage);
        	}
    	}
    }
    
    public void startAdmobAd() {
		// Lookup our AdView in the layout by ID
		AdView adView = (AdView)this.findViewById(R.id.adView);
		// Members get no ad request, and the ad view is removed from the layout.
		if(!Global.isMember){
    		// Create an ad request.
    		AdRequest adRequest=new AdRequest.Builder().build();
    		// Start loading the ad in the background
    		adView.loadAd(adRequest);
		}else{
			adView.setVisibility(View.GONE);
		}
	}
    
    /**
     * This parameter shadows the field, so the index in use is the one passed when the dialog was
     * built.
     */
    private void deleteDialog(final int position){
		AlertDialog.Builder dialogBuilder=new AlertDialog.Builder(ImagesSlideShowActivity.this);
		dialogBuilder.setMessage(getResources().getString(R.string.message_delete_selected))
			.setTitle(getResources().getString(R.string.delete))
			.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					try{
						// The list entry is removed, and the activity closed, only when the file
						// was deleted.
						File file=new File(imageFiles.get(position).getLocation());
						// When delete returns false, no entry is removed, no toast is shown and
						// the activity stays open; the dialog is only dismissed.
						if(file.delete()){
							// Removes by int index, so the entry goes from the fragment's list
							// too, keeping it in step with the files on storage.
							imageFiles.remove(position);
							finish();
						}
					}catch(Exception e){
						ToastMsg.show(ImagesSlideShowActivity.this, "Unable to delete!", ToastMsg.LENGTH_LONG, ToastMsg.GRAVITY_CENTER);
					}
					dialog.dismiss();
				}
			})
			.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		AlertDialog dialog=dialogBuilder.create();
		dialog.show();
	}
}
