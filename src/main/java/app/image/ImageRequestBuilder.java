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

import l.l_2;
import l.m_2;

import app.thread.ScreenInfo;

import u.h_2;

import c.b_2;

import v.c_2;

import core.ActivityHolder;

/**
 * Holds request settings in public fields; buildRequest turns them into a new Glide request on
 * every call.
 */
public class ImageRequestBuilder<T> {
    public final Class<T> resourceClass;
    // 数据源
    public Object model;
    // placeholder/fallback图片内容和Res Id
    public Drawable placeholder, fallback;
    public int placeholderId, fallbackId;
    // override
    public int overrideWidth, overrideHeight;
    public boolean preserveAspectRatio;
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
     * Any value other than 2 gives RGB_565 in buildRequest.
     */
    public int colorMode = 1; // 1:always RGB565, 2: always ARGB8888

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
     * Portrait gives 1280x1920 and landscape 1920x1280; load() uses these as the override size.
     */
    public static int getTargetWidth() {
        return ScreenInfo.isPortrait() ? 1280 : 1920;
    }

    public static int getTargetHeight() {
        return ScreenInfo.isPortrait() ? 1920 : 1280;
    }

    /**
     * ADJUST_LONG and CLOSE_TO get a new instance per call; the other cases share instances from
     * l_2. A null strategy makes the switch throw NullPointerException.
     */
    public static l_2 strategyFor(DownsampleStrategy strategy) {
        l_2 downsampleStrategy;
        switch (strategy) {
            case NONE:
                downsampleStrategy = l_2.f;
                break;
            case AT_LEAST:
                downsampleStrategy = l_2.a;
                break;
            case AT_MOST:
                downsampleStrategy = l_2.b;
                break;
            case FIT_CENTER:
                downsampleStrategy = l_2.c_4;
                break;
            case CENTER_INSIDE:
                downsampleStrategy = l_2.d;
                break;
            case CENTER_OUTSIDE:
                downsampleStrategy = l_2.e;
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
        RequestBuilder<T> srequest = Glide.s(ActivityHolder.getContext()).e(resourceClass);
        if (resourceClass == Bitmap.class) {
            srequest = srequest.a(h_2.m0(Bitmap.class).O());
        } else if (resourceClass == File.class) {
            srequest = srequest.a(h_2.p0(true));
        } else if (resourceClass == p.c_2.class) {
            srequest = srequest.a(h_2.m0(p.c_2.class).O());
        }
        // 指定加载数据源
        RequestBuilder<T> request = null;
        boolean isNeedToLoadFromNet = false;
        if (model instanceof Uri) {
            request = srequest.z0((Uri) model);
        } else if (model instanceof File) {
            request = srequest.A0((File) model);
        } else if (model instanceof String) {
            String path = (String) model;
            if (path.startsWith("http:") || path.startsWith("https:")) {
                isNeedToLoadFromNet = true;
            } else if (!path.startsWith("file:") && !path.startsWith("content:") && !path.startsWith(File.separator)) {
                path = "file:///android_asset/" + path;
            }
            request = srequest.D0(path);
        } else if (model instanceof Integer) {
            request = srequest.B0((Integer) model);
        } else if (null == model) { //支持加载空图不报错
            request = srequest.D0("");
        } else {
            throw new IllegalArgumentException("path is unsupported type");
        }
        // 基础配置
        e.j_2 priority = e.j_2.b;
        if (isNeedToLoadFromNet) {
            priority = e.j_2.c_4;
        } else if (fullDiskCache) {
            priority = e.j_2.e;
        }
        request = request.g0(!skipMemoryCache).g(priority)
                .d0(m_2.j, useAnimation);
        if (colorMode == 2) {
            request = request.k(b_2.PREFER_ARGB_8888);
        } else {
            request = request.k(b_2.PREFER_RGB_565);
        }
        // override
        if (overrideWidth > 0 && overrideHeight > 0) {
            request = request.W(overrideWidth, overrideHeight);
        } else {
            if (overrideWidth == Integer.MIN_VALUE || overrideHeight == Integer.MIN_VALUE) {
                request = request.W(Integer.MIN_VALUE, Integer.MIN_VALUE);
            }
        }

        request = request.h(strategyFor(scaleStrategy));
        // placeholder
        if (placeholder != null) {
            request = request.Y(placeholder);
        }
        if (placeholderId != 0) {
            request = request.X(placeholderId);
        }
        // fallback
        if (fallback != null) {
            request = request.j(fallback);
        }
        if (fallbackId != 0) {
            request = request.i(fallbackId);
        }
        return request;
    }

    public ImageRequestBuilder<T> load(@Nullable Object model) {
        loadWithSize(model, getTargetWidth(), getTargetHeight());
        return this;
    }


    /**
     * 设置是否保持图片宽高比不变形
     * 开启后，override尺寸的短边超过maxBound时，以maxBound为准等比例缩小
     */
    public ImageRequestBuilder<T> setPreserveAspectRatio(boolean preserveAspectRatio) {
        // Ignored when either side is Integer.MIN_VALUE; the flag is then not stored. Example with
        // maxBound 720: 1920x1280 becomes 1080x720 and 1280x1920 becomes 720x1080. Shrinking is
        // one-way; clearing the flag does not restore the size.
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
        // Reapplies the current flag, so a size set after enabling preserveAspectRatio is shrunk
        // too.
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
            // Blocks the calling thread; any failure, including interruption, returns null.
            return request.G0().get();
        } catch (Throwable err) {
            return null;
        }
    }

    public void into(final ImageView imageView) {
        RequestBuilder<T> request = buildRequest();
        try {
            // Exceptions are swallowed, leaving the view as it was.
            request.x0(imageView);
        } catch (Throwable ignored) {
        }
    }

    /**
     * A null callback loads nothing. The callback gets null on error, on clear and when starting
     * the request throws.
     */
    public void intoCallback(final ImageCallback<T> callback) {
        if (callback == null) {
            return;
        }
        RequestBuilder<T> request = buildRequest();
        try {
            request.u0(new c_2<T>() {
                @Override
                public void h(@Nullable Drawable errorDrawable) {
                    callback.onResult(null);
                }

                @Override
                public void c(@Nullable Drawable placeholder) {
                    callback.onResult(null);
                }

                @Override
                public void j(@NonNull T resource, @Nullable w.b_2<? super T> transition) {
                    callback.onResult(resource);
                }
            });
        } catch (Throwable err) {
            callback.onResult(null);
        }
    }

    public static void clearDiskCache() {
        Glide.c(ActivityHolder.getContext()).b();
    }

    /**
     * Resets caching, aspect, strategy and animation to defaults, so setters must be called after
     * load(). The flag is cleared before overrideSize so the new size is not shrunk.
     */
    public ImageRequestBuilder<T> loadWithSize(Object model, int width, int height) {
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
