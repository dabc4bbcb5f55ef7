/*
 * Shows installed apps as a four-column grid that opens and closes with a circular reveal centred
 * on the app-list button, and that can also be dismissed by a vertical swipe once the grid cannot
 * scroll further that way. Touch events run through onInterceptTouchEvent or onTouchEvent, where
 * detectSwipeDown and detectSwipeUp lock a direction for the gesture and then hand events to
 * dragHelper. The helper's callbacks clamp and fade the RecyclerView, call onDragReleased, and
 * reach onDragStateChanged when settling ends, which finishes a pending hide. The direction,
 * touchStartY, dragOffset, animating and shown fields are shared across these paths.
 * onFinishInflate must run before any touch, and setLauncherModel before show.
 */
package com.galreria.funny.launcher;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.config.ResourceUtil;
import app.iconstore.AppEntry;
import app.wallpaper.DragHelper;

import com.galreria.umeng.R;

import launcher.ItemListener;

import java.util.ArrayList;

@SuppressLint("NotifyDataSetChanged")
public class AppListLayout extends FrameLayout implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Adds a visibility callback, fired from show, hide and onDragStateChanged when the list opens
     * or closes.
     */
    public interface AppListListener extends ItemListener {
        void onVisibilityChanged(boolean visible);
    }

    /**
     * Swipe detection here assigns only Down or Up; Null means no direction has been locked yet
     * for the current gesture.
     */
    public enum ScrollDirection {
        Null, Up, Down, Left, Right
    }

    /**
     * Minimum vertical travel, in pixels, before a swipe direction is locked.
     */
    public final int touchSlop;
    public ArrayList<AppEntry> items = new ArrayList<>();
    public AppListManager launcherModel;
    public AppListAdapter adapter;
    public RecyclerView recyclerView;
    /**
     * Logical open state; it can differ from getVisibility() while an animation or settle is still
     * running, which is why isOpen checks both.
     */
    public boolean shown = false;
    /**
     * True while a reveal, hide or drag settle runs; the touch handlers, hide and show all bail
     * out early while it is set.
     */
    public boolean animating = false;
    public AppListListener listener;
    /**
     * Rest position of the RecyclerView, captured on first layout; -1 means not yet measured.
     */
    public int restTop = -1;
    public int restLeft = -1;
    /**
     * Y of the first ACTION_MOVE of the gesture; -1 until that move arrives.
     */
    public int touchStartX = -1;
    public int touchStartY = -1;
    /**
     * Running sum of dy values from clampVertical, used as the clamped top during a vertical drag.
     */
    public int dragOffset = 0;
    public int appListButtonHeight;
    public ScrollDirection direction = ScrollDirection.Null;
    /**
     * Set on release when the drag passed the threshold, so onDragStateChanged hides the list once
     * the slide-out settles.
     */
    public boolean pendingHide = false;
    public int horizontalThreshold;
    public int verticalThreshold;
    public DragHelper dragHelper;
    public boolean disallowIntercept = false;

    public AppListLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Thresholds come from screen size: on a 1080×2400 display, horizontalThreshold is 360 and
        // verticalThreshold is 480 pixels.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        horizontalThreshold = metrics.widthPixels / 3;
        verticalThreshold = metrics.heightPixels / 5;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        recyclerView = findViewById(R.id.recycler);

        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new AppListAdapter();
        recyclerView.setAdapter(adapter);

        // The drag helper must exist before touches arrive, because every touch path calls into
        // dragHelper.
        initDragHelper();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Children get events untouched while animating, so a second gesture cannot start a drag
        // over a running animation.
        if (animating) {
            return false;
        }
        boolean intercepted = false;

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                resetTouchState();
                // feed the down event to the drag helper, never intercept it
                dragHelper.shouldIntercept(ev);
                break;
            case MotionEvent.ACTION_MOVE: {
                // A direction is locked only once per gesture; down is tried first, and up only if
                // down did not match.
                if (direction == ScrollDirection.Null) {
                    if (!detectSwipeDown(ev)) {
                        detectSwipeUp(ev);
                    }
                }
                if (direction != ScrollDirection.Null) {
                    // Intercepting only after a direction is locked leaves taps and ordinary list
                    // scrolling to the RecyclerView.
                    intercepted = dragHelper.shouldIntercept(ev);
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                dragHelper.cancel();
                resetTouchState();
                break;
            }
        }
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Every event is consumed while animating, so none falls through to views behind this
        // layout.
        if (animating) {
            return true;
        }

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                resetTouchState();
                break;
            case MotionEvent.ACTION_MOVE: {
                if (direction == ScrollDirection.Null) {
                    if (!detectSwipeDown(ev)) {
                        detectSwipeUp(ev);
                    }
                }
                if (direction != ScrollDirection.Null) {
                    dragHelper.processTouch(ev);
                }
                break;
            }
            // Pointer events go to the helper whatever the direction, so it can track added and
            // lifted fingers.
            case MotionEvent.ACTION_POINTER_DOWN:
                dragHelper.processTouch(ev);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                dragHelper.processTouch(ev);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                dragHelper.processTouch(ev);
                resetTouchState();
                break;
            }
        }
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The disallow flag is cleared at the start of each gesture, matching the framework's own
        // reset on ACTION_DOWN.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            disallowIntercept = false;
        }
        boolean b = super.dispatchTouchEvent(ev);
        // When a child has disallowed interception, onInterceptTouchEvent is no longer called, so
        // events go straight to onTouchEvent to keep swipe detection and dragging working.
        if (disallowIntercept) {
            onTouchEvent(ev);
        }
        return b;
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        // The cast requires a parent whose layout params are MarginLayoutParams; margins become
        // the system bar insets plus space_10.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
        int margin = ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_10);
        layoutParams.topMargin = insets.getSystemWindowInsetTop() + margin;
        layoutParams.bottomMargin = insets.getSystemWindowInsetBottom() + margin;
        return super.onApplyWindowInsets(insets);
    }

    @Override
    public void computeScroll() {
        // Keeps posting animation frames while the helper reports that it is still settling the
        // view.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        this.disallowIntercept = disallowIntercept;
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Rest values are captured once only, so slideTo(-1) returns to the first laid-out
        // position and not to wherever the view was dragged.
        if (restTop < 0) {
            restTop = recyclerView.getTop();
        }
        if (restLeft < 0) {
            restLeft = recyclerView.getLeft();
        }
    }

    /**
     * Acts only when the list is already at its top. The first call records touchStartY; later
     * calls lock Down once the finger has moved past touchSlop. With a slop of 24 and a start at
     * 300, a move to 330 gives a delta of 30, so the direction becomes Down. The result is true
     * whenever the direction is Down, even if it was locked earlier.
     */
    public final boolean detectSwipeDown(MotionEvent ev) {
        if (!recyclerView.canScrollVertically(-1)) {
            if (touchStartY <= 0) {
                touchStartY = (int) ev.getY();
            } else {
                int deltaY = (int) ev.getY() - touchStartY;
                if (deltaY > touchSlop) {
                    direction = ScrollDirection.Down;
                }
            }
        }
        return direction == ScrollDirection.Down;
    }

    /**
     * Mirror of detectSwipeDown: acts only when the list is at its bottom and locks Up once the
     * finger has moved more than touchSlop upward, for example from 300 to 270 with a slop of 24.
     */
    public final boolean detectSwipeUp(MotionEvent ev) {
        if (!recyclerView.canScrollVertically(1)) {
            if (touchStartY <= 0) {
                touchStartY = (int) ev.getY();
            } else {
                int deltaY = (int) ev.getY() - touchStartY;
                if (deltaY < -touchSlop) {
                    direction = ScrollDirection.Up;
                }
            }
        }
        return direction == ScrollDirection.Up;
    }

    /**
     * Hides the list first, then passes the entry that bind stored in the view's tag to
     * onItemRemoved.
     */
    @Override
    public void onClick(View v) {
        hide();
        Object tag = v.getTag();
        if (tag instanceof AppEntry) {
            if (listener != null) {
                listener.onItemRemoved((AppEntry) tag);
            }
        }
    }

    /**
     * Returning true consumes the long press, so onClick does not also fire for the same touch.
     */
    @Override
    public boolean onLongClick(View v) {
        hide();
        Object tag = v.getTag();
        if (tag instanceof AppEntry) {
            if (listener != null) {
                listener.onItemAdded((AppEntry) tag);
            }
        }
        return true;
    }

    /**
     * If the list is not open when this runs, the new result is dropped and items keep their old
     * contents.
     */
    private void updateItems(ArrayList items) {
        if (isOpen()) {
            this.items.clear();
            this.items.addAll(items);
            adapter.notifyDataSetChanged();
        }
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setAppListButtonHeight(int appListButtonHeight) {
        this.appListButtonHeight = appListButtonHeight;
    }

    public boolean isOpen() {
        return shown && getVisibility() == VISIBLE;
    }

    public void setLauncherModel(AppListManager launcherModel) {
        this.launcherModel = launcherModel;
    }

    public void setListener(AppListListener listener) {
        this.listener = listener;
    }

    /**
     * Integer codes: 0 slides the grid off the top, 1 off the bottom, 2 off the left, 3 off the
     * right, and -1 back to rest. With restTop 40 and height 1600, code 0 targets a top of -1640.
     * animating is cleared in onDragStateChanged once the helper goes idle.
     */
    public final void slideTo(int direction) {
        animating = true;
        View view = recyclerView;
        if (direction == 0) {
            int offset = -view.getHeight() - restTop;
            if (dragHelper.smoothSlideTo(view, restLeft, offset)) {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        } else if (direction == 1) {
            int offset = view.getHeight() + restTop;
            if (dragHelper.smoothSlideTo(view, restLeft, offset)) {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        } else if (direction == 2) {
            int offset = -getWidth();
            if (dragHelper.smoothSlideTo(view, offset, restTop)) {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        } else if (direction == 3) {
            int offset = getWidth();
            if (dragHelper.smoothSlideTo(view, offset, restTop)) {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        } else if (direction == -1) {
            if (dragHelper.smoothSlideTo(view, restLeft, restTop)) {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        }
    }

    public final void initDragHelper() {
        dragHelper = DragHelper.create(this, new DragHelper.Callback() {
            @Override
            public int clampHorizontal(@NonNull View child, int left, int dx) {
                // The horizontal position is pinned to rest during vertical drags.
                if (direction == ScrollDirection.Up || direction == ScrollDirection.Down) {
                    return restLeft;
                }
                return left;
            }

            @Override
            public int clampVertical(@NonNull View child, int top, int dy) {
                // The vertical position is pinned to rest during horizontal drags.
                if (direction == ScrollDirection.Left || direction == ScrollDirection.Right) {
                    return restTop;
                }
                // The returned top is the summed offset, clamped to its side. For a Down drag with
                // dy values of 10 and then -30, dragOffset is -20 and the top returns 0.
                dragOffset += dy;
                if (direction == ScrollDirection.Down) {
                    return Math.max(dragOffset, 0);
                } else {
                    return Math.min(dragOffset, 0);
                }
            }

            @Override
            public void onReleased(@NonNull View child, float xVel, float yVel) {
                // The offset is cleared before the release logic so the next drag starts from
                // zero.
                dragOffset = 0;
                onDragReleased(xVel, yVel);
            }

            @Override
            public int horizontalDragRange(@NonNull View child) {
                return recyclerView.getWidth();
            }

            @Override
            public int verticalDragRange(@NonNull View child) {
                return recyclerView.getHeight();
            }

            @Override
            public void onStateChanged(int state) {
                onDragStateChanged(state);
            }

            @Override
            public void onPositionChanged(@NonNull View child, int left, int top, int dx, int dy) {
                updateAlpha(left, top);
            }

            @Override
            public boolean tryCapture(@NonNull View child, int pointerId) {
                // Only the RecyclerView can be captured and dragged.
                return child == recyclerView;
            }
        });
    }

    /**
     * Fades by distance travelled, with a floor of 0.3. With a height of 1000, dy 400 gives an
     * alpha of 0.6, and dy 800 gives 0.2, which is raised to 0.3.
     */
    public final void updateAlpha(int dx, int dy) {
        if (direction == ScrollDirection.Up || direction == ScrollDirection.Down) {
            float alpha = 1.0f - Math.abs(dy) * 1.0f / recyclerView.getHeight();
            alpha = (alpha < 0.3f) ? 0.3f : alpha;
            recyclerView.setAlpha(alpha);
        } else if (direction == ScrollDirection.Left || direction == ScrollDirection.Right) {
            float alpha = 1.0f - Math.abs(dx) * 1.0f / recyclerView.getWidth();
            alpha = (alpha < 0.3f) ? 0.3f : alpha;
            recyclerView.setAlpha(alpha);
        }
    }

    /**
     * Dismisses if the grid travelled at least verticalThreshold, otherwise snaps back. With a
     * threshold of 480, a Down release at top 500 slides out via slideTo(1), and a release at 300
     * returns to rest.
     */
    public final void onDragReleased(float xvel, float yvel) {
        if (direction == ScrollDirection.Down) {
            if (recyclerView.getTop() >= verticalThreshold) {
                pendingHide = true;
                slideTo(1);
            } else {
                slideTo(-1);
                pendingHide = false;
            }
        } else if (direction == ScrollDirection.Up) {
            int top = recyclerView.getTop();
            if (top < 0 && top <= -verticalThreshold) {
                pendingHide = true;
                slideTo(0);
            } else {
                pendingHide = false;
                slideTo(-1);
            }
        }
    }

    /**
     * Ends any drag animation; if a hide is pending, it completes now, after the slide-out has
     * finished.
     */
    public final void onDragStateChanged(int state) {
        // 0: drag helper is idle
        if (state == 0) {
            animating = false;
            if (pendingHide) {
                shown = false;
                setVisibility(INVISIBLE);
                if (listener != null) {
                    listener.onVisibilityChanged(false);
                }
            }
            pendingHide = false;
        }
    }

    /**
     * Called on down, up and cancel so that each gesture starts with no direction, no start point
     * and no offset.
     */
    public final void resetTouchState() {
        direction = ScrollDirection.Null;
        touchStartY = -1;
        touchStartX = -1;
        dragOffset = 0;
        disallowIntercept = false;
    }

    // 消失
    public boolean hide() {
        if (!shown) {
            setVisibility(INVISIBLE);
            return false;
        }
        if (animating) {
            return true;
        }
        shown = false;
        if (listener != null) {
            listener.onVisibilityChanged(false);
        }

        // The circle is centred on the button area at the bottom. For a 1080×2000 layout with a
        // 200-pixel button, the centre is (540, 1900), and the radius is hypot(540, 1900), about
        // 1975, which reaches the farthest corner.
        int x = recyclerView.getWidth() / 2;
        int y = this.getHeight() - appListButtonHeight / 2;

        int xDiff = Math.max(x, getWidth() - x);
        int yDiff = Math.max(y, getHeight() - y);
        float radius = (float) Math.hypot(xDiff, yDiff);

        Animator anim = ViewAnimationUtils.createCircularReveal(recyclerView, x, y, radius, 0);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setDuration(350);
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animating = false;
                setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        anim.start();
        animating = true;
        return true;
    }

    // 显示
    public void show() {
        if (animating) {
            return;
        }
        if (shown) {
            recyclerView.setAlpha(1.0f);
            setVisibility(VISIBLE);
            return;
        }
        setVisibility(VISIBLE);
        // Alpha is reset because a drag may have left it as low as 0.3.
        recyclerView.setAlpha(1.0f);
        shown = true;
        launcherModel.requestApps(items -> updateItems(items));
        if (listener != null) {
            listener.onVisibilityChanged(shown);
        }

        int x = recyclerView.getWidth() / 2;
        int y = this.getHeight() - appListButtonHeight / 2;

        int xDiff = Math.max(x, getWidth() - x);
        int yDiff = Math.max(y, getHeight() - y);
        float radius = (float) Math.hypot(xDiff, yDiff);

        // Same centre and radius as in hide, but growing from 0, so the grid expands out of the
        // button.
        Animator anim = ViewAnimationUtils.createCircularReveal(recyclerView, x, y, 0, radius);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setDuration(350);
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        anim.start();
        animating = true;
    }

    /**
     * The item view is the label from createLabel. bind stores the entry in the tag so that the
     * click handlers can recover it, and places the icon above the text.
     */
    public class AppViewHolder extends RecyclerView.ViewHolder {
        public final TextView label;

        public AppViewHolder(View itemView) {
            super(itemView);
            label = (TextView) itemView;
        }

        public void bind(AppEntry appEntry) {
            label.setText(appEntry.label);
            label.setTag(appEntry);
            label.setCompoundDrawablesWithIntrinsicBounds(null, appEntry.icon, null, null);
            label.setOnClickListener(AppListLayout.this);
            label.setOnLongClickListener(AppListLayout.this);
        }
    }

    /**
     * Reads the outer items list directly; updateItems refreshes it with notifyDataSetChanged.
     */
    public class AppListAdapter extends RecyclerView.Adapter<AppViewHolder> {
        public AppListAdapter() {

        }

        @Override
        public void onBindViewHolder(@NonNull AppViewHolder holder, int position) {
            holder.bind(items.get(position));
        }

        @NonNull
        @Override
        public AppViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new AppViewHolder(createLabel());
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * Builds a single-line, white, centred label with text size and padding from dimension
     * resources; the icon is added later by bind.
     */
    public final TextView createLabel() {
        AppCompatTextView label = new AppCompatTextView(getContext());
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_12));
        label.setTextColor(0xffffffff);
        label.setSingleLine();
        label.setGravity(Gravity.CENTER);
        label.setBackgroundResource(2131165278);
        int space4 = ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_6);
        label.setPadding(space4, ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_10), space4, ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_4));
        label.setCompoundDrawablePadding(ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_4));
        return label;
    }
}
