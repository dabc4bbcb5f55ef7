/*
 * Collects the settings for one Glide load in public mutable fields and fluent setters.
 * buildRequest turns those settings into a Glide RequestBuilder, and loadSync, into or
 * intoCallback then run it. load and loadWithSize reset most settings and set a default override
 * size. They must therefore be called before the other setters, or those setters' values are lost.
 * overrideSize and setPreserveAspectRatio work on the same two override fields, and the clamp that
 * maxBound imposes is applied at the moment either of them is called.
 */
package app.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.io.File;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import app.thread.ScreenInfo;
import app.thread.ThreadUtils;




import core.ActivityHolder;

public class ImageRequestBuilder<T> {
    /**
     * The decoded type passed to Glide's as(). buildRequest also checks it to add decode options
     * for Bitmap, File and GifDrawable.
     */
    public final Class<T> resourceClass;
    // 数据源
    public Object model;
    // placeholder/fallback图片内容和Res Id
    public Drawable placeholder, fallback;
    /**
     * A value of 0 means not set. setPlaceholder and setPlaceholderId each clear the other so that
     * only one kind is kept; the fallback pair has no such setters.
     */
    public int placeholderId, fallbackId;
    // override
    public int overrideWidth, overrideHeight;
    /**
     * While this is true, every overrideSize call shrinks the size against maxBound.
     */
    public boolean preserveAspectRatio;
    /**
     * Used only by setPreserveAspectRatio, as the largest short side allowed. The constructor sets
     * it to 720, and loadWithSize never resets it.
     */
    public int maxBound;

    // skipMemoryCache
    public boolean skipMemoryCache = false;
    // diskCacheStrategy
    public boolean fullDiskCache = false;
    // downsample strategy
    public DownsampleStrategy scaleStrategy;
    // animate
    public boolean useAnimation = false;
    /**
     * Only the value 2 selects ARGB_8888. Any other value, including 0, decodes as RGB_565.
     */
    public int colorMode = 1; // 1:always RGB565, 2: always ARGB8888

    /**
     * The new builder has no model and no override size until load or loadWithSize is called.
     */
    public ImageRequestBuilder(@NonNull Class<T> resourceClass) {
        this.resourceClass = resourceClass;
        scaleStrategy = DownsampleStrategy.CLOSE_TO;
        preserveAspectRatio = false;
        maxBound = 720;
    }

    public static ImageRequestBuilder<Bitmap> fromModel(Object model) {
        ImageRequestBuilder<Bitmap> request = new ImageRequestBuilder<>(Bitmap.class);
        request.load(model);
        return request;
    }

    public static ImageRequestBuilder<Bitmap> fromModelWithSize(Object model, int width, int height) {
        ImageRequestBuilder<Bitmap> request = new ImageRequestBuilder<>(Bitmap.class);
        request.loadWithSize(model, width, height);
        return request;
    }

    /**
     * Together with getTargetHeight this gives 1280x1920 in portrait and 1920x1280 in landscape.
     * load uses that pair as its override size.
     */
    public static int getTargetWidth() {
        return ScreenInfo.isPortrait() ? 1280 : 1920;
    }

    public static int getTargetHeight() {
        return ScreenInfo.isPortrait() ? 1920 : 1280;
    }

    /**
     * ADJUST_LONG and CLOSE_TO get a new instance per call; the other cases share instances from
     * Glide's DownsampleStrategy. A null strategy makes the switch throw NullPointerException.
     */
    public static com.bumptech.glide.load.resource.bitmap.DownsampleStrategy strategyFor(DownsampleStrategy strategy) {
        com.bumptech.glide.load.resource.bitmap.DownsampleStrategy downsampleStrategy;
        switch (strategy) {
            case NONE:
                downsampleStrategy = com.bumptech.glide.load.resource.bitmap.DownsampleStrategy.NONE;
                break;
            case AT_LEAST:
                downsampleStrategy = com.bumptech.glide.load.resource.bitmap.DownsampleStrategy.AT_LEAST;
                break;
            case AT_MOST:
                downsampleStrategy = com.bumptech.glide.load.resource.bitmap.DownsampleStrategy.AT_MOST;
                break;
            case FIT_CENTER:
                downsampleStrategy = com.bumptech.glide.load.resource.bitmap.DownsampleStrategy.FIT_CENTER;
                break;
            case CENTER_INSIDE:
                downsampleStrategy = com.bumptech.glide.load.resource.bitmap.DownsampleStrategy.CENTER_INSIDE;
                break;
            case CENTER_OUTSIDE:
                downsampleStrategy = com.bumptech.glide.load.resource.bitmap.DownsampleStrategy.CENTER_OUTSIDE;
                break;
            case ADJUST_LONG:
                downsampleStrategy = new DownsampleStrategy.AdjustLongStrategy();
                break;
            case CLOSE_TO:
            default:
                downsampleStrategy = new DownsampleStrategy.QualityStrategy();
                break;
        }
        return downsampleStrategy;
    }

