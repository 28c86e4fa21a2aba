// Stand-in for Android-PickerView's wheel view (com.contrarywind): an item that gives its own
// text for a picker column; other items are shown with toString().
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
