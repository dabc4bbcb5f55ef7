/*
 * Opens the service or privacy policy page and stores the user's consent in preferences. Each open
 * logs an analytics event and builds a URL from the API base and the store flavour. It then posts
 * an OPEN_POLICY_PAGE message through the shared MsgDispatcher, carrying a PolicyPage with the
 * title and URL.
 */
package app.licensing;

import android.os.Message;

import com.galreria.framework.R;

import analytics.Analytics;

import app.config.PrefsUtil;
import app.config.ResourceUtil;
import app.lifecycle2.MarketReviewManager;
import titlebar.PolicyPage;

import http.ApiConfig;

import app.task.ActionType;
import app.task.MsgDispatcher;

/**
 * 隐私政策链接
 */
public class PrivacyPolicyLinks {

    /**
     * 打开隐私政策
     */
    public static void openPrivacyPolicy() {
        Analytics.logEvent("privacy");

        String url;
        // The Google Play build gets the English page and every other build gets the Chinese one.
        // Both are paths under the API base URL, which ends with a slash.
        if (MarketReviewManager.isGooglePlay()) {
            url = ApiConfig.getBaseUrl() + "rollingicon_privacy_en";
        } else {
            url = ApiConfig.getBaseUrl() + "rollingicon_privacy_cn";
        }

        // Message.obtain takes a recycled Message from Android's pool. The action type goes in
        // what and the page travels in obj.
        Message message = Message.obtain();
        message.what = ActionType.OPEN_POLICY_PAGE;
        PolicyPage page = new PolicyPage();
        page.title = ResourceUtil.getStringFromRes(R.string.privacy_policy);
        page.url = url;
        message.obj = page;
        MsgDispatcher.getInstance().send(message);
    }

    /**
     * 打开使用条款
     */
    public static void openServicePolicy() {
        Analytics.logEvent("service");

        String url;
        // This uses the same store split as the privacy page: English for Google Play, Chinese
        // otherwise.
        if (MarketReviewManager.isGooglePlay()) {
            url = ApiConfig.getBaseUrl() + "rollingicon_service_en";
        } else {
            url = ApiConfig.getBaseUrl() + "rollingicon_service_cn";
        }

        Message message = Message.obtain();
        message.what = ActionType.OPEN_POLICY_PAGE;
        PolicyPage page = new PolicyPage();
        page.title = ResourceUtil.getStringFromRes(R.string.service_policy);
        page.url = url;
        message.obj = page;
        MsgDispatcher.getInstance().send(message);
    }

    /**
     * 保存是否同意隐私政策
     * @param agreed 是否同意
     */
    public static void setPrivacyAgreed(boolean agreed) {
        if (agreed) {
            // Only a positive choice is logged, but the preference is written for both values.
            Analytics.logPrivacyAgreed();
        }
        PrefsUtil.putBoolean("privacy_agree", agreed);
    }

    /**
     * 是否已经同意隐私政策
     */
    public static boolean isPrivacyAgreed() {
        // Defaults to false, so a user with no stored answer counts as not having agreed and is
        // shown the dialog.
        return PrefsUtil.getBooleanWithDefault("privacy_agree", false);
    }
}
