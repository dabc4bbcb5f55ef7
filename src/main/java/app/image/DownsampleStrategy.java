/*
 * Picks how much Glide shrinks an image while decoding it. The enum names the strategies a caller
 * can choose; ImageRequestBuilder.strategyFor maps each one to a Glide strategy object. The two
 * nested classes are Glide strategies that share computeSampleSize: QualityStrategy uses its
 * result directly, and AdjustLongStrategy corrects it for very wide or very tall images. Both
 * nested classes ask Glide to round with QUALITY.
 */
package app.image;

public enum DownsampleStrategy {
    AT_LEAST,
    AT_MOST,
    FIT_CENTER,
    CENTER_INSIDE,
    CENTER_OUTSIDE,
    NONE,
    CLOSE_TO,
    ADJUST_LONG,
    ;

    /**
     * Returns an integer divisor for both sides, taken from the square root of the area ratio and
     * then rounded up. Results up to 8 go to the next power of two, and larger results go up to a
     * multiple of 8. Example: a 4000x3000 source (12,000,000 px) and a 1280x1920 target (2,457,600
     * px) give a ratio of about 4.88, a root of about 2.21, a ceiling of 3, and a result of 4.
     */
    private static int computeSampleSize(int sourceWidth, int sourceHeight, int expectWidth, int expectHeight) {
        int dstArea = expectWidth * expectHeight;
        int srcArea = sourceWidth * sourceHeight;

        int sampleSize = 1;
        // Unless the product is -1, the ratio decides the size; with -1 the size stays 1 and the
        // rounding below keeps it at 1.
        if (dstArea != -1) {
            sampleSize = (int) Math.ceil(Math.sqrt(srcArea / (double) dstArea));
        }

        // shift to a power of a 2
        if (sampleSize <= 8) {
            // Starting from 1 makes a result of 0 (from an empty source) come out as 1. Examples:
            // 3 becomes 4, 5 becomes 8, and 8 stays 8.
            int rounded = 1;
            while (rounded < sampleSize) {
                rounded <<= 1;
            }
            sampleSize = rounded;
        } else {
            // Integer division rounds up to the next multiple of 8, so 9 becomes 16 and 17 becomes
            // 24.
            sampleSize = ((sampleSize + 7) / 8) * 8;
        }

        return sampleSize;
    }

    public static class QualityStrategy extends com.bumptech.glide.load.resource.bitmap.DownsampleStrategy {
        @Override
        public SampleSizeRounding getSampleSizeRounding(int sourceWidth, int sourceHeight, int targetWidth, int targetHeight) {
            return SampleSizeRounding.QUALITY;
        }

        @Override
        public float getScaleFactor(int sourceWidth, int sourceHeight, int targetWidth, int targetHeight) {
            int sampleSize = DownsampleStrategy.computeSampleSize(sourceWidth, sourceHeight, targetWidth, targetHeight);
            // Glide takes a factor rather than a divisor, so a sample size of 4 returns 0.25.
            return 1f / sampleSize;
        }
    }

    /**
     * Works like QualityStrategy but does not let very long images lose too much detail. It raises
     * the short side to at least minShortSide and caps the long side at maxLongSide. strategyFor
     * builds a new instance on each call, so changing these public fields on one instance affects
     * only that instance.
     */
    public static class AdjustLongStrategy extends com.bumptech.glide.load.resource.bitmap.DownsampleStrategy {
        public int minShortSide = 720;  // 短边最小宽
        public int maxLongSide = 6480;  // 长边最大宽

        @Override
        public float getScaleFactor(int sourceWidth, int sourceHeight, int targetWidth, int targetHeight) {
            float aspectRatio = sourceWidth * 1.0f / sourceHeight;
            // A ratio of 2.6 or more, or 1/2.6 (about 0.385) or less, counts as long. Any other
            // shape keeps the plain power-of-two factor.
            boolean isLongBitmap = aspectRatio >= 2.6f || aspectRatio <= 1 / 2.6f;//是否是长图
            int sampleSize = DownsampleStrategy.computeSampleSize(sourceWidth, sourceHeight, targetWidth, targetHeight);
            float sampleSizeFactor = 1f / sampleSize;
            // A factor of 1 already decodes at full size, so there is nothing to correct.
            if (isLongBitmap && sampleSize > 1) {
                int adjustWidth = sourceWidth / sampleSize;
                int adjustHeight = sourceHeight / sampleSize;
                // The long-image test above means that a ratio above 1 here is at least 2.6, which
                // makes the image wide.
                if (aspectRatio > 1) {
                    //宽图修改
                    if (adjustHeight < minShortSide) {
                        adjustWidth = (int) (minShortSide * aspectRatio);
                        adjustHeight = minShortSide;
                        // The nested class inherits Glide's static AT_LEAST and AT_MOST fields,
                        // and those hide this enum's constants of the same name. These calls
                        // therefore use Glide's strategies. Example: for a 1200x4000 source with
                        // factor 1/2, the width would be 600, so the target becomes 720 by about
                        // 2400, and AT_LEAST supplies a factor that keeps at least that size.
                        sampleSizeFactor = AT_LEAST.getScaleFactor(sourceWidth, sourceHeight, adjustWidth, adjustHeight);
                    }

                    // This runs after the short-side step, so the long-side cap has the last word
                    // when both apply.
                    if (adjustWidth > maxLongSide) {
                        adjustWidth = maxLongSide;
                        adjustHeight = (int) (adjustWidth / aspectRatio);
                        sampleSizeFactor = AT_MOST.getScaleFactor(sourceWidth, sourceHeight, adjustWidth, adjustHeight);
                    }
                } else {
                    //长图修改
                    if (adjustWidth < minShortSide) {
                        adjustWidth = minShortSide;
                        adjustHeight = (int) (adjustWidth / aspectRatio);
                        sampleSizeFactor = AT_LEAST.getScaleFactor(sourceWidth, sourceHeight, adjustWidth, adjustHeight);
                    }
                    // This branch mirrors the wide case with the axes swapped: the width is the
                    // short side and the height is the long side.
                    if (adjustHeight > maxLongSide) {
                        adjustHeight = maxLongSide;
                        adjustWidth = (int) (adjustHeight * aspectRatio);
                        sampleSizeFactor = AT_MOST.getScaleFactor(sourceWidth, sourceHeight, adjustWidth, adjustHeight);
                    }
                }
            }
            return sampleSizeFactor;
        }

        @Override
        public SampleSizeRounding getSampleSizeRounding(int sourceWidth, int sourceHeight, int targetWidth, int targetHeight) {
            return SampleSizeRounding.QUALITY;
        }
    }
}
