/*
 * A dialog for choosing and positioning a background image. setupWindow must run before use: it
 * stores the BgPickResult and previews its path, or shows a placeholder when the path is null.
 * Picking sends an OPEN_PICKER message set up for one image, and the first returned Uri is
 * previewed in BgEditLayout. Save captures the edit layout into a cached file, and clear reports
 * null. Either result goes to the caller's callback when one is set, otherwise straight to
 * LauncherStore followed by a background-changed broadcast. If a result was sent, reaching state 4
 * also sends BACKGROUND_UPDATED.
 */
package com.galreria.funny.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.galreria.umeng.R;

import app.image.DownsampleStrategy;
import app.image.ImageRequestBuilder;
import app.iconstore.LauncherStore;
import app.picker.PickerConfig;
import app.task.ActionType;
import app.thread.ScreenInfo;
import app.wallpaper.WallpaperHelper;
import app.wallpaper.listener.ActivityLauncher;

import app.codes.MessageCodes;

import app.window.BaseDialog;
import app.window.DialogOwner;
import panel.GestureHost.GestureCallback;

import java.util.ArrayList;

@SuppressLint("ViewConstructor")
public class BgSettingPanel extends BaseDialog implements GestureCallback, View.OnClickListener {

    public BgEditLayout editLayout;
    public View placeholder;
    public TextView saveText;
    public BgPickResult result;
    /**
     * Set by save or clear and never reset. Read on state 4 to decide whether to send
     * BACKGROUND_UPDATED.
     */
    public boolean resultSent = false;

    public BgSettingPanel(Context context, DialogOwner holder) {
        super(context, holder, true);
        initViews(context);
    }

    /**
     * Only the first item is used. An empty list leaves the current preview unchanged.
     */
    private void onPicked(ArrayList result) {
        if (result.isEmpty()) {
            return;
        }
        Uri uri = (Uri) result.get(0);
        loadUri(uri);
    }

    @Override
    public void onStateChanged(int state) {
        super.onStateChanged(state);
        // On state 4, BACKGROUND_UPDATED is sent only if save or clear ran. On state 3, the
        // caller's callback is removed from the shared result object.
        if (state == 4) {
            if (resultSent) {
                sendAction(ActionType.BACKGROUND_UPDATED);
            }
        } else if (state == 3) {
            result.callback = null;
        }
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public boolean canSwipeToClose() {
        // Swipe-to-close is turned off while more than one finger is down, so a pinch on the photo
        // is not taken as a close gesture.
        return !editLayout.isMultiTouch();
    }

    /**
     * Does not close the panel. It only hides the preview and reports a null path.
     */
    public final void clearBackground() {
        resultSent = true;
        loadPreview(null);
        if (result.callback != null) {
            result.callback.onResult(null);
        } else {
            LauncherStore.setBackgroundPath(getContext(), null);
            ActivityLauncher.sendBackgroundChanged(getContext());
        }
    }

    public final void saveBackground() {
        resultSent = true;
        Bitmap bitmap = editLayout.captureBitmap();
        // When capture returns null, the callback still receives null before the panel closes.
        if (bitmap == null) {
            if (result.callback != null) {
                result.callback.onResult(null);
            }
            closePanel();
            return;
        }
        // The returned path may be null. A callback then receives null, and without a callback
        // nothing is stored.
        String path = WallpaperHelper.saveBitmapToCache(bitmap);

        if (result.callback != null) {
            result.callback.onResult(path);
        } else {
            if (path != null) {
                LauncherStore.setBackgroundPath(getContext(), path);
                ActivityLauncher.sendBackgroundChanged(getContext());
            }
        }
        closePanel();
    }

    public final void initViews(Context context) {
        View container = View.inflate(context, R.layout.window_bg_setting, null);
        setContentView(container);

        setTopBar(container.findViewById(R.id.header));

        View closeView = container.findViewById(R.id.close);
        closeView.setOnClickListener(this);

        saveText = container.findViewById(R.id.save);
        saveText.setOnClickListener(this);

        container.findViewById(R.id.clear).setOnClickListener(this);
        container.findViewById(R.id.pick).setOnClickListener(this);

        placeholder = container.findViewById(R.id.ph_photo);
        findViewById(R.id.select_pic).setOnClickListener(this);

        editLayout = container.findViewById(R.id.layout);
        // Tapping the photo opens the picker, just like the pick and select buttons.
        editLayout.setListener(BgSettingPanel.this::pickImage);
    }

    public final void pickImage() {
        PickerConfig pickerConfig = new PickerConfig();
        // Limits the picker to a single image.
        pickerConfig.maxCount = 1;
        pickerConfig.minCount = 1;
        pickerConfig.resultCallback = BgSettingPanel.this::onPicked;

        Message message = Message.obtain();
        message.obj = pickerConfig;
        message.what = MessageCodes.OPEN_PICKER;
        sendMessage(message);
    }

    public final void loadPreview(Object obj) {
        if (obj == null) {
            editLayout.setVisibility(INVISIBLE);
            saveText.setVisibility(INVISIBLE);
            placeholder.setVisibility(VISIBLE);
        } else {
            if (obj instanceof String) {
                String path = (String) obj;
                if (path.toLowerCase().startsWith("content://")) {
                    obj = Uri.parse(path);
                }
            }
            ImageRequestBuilder<Bitmap> builder = new ImageRequestBuilder<>(Bitmap.class);
            // Decodes at the display size without keeping the aspect ratio, then hands the bitmap
            // to showPreview.
            builder.setPreserveAspectRatio(false)
                    .setScaleStrategy(DownsampleStrategy.CLOSE_TO)
                    .setSkipMemoryCache(false).setFullDiskCache(false)
                    .overrideSize(ScreenInfo.displayWidth, ScreenInfo.displayHeight)
                    .setModel(obj)
                    .intoCallback(BgSettingPanel.this::showPreview);
        }
    }

    private void showPreview(Bitmap bitmap) {
        // A failed load falls back to the same placeholder state as having no path, with save
        // hidden.
        if (bitmap != null) {
            editLayout.setVisibility(VISIBLE);
            saveText.setVisibility(VISIBLE);
            placeholder.setVisibility(INVISIBLE);
            editLayout.setPhotoBitmap(bitmap);
        } else {
            editLayout.setVisibility(INVISIBLE);
            saveText.setVisibility(INVISIBLE);
            placeholder.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.close) {
            closePanel();
        } else if (id == R.id.save) {
            saveBackground();
        } else if (id == R.id.clear) {
            clearBackground();
        } else if (id == R.id.select_pic || id == R.id.pick) {
            pickImage();
        }
    }

    public void setupWindow(BgPickResult result) {
        this.result = result;
        // A null path shows the placeholder without starting a load.
        loadPreview(result.path);
    }

    public final void closePanel() {
        close();
    }

    public final void loadUri(Uri uri) {
        // A null Uri is ignored here, so it never reaches loadPreview's placeholder branch.
        if (uri == null) {
            return;
        }
        loadPreview(uri);
    }
}
