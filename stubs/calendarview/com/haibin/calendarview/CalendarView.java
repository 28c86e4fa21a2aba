// Stand-in for CalendarView (com.haibin.calendarview): a month grid (Sunday first) that opens on
// today's month and day. Marked days (setSchemeDate) get a ring in their scheme colour; tapping a
// day selects it and tells the select listener; scrollToPre/scrollToNext turn the month, tell the
// month listener and select today or the month's first day.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class CalendarView extends LinearLayout {
    public interface OnCalendarSelectListener {
        /**
         * This stub never calls onCalendarOutOfRange.
         */
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int SELECTED_COLOR = 0xFF046CEA;
    private static final int MIN_YEAR = 1971;
    private static final int MAX_YEAR = 2055;

    private final TextView[] cells = new TextView[42];
    private final Map<String, Calendar> schemes = new HashMap<>();
    private final int curYear;
    private final int curMonth;
    private final int curDay;
    private int shownYear;
    private int shownMonth;
    private Calendar selected;
    private OnCalendarSelectListener selectListener;
    private OnMonthChangeListener monthChangeListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    /**
     * The attributes reach only LinearLayout: the library's own XML options, such as the month
     * view class, colours and year range, are ignored, so the range stays 1971 to 2055 and every
     * day is drawn as a plain cell with a ring.
     */
    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        java.util.Calendar today = java.util.Calendar.getInstance();
        curYear = today.get(java.util.Calendar.YEAR);
        curMonth = today.get(java.util.Calendar.MONTH) + 1;
        curDay = today.get(java.util.Calendar.DAY_OF_MONTH);
        shownYear = curYear;
        shownMonth = curMonth;
        selected = day(curYear, curMonth, curDay);

        LinearLayout week = row();
        for (String name : WEEK) {
            TextView label = cell();
            label.setText(name);
            label.setTextColor(Color.GRAY);
            week.addView(label, new LayoutParams(0, dp(30), 1f));
        }
        addView(week);
        for (int r = 0; r < 6; r++) {
            LinearLayout row = row();
            for (int c = 0; c < 7; c++) {
                TextView view = cell();
                final int index = r * 7 + c;
                view.setOnClickListener(v -> onDayClicked(index));
                row.addView(view, new LayoutParams(0, dp(40), 1f));
                cells[index] = view;
            }
            addView(row);
        }
        render();
    }

    public int getCurYear() { return curYear; }
    public int getCurMonth() { return curMonth; }
    public int getCurDay() { return curDay; }
    public Calendar getSelectedCalendar() { return selected; }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        selectListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        monthChangeListener = listener;
    }

    /** Marks the days of the map (keyed by Calendar.toString()) with their scheme. */
    public void setSchemeDate(Map<String, Calendar> schemeDates) {
        schemes.clear();
        if (schemeDates != null) schemes.putAll(schemeDates);
        selected = day(selected.getYear(), selected.getMonth(), selected.getDay());
        render();
    }

    public void scrollToPre() {
        if (shownMonth == 1) {
            if (shownYear <= MIN_YEAR) return;
            showMonth(shownYear - 1, 12);
        } else {
            showMonth(shownYear, shownMonth - 1);
        }
    }

    public void scrollToNext() {
        if (shownMonth == 12) {
            if (shownYear >= MAX_YEAR) return;
            showMonth(shownYear + 1, 1);
        } else {
            showMonth(shownYear, shownMonth + 1);
        }
    }

    private void showMonth(int year, int month) {
        shownYear = year;
        shownMonth = month;
        selected = (year == curYear && month == curMonth) ? day(year, month, curDay) : day(year, month, 1);
        render();
        if (monthChangeListener != null) monthChangeListener.onMonthChange(year, month);
        if (selectListener != null) selectListener.onCalendarSelect(selected, false);
    }

    private void onDayClicked(int index) {
        int dayOfMonth = index - firstCellOffset() + 1;
        if (dayOfMonth < 1 || dayOfMonth > daysInMonth()) return;
        selected = day(shownYear, shownMonth, dayOfMonth);
        render();
        if (selectListener != null) selectListener.onCalendarSelect(selected, true);
    }

    /** The day with the scheme that the map gives it, if any. */
    private Calendar day(int year, int month, int dayOfMonth) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(dayOfMonth);
        Calendar scheme = schemes.get(calendar.toString());
        if (scheme != null) {
            calendar.setScheme(scheme.getScheme());
            calendar.setSchemeColor(scheme.getSchemeColor());
        }
        return calendar;
    }

    private void render() {
        int offset = firstCellOffset();
        int days = daysInMonth();
        for (int i = 0; i < cells.length; i++) {
            TextView view = cells[i];
            int dayOfMonth = i - offset + 1;
            // Days of the previous and next month stay blank and cannot be clicked here, while the
            // library by default shows them in the grid.
            if (dayOfMonth < 1 || dayOfMonth > days) {
                view.setText("");
                view.setBackground(null);
                view.setClickable(false);
                continue;
            }
            view.setClickable(true);
            view.setText(String.valueOf(dayOfMonth));
            Calendar calendar = day(shownYear, shownMonth, dayOfMonth);
            boolean isSelected = calendar.equals(selected);
            boolean isToday = shownYear == curYear && shownMonth == curMonth && dayOfMonth == curDay;
            view.setTextColor(isSelected ? Color.WHITE : isToday ? SELECTED_COLOR : Color.rgb(51, 51, 51));
            GradientDrawable mark = null;
            if (isSelected || calendar.getScheme() != null) {
                mark = new GradientDrawable();
                mark.setShape(GradientDrawable.OVAL);
                if (isSelected) mark.setColor(SELECTED_COLOR);
                if (calendar.getScheme() != null) mark.setStroke(dp(2), calendar.getSchemeColor());
            }
            view.setBackground(mark);
        }
    }

    private int firstCellOffset() {
        java.util.Calendar first = java.util.Calendar.getInstance();
        first.clear();
        first.set(shownYear, shownMonth - 1, 1);
        return first.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY;
    }

    private int daysInMonth() {
        java.util.Calendar first = java.util.Calendar.getInstance();
        first.clear();
        first.set(shownYear, shownMonth - 1, 1);
        return first.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
    }

    private LinearLayout row() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        row.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }

    private TextView cell() {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        return view;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
