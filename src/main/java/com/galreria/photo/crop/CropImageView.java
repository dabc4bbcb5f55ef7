/*
 * A matrix-driven image view for cropping that keeps one draw matrix mapping the bitmap into view
 * pixels. Every matrix change goes through setImageMatrix, which also refreshes the image's mapped
 * corners and mapped center. Pinch and drag gestures reach onScroll and onScale, which
 * post-multiply that matrix. On touch up, centerImage tests whether the image still covers the
 * crop rect and pans or zooms it back, usually through a posted ZoomAnimation. Coverage tests
 * rotate both shapes back by the image angle, with flips allowed for, and compare bounding boxes.
 * setImageBitmap must supply source corners before layoutImage sets the crop rect, scale limits
 * and a covering fit.
 */
package com.galreria.photo.crop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import imagecrop.AngleListener;
import imagecrop.CropSaver;
import imagecrop.Easing;
import imagecrop.FloatArrayPool;

import java.lang.ref.WeakReference;

/**
 * Receives the gesture callbacks itself, so touch input and programmatic calls such as rotateBy,
 * zoomTo and centerImage all edit the same drawMatrix.
 */
public class CropImageView extends AppCompatImageView
    implements TouchGestureHandler.TransformListener {

  /**
   * shared buffer for reading matrix values
   */
  public static final float[] MATRIX_VALUES = new float[9];

  /**
   * Created in the constructor and fed every MotionEvent from onTouchEvent.
   */
  public final TouchGestureHandler touchHandler;

  /**
   * 4 corners of image
   */
  public final float[] imageCorners = new float[8];
  /**
   * mapped center of image
   */
  public final float[] imageOrigin = new float[2];
  /**
   * 4 corners source
   */
  public final float[] imageCornersSource = new float[8];
  /**
   * center of src image
   */
  public final float[] imageCenter = new float[2];

  /** Current draw matrix used for display and transformation operations */
  public final Matrix drawMatrix = new Matrix();
  /** Temporary matrix for calculations and transformations */
  public final Matrix tempMatrix = new Matrix();

  /** Rotation angle last set through setRotateAngle */
  public float rotateAngle = 0f;

  /**
   * Set by updateScaleLimits to ten times minScale; onScale refuses any enlarging step that would
   * pass it.
   */
  public float maxScale;
  /**
   * Smallest ratio of a crop side to a bitmap side, computed by updateScaleLimits; onScale refuses
   * any shrinking step that would go below it.
   */
  public float minScale;
  /**
   * Bitmap width divided by height, set in setImageBitmap and passed to the listener.
   */
  public float imageAspect;

  /**
   * Kept so reset and layoutImage can rebuild from the same pixels; layoutImage does nothing while
   * it is null.
   */
  public Bitmap bitmap;
  /**
   * crop rect
   */
  public final RectF cropRect = new RectF();
  /**
   * center animation
   */
  public Runnable animator;
  /**
   * pending task
   */
  public Runnable pendingTask = null;
  /**
   * listener notified of the image aspect
   */
  public AngleListener listener;
  /**
   * flipped vertical
   */
  public boolean flippedVertical;
  /**
   * flipped horizontal
   */
  public boolean flippedHorizontal;

  /**
   * pool of temporary point arrays
   */
  public final FloatArrayPool floatArrayPool = new FloatArrayPool();

  public CropImageView(Context context) {
    this(context, null);
  }

  public CropImageView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    // The overridden setScaleType throws for anything but MATRIX, and MATRIX is what makes the
    // view draw with the image matrix.
    setScaleType(ImageView.ScaleType.MATRIX);

    // Initialize TouchGestureHandler
    touchHandler = new TouchGestureHandler(context);
    // Pinch and drag gestures call back into onScroll, onScale and onRotate. Touch rotation is
    // off, so rotation only changes through rotateBy and setRotateAngle.
    touchHandler.setListener(this);
    touchHandler.setRotationEnabled(false);
  }

  /**
   * TransformListener implementation - called by TouchGestureHandler
   */
  @Override
  public void onScroll(float dx, float dy) {
    // Zero moves are skipped, so the matrix is not reapplied and the corners are not remapped.
    if (dx != 0 || dy != 0) {
      drawMatrix.postTranslate(dx, dy);
      setImageMatrix(drawMatrix);
    }
  }

  /**
   * TransformListener implementation - called by TouchGestureHandler
   */
  @Override
  public void onScale(float scale, float px, float py) {
    // A step is applied whole or refused whole, never clamped. With scale 2 and maxScale 10, a
    // factor of 6 would give 12, so nothing happens. A factor of exactly 1 matches neither branch.
    if (scale > 1 && getScale() * scale <= getMaxScale()) {
      drawMatrix.postScale(scale, scale, px, py);
      setImageMatrix(drawMatrix);
    } else if (scale < 1 && getScale() * scale >= getMinScale()) {
      drawMatrix.postScale(scale, scale, px, py);
      setImageMatrix(drawMatrix);
    }
  }

  /**
   * TransformListener implementation - called by TouchGestureHandler
   */
  @Override
  public void onRotate(float angleDelta, float px, float py) {
    if (angleDelta != 0) {
      // Apply rotation around the given pivot
      drawMatrix.postRotate(angleDelta, px, py);
      setImageMatrix(drawMatrix);
    }
  }

  /**
   * Rotation of a matrix in degrees
   */
  public static float getMatrixRotation(@NonNull Matrix matrix) {
    // radians to degrees
    return (float) -(Math.atan2(getMatrixValue(matrix, Matrix.MSKEW_X),
        getMatrixValue(matrix, Matrix.MSCALE_X)) * 57.29577951308232);
  }

  /**
   * Scale of a matrix
   */
  public static float getMatrixScale(@NonNull Matrix matrix) {
    // Length of the transformed x axis, so rotation and mirroring do not change it. A 90 degree
    // turn at scale 2 has MSCALE_X 0 and MSKEW_Y 2, giving 2.
    return (float) Math.sqrt(Math.pow(getMatrixValue(matrix, Matrix.MSCALE_X), 2.0)
        + Math.pow(getMatrixValue(matrix, Matrix.MSKEW_Y), 2.0));
  }

  /**
   * Single value of a matrix
   */
  public static float getMatrixValue(@NonNull Matrix matrix, int index) {
    // All instances share this one static array, and each getter refills it, so each value must be
    // read out before the next getter call.
    float[] values = MATRIX_VALUES;
    matrix.getValues(values);
    return values[index];
  }

  /**
   * X translation of a matrix
   */
  public static float getMatrixTranslateX(@NonNull Matrix matrix) {
    float[] values = MATRIX_VALUES;
    matrix.getValues(values);
    return values[Matrix.MTRANS_X];
  }

  /**
   * Y translation of a matrix
   */
  public static float getMatrixTranslateY(@NonNull Matrix matrix) {
    float[] values = MATRIX_VALUES;
    matrix.getValues(values);
    return values[Matrix.MTRANS_Y];
  }

  /**
   * Get current rotation angle
   */
  public float getRotateAngle() {
    // Read from the matrix, so it includes every rotation applied to it, while the rotateAngle
    // field only tracks setRotateAngle.
    return getMatrixRotation(drawMatrix);
  }

  /**
   * Get current image rect
   */
  public RectF getImageRect() {
    // Axis-aligned bounding box of the four mapped corners, which for a rotated image is larger
    // than the image itself.
    return CropSaver.pointsToRect(imageCorners);
  }

  /**
   * Check if image is inside crop rect
   */
  public final boolean isImageInsideCrop() {
    return isInsideCrop(imageCorners);
  }

  /**
   * get overflow correction for inside crop definition
   */
  public final float[] getOverflowCorrection() {
    // Rotates the image corners and the crop corners into the image's own axes, so both can be
    // compared as plain boxes.
    float invertAngle = getInvertAngle();
    // rotate invert transform
    tempMatrix.reset();
    tempMatrix.setRotate(invertAngle);
    float[] image = floatArrayPool.acquire();
    float[] crop = floatArrayPool.acquire();
    System.arraycopy(imageCorners, 0, image, 0, imageCorners.length);
    CropSaver.rectToPoints(cropRect, crop);
    tempMatrix.mapPoints(image);
    tempMatrix.mapPoints(crop);

    RectF imageRect = CropSaver.pointsToRect(image);
    RectF cropRect = CropSaver.pointsToRect(crop);
    // Both pooled arrays go back only after pointsToRect has produced the boxes; the returned
    // corrections array is a fresh allocation.
    floatArrayPool.release(image);
    floatArrayPool.release(crop);
    // A positive left or top gap, or a negative right or bottom gap, means the image edge lies
    // inside the crop. Example: image box 20..620 and crop 10..600 give left 10 and right 20, so
    // the corrections are 10 and 0.
    float left = imageRect.left - cropRect.left;
    float top = imageRect.top - cropRect.top;
    float right = imageRect.right - cropRect.right;
    float bottom = imageRect.bottom - cropRect.bottom;
    float[] corrections = new float[4];
    corrections[0] = left > 0 ? left : 0;
    corrections[1] = top > 0 ? top : 0;
    corrections[2] = right < 0 ? right : 0;
    corrections[3] = bottom < 0 ? bottom : 0;
    // rotate back
    tempMatrix.reset();
    // Maps the (left, top) and (right, bottom) pairs back as pure rotations without translation,
    // so they become screen-space offsets that centerImage can sum.
    tempMatrix.setRotate(-invertAngle);
    tempMatrix.mapPoints(corrections);
    return corrections;
  }

  /**
   * get invert angle of current rotate angle
   */
  private float getInvertAngle() {
    // With exactly one flip the mirrored matrix reports the supplementary angle, so it is replaced
    // by 180 minus the angle. For example 30 becomes 150, and the method returns -150.
    float angle = getMatrixRotation(drawMatrix);
    // if flip one side,then rotation transform should be 180-angle
    if (flippedHorizontal && !flippedVertical
        || !flippedHorizontal && flippedVertical) {
      angle = 180 - angle;
    }
    return -angle;
  }

  /**
   * Update limit scale values
   */
  public final void updateScaleLimits() {
    Drawable drawable = getDrawable();
    if (drawable == null) {
      return;
    }
    // The crop may meet the bitmap in either orientation, so all four side ratios are tried. Crop
    // 800x600 on a 4000x3000 bitmap gives 0.2, 0.2667, 0.2 and 0.15, so minScale is 0.15 and
    // maxScale is 1.5.
    float srcWidth = drawable.getIntrinsicWidth();
    float srcHeight = drawable.getIntrinsicHeight();
    float xScale = cropRect.width() / srcWidth;
    float yScale = cropRect.width() / srcHeight;
    float xScale2 = cropRect.height() / srcHeight;
    float yScale2 = cropRect.height() / srcWidth;
    minScale = Math.min(Math.min(xScale, yScale), Math.min(xScale2, yScale2));
    maxScale = minScale * 10;
  }

  /**
   * center image
   */
  public void centerImage(boolean animate) {
    // With no laid-out size, or an image that already covers the crop, nothing is moved and no
    // animation is posted.
    int w = getWidth();
    int h = getHeight();
    if (w <= 0 || h <= 0) {
      return;
    }

    if (isImageInsideCrop()) {
      return;
    }

    // image is out side of crop
    // we should move outside to inside
    // animation then scale
    float[] origin = imageOrigin;
    float startX = origin[0];
    float startY = origin[1];
    float deltaX;
    float deltaY;

    float scale = getScale();
    float deltaScale = 0;
    // First tries moving the image center onto the crop center, then tests a translated copy of
    // the corners without touching the matrix.
    deltaX = cropRect.centerX() - startX;
    deltaY = cropRect.centerY() - startY;

    // check deltaX,deltaY
    tempMatrix.reset();
    tempMatrix.setTranslate(deltaX, deltaY);
    float[] corners = floatArrayPool.acquire();
    System.arraycopy(imageCorners, 0, corners, 0, imageCorners.length);
    tempMatrix.mapPoints(corners);
    boolean isInside = isInsideCrop(corners);
    floatArrayPool.release(corners);
    // Even when centered, the image cannot cover the crop, so a zoom is needed. The rotated crop's
    // bounding box is compared with the image's box. Example: crop box 600x400 and image box
    // 500x450 give ratios 1.2 and 0.889; at scale 0.5, deltaScale is 0.1.
    if (!isInside) {
      RectF crop = new RectF(cropRect);
      // rotate to crop to invert degrees
      tempMatrix.reset();
      tempMatrix.setRotate(-getInvertAngle());
      tempMatrix.mapRect(crop);
      float srcWidth = CropSaver.pointsWidth(imageCorners);
      float srcHeight = CropSaver.pointsHeight(imageCorners);
      float xScale = crop.width() / srcWidth;
      float yScale = crop.height() / srcHeight;
      float scaleX = Math.max(xScale, yScale);
      deltaScale = scale * scaleX - scale;
    } else {
      // Translation alone is enough, so the center-to-center move is swapped for the smaller move
      // that closes only the gaps. Corrections of 10 and 0 give deltaX -10.
      float[] corrections = getOverflowCorrection();
      deltaX = -(corrections[0] + corrections[2]);
      deltaY = -(corrections[1] + corrections[3]);
    }

    if (animate) {
      // Any earlier animation is unposted first so two runnables never pan the same matrix.
      if (animator != null) {
        removeCallbacks(animator);
      }
      // isInside becomes keepScale, so the animation zooms only in the branch that computed
      // deltaScale.
      animator = new ZoomAnimation(this, 300, startX, startY, deltaX, deltaY,
          scale, deltaScale, isInside);
      post(animator);
    } else {
      // The pan comes first and the zoom pivots on the crop center, so the zoom does not undo the
      // pan.
      onScroll(deltaX, deltaY);
      if (!isInside) {
        zoomTo(scale + deltaScale, cropRect.centerX(), cropRect.centerY());
      }
    }
  }

  /**
   * is point (x,y) inside cropped definition
   */
  public final boolean isInsideCrop(float[] points) {
    // Works for the current corners and for trial corners alike. True only when the image's box,
    // in image axes, contains the crop's box.
    float invertAngle = getInvertAngle();
    tempMatrix.reset();
    tempMatrix.setRotate(invertAngle);
    float[] point = floatArrayPool.acquire();
    float[] cropP = floatArrayPool.acquire();
    System.arraycopy(points, 0, point, 0, points.length);
    tempMatrix.mapPoints(point);
    CropSaver.rectToPoints(cropRect, cropP);
    tempMatrix.mapPoints(cropP);
    RectF imageRectF = CropSaver.pointsToRect(point);
    RectF cropRectF = CropSaver.pointsToRect(cropP);
    floatArrayPool.release(point);
    floatArrayPool.release(cropP);
    return imageRectF.contains(cropRectF);
  }

  public void setListener(@Nullable AngleListener listener) {
    this.listener = listener;
  }

  public void cancelPending() {
    removeCallbacks(animator);
    removeCallbacks(pendingTask);
  }

  /** reset to initial state */
  public void reset() {
    // The flags and angle are cleared before layoutImage rebuilds an unflipped, unrotated matrix.
    // Setting the same bitmap again recomputes the source corners and notifies the listener.
    flippedHorizontal = false;
    flippedVertical = false;
    rotateAngle = 0;
    setImageBitmap(bitmap);
    layoutImage();
  }

  public void rotateBy(float angle) {
    // Pivots on the crop center, so the part of the image under the crop window stays in place.
    onRotate(angle, cropRect.centerX(), cropRect.centerY());
  }

  public void zoomTo(float scale, float centerX, float centerY) {
    // The target is an absolute scale, turned into a relative factor. onScale still enforces the
    // minimum.
    if (scale <= getMaxScale()) {
      // Example: current scale 0.5 and target 0.6 give a factor of 1.2 for onScale.
      onScale(scale / getScale(), centerX, centerY);
    }
  }

  public boolean isFlippedHorizontal() {
    return flippedHorizontal;
  }

  public boolean isFlippedVertical() {
    return flippedVertical;
  }

  /**
   * Set rotate angle of image
   */
  public void setRotateAngle(float angle) {
    // Only the difference from the last stored angle is applied. Going from 10 to 25 rotates by
    // 15.
    rotateBy(angle - this.rotateAngle);
    rotateAngle = angle;
  }

  /**
   * flip image to horizontal direction
   */
  public void flipHorizontal() {
    flippedHorizontal = !flippedHorizontal;
    // Angle, scale and translation are captured before the reset below erases them; each getter
    // call refills the shared values array.
    float rotateAngle = getRotateAngle();
    float scale = getScale();
    float tx = getMatrixTranslateX(drawMatrix);
    float ty = getMatrixTranslateY(drawMatrix);
    drawMatrix.reset();
    // The mirror pivots on the bitmap center in source pixels, before rotation, scale and the
    // saved translation are applied again.
    drawMatrix.postScale(-1, 1, imageCenter[0], imageCenter[1]);
    drawMatrix.postRotate(rotateAngle);
    if (flippedHorizontal ^ flippedVertical) {
      drawMatrix.postScale(scale, scale);
    } else {
      drawMatrix.postScale(scale, -scale);
    }
    drawMatrix.postTranslate(tx, ty);
    setImageMatrix(drawMatrix);
    // Restoring only the old translation can leave the crop uncovered, so the image is recentered
    // with animation.
    centerImage(true);
  }

  /**
   * flip image to vertical direction
   */
  public void flipVertical() {
    flippedVertical = !flippedVertical;
    // Same rebuild as flipHorizontal, but with a vertical mirror about the bitmap center.
    float rotateAngle = getRotateAngle();
    float scale = getScale();
    float tx = getMatrixTranslateX(drawMatrix);
    float ty = getMatrixTranslateY(drawMatrix);
    drawMatrix.reset();
    drawMatrix.postScale(1, -1, imageCenter[0], imageCenter[1]);
    drawMatrix.postRotate(rotateAngle);
    if (flippedVertical ^ flippedHorizontal) {
      drawMatrix.postScale(scale, scale);
    } else {
      drawMatrix.postScale(scale, -scale);
    }
    drawMatrix.postTranslate(tx, ty);
    setImageMatrix(drawMatrix);
    centerImage(true);
  }

  @Override
  public void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);

    // layoutImage rebuilds the matrix from scratch, so the flags and the angle are cleared with it.
    flippedHorizontal = false;
    flippedVertical = false;
    rotateAngle = 0;
    // Returns at once when no bitmap is set yet; setImageBitmap alone does not lay out the image.
    layoutImage();
  }

  @SuppressLint("ClickableViewAccessibility")
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    int action = event.getActionMasked();

    // Cancel pending animations on new touch
    if (action == MotionEvent.ACTION_DOWN) {
      // Stops a running recenter animation so it does not fight the finger.
      cancelPending();
    }

    // Handle touch events through TouchGestureHandler
    touchHandler.onTouchEvent(event);

    // Center image after touch up
    if (action == MotionEvent.ACTION_UP) {
      // After the finger lifts, the image is pulled back to cover the crop rect.
      centerImage(true);
    }

    // Claiming ACTION_DOWN makes the view receive the rest of the gesture, which the handler
    // needs.
    return true;
  }

  /**
   * Layout the image based on the crop rect
   */
  public final void layoutImage() {
    if (bitmap == null) {
      return;
    }

    float bitmapWidth = bitmap.getWidth();
    float bitmapHeight = bitmap.getHeight();
    int viewWidth = getWidth();
    int viewHeight = getHeight();

    // Calculate proper size for centering and initial positioning
    int drawWidth = viewWidth;
    // Fits the bitmap to the view width first, then by height if it is too tall. In a 1080x1920
    // view a 4000x3000 bitmap gets 1080x810 at top 555. The int casts truncate.
    int drawHeight = (int) (viewWidth / (bitmapWidth / bitmapHeight));
    // If height is too big, recalculate based on height
    if (drawHeight > viewHeight) {
      drawHeight = viewHeight;
      drawWidth = (int) (viewHeight * (bitmapWidth / bitmapHeight));
    }

    // Calculate crop rect centered in view
    int cropLeft = (viewWidth - drawWidth) / 2;
    int cropTop = (viewHeight - drawHeight) / 2;
    int cropRight = cropLeft + drawWidth;
    int cropBottom = cropTop + drawHeight;
    // The crop rect starts equal to the area where the fitted image is shown.
    cropRect.set(cropLeft, cropTop, cropRight, cropBottom);

    // Update scale limits based on crop rect
    updateScaleLimits();

    // Fit the image to crop rect
    fitImage(bitmapWidth, bitmapHeight);
  }

  /**
   * Fit the image to the crop rect
   */
  public final void fitImage(float w, float h) {
    float vw = cropRect.width();
    float vh = cropRect.height();
    // Calculate the scale to fill the crop rect
    float fScale = Math.max(cropRect.width() / w, cropRect.height() / h);
    float tx = cropRect.left + (vw - w * fScale) / 2;
    float ty = cropRect.top + (vh - h * fScale) / 2;
    drawMatrix.reset();
    // The scale comes before the translation, so tx and ty are in view pixels.
    drawMatrix.postScale(fScale, fScale);
    drawMatrix.postTranslate(tx, ty);
    setImageMatrix(drawMatrix);
  }

  /**
   * Set crop rect
   */
  public void setCropRect(RectF rect) {
    // The scale limits are refreshed before recentering, because centerImage's zoom goes through
    // the limits in zoomTo and onScale.
    cropRect.set(rect);
    updateScaleLimits();
    // Center image with animation
    centerImage(true);
  }

  @Override
  public void setImageDrawable(@Nullable Drawable drawable) {
    // A null drawable fails this test too. setImageBitmap passes, because ImageView wraps the
    // bitmap in a BitmapDrawable before calling this.
    if (!(drawable instanceof BitmapDrawable)) {
      throw new IllegalArgumentException("un support method,use setImageBitmap instead");
    }
    super.setImageDrawable(drawable);
  }

  @Override
  public void setImageResource(int resId) {
    throw new IllegalArgumentException("un support method,use setImageBitmap instead");
  }

  @Override
  public void setImageURI(@Nullable Uri uri) {
    throw new IllegalArgumentException("un support method,use setImageBitmap instead");
  }

  @Override
  public void setImageBitmap(Bitmap bm) {
    super.setImageBitmap(bm);
    bitmap = bm;
    // The source corners span (0,0) to (w,h) in bitmap pixels. The matrix is left unchanged here,
    // so the mapped corners update on the next setImageMatrix.
    int w = bitmap.getWidth();
    int h = bitmap.getHeight();
    float width = w;
    float height = h;
    imageAspect = width / height;
    RectF rectF = new RectF(0, 0, width, height);
    CropSaver.rectToPoints(rectF, imageCornersSource);
    imageCenter[0] = rectF.centerX();
    imageCenter[1] = rectF.centerY();
    if (listener != null) {
      listener.onImageAspectChanged(imageAspect);
    }
  }

  @Override
  public void setImageMatrix(Matrix matrix) {
    // Every path that changes the matrix ends here, which keeps imageCorners and imageOrigin in
    // step with what is drawn. When drawMatrix itself is passed, the copy changes nothing.
    super.setImageMatrix(matrix);
    drawMatrix.set(matrix);
    drawMatrix.mapPoints(imageCorners, imageCornersSource);
    drawMatrix.mapPoints(imageOrigin, imageCenter);
  }

  @Override
  public void setScaleType(ImageView.ScaleType scaleType) {
    // Any scale type other than MATRIX is rejected, because all positioning is done through
    // drawMatrix.
    if (scaleType != ImageView.ScaleType.MATRIX) {
      throw new IllegalArgumentException("only support matrix type");
    }
    super.setScaleType(scaleType);
  }

  public Bitmap getBitmap() {
    return bitmap;
  }

  public RectF getCropRect() {
    return cropRect;
  }

  public float getImageAspect() {
    return imageAspect;
  }

  public float getMaxScale() {
    return maxScale;
  }

  public float getMinScale() {
    return minScale;
  }

  public float getScale() {
    return getMatrixScale(drawMatrix);
  }

  /**
   * This helper and the two below let ZoomAnimation read live view state on each frame.
   */
  public static float[] getImageOrigin(CropImageView view) {
    return view.imageOrigin;
  }

  public static RectF getCropRectOf(CropImageView view) {
    return view.cropRect;
  }

  public static boolean isImageInsideCropOf(CropImageView view) {
    return view.isImageInsideCrop();
  }

  public static class ZoomAnimation implements Runnable {
    /**
     * A weak reference, so a queued frame does not keep a detached view alive; run stops once it
     * is cleared.
     */
    public final WeakReference<CropImageView> viewRef;
    public final long duration;
    public final long startTime;
    public final float startX;
    public final float startY;
    public final float deltaX;
    public final float deltaY;
    public final float startScale;
    public final float deltaScale;
    /**
     * True when translation alone restores coverage, so run skips zooming.
     */
    public final boolean keepScale;

    public ZoomAnimation(CropImageView v, long duration, float startX, float startY, float deltaX,
        float deltaY, float startScale, float deltaScale, boolean keepScale) {
      this.viewRef = new WeakReference<>(v);
      this.duration = duration;
      this.startTime = System.currentTimeMillis();
      this.startX = startX;
      this.startY = startY;
      this.deltaX = deltaX;
      this.deltaY = deltaY;
      this.startScale = startScale;
      this.deltaScale = deltaScale;
      this.keepScale = keepScale;
    }

    @Override
    public void run() {
      CropImageView image = viewRef.get();
      if (image == null) {
        return;
      }
      long now = System.currentTimeMillis();
      // Elapsed time is capped at the duration, and the eased offsets run from 0 up to the deltas.
      float currentMs = Math.min(duration, now - startTime);
      float x = Easing.easeOut(currentMs, 0, deltaX, duration);
      float y = Easing.easeOut(currentMs, 0, deltaY, duration);
      float z = Easing.easeInOut(currentMs, 0, deltaScale, duration);
      if (currentMs < duration) {
        // Applies only the part of the eased offset not yet covered by the origin's movement. If
        // the target is 30 and the origin has moved 25, the image scrolls 5.
        image.onScroll(x - (getImageOrigin(image)[0] - startX), y - (getImageOrigin(image)[1] - startY));
        if (!keepScale) {
          // zoomTo takes an absolute target, so the zoom converges even if an earlier frame's step
          // was refused.
          image.zoomTo(startScale + z, getCropRectOf(image).centerX(), getCropRectOf(image).centerY());
        }
        // Reposting stops as soon as the image covers the crop, and stops once the elapsed time
        // reaches the duration.
        if (!isImageInsideCropOf(image)) {
          // continue
          image.post(this);
        }
      }
    }
  }

}