    public final RequestBuilder<T> buildRequest() {
        // 指定解码类型
        RequestBuilder<T> srequest = Glide.with(ActivityHolder.getContext()).as(resourceClass);
        if (resourceClass == Bitmap.class) {
            srequest = srequest.apply(RequestOptions.decodeTypeOf(Bitmap.class).lock());
        } else if (resourceClass == File.class) {
            srequest = srequest.apply(RequestOptions.skipMemoryCacheOf(true));
        } else if (resourceClass == GifDrawable.class) {
            srequest = srequest.apply(RequestOptions.decodeTypeOf(GifDrawable.class).lock());
        }
        // 指定加载数据源
        RequestBuilder<T> request = null;
        boolean isNeedToLoadFromNet = false;
        if (model instanceof Uri) {
            request = srequest.load((Uri) model);
        } else if (model instanceof File) {
            request = srequest.load((File) model);
        } else if (model instanceof String) {
            String path = (String) model;
            // Strings starting with http or https are only marked here as coming from the network.
            // That mark decides the disk-cache policy further down.
            if (path.startsWith("http:") || path.startsWith("https:")) {
                isNeedToLoadFromNet = true;
            } else if (!path.startsWith("file:") && !path.startsWith("content:") && !path.startsWith(File.separator)) {
                path = "file:///android_asset/" + path;
            }
            request = srequest.load(path);
        } else if (model instanceof Integer) {
            request = srequest.load((Integer) model);
        } else if (null == model) { //支持加载空图不报错
            request = srequest.load("");
        } else {
            // Only Uri, File, String, Integer and null are accepted. loadSync, into and
            // intoCallback all call buildRequest before their try blocks, so this exception
            // reaches their callers.
            throw new IllegalArgumentException("path is unsupported type");
        }
        // 基础配置
        DiskCacheStrategy priority = DiskCacheStrategy.NONE;
        if (isNeedToLoadFromNet) {
            priority = DiskCacheStrategy.DATA;
        } else if (fullDiskCache) {
            priority = DiskCacheStrategy.AUTOMATIC;
        }
        request = request.skipMemoryCache(skipMemoryCache).diskCacheStrategy(priority)
                .set(Downsampler.ALLOW_HARDWARE_CONFIG, useAnimation);
        if (colorMode == 2) {
            request = request.format(DecodeFormat.PREFER_ARGB_8888);
        } else {
            request = request.format(DecodeFormat.PREFER_RGB_565);
        }
        // override
        if (overrideWidth > 0 && overrideHeight > 0) {
            request = request.override(overrideWidth, overrideHeight);
        } else {
            if (overrideWidth == Integer.MIN_VALUE || overrideHeight == Integer.MIN_VALUE) {
                request = request.override(Integer.MIN_VALUE, Integer.MIN_VALUE);
            }
        }

        request = request.downsample(strategyFor(scaleStrategy));
        // placeholder
        if (placeholder != null) {
            request = request.placeholder(placeholder);
        }
        // The drawable is applied first and the resource id second. The setters keep only one of
        // the two, but writing the fields directly can leave both set.
        if (placeholderId != 0) {
            request = request.placeholder(placeholderId);
        }
        // fallback
        if (fallback != null) {
            request = request.fallback(fallback);
        }
        if (fallbackId != 0) {
            request = request.fallback(fallbackId);
        }
        return request;
    }

    public ImageRequestBuilder<T> load(@Nullable Object model) {
        // Because this goes through loadWithSize, the cache, strategy, aspect and animation
        // settings go back to their defaults on every call.
        loadWithSize(model, getTargetWidth(), getTargetHeight());
        return this;
    }


