// Stand-in for the AdColony video ad network: it keeps no session and plays no video. Whoever
// plays the network's part hands rewards to a screen's AdColonyV4VCListener.
package com.jirbo.adcolony;

import android.app.Activity;

public class AdColony {

	public static void configure(Activity activity, String clientOptions, String appId, String... zoneIds) {
	}

	public static void addV4VCListener(AdColonyV4VCListener listener) {
	}

	public static void addAdAvailabilityListener(AdColonyAdAvailabilityListener listener) {
	}

	public static void resume(Activity activity) {
	}

	public static void pause() {
	}
}
