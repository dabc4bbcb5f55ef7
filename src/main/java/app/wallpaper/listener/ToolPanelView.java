/*
 * Main launcher panel shown as a BaseDialog with swipe dismissal turned off. It inflates feature
 * buttons, a main icon, a permission hint and a banner container, and turns clicks into codes sent
 * through sendAction, mostly by way of requestOverlayThenLaunch. LauncherController drives it back
 * through playIconAnimation, onPermissionGranted, refreshContent and onContentChanged.
 * waitSetPermission links requestPermissionFlow to the next granted onPermissionGranted call,
 * which picks the toast to show.
 */
package app.wallpaper.listener;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.codes.MessageCodes;
import app.window.BaseDialog;
import app.window.DialogOwner;
import app.home.HomeEntrance;
import app.iconstore.LauncherStore;
import app.lifecycle2.MarketReviewManager;
import app.permission.ExitConfirmDialog;
import app.task.ActionType;
import app.thread.AppUtils;
import app.thread.ToastUtils;
import app.wallpaper.WallpaperHelper;
import com.galreria.ads.AdsController;
import launcher.LauncherDefaultHelper;
import ui.dialog.CommonDialog;

/**
 * 桌面主面板UI，包含各功能入口按钮和广告位。
 */
@SuppressLint("ViewConstructor")
public class ToolPanelView extends BaseDialog implements View.OnClickListener {
    public FrameLayout contentContainer;

    public View permissionHint;

    /**
     * True from requestPermissionFlow until the next onPermissionGranted(true). Only that callback
     * shows a toast.
     */
    public boolean waitSetPermission = false;

    public ImageView imgIcon;

    public ToolPanelView(Context context, DialogOwner owner) {
        super(context, owner, true);
        setEnableSwipeGesture(false);

        initViews();
    }

    @Override
    public void onStateChanged(int newState) {
        super.onStateChanged(newState);

        // Other states leave the hint as it is.
        if (newState == 2) {
            updateWarningVisibility();
        }
    }

    public void playIconAnimation() {
        startIconAnimation();
    }

    public final void startIconAnimation() {
        // Skipped unless AppUtils.isLiveWallpaperSet is true, so the icon stays still otherwise.
        if (!AppUtils.isLiveWallpaperSet(getContext())) return;

        // Scales from 1.0 to 1.1 about the centre. With REVERSE and a repeat count of 3 there are
        // four 500 ms passes (up, down, up, down), about 2 s in all, ending at normal size.
        Animation anim = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(3);
        anim.setDuration(500);
        imgIcon.startAnimation(anim);
    }

    public final void requestOverlayThenLaunch(int code) {
        // Below Android 11 (API R) the code is sent at once with no dialog.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            sendAction(code);
            return;
        }

        if (!MarketReviewManager.isGooglePlay()) {
            sendAction(code);
            return;
        }

        // 查询过一次就不再查询了
        if (LauncherStore.isPermissionQueried(getContext())) {
            sendAction(code);
            return;
        }

