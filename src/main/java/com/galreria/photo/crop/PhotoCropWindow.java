/*
 * Hosts a full-screen crop editor around the crop view and wires four inputs into it: the top-bar
 * buttons, a rotation ruler, an aspect/shape picker and the crop view's save callback. setupWindow
 * must run first; it stores the source bitmap and the caller's callback and hands the bitmap to
 * the crop view. Pressing OK starts applyCrop, which ends in onBitmapSaved. That method passes the
 * result to the stored callback and closes the window. Revert puts both the crop view and the
 * aspect picker back to the crop view's default shape.
 */
package com.galreria.photo.crop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.galreria.media.R;
import com.galreria.widget.ruler.RulerView;

import imagecrop.AspectRatio;
import imagecrop.BitmapCallback;
import imagecrop.BitmapRequest;
import imagecrop.BitmapSaveCallback;
import imagecrop.CropShape;

import app.config.ResourceUtil;
import config.StatusBarUtil;

import app.window.BaseDialog;
import app.window.DialogOwner;

import ruler.CropEditListener;
import ruler.RulerOption;

@SuppressLint("ViewConstructor")
public class PhotoCropWindow extends BaseDialog implements View.OnClickListener, CropEditListener,
        BitmapSaveCallback, CropAspectLayout.CropShapeListener {

    private final CropImageLayout cropView;
    private final RulerView rulerView;
    private final CropAspectLayout aspectLayout;

    private BitmapCallback callback;
    private Bitmap currentBitmap;
    /**
     * Set by the OK button and cleared in onBitmapSaved, so repeated taps while a save is running
     * start only one applyCrop.
     */
    private boolean saving = false;

    public PhotoCropWindow(Context context, DialogOwner dialogOwner) {
        super(context, dialogOwner, true);
        setEnableSwipeGesture(false);

        final View view = View.inflate(context, R.layout.photo_crop_window_layout, null);
        setContentView(view);
        setTopBar(view.findViewById(R.id.photo_crop_top_layout));
        view.findViewById(R.id.photo_crop_top_cancel_button).setOnClickListener(this);
        view.findViewById(R.id.photo_crop_top_ok_button).setOnClickListener(this);
        view.findViewById(R.id.photo_crop_top_revert_button).setOnClickListener(this);
        view.findViewById(R.id.photo_crop_flip_vertical_button).setOnClickListener(this);
        view.findViewById(R.id.photo_crop_flip_horizontal_button).setOnClickListener(this);

        cropView = view.findViewById(R.id.photo_crop_crop_view);
        cropView.setCropCallback(this);

        rulerView = view.findViewById(R.id.photo_crop_ruler_view);
        rulerView.setListener(this);
        // The ruler spans -180 to 180 in steps of 1, one step per space_6 pixels. Each value it
        // reports arrives in onRotate as the absolute rotation in degrees.
        final RulerOption rulerOption = new RulerOption();
        rulerOption.minValue = -180;
        rulerOption.maxValue = 180;
        rulerOption.spacing = ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_6);
        rulerOption.stepValue = 1;
        rulerView.setOption(rulerOption);

        aspectLayout = view.findViewById(R.id.photo_crop_aspect_layout);
        aspectLayout.setListener(this);
        // Starts the picker on the crop view's default shape so the two agree before the first
        // user change.
        aspectLayout.setCropShape(cropView.getDefaultShape());
    }

    @Override
    public void onStateChanged(int state) {
        super.onStateChanged(state);
        // Only states 0 and 3 change the status bar: 0 turns the light status bar off and 3 turns
        // it on. Any other state leaves it as it is.
        if (state == 0) {
            StatusBarUtil.setLightStatusBarOnActivity(false);
        } else if (state == 3) {
            StatusBarUtil.setLightStatusBarOnActivity(true);
        }
    }

    private void resetCrop() {
        // The picker is reset before the crop view so that both show the default shape once the
        // reset finishes.
        aspectLayout.setCropShape(cropView.getDefaultShape());
        cropView.reset();
    }

    @Override
    public void onBitmapSaved(Bitmap bitmap) {
        saving = false;
        if (callback != null) {
            callback.onBitmapReady(bitmap);
        }
        // The callback is cleared after its single delivery, so a later save does not reach it
        // again. With no callback set, the window just closes.
        callback = null;
        close();
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.photo_crop_top_cancel_button) {
            close();
        } else if (id == R.id.photo_crop_top_ok_button) {
            if (saving) return;
            saving = true;
            cropView.applyCrop();
        } else if (id == R.id.photo_crop_top_revert_button) {
            resetCrop();
        } else if (id == R.id.photo_crop_flip_vertical_button) {
            cropView.flipVertical();
        } else if (id == R.id.photo_crop_flip_horizontal_button) {
            cropView.flipHorizontal();
        }
    }

    @Override
    public void onAspectChanged(AspectRatio aspectRatio) {
        // A free ratio releases the fixed aspect, and original matches the image's own
        // proportions. Any other choice locks the crop to x:y; for example, 16 and 9 give a 16:9
        // frame.
        if (aspectRatio.isFree()) {
            cropView.setFixedAspectRatio(false);
        } else if (aspectRatio.isOriginal()) {
            cropView.fitAspectToImage();
        } else {
            cropView.applyAspectRatio(aspectRatio.x, aspectRatio.y);
        }
    }

    public void setupWindow(final BitmapRequest params) {
        // A null request or a null bitmap is rejected here, so the crop view always receives an
        // image.
        if (null == params || null == params.bitmap) {
            throw new IllegalArgumentException("crop params can not null");
        }
        currentBitmap = params.bitmap;
        // The callback may be null; onBitmapSaved checks for that before using it.
        callback = params.callback;
        cropView.setImageBitmap(params.bitmap);
    }

    @Override
    public void onRotate(int angle) {
        cropView.setRotateDegrees(angle);
    }

    @Override
    public void onCropShapeChanged(CropShape cropShape) {
        cropView.setCropShape(cropShape);
    }

}
