/*
 * Keeps the ad configuration for the current market channel, fetched from the server and cached in
 * preferences. requestAds goes out only when the manager is enabled, the market is reviewed and
 * the cached copy has expired. A successful response passes through selectConfigForMarket into
 * saveConfig, which writes the fields that loadConfig and isRequestExpired read back. The
 * requesting flag and lastRequestTime, shared with the HTTP callback, block a second request while
 * one is under ten seconds old. init must run before refresh does anything.
 */
package com.galreria.ads;

import android.content.Context;
import android.os.SystemClock;

import com.galreria.bean.AdsBean;
import com.galreria.bean.AdsListBean;

import java.util.ArrayList;

import app.config.PrefsUtil;
import app.lifecycle2.MarketReviewManager;
import http.ApiConfig;
import http.HttpCallback;
import http.HttpClient;
import http.HttpMethod;

/**
 * 广告配置管理器
 */
public class AdsConfigManager {
    /**
     * Changed through setEnabled; when false, requestAds returns at once.
     */
    public boolean enabled = true;
    public final Context context;
    public static AdsConfigManager instance;

    /**
     * Last config stored by saveConfig or filled in by loadConfig; null until one of them runs.
     */
    public AdsBean config;

    /**
     * 上一次请求广告配置时间
     */
    public long lastRequestTime;

    /**
     * 是否正在请求广告配置
     */
    public boolean requesting = false;

    public AdsConfigManager(Context context) {
        this.context = context;
    }

    /**
     * 初始化广告配置管理器
     */
    public static void init(Context context) {
        if (instance == null) {
            synchronized (AdsConfigManager.class) {
                if (instance == null) {
                    instance = new AdsConfigManager(context);
                }
            }
        }
    }

    public static void refresh() {
        if (instance == null) return;
        instance.requestAds();
    }

    /**
     * Reuses the existing object and overwrites its three fields from preferences, with the same
     * 60 minute expire default that isRequestExpired uses.
     */
    public AdsBean loadConfig() {
        if (config == null) {
            config = new AdsBean();
        }
        config.product = PrefsUtil.getStringWithDefault("ads_config_product", "adsRollingIcon"); //广告推送产品名称
        config.expire = PrefsUtil.getInt("ads_config_expire", 60); //配置过期时间 60分钟
        config.platform = PrefsUtil.getStringWithDefault("ads_config_platform", "auto"); //广告平台
        return config;
    }

    /**
     * 根据当前商店名称，选择已适配的广告配置
     */
    public final void selectConfigForMarket(ArrayList<AdsBean> list) {
        if (list == null) return;
        for (AdsBean item : list) {
            // markets is a String, so this is a substring test: markets "a,b" matches channel "b".
            // Only the first match is saved; if none match, the current config stays.
            if (item.markets != null && item.markets.contains(MarketReviewManager.getMarketChannel())) {
                saveConfig(item);
                break;
            }
        }
    }

    /**
     * 请求是否过期
     */
    public final boolean isRequestExpired() {
        // 读取上次请求时间
        long time = PrefsUtil.getLongWithDefault("ads_config_request_time", 0L);
        // A missing or zero stored time means no request has succeeded yet, so it counts as
        // expired.
        if (time <= 0) return true;
        // Minutes to milliseconds: the default 60 gives 3,600,000 ms. Math.abs makes a wall clock
        // set back by at least that much also count as expired.
        long expire = PrefsUtil.getInt("ads_config_expire", 60) * 60000L;
        return Math.abs(System.currentTimeMillis() - time) >= expire;
    }

    public final void saveConfig(AdsBean config) {
        this.config = config;
        //广告推送产品名称
        PrefsUtil.putString("ads_config_product", config.product);
        //配置过期时间 60分钟
        PrefsUtil.putInt("ads_config_expire", config.expire);
        //广告平台
        PrefsUtil.putString("ads_config_platform", config.platform);
    }

    /**
     * 请求广告配置
     */
    public final void requestAds() {
        if (!enabled) return;
        if (!MarketReviewManager.isMarketReviewed()) return;
        if (!isRequestExpired()) return;
        if (requesting) {
            // 如果请求已经发起超过10秒，则假定请求取消
            if (Math.abs(SystemClock.uptimeMillis() - lastRequestTime) < 10000) {
                return;
            }
        }

        requesting = true;
        // Uptime is used for the in-flight check because it only moves forward and ignores wall
        // clock changes.
        this.lastRequestTime = SystemClock.uptimeMillis();

        String url =  ApiConfig.getBaseUrl() + "adsRollingIcon";
        HttpClient.getInstance().method(HttpMethod.GET)
                .url(url)
                .responseType(AdsListBean.class)
                .enqueue(new HttpCallback() {
                    @Override
                    public <T> void onSuccess(T response, String message) {
                        requesting = false;
                        if (response instanceof AdsListBean) {
                            AdsListBean adsListBean = (AdsListBean) response;
                            // 选择适配当前市场的广告配置
                            selectConfigForMarket(adsListBean.adsList);
                        }
                        // 记录请求时间
                        PrefsUtil.putLong("ads_config_request_time", System.currentTimeMillis());
                    }

                    @Override
                    public void onError(String error, int responseCode) {
                        // No request time is stored on error, so the config stays expired and the
                        // next requestAds call retries.
                        requesting = false;
                    }
                });
    }

    public static AdsConfigManager getInstance() {
        return instance;
    }

    public static void setEnabled(boolean enabled) {
        AdsConfigManager.instance.enabled = enabled;
    }
}
