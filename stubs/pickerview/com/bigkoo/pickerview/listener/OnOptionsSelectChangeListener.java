// Stand-in for Android-PickerView (com.bigkoo.pickerview): called each time a column's highlighted
// option changes, before the picker is confirmed.
package com.bigkoo.pickerview.listener;

public interface OnOptionsSelectChangeListener {
    void onOptionsSelectChanged(int options1, int options2, int options3);
}
