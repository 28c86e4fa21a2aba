// Stand-in for Android-PickerView (com.bigkoo.pickerview): up to three option columns (lists) in a
// bottom dialog. Tapping an option highlights it and tells the change listener; confirm hands the
// highlighted positions to the select listener.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final ListView[] columns = new ListView[3];
    private final List<?>[] items = new List<?>[3];
    private final int[] selected = new int[3];

    public OptionsPickerView(PickerOptions options) {
        super(options);
        for (int i = 0; i < 3; i++) {
            final int column = i;
            ListView list = new ListView(context);
            list.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
            list.setVisibility(View.GONE);
            // Choices change on a tap in a list here, where Android-PickerView's columns are
            // scrolled wheels, so the change listener fires on each tap rather than when a wheel
            // comes to rest.
            list.setOnItemClickListener((parent, view, position, id) -> onPicked(column, position));
            contentContainer.addView(list, new LinearLayout.LayoutParams(0, dp(220), 1f));
            columns[i] = list;
        }
    }

    /** Sets the option lists of the three columns; a null list hides its column. */
    public void setNPicker(List<T> options1Items, List<?> options2Items, List<?> options3Items) {
        items[0] = options1Items;
        items[1] = options2Items;
        items[2] = options3Items;
        clamp();
        for (int i = 0; i < 3; i++) {
            refresh(i);
        }
    }

    /**
     * Called before setNPicker, the position is clamped to 0 because no list is set yet, so it is
     * lost; Android-PickerView keeps it and applies it once the lists arrive.
     */
    public void setSelectOptions(int option1) {
        select(option1, selected[1], selected[2]);
    }

    public void setSelectOptions(int option1, int option2) {
        select(option1, option2, selected[2]);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        select(option1, option2, option3);
    }

    @Override
    protected void returnData(View submitView) {
        if (mPickerOptions.optionsSelectListener != null) {
            mPickerOptions.optionsSelectListener.onOptionsSelect(selected[0], selected[1], selected[2], submitView);
        }
    }

    private void select(int option1, int option2, int option3) {
        selected[0] = option1;
        selected[1] = option2;
        selected[2] = option3;
        clamp();
        for (int i = 0; i < 3; i++) {
            check(i);
        }
    }

    private void onPicked(int column, int position) {
        selected[column] = position;
        clamp();
        if (mPickerOptions.optionsSelectChangeListener != null) {
            mPickerOptions.optionsSelectChangeListener.onOptionsSelectChanged(selected[0], selected[1], selected[2]);
        }
        for (int i = 0; i < 3; i++) {
            check(i);
        }
    }

    private void clamp() {
        for (int i = 0; i < 3; i++) {
            int size = items[i] == null ? 0 : items[i].size();
            if (selected[i] >= size) selected[i] = Math.max(size - 1, 0);
            if (selected[i] < 0) selected[i] = 0;
        }
    }

    private void refresh(int column) {
        ListView list = columns[column];
        if (items[column] == null) {
            list.setVisibility(View.GONE);
            return;
        }
        List<String> texts = new ArrayList<>();
        for (Object item : items[column]) {
            texts.add(item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item));
        }
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, texts));
        list.setVisibility(View.VISIBLE);
        check(column);
    }

    private void check(int column) {
        ListView list = columns[column];
        if (items[column] != null && !items[column].isEmpty()) {
            list.setItemChecked(selected[column], true);
            list.setSelection(selected[column]);
        }
    }
}
