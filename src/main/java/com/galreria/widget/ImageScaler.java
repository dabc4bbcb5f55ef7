/*
 * Computes how a Drawable is placed inside a width-by-height area and draws it there. Every setter
 * stores its input, calls updateMatrix to recompute the drawable's bounds and drawMatrix from the
 * scale type, then asks the optional Invalidator to redraw. draw only reads that cached state.
 * updateMatrix does nothing until a drawable is set and both sizes are positive, so a drawable
 * assigned before setSize is first placed on the setSize call. The fields are public, and
 * assigning them directly skips this recomputation.
 */
package com.galreria.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import app.config.ResourceUtil;

public class ImageScaler {
    /**
     * Placement modes chosen in updateMatrix. The CROP_ modes fill the area as CENTER_CROP does,
     * but pin the overflowing side to one edge instead of centring it.
     */
    public enum ScaleType {
        MATRIX(0),
        FIT_XY(1),
        FIT_START(2),
        FIT_CENTER(3),
        FIT_END(4),
        CENTER(5),
        CENTER_CROP(6),
        CENTER_INSIDE(7),
        CROP_TOP(8),
        CROP_BOTTOM(9),
        CROP_START(10),
        CROP_END(11);

        /**
         * Integer code carried by each constant; updateMatrix compares the constants themselves,
         * not these codes.
         */
        public final int value;

        ScaleType(int value) {
            this.value = value;
        }
    }

    /**
     * Copied into drawMatrix unchanged in MATRIX mode.
     */
    public final Matrix baseMatrix = new Matrix();
    /**
     * Transform applied in draw. When it is the identity, the drawable is drawn at its bounds with
     * no canvas transform.
     */
    public final Matrix drawMatrix = new Matrix();
    public final RectF srcRect = new RectF();
    public final RectF dstRect = new RectF();

    public ScaleType scaleType = ScaleType.CENTER_CROP;
    public Invalidator invalidator;
    public Drawable drawable;
    public boolean clipToBounds = false;
    /**
     * Target area in pixels; updateMatrix returns without changes while either side is zero or
     * negative.
     */
    public int width;
    public int height;

    public final void updateMatrix() {
        if (drawable == null || width <= 0 || height <= 0) {
            return;
        }

        final int dWidth = drawable.getIntrinsicWidth();
        final int dHeight = drawable.getIntrinsicHeight();
        // Negative intrinsic sizes count as matching. Inside the branch below both sizes are
        // positive, so there fits means the drawable is exactly the area's size and needs no
        // transform.
        final boolean fits = (dWidth < 0 || width == dWidth) &&
                (dHeight < 0 || height == dHeight);

        // Drawables with positive intrinsic sizes keep their own bounds and are placed by
        // drawMatrix. FIT_XY and sizeless drawables, such as a ColorDrawable, go to the final
        // branch and are stretched to the area.
        if (dWidth > 0 && dHeight > 0 && ScaleType.FIT_XY != scaleType) {
            drawable.setBounds(0, 0, dWidth, dHeight);
            if (ScaleType.MATRIX == scaleType) {
                drawMatrix.set(baseMatrix);
            } else if (fits) {
                drawMatrix.reset();
            } else if (ScaleType.CENTER == scaleType) {
                drawMatrix.set(baseMatrix);
                drawMatrix.setTranslate(Math.round((width - dWidth) * 0.5f), Math.round((height - dHeight) * 0.5f));
            } else if (ScaleType.CENTER_CROP == scaleType) {
                drawMatrix.set(baseMatrix);
                float dx = 0, dy = 0;
                float scale;
                // Cross-multiplied aspect comparison that avoids division; it is true when the
                // drawable is wider than the area. Example: 200x100 into 100x100 gives 20000 >
                // 10000, so scale is 1 and dx = (100 - 200) * 0.5 = -50, cropping 50 px off each
                // side.
                if (dWidth * height > width * dHeight) {
                    scale = (float) height / (float) dHeight;
                    dx = (width - dWidth * scale) * 0.5f;
                } else {
                    scale = (float) width / (float) dWidth;
                    dy = (height - dHeight * scale) * 0.5f;
                }
                drawMatrix.setScale(scale, scale);
                drawMatrix.postTranslate(Math.round(dx), Math.round(dy));
            } else if (ScaleType.CENTER_INSIDE == scaleType) {
                drawMatrix.set(baseMatrix);
                float scale;
                float dx;
                float dy;
                // Never scales up. Example: 400x200 into 100x100 gives scale min(0.25, 0.5) =
                // 0.25, dx = 0 and dy = round((100 - 50) * 0.5) = 25.
                if (dWidth <= width && dHeight <= height) {
                    scale = 1.0f;
                } else {
                    scale = Math.min((float) width / (float) dWidth, (float) height / (float) dHeight);
                }
                dx = Math.round((width - dWidth * scale) * 0.5f);
                dy = Math.round((height - dHeight * scale) * 0.5f);
                drawMatrix.setScale(scale, scale);
                drawMatrix.postTranslate(dx, dy);
            } else if (ScaleType.CROP_TOP == scaleType) {
                drawMatrix.set(baseMatrix);
                float scale;
                float dx = 0, dy = 0;
                // Same scale as CENTER_CROP, but a too-tall result keeps dy = 0, so the top edge
                // stays and the bottom is cropped.
                if (dWidth * height > width * dHeight) {
                    scale = (float) height / (float) dHeight;
                    dx = (width - dWidth * scale) * 0.5f;
                } else {
                    scale = (float) width / (float) dWidth;
                }
                drawMatrix.setScale(scale, scale);
                drawMatrix.postTranslate(Math.round(dx), Math.round(dy));
            } else if (ScaleType.CROP_BOTTOM == scaleType) {
                drawMatrix.set(baseMatrix);
                float scale;
                float dx = 0, dy;
                if (dWidth * height > width * dHeight) {
                    scale = (float) height / (float) dHeight;
                    dx = (width - dWidth * scale) * 0.5f;
                    dy = 0;
                } else {
                    scale = (float) width / (float) dWidth;
                    // Negative offset that aligns the scaled bottom edge with the area's bottom.
                    // Example: 100x300 into 100x100 gives scale 1 and dy = -200.
                    dy = height - dHeight * scale;
                }
                drawMatrix.setScale(scale, scale);
                drawMatrix.postTranslate(Math.round(dx), Math.round(dy));
            } else if (ScaleType.CROP_START == scaleType) {
                drawMatrix.set(baseMatrix);
                float scale;
                float dx = 0, dy = 0;
                // A too-wide result keeps dx = 0, so the left edge stays and the right side is
                // cropped.
                if (dWidth * height > width * dHeight) {
                    scale = (float) height / (float) dHeight;
                } else {
                    scale = (float) width / (float) dWidth;
                    dy = (height - dHeight * scale) * 0.5f;
                }
                drawMatrix.setScale(scale, scale);
                drawMatrix.postTranslate(Math.round(dx), Math.round(dy));
            } else if (ScaleType.CROP_END == scaleType) {
                drawMatrix.set(baseMatrix);
                float scale;
                float dx = 0, dy = 0;
                if (dWidth * height > width * dHeight) {
                    scale = (float) height / (float) dHeight;
                    // Aligns the scaled right edge with the area's right edge, cropping the left
                    // side.
                    dx = width - dWidth * scale;
                } else {
                    scale = (float) width / (float) dWidth;
                    dy = (height - dHeight * scale) * 0.5f;
                }
                drawMatrix.setScale(scale, scale);
                drawMatrix.postTranslate(Math.round(dx), Math.round(dy));
            } else {
                // Generate the required transform.
                srcRect.set(0, 0, dWidth, dHeight);
                dstRect.set(0, 0, width, height);
                drawMatrix.set(baseMatrix);
                // Reached by FIT_START, FIT_CENTER and FIT_END, which keep the aspect ratio and
                // align by the mapped ScaleToFit.
                drawMatrix.setRectToRect(srcRect, dstRect, toScaleToFit(scaleType));
            }
        } else {
            // Stretches the drawable over the whole area, so no matrix is needed.
            drawable.setBounds(0, 0, width, height);
            drawMatrix.reset();
        }
    }

