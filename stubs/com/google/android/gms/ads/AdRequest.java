// Stand-in for Google Play services' com.google.android.gms.ads.AdRequest.
// It carries nothing.
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
