/*
 * Builds one TextView tab per page of a ViewPager inside a horizontal LinearLayout and keeps the
 * highlighted tab in step with the pager. setViewPager must be called after the pager has its
 * adapter. It creates the tabs, wires each tap to setCurrentItem and a page listener back to
 * selectTab, and then highlights the page already shown. Tab colours come from
 * Constants.CATEGORIES by index, not from the adapter.
 */
package com.velnelia.app.nhkvideonews.main;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velnelia.app.nhkvideonews.common.Constants;
import com.velnelia.app.nhkvideonews.objects.Category;

/**
 * A scrolling row of tabs, one per page of the ViewPager, in each category's colours. Tapping a
 * tab shows its page; the current page's tab is bold and opaque, the others faded.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * This is the scroll view's single child, since a HorizontalScrollView takes only one direct
     * child; all tabs go in here.
     */
    private final LinearLayout tabsContainer;
    private ViewPager pager;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // Clearing first prevents duplicate tabs when setViewPager runs again. However, each call
        // adds one more page listener to the pager.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // 16dp of side padding in pixels, for example 32 px at a density of 2.0.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        for (int i = 0; i < adapter.getCount(); i++) {
            // The listener needs a final copy because it cannot capture the changing loop variable
            // i.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            // Looked up by the page index, so the adapter's pages must map in order onto
            // Constants.CATEGORIES. A pager with more pages than categories makes get throw
            // IndexOutOfBoundsException.
            Category category = Constants.CATEGORIES.get(i);
            tab.setTextColor(getResources().getColor(category.textColor));
            tab.setBackgroundColor(getResources().getColor(category.bgColor));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    PagerSlidingTabStrip.this.pager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // Called directly because onPageSelected does not fire for the page that is current when
        // the listener is added.
        selectTab(pager.getCurrentItem());
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setSelected(i == position);
            tab.setTypeface(null, i == position ? Typeface.BOLD : Typeface.NORMAL);
            tab.setAlpha(i == position ? 1f : 0.6f);
        }
        // Scrolls the selected tab's left edge toward the strip's left as far as the scroll range
        // allows. The null check covers a position with no tab.
        View current = tabsContainer.getChildAt(position);
        if (current != null) {
            smoothScrollTo(current.getLeft(), 0);
        }
    }
}
