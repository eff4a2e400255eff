/*
 * Shows one text tab per ViewPager page inside a horizontal scroll and keeps the two in step. A
 * tab tap calls setCurrentItem, and the pager's page-selected callback calls select. select
 * recolours the tabs, scrolls the chosen one to the centre and redraws so onDraw moves the
 * underline. The field selected is the state that select, the posted scroll and onDraw share.
 * setViewPager must come after the pager has its adapter, because the tabs are built from the
 * adapter's count and titles at that moment.
 */
package com.brivonex.newsandgame.ui.navi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brivonex.newsandgame.R;

/**
 * A scrolling row of tabs, one per page of the ViewPager given to setViewPager and titled by the
 * adapter's page titles. A tapped tab selects its page; the selected page's tab is highlighted,
 * underlined and scrolled into view.
 */
public class CategoryTabStrip extends HorizontalScrollView {
    private static final int NORMAL_COLOR = 0xFF444444;

    /**
     * Holds the tab TextViews in page order, so child index i is page i; select and onDraw both
     * rely on that.
     */
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint();
    private final int indicatorHeight;
    private final int tabPadding;
    private final int selectedColor;
    private ViewPager pager;
    /**
     * Index of the highlighted page; select writes it, and the posted scroll and onDraw read it.
     */
    private int selected;

    public CategoryTabStrip(Context context) {
        this(context, null);
    }

    public CategoryTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Fills the viewport so the tab row stretches to at least the strip's width when there are
        // only a few tabs.
        setFillViewport(true);
        // A scroll view skips onDraw by default, and the underline is drawn there, so drawing has
        // to be turned on.
        setWillNotDraw(false);
        selectedColor = ContextCompat.getColor(context, R.color.royalblue);
        indicatorPaint.setColor(selectedColor);
        indicatorHeight = dp(3);
        tabPadding = dp(14);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // With no adapter the count is 0, so no tabs are built and select finds no child to style
        // or scroll to.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            // Copied into a final local so each click listener keeps its own page index.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // Styles the tab for the page already showing, because the listener added above only fires
        // on later changes.
        select(pager.getCurrentItem());
    }

    private void select(int position) {
        selected = position;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setTextColor(i == position ? selectedColor : NORMAL_COLOR);
            tab.setTypeface(i == position ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
        // After layout, so the tab's place is known.
        post(new Runnable() {
            @Override
            public void run() {
                // Reads selected when the runnable runs, not when it was posted, so after quick
                // successive selects each posted scroll goes to the latest tab.
                View tab = tabsContainer.getChildAt(selected);
                if (tab != null) {
                    // Centres the tab. For example, a tab with left 600 px and width 100 in a 400
                    // px strip gives 600 − (400 − 100)/2 = 450, so the tab shows at 150–250.
                    // smoothScrollTo clamps the value to the scroll range.
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            }
        });
        // Redraws so that onDraw moves the underline to the new tab.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabsContainer.getChildAt(selected);
        if (tab != null) {
            // The bar spans the tab less its padding on each side, along the bottom
            // indicatorHeight pixels. For example, a tab from 0 to 100 px with 28 px padding gets
            // a bar from 28 to 72.
            canvas.drawRect(tab.getLeft() + tabPadding, getHeight() - indicatorHeight,
                    tab.getRight() - tabPadding, getHeight(), indicatorPaint);
        }
    }

    private int dp(int value) {
        // Converts dp to pixels and truncates the result; 3 dp at density 2.0 gives 6 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
