/*
 * Pairs a date label with a month calendar that toggles between the two. A tap on the label flips
 * expanded and calls animateCalendar, which fades the label out and expands the calendar, or does
 * the reverse, through AppSorter helpers. animating stays true until the animation ends or is
 * cancelled, and the listener hears the new state. updateDateLabel renders today's date on two
 * lines, with the second line at half size.
 */
package com.galreria.funny.launcher;

import android.animation.Animator;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowInsets;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.config.ResourceUtil;
import app.wallpaper.AppSorter;

import com.galreria.umeng.R;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import calendar.CalendarDay;

public class CalendarLayout extends FrameLayout {
    public interface CalendarListener {
        void onExpandedChanged(boolean expanded);
    }

    public MaterialCalendarView calendarView;
    public TextView dateLabel;

    public boolean expanded = false;
    public boolean animating = false;

    public CalendarLayout.CalendarListener listener;

    public CalendarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        calendarView = findViewById(R.id.calendar);
        calendarView.setTileHeight(ResourceUtil.getDimensionPixelSizeFromRes(R.dimen.space_40));

        dateLabel = findViewById(R.id.date_label);
        // Taps on the label are the only in-class way to expand the calendar.
        dateLabel.setOnClickListener(this::onHeaderClick);

        updateDateLabel();
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        // Padding keeps the content clear of the status and navigation bars.
        setPadding(0, insets.getSystemWindowInsetTop(), 0, insets.getSystemWindowInsetBottom());
        return super.onApplyWindowInsets(insets);
    }

    /**
     * Taps during an animation are ignored, so the flag cannot flip mid-animation.
     */
    private void onHeaderClick(View v) {
        if (animating) {
            return;
        }
        expanded = !expanded;
        animateCalendar();
    }

    /**
     * Returns the state before the call and animates only if the calendar was expanded; a
     * collapsed calendar returns false and nothing happens.
     */
    public boolean collapseIfExpanded() {
        boolean e = expanded;
        expanded = false;
        if (e) {
            animateCalendar();
        }
        return e;
    }

    /**
     * Reads expanded as the target state, so callers set it before calling.
     */
    public final void animateCalendar() {
        if (expanded) {
            // 选中相当前日期
            CalendarDay day = CalendarDay.today();
            // Today is selected each time the calendar opens.
            calendarView.setSelectedDate(day);
            AppSorter.fadeOut(dateLabel);
            // 展开日历
            AppSorter.expand(calendarView, new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    animating = false;
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    animating = false;
                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            animating = true;
        } else {
            // 显示日期文字
            AppSorter.fadeIn(dateLabel);
            // 隐藏日历
            AppSorter.collapse(calendarView, new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    animating = false;
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    animating = false;
                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            animating = true;
        }
        if (listener != null) {
            listener.onExpandedChanged(expanded);
        }
    }

    public void updateDateLabel() {
        if (dateLabel == null) {
            return;
        }
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        // The pattern puts month and day on the first line, then weekday and year on the second,
        // in the default locale.
        SimpleDateFormat format = new SimpleDateFormat("MMMM dd'\n'EEEE',' yyyy", Locale.getDefault());
        String date = format.format(calendar.getTime());
        String[] dateParts = date.split("\n");
        SpannableString text = new SpannableString(date);
        RelativeSizeSpan weekSpan = new RelativeSizeSpan(.5f);
        // The span starts one character past the first line's length, skipping the newline, and
        // ends at the string's end. If the first line has 8 characters, the span covers index 9 to
        // the end.
        text.setSpan(weekSpan, dateParts[0].length() + 1, dateParts[0].length() + dateParts[1].length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        dateLabel.setText(text);
    }

    /**
     * Requires both the logical flag and actual visibility.
     */
    public boolean isCalendarShown() {
        return expanded && calendarView.getVisibility() == VISIBLE;
    }

    public void setListener(CalendarLayout.CalendarListener listener) {
        this.listener = listener;
    }
}
