/*
 * Stand-in for the ad service's request, which is not rebuilt here: an empty request made by its
 * builder.
 */
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
