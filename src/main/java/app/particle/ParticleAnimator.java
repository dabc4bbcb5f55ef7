/*
 * Runs a burst of coloured particles over a host view. setBitmaps or setBitmapList samples a 15 by
 * 15 grid of colours from each bitmap into particles placed near the centre of its area. start()
 * animates a value from 0 to 1.4 over 1024 ms. The host's drawing code must call draw(canvas) on
 * every frame; it updates each particle from the animated value, paints the visible ones and
 * invalidates the view to request the next frame. Each particle follows a parabolic arc, changes
 * radius linearly and fades within its own time window.
 */
package app.particle;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.Random;

public class ParticleAnimator extends ValueAnimator {
	public final static Interpolator INTERPOLATOR = new AccelerateInterpolator(0.6f);
	public static final float MAX_RADIUS = DimensionUtils.toPx(5);
	public static final float SPREAD = DimensionUtils.toPx(20);
	public static final float MIN_RADIUS = DimensionUtils.toPx(2);
	public static final float SMALL_RADIUS = DimensionUtils.toPx(1);

	public class Particle {
		public int color;
		public float radius;
		public float alpha;
		public float x, y;
		public float vx;
		public float slope;
		public float curvature;
		public float startX, startY;
		public float targetRadius;
		public float height;
		public float fadeIn, fadeOut;

		public void update(float animatedValue) {
			// The 0 to 1.4 value is scaled to 0 to 1 so that fadeIn and fadeOut act as fractions;
			// the particle is invisible before its fadeIn delay and after 1 - fadeOut.
			animatedValue /= 1.4f;
			if (animatedValue < fadeIn || animatedValue > 1f - fadeOut) {
				// fade in and fade out
				alpha = 0;
				return;
			}
			// Maps the particle's visible window onto 0 to 1. For example, with fadeIn 0.1 and
			// fadeOut 0.3, a raw value of 0.7 scales to 0.5, then (0.5 - 0.1) / 0.6 gives about
			// 0.667, and animatedValue becomes about 0.933.
			float progress = (animatedValue - fadeIn) / (1f - fadeIn - fadeOut);
			animatedValue = progress * 1.4f;

			float threshold = 0.7f;
			// The particle stays opaque until 70% of its window, then fades linearly to 0; at
			// progress 0.85, alpha is 0.5.
			alpha = progress >= threshold ? 1f - (progress - threshold) / (1f - threshold) : 1f;
			float disX = vx * animatedValue;
			x = startX + disX;
			y = (float) (startY - curvature * Math.pow(disX, 2)) - disX * slope;
			// Past animatedValue 1, the radius overshoots targetRadius; at 1.4 it has covered 140%
			// of the distance from MIN_RADIUS.
			radius = getMinRadius() + (targetRadius - getMinRadius()) * animatedValue;
		}
	}

	public View view;
	public Paint paint = new Paint();
	public Particle[] particles;

	public ParticleAnimator(View view) {
		this.view = view;
		// The 1.4 upper bound matches the division and multiplication by 1.4 in Particle.update.
		setFloatValues(0f, 1.4f);
		setInterpolator(INTERPOLATOR);
		setDuration(1024);
	}

	public final Particle[] createParticles(Bitmap bitmap, Rect rect) {
		int n = 15;
		// n * n is 225, the count that setBitmaps and setBitmapList size their arrays with.
		Particle[] particles = new Particle[n * n];
		Random random = new Random(System.currentTimeMillis());
		// Dividing by n + 2 keeps the 15 sample points off the edges; a 170 px wide bitmap gives a
		// cell of 10 and samples at x = 10 to 150. Bitmaps under 17 px give a cell of 0, so every
		// sample reads column or row 0.
		int width = bitmap.getWidth() / (n + 2);
		int height = bitmap.getHeight() / (n + 2);
		for (int y = 1; y <= n; y++) {
			for (int x = 1; x <= n; x++) {
				int color = bitmap.getPixel(x * width, y * height);
				particles[(y - 1) * n + x - 1] = createParticle(color, random, rect);
			}
		}
		return particles;
	}

