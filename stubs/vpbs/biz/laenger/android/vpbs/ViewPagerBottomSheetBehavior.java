// Stand-in for ViewPagerBottomSheet (biz.laenger.android.vpbs): material's bottom-sheet behaviour
// whose sheet follows the scrolling view on the current page of a ViewPager inside it, instead of
// the first scrolling view it finds. BottomSheetUtils.setupViewPager links a pager to it.
package biz.laenger.android.vpbs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ViewPagerBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {
    private final List<ViewPager> pagers = new ArrayList<>();
    private WeakReference<V> sheetRef;

    public ViewPagerBottomSheetBehavior() {
        super();
    }

    public ViewPagerBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("unchecked")
    public static <V extends View> ViewPagerBottomSheetBehavior<V> from(V view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof CoordinatorLayout.LayoutParams)) {
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        }
        CoordinatorLayout.Behavior<?> behavior = ((CoordinatorLayout.LayoutParams) params).getBehavior();
        if (!(behavior instanceof ViewPagerBottomSheetBehavior)) {
            throw new IllegalArgumentException("The view is not associated with ViewPagerBottomSheetBehavior");
        }
        return (ViewPagerBottomSheetBehavior<V>) behavior;
    }

    void addViewPager(ViewPager pager) {
        if (!pagers.contains(pager)) pagers.add(pager);
    }

    /** Looks again for the sheet's scrolling view, e.g. after the pager changed page. */
    public void invalidateScrollingChild() {
        V sheet = sheetRef == null ? null : sheetRef.get();
        if (sheet != null) sheet.requestLayout();
    }

    @Override
    public boolean onLayoutChild(@NonNull CoordinatorLayout parent, @NonNull V child, int layoutDirection) {
        sheetRef = new WeakReference<>(child);
        // Scrolling views on the pages not shown are switched off while the sheet looks for its
        // scrolling view, so it finds the one on the current page.
        List<View> hidden = new ArrayList<>();
        for (ViewPager pager : pagers) {
            for (int i = 0; i < pager.getChildCount(); i++) {
                View page = pager.getChildAt(i);
                if (page.getLeft() - pager.getScrollX() != pager.getPaddingLeft()) collectScrolling(page, hidden);
            }
        }
        for (View view : hidden) view.setNestedScrollingEnabled(false);
        try {
            return super.onLayoutChild(parent, child, layoutDirection);
        } finally {
            for (View view : hidden) view.setNestedScrollingEnabled(true);
        }
    }

    private static void collectScrolling(View view, List<View> out) {
        if (view.isNestedScrollingEnabled()) out.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectScrolling(group.getChildAt(i), out);
        }
    }
}
