/*
 * Builds a scrolling settings dialog in which each row's state is loaded from LauncherStore by
 * refreshChecks and written back by that row's listener method. Switch, radio and background rows
 * persist through LauncherStore and then send a change through ActivityLauncher. Plain rows carry
 * an id that onSettingClick maps to a link, the market rating page or an action. The row handlers
 * set dirty, which decides whether a back press also sends DISMISS. The push row is added only
 * when MarketReviewManager.isGooglePlay() is true, so pushSwitcher can stay null and is checked
 * before use.
 */
package com.galreria.funny.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.galreria.umeng.R;
import com.galreria.widget.settings.SettingLayout;
import com.galreria.widget.settings.SettingRadio;
import com.galreria.widget.settings.SettingSwitcher;

import app.wallpaper.listener.ActivityLauncher;
import app.lifecycle2.MarketReviewManager;
import launcher.LauncherDefaultHelper;
import market.MarketLauncher;
import app.codes.MessageCodes;
import app.licensing.PrivacyPolicyLinks;
import setting.SettingClickListener;
import app.iconstore.LauncherStore;
import app.task.ActionType;
import app.task.DialogEvent;
import app.task.Msg;
import app.window.BaseDialog;
import app.window.DialogOwner;
import app.config.ResourceUtil;

/**
 * 设置对话框
 */
@SuppressLint("ViewConstructor")
public class SettingPage extends BaseDialog implements SettingClickListener {
    /**
     * Shared counter for row ids. It is declared before the id constants, so it already holds 1
     * when their static initializers run.
     */
    public static int nextId = 1;

    /**
     * Returns the current value and then increments it. The six constants below therefore get 1 to
     * 6 in declaration order: privacyPolicyId 1, servicePolicyId 2, feedbackId 3, ratingId 4,
     * aboutId 5 and adId 6. The next call after them returns 7.
     */
    public static int nextId() {
        return nextId++;
    }

    // 背景
    public SettingBgLayout backgroundLayout;
    // 图标大小
    public SettingRadio modeRadio;
    // 数据
    public SettingSwitcher dataSwitcher;
    // 悬浮球
    public SettingSwitcher soundSwitcher;
    // 推送
    public SettingSwitcher pushSwitcher;

    /**
     * These ids must stay distinct, because onSettingClick tells rows apart by value alone.
     */
    public final static int privacyPolicyId = nextId();            // 隐私协议
    public final static int servicePolicyId = nextId();            // 服务协议
    public final static int feedbackId = nextId();                 // 反馈
    public final static int ratingId = nextId();                   // 评分
    public final static int aboutId = nextId();                    // 关于
    public final static int adId = nextId();                       // 广告

    /**
     * Set by the row handlers and read only in onBackPressed. This class never resets it.
     */
    public boolean dirty = false;

    public SettingPage(Context context, DialogOwner owner) {
        super(context, owner);
        // Subscribes to resume events, so onMessage receives DialogEvent.RESUME and can re-read
        // the push state.
        registerEvent(DialogEvent.RESUME);
        setTitle(R.string.setting);

        // Rows go into a vertical LinearLayout wrapped in a ScrollView with both scroll bars
        // hidden, so a long list scrolls inside the dialog.
        ScrollView sv = new ScrollView(getContext());
        sv.setHorizontalScrollBarEnabled(false);
        sv.setVerticalScrollBarEnabled(false);
        LinearLayout llRoot = new LinearLayout(getContext());
        llRoot.setOrientation(LinearLayout.VERTICAL);
        sv.addView(llRoot);
        setContentView(sv);

        // This is the only place the push row is created. On other builds pushSwitcher stays null,
        // which is why refreshChecks and refreshPushCheck test it.
        if (MarketReviewManager.isGooglePlay()) {
            addPushItem(llRoot);
        }
        // 图标大小
        addModeItem(llRoot);
        // 背景
        addBackgroundItem(llRoot);
        // 悬浮球
        addSoundItem(llRoot);
        // 加载壁纸
        addDataItem(llRoot);
        // 其他选项
        addItem(feedbackId, R.string.feedback, R.drawable.vec_feedback, llRoot);
        addItem(ratingId, R.string.setting_rating_us, R.drawable.vec_review, llRoot);
        addItem(aboutId, R.string.setting_about_us, R.drawable.vec_about, llRoot);
        addItem(privacyPolicyId, R.string.privacy_policy, R.drawable.vec_privacy, llRoot);
        addItem(servicePolicyId, R.string.service_policy, R.drawable.vec_service, llRoot);
        addItem(adId, R.string.setting_ad, R.drawable.vec_ad_,llRoot);

        // Runs last because it dereferences modeRadio, backgroundLayout, dataSwitcher and
        // soundSwitcher, which exist only after the add calls above.
        refreshChecks();
    }

