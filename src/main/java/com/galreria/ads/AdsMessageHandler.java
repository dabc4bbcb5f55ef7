/*
 * Receives load, start and stop messages and forwards them to the AdsController singleton. That
 * controller must already be initialized, since getInstance is used without a null check.
 */
package com.galreria.ads;

import android.os.Message;

import androidx.annotation.NonNull;

import app.task.ActionType;
import app.window.BaseHandler;

/**
 * 广告消息处理者，接收并处理广告相关消息
 */
public class AdsMessageHandler extends BaseHandler {
    public AdsMessageHandler() {
        // Registers the three action types handled below.
        registerMessage(ActionType.ACTION_LOAD);
        registerMessage(ActionType.ACTION_START);
        registerMessage(ActionType.ACTION_STOP);
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        if (msg.what == ActionType.ACTION_LOAD) {
            AdsLoadRequest request;
            // A load message without an AdsLoadRequest gets a default one that loads an
            // interstitial and shows it once loaded.
            if (msg.obj instanceof AdsLoadRequest) {
                request = (AdsLoadRequest) msg.obj;
            } else {
                request = new AdsLoadRequest();
                request.type = 2;
                request.showLoadFinish = true;
                request.ignoreLimit = false;
                request.shown = false;
            }
            handleLoad(request);
        } else if (msg.what == ActionType.ACTION_START) {
            AdsController.getInstance().startAds();
        } else if (msg.what == ActionType.ACTION_STOP) {
            AdsController.getInstance().stopAds();
        }
    }

    public final void handleLoad(@NonNull AdsLoadRequest request) {
        AdsController controller = AdsController.getInstance();
        // Types other than 1 and 2 are ignored.
        if (request.type == 2) {
            controller.loadInterstitial(request);
        } else if (request.type == 1) {
            controller.showInterstitial(request);
        }
    }
}
