package app.wallpaper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.text.Collator;
import java.util.Comparator;

import app.iconstore.AppEntry;

/** App launching and ordering, and the show/hide animations of the launcher's views. */
public class AppSorter {
    public static final long DURATION = 200L;

    /** Orders apps by label, as the user's language sorts them. */
    public static class AppNameComparator implements Comparator<AppEntry> {
        public final Collator collator = Collator.getInstance();

        @Override
        public int compare(AppEntry a, AppEntry b) {
            return collator.compare(a.label == null ? "" : a.label, b.label == null ? "" : b.label);
        }
    }

    public static void startActivity(Context context, String packageName, String className) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(new ComponentName(packageName, className));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        try {
            context.startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    public static void uninstall(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    public static void show(View view) {
        showWithListener(view, null);
    }

    public static void hide(View view) {
        hideWithListener(view, null);
    }

    /** Fades the view in; the listener hears the animation's start and end. */
    public static void showWithListener(View view, Animator.AnimatorListener listener) {
        view.animate().cancel();
        if (view.getVisibility() != View.VISIBLE) {
            view.setAlpha(0f);
            view.setVisibility(View.VISIBLE);
        }
        view.animate().alpha(1f).setDuration(DURATION).setListener(listener).start();
    }

    /** Fades the view out and then removes it from the layout (GONE). */
    public static void hideWithListener(View view, Animator.AnimatorListener listener) {
        view.animate().cancel();
        view.animate().alpha(0f).setDuration(DURATION).setListener(resetThenTell(listener, () -> {
            view.setVisibility(View.GONE);
            view.animate().setListener(null);
        })).start();
    }

    /** Slides the view up into place while fading it in. */
    public static void reveal(View view) {
        view.setTranslationY(view.getHeight() > 0 ? view.getHeight() : 100);
        showWithListener(view, null);
        view.animate().translationY(0);
    }

    /** Slides the view down while fading it out. */
    public static void conceal(View view) {
        hideWithListener(view, null);
        view.animate().translationY(view.getHeight() > 0 ? view.getHeight() : 100);
    }

    public static void fadeIn(View view) {
        show(view);
    }

    public static void fadeOut(View view) {
        view.animate().cancel();
        view.animate().alpha(0f).setDuration(DURATION).setListener(null).start();
    }

    /** Grows the view from the top edge to its full height. */
    public static void expand(View view, Animator.AnimatorListener listener) {
        view.animate().cancel();
        view.setPivotY(0);
        view.setScaleY(0f);
        view.setVisibility(View.VISIBLE);
        view.setAlpha(1f);
        view.animate().scaleY(1f).setDuration(DURATION).setListener(listener).start();
    }

    /** Shrinks the view to its top edge and removes it from the layout. */
    public static void collapse(View view, Animator.AnimatorListener listener) {
        view.setPivotY(0);
        view.animate().cancel();
        view.animate().scaleY(0f).setDuration(DURATION).setListener(resetThenTell(listener, () -> {
            view.setVisibility(View.GONE);
            view.setScaleY(1f);
            view.animate().setListener(null);
        })).start();
    }

    /** Tells the listener of the start, and of the end once the reset has run. */
    private static Animator.AnimatorListener resetThenTell(Animator.AnimatorListener listener, Runnable reset) {
        return new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) listener.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                reset.run();
                if (listener != null) listener.onAnimationEnd(animation);
            }
        };
    }
}