    @Override
    public void onSettingClick(int id) {
        // Plain rows report their id here, and ids with no branch are ignored. Policy links and
        // the rating page are opened directly, while the other rows are passed on as actions.
        if (id == privacyPolicyId) {
            PrivacyPolicyLinks.openPrivacyPolicy();
        } else if (id == servicePolicyId) {
            PrivacyPolicyLinks.openServicePolicy();
        } else if (id == aboutId) {
            sendAction(ActionType.OPEN_ABOUT);
        } else if (id == adId) {
            sendAction(ActionType.OPEN_AD);
        } else if (id == ratingId) {
            MarketLauncher.openRatingPage(getContext());
        } else if (id == feedbackId) {
            sendAction(ActionType.OPEN_FEEDBACK);
        }
    }

    @Override
    public boolean onBackPressed() {
        // DISMISS is only sent when the page made a change; the page then closes as usual.
        if (dirty) {
            sendAction(ActionType.DISMISS);
        }
        return super.onBackPressed();
    }

    private void onPushToggled(boolean checked) {
        dirty = true;
        // The default-launcher dialog opens whichever way the switch moves. Only switching off
        // also writes false to the store right away.
        LauncherDefaultHelper.showSetDefaultDialog(getContext());
        if (!checked) {
            // 关闭需要立即关闭，区别于打开
            LauncherStore.setDefaultLauncher(getContext(), false);
        }
    }

    private void onSoundToggled(boolean checked) {
        dirty = true;
        LauncherStore.setFloatButtonEnabled(getContext(), checked);
    }

    private void onModeChanged(int index, boolean checked) {
        // The radio listener acts only for the checked item, so a deselect event neither sets
        // dirty nor stores anything. The chosen index is saved, and then an icon-size change is
        // sent.
        if (checked) {
            dirty = true;
            LauncherStore.setIconSize(getContext(), index);
            ActivityLauncher.sendIconSizeChanged(getContext());
        }
    }

    private void onDataToggled(boolean checked) {
        dirty = true;
        applyDataSetting(checked);
    }

