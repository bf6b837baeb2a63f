package com.vs2.vshare.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vs2.vshare.HostActivity;
import com.vs2.vshare.R;

import java.util.List;

/**
 * Adapter for the drawer list. Icons are picked by position, so the order of the entries must
 * match the cases below.
 */
public class DrawerAdapter extends BaseAdapter{
	private Context context;
	private List<String> drawerEntries;
	private LayoutInflater mInflater;

	public DrawerAdapter(Context context, List<String> drawerEntries){
		this.context=context;
		this.drawerEntries=drawerEntries;
		mInflater=LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return drawerEntries.size();
	}

	@Override
	public Object getItem(int position) {
		return drawerEntries.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The holder is cached in the view's tag so recycled rows skip findViewById.
		ViewHolder holder=null;
		if (convertView == null) {
			convertView=mInflater.inflate(R.layout.list_item_drawer, null);
			holder=new ViewHolder();
			holder.textViewItem=(TextView) convertView.findViewById(R.id.text_drawer_item);
			holder.iconItem=(ImageView) convertView.findViewById(R.id.image_icon);
			holder.textViewNew=(TextView) convertView.findViewById(R.id.text_drawer_item_new);
			convertView.setTag(holder);
		} else {
			holder=(ViewHolder) convertView.getTag();
		}
		// set values to right views
		try{
			holder.textViewItem.setText(drawerEntries.get(position));
			// A recycled row may still carry the label of position 5.
			holder.textViewNew.setText("");
			// Positions past 7 get resource 0, which clears the icon.
			switch (position) {
			case 0:
				holder.iconItem.setImageResource(R.drawable.image);
				break;
			case 1:
				holder.iconItem.setImageResource(R.drawable.audio);
				break;
			case 2:
				holder.iconItem.setImageResource(R.drawable.video);
				break;
			case 3:
				holder.iconItem.setImageResource(R.drawable.voice_note);
				break;
			case 4:
				holder.iconItem.setImageResource(R.drawable.profile);
				break;
			case 5:
				holder.iconItem.setImageResource(R.drawable.ic_smart_cleaner);
				// Only position 5 shows the "New" label. Its blinking starts once per label,
				// however often the row is redrawn; the tag marks a label that blinks.
				holder.textViewNew.setText("New");
				if (holder.textViewNew.getTag() == null) {
					holder.textViewNew.setTag(true);
					blink(holder.textViewNew);
				}
				break;
			case 6:
				holder.iconItem.setImageResource(R.drawable.social_share_white);
				break;
			case 7:
				holder.iconItem.setImageResource(R.drawable.ic_remove_ads);
				break;
			default:
				holder.iconItem.setImageResource(0);
				break;
			}
			
			// set selection of listview bg color according to position.
			if(HostActivity.menuPosition==position){
				convertView.setBackgroundResource(R.color.highlight);
			}else{
				convertView.setBackgroundResource(R.color.drawer);
			}
		}catch(Exception e){}
		return convertView;
	}
	
	/**
	 * Change background color of selected item.
	 * @param position
	 * @param convertView
	 */
	public void setSelection(int position, View convertView) {
		switch (position) {
		case 0:
			convertView.setBackgroundResource(R.color.drawer_image);
			break;
		case 1:
			convertView.setBackgroundResource(R.color.drawer_audio);
			break;
		case 2:
			convertView.setBackgroundResource(R.color.drawer_video);
			break;
		case 3:
			convertView.setBackgroundResource(R.color.drawer_voice);
			break;
		case 4:
			convertView.setBackgroundResource(R.color.drawer_profile);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Toggles the view's visibility every 500 ms until the view leaves its window, as when the
	 * activity ends. Each toggle calls blink again. The Handler binds to the calling thread's
	 * looper, so the visibility change runs on the UI thread.
	 */
	private void blink(final TextView t){
		final Handler handler = new Handler();
		new Thread(new Runnable() {
			@Override
			public void run() {
				int timeToBlink = 500;    //in milliseconds
				// The wait is on a background thread so the UI thread is not blocked.
				try{Thread.sleep(timeToBlink);}catch (Exception e) {}
				handler.post(new Runnable() {
					@Override
					public void run() {
						if(t.getWindowToken()==null){
							t.setTag(null);
							return;
						}
						if(t.getVisibility()==View.VISIBLE){
							t.setVisibility(View.INVISIBLE);
						}else{
							t.setVisibility(View.VISIBLE);
						}
						blink(t);
					}
				});
			}
		}).start();
	}

	public class ViewHolder {
		TextView textViewItem;
		ImageView iconItem;
		TextView textViewNew;
	}
}
