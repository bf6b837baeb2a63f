/*
 * Shows toasts as full-width bars: blue, red or green with white text, or a view the caller
 * supplies. Every public overload passes its color and codes to buildToast or buildCustomToast.
 * Those builders map the app's gravity codes to top, center or bottom and translate LENGTH_LONG.
 * The three-argument overloads let their single int act as either a length or a gravity.
 */
package com.vs2.vshare.utilities;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

public class ToastMsg {
	/**
	 * These are not Toast.LENGTH_SHORT or Toast.LENGTH_LONG. The builders turn LENGTH_LONG into
	 * Toast.LENGTH_LONG and pass any other value to Toast.setDuration as given.
	 */
	public static final int LENGTH_LONG = 2000;
	public static final int LENGTH_SHORT = 1000;
	/**
	 * App-local codes read only by the builders' switch statements. Any other value, including
	 * LENGTH_LONG or LENGTH_SHORT passed as gravity, falls to the default top placement.
	 */
	public static final int GRAVITY_TOP = 1, GRAVITY_CENTER = 2, GRAVITY_BOTTOM = 3;
	
	public static void show(Context context, String message, int length, int gravity) {
		buildToast(context, message, length, Color.parseColor("#0099CC"), gravity);
	}

	public static void show(Context context, String message, int gravity) {
		// The int counts as a length only when it equals LENGTH_LONG or LENGTH_SHORT, and it is
		// then also passed as the gravity, which lands at the top. For example, show(ctx, "Saved",
		// LENGTH_LONG) gives Toast.LENGTH_LONG at the top. Any other value is treated as a
		// gravity, with a delay of 0, the value of Toast.LENGTH_SHORT.
		if (gravity == LENGTH_LONG || gravity == LENGTH_SHORT) {
			buildToast(context, message, gravity, Color.parseColor("#0099CC"), gravity);
		} else {
			buildToast(context, message, 0, Color.parseColor("#0099CC"), gravity);
		}
	}

	
	public static void showError(Context context, String message, int length, int gravity) {
		buildToast(context, message, length, Color.parseColor("#CC0000"), gravity);
	}

	public static void showError(Context context, String message, int gravity) {
		// Same length-or-gravity rule as the three-argument show.
		if (gravity == LENGTH_LONG || gravity == LENGTH_SHORT) {
			buildToast(context, message, gravity, Color.parseColor("#CC0000"), gravity);
		} else {
			buildToast(context, message, 0, Color.parseColor("#CC0000"), gravity);
		}
	}
	
	
	public static void showSuccess(Context context, String message, int length, int gravity) {
		buildToast(context, message, length, Color.parseColor("#669900"), gravity);
	}

	public static void showSuccess(Context context, String message, int gravity) {
		// Same length-or-gravity rule as the three-argument show.
		if (gravity == LENGTH_LONG || gravity == LENGTH_SHORT) {
			buildToast(context, message, gravity, Color.parseColor("#669900"), gravity);
		} else {
			buildToast(context, message, 0, Color.parseColor("#669900"), gravity);
		}
	}
	
	public static void showCustom(Context context, View customView, int gravity) {
		// Same length-or-gravity rule, applied to a custom view.
		if (gravity == LENGTH_LONG || gravity == LENGTH_SHORT) {
			buildCustomToast(context, gravity, customView, gravity);
		} else {
			buildCustomToast(context, 0, customView, gravity);
		}
	}
	
	public static void showCustom(Context context, View customView, int length, int gravity) {
		buildCustomToast(context, length, customView, gravity);
	}
	

	private static void buildToast(Context context, String message, int delay, int color, int gravity) {
		// A Toast built with its constructor has no view of its own, so setView must come before
		// show.
		Toast toast = new Toast(context);
		toast.setView(normalView(context, message, color));

		switch (gravity) {
		case GRAVITY_TOP:
			toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
			break;
		case GRAVITY_CENTER:
			// Center sets only horizontal fill with no vertical flag, leaving the vertical
			// position to the Toast default.
			toast.setGravity(Gravity.FILL_HORIZONTAL, 0, 0);
			break;
		case GRAVITY_BOTTOM:
			toast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
			break;
		default:
			toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
			break;
		}
		toast.setMargin(0, 0);
		toast.setDuration(delay == LENGTH_LONG ? Toast.LENGTH_LONG : delay);

		toast.show();
	}
	
	private static void buildCustomToast(Context context, int delay, View view, int gravity) {
		Toast toast = new Toast(context);
		toast.setView(view);
		
		switch (gravity) {
		case GRAVITY_TOP:
			toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
			break;
		case GRAVITY_CENTER:
			toast.setGravity(Gravity.FILL_HORIZONTAL, 0, 0);
			break;
		case GRAVITY_BOTTOM:
			toast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
			break;
		default:
			toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
			break;
		}
		
		toast.setMargin(0, 0);
		toast.setDuration(delay == LENGTH_LONG ? Toast.LENGTH_LONG : delay);

		toast.show();
	}
	
	/**
	 * Builds a RelativeLayout in the given color, padded 15 px left and right and 10 px top and
	 * bottom, holding one white TextView.
	 */
	private static View normalView(Context context, String message, int color) {
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		RelativeLayout toastDesign = new RelativeLayout(context);
		toastDesign.setBackgroundColor(color);
		toastDesign.setPadding(15, 10, 15, 10);
		toastDesign.setGravity(Gravity.TOP);
		toastDesign.setLayoutParams(layoutParams);

		TextView textMessage = new TextView(context);
		textMessage.setText(message);
		textMessage.setTextColor(Color.WHITE);

		toastDesign.addView(textMessage);
		return toastDesign;
	}
}
