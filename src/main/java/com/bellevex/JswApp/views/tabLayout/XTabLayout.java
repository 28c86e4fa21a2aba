/*
 * All state lives in the tabs list, in the strip that holds their views in the same order, and in
 * selectedTab. Every selection, from a tap or a page change, goes through selectTab, which updates
 * selectedTab, moves the pager on taps, notifies listeners, redraws the underline and scrolls the
 * tab toward the center. populateFromPager wipes and recreates every tab, so Tab objects and
 * custom views set on them do not survive a new pager or adapter. The strip paints the underline
 * itself, after its children, from the selected tab's bounds.
 */
package com.bellevex.JswApp.views.tabLayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab strip for a ViewPager: setupWithViewPager makes one tab per page titled by the adapter's page
 * titles; a tap selects the page, a page change selects the tab, and the listeners hear about both
 * (selected, unselected, reselected). A tab may show a custom view instead of its title. Tab mode 0
 * scrolls tabs of their natural width, mode 1 shares the width equally. The selected tab is
 * underlined. Java, so listeners may declare the tab nullable or not.
 */
public class XTabLayout extends HorizontalScrollView {

    public static final int MODE_SCROLLABLE = 0;
    public static final int MODE_FIXED = 1;

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    public final class Tab {
        private final FrameLayout view;
        private final TextView titleView;
        private CharSequence text;
        private View customView;
        /**
         * Index of the page this tab stands for, set when the tab is created from the adapter.
         */
        private int position;

        private Tab(Context context) {
            view = new FrameLayout(context);
            titleView = new TextView(context);
            titleView.setGravity(Gravity.CENTER);
            titleView.setSingleLine(true);
            // 12 dp side padding; the underline is inset by it, so it spans the title area rather
            // than the whole tab.
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            view.setPadding(pad, 0, pad, 0);
            view.addView(titleView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select();
                }
            });
        }

        public CharSequence getText() {
            return text;
        }

        private void setText(CharSequence text) {
            this.text = text;
            titleView.setText(text);
        }

        public View getCustomView() {
            return customView;
        }

        /** Shows {@code customView} in place of the title; null shows the title again. */
        public Tab setCustomView(View customView) {
            if (this.customView != null) view.removeView(this.customView);
            this.customView = customView;
            if (customView != null) {
                // A view can have only one parent, so it is detached from any current one before
                // being added.
                if (customView.getParent() instanceof ViewGroup) ((ViewGroup) customView.getParent()).removeView(customView);
                view.addView(customView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                titleView.setVisibility(GONE);
            } else {
                titleView.setVisibility(VISIBLE);
            }
            return this;
        }

        private void select() {
            selectTab(this, true);
        }
    }

    private final LinearLayout strip;
    private final List<Tab> tabs = new ArrayList<>();
    private final List<OnTabSelectedListener> listeners = new ArrayList<>();
    private final Paint indicatorPaint = new Paint();
    /**
     * 2 dp in px, e.g. 6 px at density 3, drawn along the bottom of the strip.
     */
    private final int indicatorHeight;
    private Tab selectedTab;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private ViewPager.OnAdapterChangeListener adapterChangeListener;
    private int tabMode = MODE_FIXED;

    public XTabLayout(Context context) {
        this(context, null);
    }

    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // fillViewport stretches the strip to at least the visible width, which the equal weights
        // of MODE_FIXED need in order to fill it.
        setFillViewport(true);
        strip = new LinearLayout(context) {
            @Override
            protected void dispatchDraw(Canvas canvas) {
                super.dispatchDraw(canvas);
                if (selectedTab != null) {
                    View v = selectedTab.view;
                    canvas.drawRect(v.getLeft() + v.getPaddingLeft(), getHeight() - indicatorHeight,
                            v.getRight() - v.getPaddingRight(), getHeight(), indicatorPaint);
                }
            }
        };
        strip.setWillNotDraw(false);
        strip.setOrientation(LinearLayout.HORIZONTAL);
        addView(strip, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indicatorHeight = (int) (2 * context.getResources().getDisplayMetrics().density);
        indicatorPaint.setColor(Color.parseColor("#FFFF4E00"));
    }

    public int getTabMode() {
        return tabMode;
    }

    public void setTabMode(int mode) {
        tabMode = mode;
        // Existing tab views get fresh params, so a mode change applies without rebuilding the
        // tabs.
        for (Tab tab : tabs) tab.view.setLayoutParams(tabParams());
        requestLayout();
    }

    private LinearLayout.LayoutParams tabParams() {
        // Width 0 with weight 1 gives every tab an equal share; WRAP_CONTENT lets each tab take
        // its natural width and the strip scroll. Any mode other than MODE_FIXED takes the second
        // branch.
        return tabMode == MODE_FIXED
                ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        // Null and already registered listeners are ignored, so a listener is never called twice
        // for one event.
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public Tab getTabAt(int index) {
        // An index out of range, including on an empty layout, gives null instead of throwing.
        return index >= 0 && index < tabs.size() ? tabs.get(index) : null;
    }

    public void setupWithViewPager(final ViewPager pager) {
        // Listeners on a previous pager are removed so it can no longer drive this layout.
        if (viewPager != null) {
            if (pageChangeListener != null) viewPager.removeOnPageChangeListener(pageChangeListener);
            if (adapterChangeListener != null) viewPager.removeOnAdapterChangeListener(adapterChangeListener);
        }
        viewPager = pager;
        populateFromPager();
        // populateFromPager has already cleared the tabs, so a null pager leaves the layout empty.
        if (pager == null) return;
        pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // A tap has already set selectedTab before moving the pager, so the page change it
                // causes fails this check and listeners are not notified twice.
                if (viewPager == pager && position < tabs.size() && tabs.get(position) != selectedTab) {
                    selectTab(tabs.get(position), false);
                }
            }
        };
        pager.addOnPageChangeListener(pageChangeListener);
        adapterChangeListener = new ViewPager.OnAdapterChangeListener() {
            @Override
            public void onAdapterChanged(@NonNull ViewPager vp, PagerAdapter oldAdapter, PagerAdapter newAdapter) {
                // Ignores callbacks from a pager that is no longer the current one.
                if (viewPager == vp) populateFromPager();
            }
        };
        pager.addOnAdapterChangeListener(adapterChangeListener);
    }

    private void populateFromPager() {
        tabs.clear();
        strip.removeAllViews();
        selectedTab = null;
        PagerAdapter adapter = viewPager != null ? viewPager.getAdapter() : null;
        if (adapter == null) return;
        for (int i = 0; i < adapter.getCount(); i++) {
            Tab tab = new Tab(getContext());
            tab.position = i;
            tab.setText(adapter.getPageTitle(i));
            tabs.add(tab);
            strip.addView(tab.view, tabParams());
        }
        // The initial selection is made without notifying listeners.
        if (!tabs.isEmpty()) {
            // Clamped in case the pager's current item is beyond the new page count.
            int current = Math.min(viewPager.getCurrentItem(), tabs.size() - 1);
            selectedTab = tabs.get(current);
            strip.invalidate();
        }
    }

    private void selectTab(Tab tab, boolean fromTap) {
        Tab previous = selectedTab;
        // Tapping the selected tab only sends onTabReselected; nothing else changes.
        if (previous == tab) {
            // Listeners are iterated over a copy, so one may add or remove listeners while being
            // called.
            for (OnTabSelectedListener l : new ArrayList<>(listeners)) l.onTabReselected(tab);
            return;
        }
        selectedTab = tab;
        // Only taps move the pager; a selection that came from the pager already matches it.
        if (fromTap && viewPager != null && tab.position != viewPager.getCurrentItem()) {
            viewPager.setCurrentItem(tab.position);
        }
        if (previous != null) {
            for (OnTabSelectedListener l : new ArrayList<>(listeners)) l.onTabUnselected(previous);
        }
        for (OnTabSelectedListener l : new ArrayList<>(listeners)) l.onTabSelected(tab);
        strip.invalidate();
        // Centers the tab where possible. For a 1080 px wide layout and a 200 px tab at left 900,
        // the scroll is 900 - (1080 - 200) / 2 = 460. A tab at left 300 gives -140, clamped to 0.
        smoothScrollTo(Math.max(0, tab.view.getLeft() - (getWidth() - tab.view.getWidth()) / 2), 0);
    }
}
