/*
 * Zoomable photo view that paints its bitmap through a BitmapShader inside a rounded square, for
 * cropping a photo into an icon. setImageBitmap installs the shader and resets the matrix, and the
 * first draw then center-crops the bitmap into the view. Every pan or zoom reported by the
 * PhotoView matrix listener replaces that matrix, which onDraw applies as the shader's local
 * matrix and mirrors horizontally when toggled. captureBitmap repeats the draw into an offscreen
 * bitmap with square corners, and setPhotoPath loads an image sized to iconSize.
 */
package com.galreria.funny.photopicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.galreria.funny.R;
import com.galreria.photo.view.PhotoView;

import app.image.DownsampleStrategy;
import app.image.ImageRequestBuilder;
import app.wallpaper.IconUtils;

public class PhotoIconView extends PhotoView {

    /**
     * The shader's local matrix; while it is the identity, the next draw replaces it with a
     * center-crop fit.
     */
    public final Matrix matrix = new Matrix();
    public final Paint paint;
    public final RectF bounds = new RectF();
    public BitmapShader shader;
    public int iconSize;
    /**
     * -1 means not yet computed; the first bitmap draw derives it from the width and keeps it
     * after that, even if the size changes.
     */
    public int cornerRadius = -1;
    public boolean mirrored = false;
    // While capturing, the icon is drawn without rounded corners.
    public boolean capturing = false;
    public final DrawFilter drawFilter;

    public PhotoIconView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoIconView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ImageView.ScaleType.CENTER_CROP);
        setLimitMinScale(true);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Applied to the canvas in onDraw, it adds anti-aliasing and bitmap filtering to every
        // paint, smoothing the scaled shader edges.
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        setOnMatrixChangeListener(matrix -> applyMatrix(matrix));
        iconSize = IconUtils.getIconSize(context);
    }

    private void applyMatrix(Matrix matrix) {
        this.matrix.set(matrix);
        invalidate();
    }

    public void toggleMirror() {
        mirrored = !mirrored;
        invalidate();
    }

    public Bitmap captureBitmap() {
        // The view must already be laid out, because createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        if (bitmap == null) return null;

        Canvas canvas = new Canvas(bitmap);
        // The flag lasts only for this draw call, so the captured image has square corners while
        // the on-screen view keeps rounded ones.
        capturing = true;
        draw(canvas);
        capturing = false;
        return bitmap;
    }

    /**
     * Passing false changes nothing.
     */
    public void setAsNormalImageView(boolean clearTouch) {
        if (clearTouch) {
            setOnTouchListener(null);
        }
    }

    public void setIconSize(int iconSize) {
        this.iconSize = iconSize;
    }

    // Sets an initial center-crop matrix when none has been applied yet.
    public final void fitMatrixToBitmap() {
        if (!matrix.isIdentity()) return;

        if (this.sourceBitmap == null || this.sourceBitmap.isRecycled()) return;

        int viewWidth = getWidth();
        int viewHeight = getHeight();
        if (viewWidth <= 0 || viewHeight <= 0) return;

        int bw = this.sourceBitmap.getWidth();
        int bh = this.sourceBitmap.getHeight();
        float scale;
        float tx = 0;
        float ty = 0;
        // Compares aspect ratios by cross-multiplying. For a 400x200 bitmap in a 300x300 view,
        // 120000 > 60000, so scale = 300/200 = 1.5, the scaled width is 600 and tx = (300 - 600) /
        // 2 = -150, cropping equal strips from both sides.
        if (bw * viewHeight > viewWidth * bh) {
            scale = (float) viewHeight / bh;
            tx = (viewWidth - bw * scale) * 0.5f;
        } else {
            scale = (float) viewWidth / bw;
            ty = (viewHeight - bh * scale) * 0.5f;
        }

        matrix.setScale(scale, scale);
        // The offset is rounded to whole pixels.
        matrix.postTranslate(Math.round(tx), Math.round(ty));
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (this.sourceBitmap == null || this.sourceBitmap.isRecycled()) {
            super.onDraw(canvas);
            return;
        }

        int width = getWidth();
        int height = getHeight();
        bounds.set(0, 0, width, height);

        // Acts only while the matrix is still the identity, so it runs on the first draw after a
        // new bitmap and never overwrites a pan or zoom.
        fitMatrixToBitmap();

        canvas.setDrawFilter(drawFilter);
        canvas.save();
        if (mirrored) {
            // Flips around the vertical center line, and save and restore keep the flip from
            // affecting later drawing.
            canvas.scale(-1, 1, width * 0.5f, height * 0.5f);
        }
        shader.setLocalMatrix(matrix);

        if (cornerRadius < 0) {
            cornerRadius = IconUtils.getCornerRadius(width);
        }

        if (!capturing) {
            // The paint's shader fills the shape, so only the part of the image inside the rounded
            // bounds shows.
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
        } else {
            canvas.drawRect(bounds, paint);
        }
        canvas.restore();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int size = MeasureSpec.getSize(widthMeasureSpec);
        // The height is forced to the width spec's size, whatever the height spec says.
        setMeasuredDimension(size, size);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // A null or recycled bitmap is ignored, and the previous image and shader stay in place.
        if ((bitmap == null) || bitmap.isRecycled()) return;

        super.setImageBitmap(bitmap);
        matrix.reset();
        // CLAMP stretches the edge pixels wherever the matrix leaves part of the bounds uncovered.
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        invalidate();
    }

    public void setPhotoPath(Object path) {
        if (null == path) {
            // A null path shows the empty-photo drawable instead of loading anything.
            setImageResource(R.drawable.icon_photo_empty);
        } else {
            ImageRequestBuilder<Bitmap> builder = new ImageRequestBuilder<>(Bitmap.class);
            // Loads the image at iconSize in both dimensions and delivers it into this view,
            // bypassing the memory cache and showing the empty-photo drawable as the placeholder.
            builder
                .overrideSize(iconSize, iconSize)
                .setPreserveAspectRatio(false)
                .setFullDiskCache(false)
                .setSkipMemoryCache(true)
                .setScaleStrategy(DownsampleStrategy.CLOSE_TO)
                .setPlaceholderId(R.drawable.icon_photo_empty)
                .setModel(path)
                .into(this);
        }
    }
}
