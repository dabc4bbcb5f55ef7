/*
 * Stand-in for material-calendarview's MaterialCalendarView (the served 1.4.3 can't load here
 * without support-v4): the members the launcher calls, handed on to android.widget.CalendarView.
 */
package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CalendarView;
import android.widget.FrameLayout;

import calendar.CalendarDay;

public class MaterialCalendarView extends FrameLayout {
    public final CalendarView calendarView;
    public CalendarDay selectedDate;

    public MaterialCalendarView(Context context) {
        this(context, null);
    }

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        calendarView = new CalendarView(context);
        addView(calendarView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Six week rows and the header, each a tile high. */
    public void setTileHeight(int height) {
        calendarView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height * 8));
    }

    public void setSelectedDate(CalendarDay day) {
        selectedDate = day;
        calendarView.setDate(day.toMillis(), false, true);
    }

    public CalendarDay getSelectedDate() {
        return selectedDate;
    }
}