    public final void addPushItem(LinearLayout roo) {
        pushSwitcher = new SettingSwitcher(getContext());
        pushSwitcher.setRoundRadius(ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_8));
        pushSwitcher.setLeftText(R.string.setting_push_title);
        // Switch changes go to onPushToggled. The switch's starting state comes from
        // refreshChecks, not from this method.
        pushSwitcher.setListener(this::onPushToggled);
        roo.addView(pushSwitcher, createItemParams());
    }

    public final void addBackgroundItem(LinearLayout root) {
        backgroundLayout = new SettingBgLayout(getContext());
        backgroundLayout.setRoundRadius(ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_8));
        root.addView(backgroundLayout, createItemParams());

        // Tapping the row, its left area or its image all open the same picker. Only the right
        // action clears the background.
        backgroundLayout.setOnClickListener(this::onBackgroundClick);
        backgroundLayout.setLeftText(R.string.setting_background);
        backgroundLayout.setListener(new SettingBgLayout.SettingBgListener() {
            @Override
            public void onLeftClick() {
                showBackgroundDialog();
            }

            @Override
            public void onRightClick() {
                dirty = true;
                // Clearing follows the same steps as setBackgroundPath with a null path: update
                // the preview, store null, then send the change.
                backgroundLayout.setImagePath(null);
                LauncherStore.setBackgroundPath(getContext(),null);
                ActivityLauncher.sendBackgroundChanged(getContext());
            }

            @Override
            public void onImageClick() {
                showBackgroundDialog();
            }
        });
    }

    public final void addSoundItem(LinearLayout root) {
        soundSwitcher = new SettingSwitcher(getContext());
        soundSwitcher.setRoundRadius(ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_8));
        soundSwitcher.setLeftText(R.string.setting_float_button_left);
        soundSwitcher.setSummaryText(R.string.setting_float_button_right);
        soundSwitcher.setListener(this::onSoundToggled);
        root.addView(soundSwitcher, createItemParams());
    }

    public final void addModeItem(LinearLayout root) {
        // Three size labels, paired by position with the ids 1, 2 and 3.
        int[] backgrounds = {R.string.setting_mode_normal, R.string.setting_mode_big, R.string.setting_mode_giant};
        int[] ids = {1, 2, 3};
        modeRadio = new SettingRadio(getContext());
        modeRadio.setRoundRadius(ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_8));
        modeRadio.setLeftText(R.string.setting_mode);
        modeRadio.addRadioItemsByRes(ids, backgrounds, true);
        modeRadio.setRadioListener(this::onModeChanged);
        root.addView(modeRadio, createItemParams());
    }

    /**
     * The page itself is the click listener, so the id set here is what onSettingClick later
     * receives.
     */
    public final SettingLayout addItem(int id, int strId, int resId, LinearLayout root) {
        SettingLayout layout = new SettingLayout(getContext());
        layout.setSettingId(id);
        layout.setListener(this);
        layout.setLeftText(strId);
        layout.setLeftIcon(resId);
        layout.setRoundRadius(ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_8));
        root.addView(layout, createItemParams());
        return layout;
    }

    public final void addDataItem(LinearLayout root) {
        dataSwitcher = new SettingSwitcher(getContext());
        dataSwitcher.setRoundRadius(ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_8));
        dataSwitcher.setLeftText(R.string.setting_data_left);
        dataSwitcher.setListener(this::onDataToggled);
        root.addView(dataSwitcher, createItemParams());
    }

    /**
     * Each row fills the width and wraps its height, with a space_4 top gap and space_8 left and
     * right margins. A new params object is created for every row.
     */
    public final LinearLayout.LayoutParams createItemParams() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_4);
        lp.leftMargin = lp.rightMargin = ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_8);
        return lp;
    }

    private void onBackgroundClick(View view) {
        showBackgroundDialog();
    }

    /**
     * Receives the picker's result through the callback set in showBackgroundDialog. The store is
     * written before the change is sent, and a null path clears the background just as
     * onRightClick does.
     */
    public final void setBackgroundPath(String path) {
        dirty = true;
        backgroundLayout.setImagePath(path);
        LauncherStore.setBackgroundPath(getContext(), path);
        ActivityLauncher.sendBackgroundChanged(getContext());
    }

    /**
     * Stores the wallpaper flag and then sends the touch-enable change. onDataToggled calls it
     * after setting dirty.
     */
    public final void applyDataSetting(boolean isLoad) {
        Context context = getContext();
        LauncherStore.setWallpaperEnabled(context, isLoad);
        ActivityLauncher.sendTouchEnableChanged(context);
    }

    public final void refreshChecks() {
        // The push row reflects LauncherDefaultHelper.isDefaultLauncher rather than a stored
        // value. The other rows read their values from LauncherStore.
        if (pushSwitcher != null) {
            pushSwitcher.setSwitcherCheck(LauncherDefaultHelper.isDefaultLauncher(getContext()));
        }
        int mode = LauncherStore.getIconSize(getContext());
        modeRadio.setRadioCheck(mode);

        String path = LauncherStore.getBackgroundPath(getContext());
        backgroundLayout.setImagePath(path);

        // The wallpaper flag drives dataSwitcher, and the float-button flag drives soundSwitcher.
        boolean isGone = LauncherStore.isWallpaperEnabled(getContext());
        dataSwitcher.setSwitcherCheck(isGone);

        boolean isShow = LauncherStore.isFloatButtonEnabled(getContext());
        soundSwitcher.setSwitcherCheck(isShow);
    }

    @Override
    public void onMessage(Msg msg) {
        // The base handler runs first. After that, only RESUME messages refresh the push switch,
        // passing on the message's async flag.
        super.onMessage(msg);
        if (msg.what == DialogEvent.RESUME) {
            refreshPushCheck(msg.async);
        }
    }

    public void refreshPushCheck(boolean isFromNotification) {
        // Does nothing unless the flag is true, and nothing if the push row was never added.
        if (isFromNotification) {
            if (pushSwitcher != null) {
                pushSwitcher.setSwitcherCheck(LauncherDefaultHelper.isDefaultLauncher(getContext()));
            }
        }
    }

    public final void showBackgroundDialog() {
        // Gives the picker the current path and setBackgroundPath as its callback, wrapped in a
        // pooled Message sent with SHOW_BACKGROUND_PICKER.
        BgPickResult pickResult = new BgPickResult();
        pickResult.path = LauncherStore.getBackgroundPath(getContext());
        pickResult.callback = this::setBackgroundPath;

        Message msg = Message.obtain();
        msg.obj = pickResult;
        msg.what = MessageCodes.SHOW_BACKGROUND_PICKER;
        sendMessage(msg);
    }

}
