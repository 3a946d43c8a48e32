/*
 * Stand-in for the ad service's request (no registry here serves the ad SDK). It carries nothing:
 * the stand-in ads never load.
 */
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
