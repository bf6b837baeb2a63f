package com.vs2.vshare.object;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * An installed app that takes an image share, for the share buttons.
 */
public class SocialApp {

	private Drawable mIcon;
	private String mPackageName;

	public SocialApp(Drawable icon, String packageName) {
		mIcon = icon;
		mPackageName = packageName;
	}

	public Drawable getmIcon() {
		return mIcon;
	}

	public String getmPackageName() {
		return mPackageName;
	}

	/**
	 * The apps with an activity for ACTION_SEND of "image/*", one per package, in the order the
	 * package manager gives them.
	 */
	public static ArrayList<SocialApp> getApps(Context context) {
		ArrayList<SocialApp> apps = new ArrayList<SocialApp>();
		HashSet<String> packages = new HashSet<String>();
		PackageManager packageManager = context.getPackageManager();

		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("image/*");
		for (ResolveInfo info : packageManager.queryIntentActivities(shareIntent, 0)) {
			String packageName = info.activityInfo.packageName;
			if (packages.add(packageName))
				apps.add(new SocialApp(info.activityInfo.applicationInfo.loadIcon(packageManager), packageName));
		}
		return apps;
	}

}
