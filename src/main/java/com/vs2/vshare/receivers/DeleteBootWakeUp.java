package com.vs2.vshare.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vs2.vshare.object.PreferenceData;

/**
 * Alarms set with AlarmManager are cleared on reboot. This re-arms the clean-up alarm, but only
 * when "AdvancedCleanUp" is enabled.
 */
public class DeleteBootWakeUp extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		/**
		 * Set the advanced clean up alarm again if advanced clean up is enabled
		 * */
		if(PreferenceData.getBoolPref("AdvancedCleanUp", context)) {
			MainAlaramManager.setAdvanceAlaram(context);
		} 
	}

}
