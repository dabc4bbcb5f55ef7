/*
 * Tracks whether the installed version has passed review on the app market it was distributed
 * through, keeping the result in preferences and refreshing it from a server list.
 * checkMarketReviewed reads the stored flag and version, and on the not-reviewed path it can call
 * requestRollingIcon. That method fetches the market list, and handleMarketList compares the
 * matching entry's version with the current one, saves the outcome and broadcasts a MARKET_REVIEW
 * message. The static helpers act only after init has set the shared instance. The requesting flag
 * and lastRequestTime are shared with the HTTP callback to hold back repeated requests.
 */
package app.lifecycle2;

import android.content.Context;
import android.os.SystemClock;

import com.galreria.bean.MarketBean;
import com.galreria.bean.MarketListBean;

import java.util.ArrayList;
import java.util.List;

import app.config.AppInfoProvider;
import app.config.AppVersionInfo;
import app.config.PrefsUtil;
import app.licensing.PrivacyPolicyLinks;
import app.task.DialogEvent;
import app.task.ListenerHub;
import app.task.Msg;
import app.thread.StringUtils;

import http.ApiConfig;
import http.HttpCallback;
import http.HttpClient;
import http.HttpMethod;

public class MarketReviewManager {
    /**
     * Set by init; every static entry point checks it for null and falls back to false or does
     * nothing.
     */
    public static MarketReviewManager instance;

    public final Context context;

    /**
     * Only these channels are gated by review; checkMarketReviewed treats any other channel as
     * reviewed.
     */
    public final ArrayList<String> marketNames = new ArrayList<>();
    /**
     * Set to true just before a request is sent and cleared in both callbacks; it is read together
     * with lastRequestTime, which is in SystemClock.uptimeMillis units.
     */
    public boolean requesting = false;
    public long lastRequestTime;

    public MarketReviewManager(Context context) {
        this.context = context;
        marketNames.add("market_hw");
        marketNames.add("market_oppo");
        marketNames.add("market_xm");
        marketNames.add("market_vivo");
        marketNames.add("market_yyb");
        marketNames.add("market_honor");
        marketNames.add("market_realme");
        marketNames.add("market_oneplus");
        marketNames.add("market_360");
        marketNames.add("market_bd");
    }

    public static void init(Context context) {
        instance = new MarketReviewManager(context);
    }

    /**
     * Before init this returns false, so the app is treated as not reviewed; afterwards it may
     * start a non-forced request as a side effect.
     */
    public static boolean isMarketReviewed() {
        if (instance != null) {
            return instance.checkMarketReviewed(true);
        }
        return false;
    }

    public static void checkMarketNow() {
        if (instance != null) {
            instance.requestRollingIcon(false);
        }
    }

    public static void forceMarketCheck() {
        if (instance != null) {
            instance.requestRollingIcon(true);
        }
    }

    /**
     * @return 是否来自google play
     */
    public static boolean isGooglePlay() {
        return "market_gp".equalsIgnoreCase(getMarketChannel());
    }

    /**
     * @return 是否来自华为市场
     */
    public static boolean isHuaweiMarket() {
        return "market_hw".equalsIgnoreCase(getMarketChannel());
    }

    public static String getMarketChannel() {
        AppVersionInfo appVersionInfo = AppInfoProvider.getAppInfo();
        // With no app info the channel falls back to "market_gp", so isGooglePlay is true and
        // isHuaweiMarket is false.
        return appVersionInfo == null ? "market_gp" : appVersionInfo.marketChannel;
    }

    public final void handleMarketList(List<MarketBean> beans) {
        if (beans == null || beans.isEmpty()) {
            return;
        }
        String version = AppInfoProvider.getVersionName();
        String marketChannel = getMarketChannel();
        for (MarketBean bean : beans) {
            // Entries for other markets are skipped; the match ignores case.
            if (!marketChannel.equalsIgnoreCase(bean.market)) {
                continue;
            }

            boolean reviewed = bean.review;
            String reviewVersion = bean.version;

            // Example: current 1.2.0 against listed 1.3.0 gives a negative result and is saved as
            // reviewed whatever bean.review says. Against 1.2.0 the listed flag is saved. Against
            // 1.1.0 nothing is saved, so the earlier stored state stays.
            int result = StringUtils.compareVersions(version, reviewVersion);
            //目前版本小于过审版本，应用通过评审
            if (result < 0) {
                saveReviewResult(version, marketChannel, true);
                notifyReviewChanged();
            } else {
                //当版本与过审版本一致时，应用过审情况与配置一致
                if (result == 0) {
                    saveReviewResult(version, marketChannel, reviewed);
                    if (reviewed) {
                        notifyReviewChanged();
                    }
                }
            }
        }
    }

    /**
     * Passing request as true makes a failed check start a non-forced fetch, whose result arrives
     * later through handleMarketList.
     */
    public final boolean checkMarketReviewed(boolean request) {
        String marketChannel = getMarketChannel();
        //不在审核市场列表中的渠道视为已过审
        if (!marketNames.contains(marketChannel)) {
            return true;
        }
        // The flag is keyed by channel name, but one shared "review_version" key holds the version
        // for all channels.
        boolean reviewed = PrefsUtil.getBoolean(marketChannel);
        if (reviewed) {
            //已保存的过审版本不低于当前版本时视为已过审
            String reviewVersion = PrefsUtil.getString("review_version");
            String appVersionName = AppInfoProvider.getVersionName();
            // Example: stored 2.0 and current 2.0 count as reviewed; after an upgrade to 2.1 the
            // stored version is lower, so the check falls through and returns false.
            if (StringUtils.compareVersions(reviewVersion, appVersionName) >= 0) {
                return true;
            }
        }

        if (request) {
            requestRollingIcon(false);
        }
        return false;
    }

    /**
     * 请求市场清单，判断市场是否过审
     *
     * @param force 是否忽略请求间隔限制强制请求
     */
    public void requestRollingIcon(boolean force) {
        // No network request is made until the privacy policy has been agreed.
        if (!PrivacyPolicyLinks.isPrivacyAgreed()) {
            return;
        }
        // Passes false so the check cannot call back into this method.
        if (checkMarketReviewed(false)) {
            return;
        }

        // Non-forced calls are dropped only while a request is marked in flight and started less
        // than 10 seconds ago; after that a new request may go out even if the old one never
        // answered.
        if (!force && requesting && Math.abs(SystemClock.uptimeMillis() - lastRequestTime) < 10000L) {
            return;
        }
        requesting = true;
        lastRequestTime = SystemClock.uptimeMillis();
        String url = ApiConfig.getBaseUrl() + "rollingIcon";

        HttpClient.newRequest().method(HttpMethod.GET)
                .url(url)
                .resultType(MarketListBean.class)
                .send(new HttpCallback() {
                    @Override
                    public void onError(String msg, int code) {
                        requesting = false;
                    }

                    @Override
                    public <T> void onSuccess(T t, String msg) {
                        requesting = false;
                        // Results of any other type are ignored apart from clearing the flag.
                        if (t instanceof MarketListBean) {
                            MarketListBean responseBean = (MarketListBean) t;
                            handleMarketList(responseBean.marketList);
                        }
                    }
                });
    }

    /**
     * The version is stored even when the result is false, and it overwrites the one shared key.
     */
    public final void saveReviewResult(String version, String marketChannel, boolean result) {
        PrefsUtil.putBoolean(marketChannel, result);
        PrefsUtil.putString("review_version", version);
    }

    public final void notifyReviewChanged() {
        ListenerHub.dispatch(new Msg(DialogEvent.MARKET_REVIEW));
    }
}