    /**
     * 设置是否保持图片宽高比不变形
     * 开启后，override尺寸的短边超过maxBound时，以maxBound为准等比例缩小
     */
    public ImageRequestBuilder<T> setPreserveAspectRatio(boolean preserveAspectRatio) {
        // The method does nothing, not even store the flag, while either override side is
        // Integer.MIN_VALUE. It clamps only when both sides are positive, and setting the flag to
        // false does not bring back a size that was already clamped. Example with maxBound 720:
        // 1920x1280 has a ratio of 1.5 and becomes 1080x720, and 1280x1920 becomes 720 by about
        // 1080.
        if (overrideWidth != Integer.MIN_VALUE && overrideHeight != Integer.MIN_VALUE) {
            this.preserveAspectRatio = preserveAspectRatio;
            if (this.preserveAspectRatio) {
                if (overrideWidth > 0 && overrideHeight > 0) {
                    float aspectRatio = overrideWidth * 1.0f / overrideHeight;
                    int w = overrideWidth, h = overrideHeight;
                    if (aspectRatio >= 1) { //宽图
                        //高度超过上限时，以上限为准等比例计算宽
                        if (h > maxBound) {
                            w = (int) (maxBound * aspectRatio);
                            h = maxBound;
                        }
                    } else {
                        //长图，宽度超过上限时，以上限为准等比例计算高
                        if (w > maxBound) {
                            h = (int) (maxBound / aspectRatio);
                            w = maxBound;
                        }
                    }
                    overrideWidth = w;
                    overrideHeight = h;
                }
            }
        }
        return this;
    }

    public ImageRequestBuilder<T> overrideSize(int width, int height) {
        this.overrideWidth = width;
        this.overrideHeight = height;
        // Applies the current flag again, so a new size is clamped right away while
        // preserveAspectRatio is true.
        setPreserveAspectRatio(preserveAspectRatio);
        return this;
    }

    public ImageRequestBuilder<T> setPlaceholderId(int placeholderId) {
        this.placeholderId = placeholderId;
        if (this.placeholderId != 0) {
            placeholder = null;
        }
        return this;
    }

    public ImageRequestBuilder<T> setPlaceholder(Drawable placeholder) {
        this.placeholder = placeholder;
        if (placeholder != null) {
            placeholderId = 0;
        }
        return this;
    }

    @Nullable
    public T loadSync() {
        RequestBuilder<T> request = buildRequest();
        try {
            // The get() call blocks until the load finishes. Any error leads to null, including
            // Glide refusing to block on the main thread and an interrupted wait.
            return request.submit().get();
        } catch (Throwable err) {
            return null;
        }
    }

    public void into(final ImageView imageView) {
        RequestBuilder<T> request = buildRequest();
        try {
            // Errors thrown by Glide's into are ignored. Load failures after this point show only
            // as the placeholder or fallback.
            request.into(imageView);
        } catch (Throwable ignored) {
        }
    }

    public void intoCallback(final ImageCallback<T> callback) {
        // A null callback returns before any request is built, so nothing is loaded.
        if (callback == null) {
            return;
        }
        RequestBuilder<T> request = buildRequest();
        try {
            // The callback can receive null on failure, on clear, or when into throws. A callback
            // that already got a resource gets null later if the target is cleared.
            request.into(new CustomTarget<T>() {
                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    callback.onResult(null);
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                    callback.onResult(null);
                }

                @Override
                public void onResourceReady(@NonNull T resource, @Nullable Transition<? super T> transition) {
                    callback.onResult(resource);
                }
            });
        } catch (Throwable err) {
            callback.onResult(null);
        }
    }

    /** Glide clears its disk cache only off the main thread, so this runs in the background. */
    public static void clearDiskCache() {
        Glide glide = Glide.get(ActivityHolder.getContext());
        ThreadUtils.execute(glide::clearDiskCache);
    }

    public ImageRequestBuilder<T> loadWithSize(Object model, int width, int height) {
        // Resets the flag before setting the size so the new size is not clamped. If the previous
        // override held Integer.MIN_VALUE, that reset is skipped, an earlier true value survives,
        // and overrideSize then clamps. colorMode, maxBound, placeholders and fallbacks are not
        // reset and carry over.
        this.setFullDiskCache(false);
        this.setSkipMemoryCache(false);
        this.setPreserveAspectRatio(false);
        this.setScaleStrategy(DownsampleStrategy.CLOSE_TO);
        this.setModel(model);
        this.overrideSize(width, height);
        this.setUseAnimation(false);
        return this;
    }

    public ImageRequestBuilder<T> setFullDiskCache(boolean fullDiskCache) {
        this.fullDiskCache = fullDiskCache;
        return this;
    }

    public ImageRequestBuilder<T> setScaleStrategy(DownsampleStrategy scaleStrategy) {
        this.scaleStrategy = scaleStrategy;
        return this;
    }

    public ImageRequestBuilder<T> setUseAnimation(boolean useAnimation) {
        this.useAnimation = useAnimation;
        return this;
    }

    public ImageRequestBuilder<T> setModel(Object model) {
        this.model = model;
        return this;
    }

    public ImageRequestBuilder<T> setSkipMemoryCache(boolean skipMemoryCache) {
        this.skipMemoryCache = skipMemoryCache;
        return this;
    }
}
