// Stand-in for Android-PickerView (com.bigkoo.pickerview): a date picker in a bottom dialog; confirm
// hands the chosen day (at the opening date's time of day) to the select listener.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {
    private final DatePicker datePicker;
    private final Calendar opening;

    public TimePickerView(PickerOptions options) {
        super(options);
        opening = options.date != null ? (Calendar) options.date.clone() : Calendar.getInstance();
        datePicker = new DatePicker(context);
        if (options.startDate != null) datePicker.setMinDate(options.startDate.getTimeInMillis());
        if (options.endDate != null) datePicker.setMaxDate(options.endDate.getTimeInMillis());
        datePicker.updateDate(opening.get(Calendar.YEAR), opening.get(Calendar.MONTH), opening.get(Calendar.DAY_OF_MONTH));
        contentContainer.addView(datePicker, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void returnData(View submitView) {
        if (mPickerOptions.timeSelectListener != null) {
            Calendar chosen = (Calendar) opening.clone();
            // Only year, month and day can be picked here, whatever columns the options ask for,
            // and the time of day is kept from the opening date; the library's wheels can also
            // offer hour, minute and second.
            chosen.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
            mPickerOptions.timeSelectListener.onTimeSelect(chosen.getTime(), submitView);
        }
    }
}
