/*
 * Logs home-page and home-entrance analytics events, the latter tagged with the action and a count
 * of one.
 */
package app.home;

import analytics.Analytics;

public class HomeEntrance {

	public static void openHomePage() {
		Analytics.logEvent("home_page");
	}

	public static void openHomeEntrance(String action) {
		Analytics.logEvent("home_entrance", action, String.valueOf(1));
	}
}
