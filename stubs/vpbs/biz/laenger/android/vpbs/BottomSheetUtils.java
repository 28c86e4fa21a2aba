// Stand-in for ViewPagerBottomSheet (biz.laenger.android.vpbs): links a ViewPager to the
// ViewPagerBottomSheetBehavior of the sheet it sits in, so the sheet follows the current page.
package biz.laenger.android.vpbs;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

public final class BottomSheetUtils {
    private BottomSheetUtils() {
    }

    /** Does nothing for a pager that is not inside a ViewPagerBottomSheetBehavior sheet. */
    public static void setupViewPager(ViewPager viewPager) {
        final ViewPagerBottomSheetBehavior<?> behavior = findBehavior(viewPager);
        if (behavior == null) return;
        behavior.addViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                viewPager.post(behavior::invalidateScrollingChild);
            }
        });
    }

    private static ViewPagerBottomSheetBehavior<?> findBehavior(View view) {
        View current = view;
        while (current != null) {
            ViewGroup.LayoutParams params = current.getLayoutParams();
            if (params instanceof CoordinatorLayout.LayoutParams) {
                CoordinatorLayout.Behavior<?> behavior = ((CoordinatorLayout.LayoutParams) params).getBehavior();
                if (behavior instanceof ViewPagerBottomSheetBehavior) return (ViewPagerBottomSheetBehavior<?>) behavior;
            }
            ViewParent parent = current.getParent();
            current = parent instanceof View ? (View) parent : null;
        }
        return null;
    }
}