        // Only the positive button stores the flag and sends the code. Any other key leaves the
        // flag unset, so the dialog appears again on the next tap.
        ExitConfirmDialog dialog = new ExitConfirmDialog(getContext());
        dialog.setMessageRes(2131624136);
        dialog.setKeyInterceptor((keyCode) -> {
            if (keyCode == CommonDialog.positiveButtonId) {
                LauncherStore.setPermissionQueried(getContext(), true);
                sendAction(code);
            }
            return false;
        });
        dialog.show2();
    }

    public final void choosePhotoAfterCheck() {
        if (!AppUtils.isLiveWallpaperSet(getContext())) {
            ToastUtils.showToastById(2131624249);
            return;
        }

        WallpaperHelper.showWallpaperDialog(getContext(), granted -> showErrorToast(granted));
    }

    public static void showErrorToast(boolean granted) {
        ToastUtils.showToastById(2131624249);
    }

    public final void initViews() {
        // The numeric IDs here are resource IDs that onClick matches again. Changing one here
        // needs the same change there.
        final View root = View.inflate(getContext(), 2131427405, null);
        setContentView(root);

        root.findViewById(2131231110).setOnClickListener(this);
        root.findViewById(2131231115).setOnClickListener(this);
        root.findViewById(2131231111).setOnClickListener(this);
        root.findViewById(2131231117).setOnClickListener(this);
        root.findViewById(2131231118).setOnClickListener(this);

        ImageView v = root.findViewById(2131231114);
        v.setOnClickListener(this);
        if (!MarketReviewManager.isGooglePlay()) {
            // INVISIBLE rather than GONE, so the button keeps its place in the layout.
            v.setVisibility(View.INVISIBLE);
        }

        // Assigned before updateWarningVisibility runs at the end of this method, which uses it.
        permissionHint = root.findViewById(2131231113);

        root.findViewById(2131231112).setOnClickListener(this);

        root.findViewById(2131231116).setOnClickListener(this);

        // 主图标点击
        imgIcon = root.findViewById(2131231119);
        imgIcon.setOnClickListener(this);

        contentContainer = root.findViewById(2131231109);
        // Both calls rely on contentContainer and permissionHint being assigned above.
        loadAdIntoContainer();
        updateWarningVisibility();
    }

    public void onPermissionGranted(boolean granted) {
        // A false value does nothing and leaves waitSetPermission as it was.
        if (granted) {
            startIconAnimation();

            // Example: after requestPermissionFlow set the flag, a granted callback shows one of
            // two toasts depending on isDefaultLauncher, then clears the flag.
            if (waitSetPermission) {
                if (LauncherDefaultHelper.isDefaultLauncher(getContext())) {
                    ToastUtils.showToastById(2131624042);
                } else {
                    ToastUtils.showToastById(2131624045);
                }
            }

            waitSetPermission = false;
        }
    }

    public void refreshContent() {
        updateWarningVisibility();
        loadAdIntoContainer();
    }

    public final void loadAdIntoContainer() {
        // Clears the previous banner so repeated refreshes don't stack ads in the container.
        contentContainer.removeAllViewsInLayout();

        AdsController controller = AdsController.getInstance();
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -2);
        controller.createBanner(contentContainer, params);
    }

    public final void updateWarningVisibility() {
        // Returns when isGooglePlay is true. Otherwise the hint is made visible, and nothing in
        // this class hides it again.
        if (MarketReviewManager.isGooglePlay()) return;

        MarketReviewManager.isMarketReviewed();
        permissionHint.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Photos and settings send their codes directly. The other buttons go through
            // requestOverlayThenLaunch and may wait on its dialog, while the home-entrance call
            // runs right away either way.
            case 2131231110:
                requestOverlayThenLaunch(MessageCodes.OPEN_APPS);
                HomeEntrance.openHomeEntrance("app");
                break;
            case 2131231115:
                sendAction(MessageCodes.OPEN_PHOTOS);
                HomeEntrance.openHomeEntrance("photo");
                break;
            case 2131231111:
                requestOverlayThenLaunch(MessageCodes.OPEN_EMOJI);
                HomeEntrance.openHomeEntrance("emoji");
                break;
            case 2131231116:
                sendAction(ActionType.OPEN_SETTINGS);
                HomeEntrance.openHomeEntrance("setting");
                break;
            case 2131231118:
                requestOverlayThenLaunch(MessageCodes.OPEN_WALLPAPER);
                HomeEntrance.openHomeEntrance("wallpaper");
                break;
            case 2131231112:
                requestOverlayThenLaunch(MessageCodes.OPEN_GAME);
                HomeEntrance.openHomeEntrance("game");
                break;
            case 2131231117:
                requestOverlayThenLaunch(MessageCodes.START);
                HomeEntrance.openHomeEntrance("start");
                break;
            case 2131231119:
                choosePhotoAfterCheck();
                break;
            case 2131231114:
                requestPermissionFlow();
                break;
            default:
                break;
        }
    }

    public final void requestPermissionFlow() {
        // The set-default dialog opens only when not yet the default launcher; otherwise only a
        // toast is shown.
        if (LauncherDefaultHelper.isDefaultLauncher(getContext())) {
            ToastUtils.showToastById(2131624042);
            return;
        }

        // Set before the dialog opens so that the later grant callback knows it came from this
        // flow.
        waitSetPermission = true;

        LauncherDefaultHelper.showSetDefaultDialog(this.getContext());
    }

    public void onContentChanged() {
        loadAdIntoContainer();
    }
}
