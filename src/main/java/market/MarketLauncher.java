package market;

import android.content.Context;

import app.thread.AppUtils;

/** Opens this app's page in the market, to rate it. */
public class MarketLauncher {
    public static void openRatingPage(Context context) {
        AppUtils.openMarketPage(context, context.getPackageName());
    }
}
