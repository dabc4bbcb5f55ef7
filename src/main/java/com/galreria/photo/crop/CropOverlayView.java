package com.galreria.photo.crop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import imagecrop.CropHitTester;
import imagecrop.CropOptions;
import imagecrop.CropRectListener;
import imagecrop.CropShape;
import imagecrop.GuideVisibility;
import imagecrop.HitResult;

/**
 * Draws the crop window over the image and resizes it by its handles. cropRect is in this view's
 * coordinates.
 */
public class CropOverlayView extends View {

  /** crop rect current */
  public final RectF cropRect = new RectF();
  public final RectF drawRect = new RectF();
  public final Path ovalPath = new Path();
  public float sizePercent = 0.8f;
  public boolean fixedAspectRatio = false;
  public float aspectRatioValue = -1f;
  // force show grid lines
  public boolean forceGridLines = false;
  public CropShape cropShape;
  public GuideVisibility guideMode;
  public Paint shadowPaint;
  public Paint borderPaint;
  public int cornerOffset;
  public int cornerLength;
  public Paint cornerPaint;
  public Paint guidePaint;

  /**
   * Rect detector for handle selection
   */
  public final CropHitTester handleDetector = new CropHitTester(cropRect);

  /** Currently active handle during touch */
  public HitResult activeHandle;

  public CropRectListener listener;

  public CropOverlayView(Context context) {
    this(context, null);
  }

  public CropOverlayView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CropOverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * Get the current crop rect
   */
  public RectF getCropRect() {
    return cropRect;
  }

  /**
   * Get current aspect ratio
   */
  public float getAspectRatio() {
    return aspectRatioValue;
  }

  /**
   * Set fixed aspect ratio
   */
  public void setFixedAspectRatio(boolean fixed) {
    this.fixedAspectRatio = fixed;
  }

  public static Paint createFillPaint(int color) {
    Paint paint = new Paint();
    paint.setAntiAlias(true);
    paint.setColor(color);
    return paint;
  }

  public static Paint createStrokePaint(int color, int strokeWidth) {
    Paint paint = new Paint();
    paint.setAntiAlias(true);
    paint.setColor(color);
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(strokeWidth);
    return paint;
  }

  /**
   * Draw outside the crop window area.
   */
  public void drawOutsideShade(@NonNull Canvas canvas) {
    canvas.save();

    if (cropShape == CropShape.OVAL) {
      // Draw outside of oval in rectangle
      ovalPath.reset();
      ovalPath.addOval(cropRect, Path.Direction.CW);
      canvas.clipPath(ovalPath, Region.Op.DIFFERENCE);
    } else {
      // Draw outside of rectangle
      canvas.clipRect(cropRect, Region.Op.DIFFERENCE);
    }

    // The clip limits this to the area outside the crop, so the mask color, alpha included, only
    // darkens the surroundings.
    canvas.drawColor(shadowPaint.getColor());

    // Restoring removes the DIFFERENCE clip before the border and handles are drawn.
    canvas.restore();
  }

  /**
   * Draw the white crop window border lines.
   */
  public final void drawBorder(Canvas canvas) {
    float strokeWidth = borderPaint.getStrokeWidth();

    drawRect.set(cropRect);
    // Inset the rect to account for the border line stroke when shown.
    drawRect.inset(strokeWidth / 2, strokeWidth / 2);

    if (cropShape == CropShape.RECTANGLE) {
      canvas.drawRect(drawRect, borderPaint);
    } else {
      canvas.drawOval(drawRect, borderPaint);
    }
  }

  /**
   * Draw the corner handles on the border of the crop window.
   */
  public final void drawCorners(Canvas canvas) {
    float borderStrokeWidth = borderPaint != null ? borderPaint.getStrokeWidth() : 0;
    float cornerStrokeWidth = cornerPaint.getStrokeWidth();

    float halfStroke = cornerStrokeWidth / 2f;
    float handleInset = halfStroke;
    if (cropShape == CropShape.RECTANGLE) {
      // Only rectangles pull the handles in by cornerOffset.
      handleInset += cornerOffset;
    }
    // shift lines each handle up with the border's outer edge. offset extends each leg so the legs
    // meet squarely. Corner stroke 6 and border 2 give shift 2 and offset 5.
    float shift = (cornerStrokeWidth - borderStrokeWidth) / 2f;
    float offset = halfStroke + shift;

    // Draw the corner
    drawRect.set(cropRect);
    drawRect.inset(handleInset, handleInset);

    // Top left
    canvas.drawLine(
        drawRect.left - shift, drawRect.top - offset,
        drawRect.left - shift, drawRect.top + cornerLength, cornerPaint);
    canvas.drawLine(
        drawRect.left - offset, drawRect.top - shift,
        drawRect.left + cornerLength, drawRect.top - shift, cornerPaint);

    // Top right
    canvas.drawLine(
        drawRect.right + shift, drawRect.top - offset,
        drawRect.right + shift, drawRect.top + cornerLength, cornerPaint);
    canvas.drawLine(
        drawRect.right + offset, drawRect.top - shift,
        drawRect.right - cornerLength, drawRect.top - shift, cornerPaint);

    // Bottom left
    canvas.drawLine(
        drawRect.left - shift, drawRect.bottom + offset,
        drawRect.left - shift, drawRect.bottom - cornerLength, cornerPaint);
    canvas.drawLine(
        drawRect.left - offset, drawRect.bottom + shift,
        drawRect.left + cornerLength, drawRect.bottom + shift, cornerPaint);

    // Bottom right
    canvas.drawLine(
        drawRect.right + shift, drawRect.bottom + offset,
        drawRect.right + shift, drawRect.bottom - cornerLength, cornerPaint);
    canvas.drawLine(
        drawRect.right + offset, drawRect.bottom + shift,
        drawRect.right - cornerLength, drawRect.bottom + shift, cornerPaint);
  }

