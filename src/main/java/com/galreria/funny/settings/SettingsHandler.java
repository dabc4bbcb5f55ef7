/*
 * A BaseHandler that registers its three message codes when it is built. handleMessage then turns
 * each message into a dialog shown through this handler. The settings and About pages are opened
 * only when one of the same class isn't already showing.
 */
package com.galreria.funny.settings;

import android.os.Message;

import app.codes.MessageCodes;
import app.task.ActionType;
import app.window.BaseHandler;

/**
 * Opens the settings page for OPEN_SETTINGS, the About page for OPEN_ABOUT and the background
 * editor for SHOW_BACKGROUND_PICKER.
 */
public class SettingsHandler extends BaseHandler {

    public SettingsHandler() {
        registerMessage(ActionType.OPEN_SETTINGS);
        registerMessage(ActionType.OPEN_ABOUT);
        registerMessage(MessageCodes.SHOW_BACKGROUND_PICKER);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == ActionType.OPEN_SETTINGS) {
            // A second OPEN_SETTINGS while the page is up opens nothing new.
            if (!hasDialog(SettingPage.class)) {
                showDialog(new SettingPage(context, this));
            }
        } else if (msg.what == ActionType.OPEN_ABOUT) {
            if (!hasDialog(AboutPage.class)) {
                showDialog(new AboutPage(context, this));
            }
        } else if (msg.what == MessageCodes.SHOW_BACKGROUND_PICKER && msg.obj instanceof BgPickResult) {
            BgSettingPanel panel = new BgSettingPanel(context, this);
            // The pick result is handed to the panel before it is shown.
            panel.setupWindow((BgPickResult) msg.obj);
            showDialog(panel);
        }
    }
}
