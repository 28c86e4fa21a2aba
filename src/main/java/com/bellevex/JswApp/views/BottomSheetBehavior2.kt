package com.bellevex.JswApp.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * Bottom-sheet behaviour of the answer panel (app:layout_behavior in the layout); from(view)
 * returns the one set on the view.
 */
class BottomSheetBehavior2<V : View>(context: Context, attrs: AttributeSet?) : BottomSheetBehavior<V>(context, attrs) {

    companion object {
        @Suppress("UNCHECKED_CAST")
        fun <V : View> from(view: V): BottomSheetBehavior2<V> {
            val params = view.layoutParams as? CoordinatorLayout.LayoutParams
                ?: throw IllegalArgumentException("The view is not a child of CoordinatorLayout")
            return params.behavior as? BottomSheetBehavior2<V>
                ?: throw IllegalArgumentException("The view is not associated with BottomSheetBehavior2")
        }
    }
}