  /**
   * Draw the guidelines of the crop window.
   */
  public final void drawGuidelines(Canvas canvas) {
    // Guides are skipped when the window is too small to divide usefully.
    if (!handleDetector.isLargeEnough()) {
      return;
    }

    float offset = borderPaint.getStrokeWidth();
    drawRect.set(cropRect);
    drawRect.inset(offset, offset);

    float colLength = drawRect.width() / 3f;
    float rowHeight = drawRect.height() / 3f;

    if (cropShape == CropShape.OVAL) {
      float a = drawRect.width() / 2f - offset;
      float b = drawRect.height() / 2f - offset;

      float x = (colLength);
      // Each vertical guide is cut to the ellipse, with half-height b·sin(acos((a−x)/a)). With a =
      // b = 150 and x = 100, that gives about 141.4.
      float y = (float) (b * Math.sin(Math.acos((a - x) / a)));
      float top = drawRect.top + b - y;
      float bottom = drawRect.bottom - b + y;

      // Draw vertical guidelines.
      float x1 = drawRect.left + colLength;
      canvas.drawLine(x1, top, x1, bottom, guidePaint);
      float x2 = drawRect.right - colLength;
      canvas.drawLine(x2, top, x2, bottom, guidePaint);

      // Draw horizontal guidelines.
      float y1 = drawRect.top + rowHeight;
      float x3 = (float) (a * Math.cos(Math.asin((b - rowHeight) / b)));
      float left = drawRect.left + a - x3;
      float right = drawRect.right - a + x3;
      canvas.drawLine(left, y1, right, y1, guidePaint);
      float y2 = drawRect.bottom - rowHeight;
      canvas.drawLine(left, y2, right, y2, guidePaint);
    } else {
      // Draw vertical guidelines.
      float x1 = drawRect.left + colLength;
      float y1 = drawRect.right - colLength;
      canvas.drawLine(x1, drawRect.top, x1, drawRect.bottom, guidePaint);
      canvas.drawLine(y1, drawRect.top, y1, drawRect.bottom, guidePaint);

      // Draw horizontal guidelines.
      float x2 = drawRect.top + rowHeight;
      float y2 = drawRect.bottom - rowHeight;
      canvas.drawLine(drawRect.left, x2, drawRect.right, x2, guidePaint);
      canvas.drawLine(drawRect.left, y2, drawRect.right, y2, guidePaint);
    }
  }

  /**
   * Select a handle for touch - check if touch is on any handle
   */
  public final boolean selectHandle(float x, float y) {
    activeHandle = handleDetector.hitTest(x, y);

    // false is returned when no handle is hit. Android then stops sending this gesture here, and
    // the touch can reach the image view beneath.
    if (activeHandle != null) {
      invalidate();
      return true;
    }
    return false;
  }

  /**
   * Drag handle - move the active handle
   */
  public final boolean dragHandle(float x, float y) {
    if (activeHandle == null) {
      return false;
    }
    // The handle moves cropRect directly, given the view size and the aspect settings. Listeners
    // hear of it on every move and again on release.
    activeHandle.drag(cropRect, x, y, getWidth(), getHeight(), fixedAspectRatio, aspectRatioValue);
    notifyCropChanged();
    invalidate();
    return true;
  }

  /**
   * Release handle - end the drag operation
   */
  public final boolean releaseHandle() {
    if (activeHandle == null) {
      return false;
    }
    activeHandle = null;
    // Notify listener that crop rect changed
    if (listener != null) {
      listener.onCropRectChanged(cropRect);
    }
    invalidate();
    return true;
  }