    public void draw(Canvas canvas) {
        if (drawable == null) {
            return;
        }
        // Canvas state is saved only when something must be undone: the clip here, or the
        // concatenated matrix below.
        if (drawMatrix.isIdentity()) {
            if (clipToBounds) {
                canvas.save();
                canvas.clipRect(0, 0, width, height);
            }
            drawable.draw(canvas);
            if (clipToBounds) {
                canvas.restore();
            }
        } else {
            canvas.save();
            if (clipToBounds) {
                canvas.clipRect(0, 0, width, height);
            }
            // Concatenating after the clip keeps the clip in area coordinates, while the drawable
            // draws in the coordinates of its own bounds.
            canvas.concat(drawMatrix);
            drawable.draw(canvas);
            canvas.restore();
        }
    }

    public void notifyInvalidate() {
        if (invalidator != null) {
            invalidator.invalidate();
        }
    }

    /**
     * Maps the FIT_ modes onto Matrix alignment. Any other type yields FILL, which stretches as
     * FIT_XY does.
     */
    public final Matrix.ScaleToFit toScaleToFit(ScaleType scaleType) {
        switch (scaleType) {
            case FIT_START:
                return Matrix.ScaleToFit.START;
            case FIT_END:
                return Matrix.ScaleToFit.END;
            case FIT_CENTER:
                return Matrix.ScaleToFit.CENTER;
            default:
                return Matrix.ScaleToFit.FILL;
        }
    }

    public void setBitmap(Bitmap bitmap) {
        setDrawable(ResourceUtil.toBitmapDrawable(bitmap));
    }

    public void setColor(int color) {
        setDrawable(new ColorDrawable(color));
    }

    /**
     * Recomputes the matrix before invalidating, so the redraw uses the new placement.
     */
    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
        updateMatrix();
        notifyInvalidate();
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
        this.updateMatrix();
        this.notifyInvalidate();
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        this.updateMatrix();
        this.notifyInvalidate();
    }

    /**
     * Does not trigger a redraw by itself.
     */
    public void setInvalidator(Invalidator invalidator) {
        this.invalidator = invalidator;
    }

    public interface Invalidator {
        void invalidate();
    }
}
