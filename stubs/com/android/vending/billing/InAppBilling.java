// Stand-in for the Play Store's in-app billing.
// It answers unpaid: nothing is owned and a purchase never goes through.
// Only a test may call setPurchased to make a product owned.
package com.android.vending.billing;

import android.app.Activity;
import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class InAppBilling {

	public interface Listener {
		void onPurchaseFinished(boolean purchased);
	}

	private static Set<String> owned = new HashSet<String>();

	public static boolean isPurchased(Context context, String sku) {
		return owned.contains(sku);
	}

	/**
	 * Calls back at once; the answer is whether the product is already owned.
	 */
	public static void purchase(Activity activity, String sku, Listener listener) {
		listener.onPurchaseFinished(owned.contains(sku));
	}

	/**
	 * For tests only.
	 */
	public static void setPurchased(String sku, boolean purchased) {
		if (purchased)
			owned.add(sku);
		else
			owned.remove(sku);
	}
}
