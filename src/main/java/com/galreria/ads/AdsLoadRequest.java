/*
 * Carries one ad load or show request from AdsMessageHandler to AdsController.
 */
package com.galreria.ads;

import androidx.annotation.NonNull;

/**
 * 广告加载请求
 * 保存广告加载请求数据
 */
public class AdsLoadRequest {
    public int type; //广告类型
    public boolean shown; //广告是否显示
    public boolean ignoreLimit; //在间隔内或超过限制时仍显示
    public int retryCount; //重试次数
    public boolean showLoadFinish; //加载完成后是否显示广告


    public AdsLoadRequest() {
        super();
        // In AdsMessageHandler, type 2 routes to loadInterstitial and type 1 routes to
        // showInterstitial.
        type = 2;
        shown = false;
        ignoreLimit = false;
        retryCount = 0;
        showLoadFinish = true; //加载完成后，显示广告
    }

    @NonNull
    @Override
    public String toString() {
        return "showLoadFinish:" + showLoadFinish;
    }
}