	public boolean draw(Canvas canvas) {
		// false tells the caller nothing was drawn, because the animator is not running.
		if (!isStarted()) {
			return false;
		}
		for (Particle particle : particles) {
			particle.update((Float) getAnimatedValue());
			if (particle.alpha > 0) {
				paint.setColor(particle.color);
				// Scales the colour's own alpha by the particle's fade factor.
				int alpha = (int) (Color.alpha(particle.color) * particle.alpha);
				paint.setAlpha(alpha);
				canvas.drawCircle(particle.x, particle.y, particle.radius, paint);
			}
		}
		// Invalidating on every drawn frame keeps frames coming while the animator runs.
		view.invalidate();
		return true;
	}

	public final Particle createParticle(int color, Random random, Rect src) {
		Particle particle = new Particle();
		particle.color = color;
		particle.radius = MIN_RADIUS;
		// About 20% of particles get a target between MIN_RADIUS and MAX_RADIUS and grow; the rest
		// get a target between SMALL_RADIUS and MIN_RADIUS and shrink.
		if (random.nextFloat() < 0.2f) {
			particle.targetRadius = MIN_RADIUS + (MAX_RADIUS - MIN_RADIUS) * random.nextFloat();
		} else {
			particle.targetRadius = SMALL_RADIUS + (MIN_RADIUS - SMALL_RADIUS) * random.nextFloat();
		}
		// One roll drives two choices: below 0.2, neither boost applies; at 0.2 and above, the
		// height gains up to 20% and vx is scaled by 0.6 (below 0.8) or 0.3 (0.8 and above).
		float random2 = random.nextFloat();
		particle.height = src.height() * (0.2f + 0.18f * random.nextFloat());
		if (random2 >= 0.2f) {
			particle.height += particle.height * 0.2f * random.nextFloat();
		}
		// The horizontal travel over the particle's window lies within ±0.9 × the area's height,
		// before damping.
		particle.vx = src.height() * (random.nextFloat() - .5f) * 1.8f;
		if (random2 >= 0.2f) {
			particle.vx *= random2 < 0.8f ? 0.6f : 0.3f;
		}

		// With these two terms, y = startY + (4h/vx²)d² - (4h/vx)d. The particle rises by height
		// at d = vx/2, which is animatedValue 0.5, returns to startY at d = vx, and falls below it
		// up to 1.4.
		particle.slope = 4 * particle.height / particle.vx;
		particle.curvature = - particle.slope / particle.vx;
		// The start point is jittered within a SPREAD-sized square (20 dp) centred on the area.
		particle.x = particle.startX = src.centerX() + SPREAD * (random.nextFloat() - 0.5f);
		particle.y = particle.startY = src.centerY() + SPREAD * (random.nextFloat() - 0.5f);
		// The fade-in delay is up to 0.14 and the fade-out tail up to 0.4 of the scaled timeline.
		particle.fadeIn = random.nextFloat() * 0.14f;
		particle.fadeOut = random.nextFloat() * 0.4f;
		particle.alpha = 1f;
		return particle;
	}

	public void setBitmapList(ArrayList<BitmapArea> bitmaps) {
		// Each bitmap fills the next block of 225 particles, in list order.
		particles = new Particle[bitmaps.size() * 225];
		int offset = 0;
		for (BitmapArea bitmapArea : bitmaps) {
			Particle[] particles = createParticles(bitmapArea.bitmap, bitmapArea.area);
			System.arraycopy(particles, 0, this.particles, offset, particles.length);
			offset += particles.length;
		}
	}

	public void setBitmaps(BitmapArea... bitmaps) {
		particles = new Particle[bitmaps.length * 225];
		int offset = 0;
		for (BitmapArea bitmapArea : bitmaps) {
			Particle[] particles = createParticles(bitmapArea.bitmap, bitmapArea.area);
			System.arraycopy(particles, 0, this.particles, offset, particles.length);
			offset += particles.length;
		}
	}

	@Override
	public void start() {
		super.start();
		// Invalidating after start triggers the first draw call.
		view.invalidate();
	}

	public static float getMinRadius() {
		return MIN_RADIUS;
	}

}