  /**
   * Notify listener that crop rect has changed
   */
  public final void notifyCropChanged() {
    if (listener != null) {
      listener.onCropRectChanged(cropRect);
    }
  }

  /**
   * Reset the crop window to the initial state.
   */
  public void resetCropRect() {
    // Only the fixed flag is cleared. The last aspect ratio is still used for the new layout.
    fixedAspectRatio = false;
    layoutCropWindow();
  }

  /**
   * Set the aspect ratio to an arbitrary value (e.g., 4/3, 16/9)
   * Fixed aspect ratio is automatically enabled
   */
  public void applyAspectRatio(float numerator, float denominator) {
    setAspectRatio(numerator / denominator);
    // setAspectRatio relayouts before the flag is set. layoutCropWindow does not read the flag, so
    // this order does not matter. 16 and 9 give 1.778.
    setFixedAspectRatio(true);
  }

  @SuppressLint("ClickableViewAccessibility")
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Before the first layout there is no window, so touches are passed on.
    if (cropRect.isEmpty()) {
      return false;
    }

    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        return selectHandle(event.getX(), event.getY());
      case MotionEvent.ACTION_MOVE:
        return dragHandle(event.getX(), event.getY());
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        return releaseHandle();
      default:
        return false;
    }
  }

  @Override
  public void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    layoutCropWindow();
  }

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    // Shade is drawn first and the border and corners last, so the handles always stay on top.
    drawOutsideShade(canvas);

    // Determine whether to draw guidelines
    boolean showGuidelines = guideMode == GuideVisibility.ON || forceGridLines;
    if (guideMode == GuideVisibility.ON_TOUCH && activeHandle != null) {
      showGuidelines = true;
    }

    if (showGuidelines) {
      drawGuidelines(canvas);
    }

    drawBorder(canvas);
    drawCorners(canvas);
  }

  /**
   * Layout the crop window based on the view size and current aspect ratio
   */
  public final void layoutCropWindow() {
    int width = getWidth();
    int height = getHeight();

    if (width <= 0 || height <= 0) {
      return;
    }

    // Calculate the initial crop window size as a share of the view
    float initialWidth = width * sizePercent;
    float initialHeight = height * sizePercent;

    // Center the crop window
    float left = (width - initialWidth) / 2f;
    float top = (height - initialHeight) / 2f;

    // Fit the aspect ratio inside the initial area
    if (initialWidth / aspectRatioValue > initialHeight) {
      // Width-constrained
      float newWidth = initialHeight * aspectRatioValue;
      float offsetX = (initialWidth - newWidth) / 2f;
      cropRect.set(0, 0, newWidth, initialHeight);
      cropRect.offset(offsetX, 0);
    } else {
      // Height-constrained
      float newHeight = initialWidth / aspectRatioValue;
      float offsetY = (initialHeight - newHeight) / 2f;
      cropRect.set(0, 0, initialWidth, newHeight);
      cropRect.offset(0, offsetY);
    }

    // Center the rect
    cropRect.offset(left, top);

    // Notify listener
    notifyCropChanged();
  }

  public void applyOptions(CropOptions options) {
    handleDetector.applyOptions(options);
    sizePercent = options.aspectScale;
    // The cap keeps the initial window within the view. The options only trigger a redraw, not a
    // relayout.
    if (sizePercent > 1) {
      sizePercent = 1f;
    }
    cropShape = options.shape;
    guideMode = options.guideMode;

    shadowPaint = createFillPaint(options.maskColor);
    borderPaint = createStrokePaint(options.overlayColor, options.cornerWidth);
    // handle
    cornerOffset = options.handleRadius;
    cornerLength = options.handleLength;
    cornerPaint = createStrokePaint(options.handleColor, options.handleStrokeWidth);
    guidePaint = createStrokePaint(options.borderColor, options.borderWidth);
    fixedAspectRatio = options.fixedAspect;
    // The float cast makes this real division, so 4 and 3 give 1.333, not 1.
    aspectRatioValue = (float) options.strokeWidth / options.guideWidth;
    postInvalidate();
  }

  // set crop mode
  public void setCropShape(CropShape cropShape) {
    this.cropShape = cropShape;
    this.postInvalidate();
  }

  // set the aspect ratio and relayout the crop window
  public void setAspectRatio(float aspectRatioValue) {
    this.aspectRatioValue = aspectRatioValue;
    layoutCropWindow();
    postInvalidate();
  }

  public void setForceGridLines(boolean flag) {
    forceGridLines = flag;
    invalidate();
  }

  public void setListener(CropRectListener listener) {
    this.listener = listener;
  }

  /**
   * Check if currently dragging a handle
   */
  public boolean hasActiveHandle() {
    return activeHandle != null;
  }
}
