/*
 * Dialog that loads a photo as a square bitmap no larger than 720 pixels, passes it to the edit
 * layout and shows itself only after the bitmap arrives; a null bitmap dismisses it instead. The
 * cancel, mirror and confirm buttons route through onClick. Confirm takes the edited bitmap,
 * stores it on photoItem and reports it to the listener as an EditCallback before dismissing.
 * loadPhoto must run before confirm, because saveEdit writes to photoItem.
 */
package photopicker2;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import app.config.ResourceUtil;
import app.iconstore.IconPhoto;
import app.image.ImageRequestBuilder;
import app.image.DownsampleStrategy;

import com.galreria.funny.photopicker.PhotoIconEditLayout;
import com.galreria.umeng.R;

import dialog.BaseDialog;
import ui.dialog.DialogListener;

public class PhotoEditDialog extends BaseDialog implements View.OnClickListener {
    public final PhotoIconEditLayout editLayout;
    public IconPhoto photoItem;

    public PhotoEditDialog(Context context) {
        super(context);
        setAnimationStyle(R.style.ScaleAnim);
        setFullScreenWidth(0.8F);
        // Inflated without a parent, so createLayoutParams supplies the layout parameters when the
        // view is attached as content.
        View self = View.inflate(this.context, 2131427471, null);
        setContentView(self, createLayoutParams());
        self.findViewById(R.id.cancel_btn).setOnClickListener(this);
        self.findViewById(R.id.mirror_btn).setOnClickListener(this);
        self.findViewById(R.id.confirm_btn).setOnClickListener(this);

        editLayout = self.findViewById(R.id.edit_view);
    }

    /**
     * Fills the width minus a space_30 margin on each side, wraps its height and centres the
     * content.
     */
    public final FrameLayout.LayoutParams createLayoutParams() {
        int padding = ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_30);
        int width = FrameLayout.LayoutParams.MATCH_PARENT;
        int height = FrameLayout.LayoutParams.WRAP_CONTENT;

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.rightMargin = params.leftMargin = padding;
        params.gravity = Gravity.CENTER;
        return params;
    }

    /**
     * Runs as the image request's callback; the dialog becomes visible here, never in loadPhoto
     * itself.
     */
    private void onBitmapLoaded(Bitmap bitmap) {
        if (bitmap != null) {
            editLayout.setupEditLayout(bitmap);
            show();
        } else {
            dismiss();
        }
    }

    /**
     * A null result closes the dialog without notifying anyone; otherwise the new bitmap is put on
     * photoItem before onEdited is called, so the receiver sees the updated icon on the item as
     * well.
     */
    public final void saveEdit() {
        Bitmap bitmap = editLayout.getResultBitmap();
        if (bitmap == null) {
            dismiss();
            return;
        }
        EditCallback callback = (EditCallback) listener;
        if (callback != null) {
            photoItem.icon = bitmap;
            callback.onEdited(photoItem, bitmap);
        }
        dismiss();
    }

    public void loadPhoto(IconPhoto item) {
        photoItem = item;
        int targetSize = ResourceUtil.getDimensionPixelSizeFromRes(2131100107);
        // The dimension resource is capped at 720 pixels; the same value is used for both width
        // and height in overrideSize.
        targetSize = Math.min(targetSize, 720);
        ImageRequestBuilder<Bitmap> builder = new ImageRequestBuilder<>(Bitmap.class);
        // 设置加载图片的路径
        if (item.uri != null) {
            // A uri takes precedence, and the path is used only when the uri is null.
            builder.setModel(item.uri);
        } else {
            builder.setModel(item.path);
        }
        // Aspect ratio is not preserved and the size is forced to targetSize by targetSize, so the
        // edit layout always receives a square request; the result arrives in onBitmapLoaded.
        builder.setScaleStrategy(DownsampleStrategy.CLOSE_TO)
                .setSkipMemoryCache(false)
                .setFullDiskCache(false)
                .setPreserveAspectRatio(false)
                .overrideSize(targetSize, targetSize)
                .intoCallback(this::onBitmapLoaded);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancel_btn) {
            dismiss();
        } else if (id == R.id.confirm_btn) {
            saveEdit();
        } else if (id == R.id.mirror_btn) {
            editLayout.toggleMirror();
        }
    }

    public interface EditCallback extends DialogListener {
        void onEdited(IconPhoto item, Bitmap bitmap);
    }
}
