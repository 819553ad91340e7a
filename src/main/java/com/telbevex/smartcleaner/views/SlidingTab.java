/*
 * Builds a row of tabs for a ViewPager and draws an indicator that follows the pager's scrolling.
 * setViewPager creates one single-line TextView per adapter page and registers a listener that
 * writes currentPosition and currentOffset. onDraw reads those two fields to place the indicator.
 * The pager must already have its adapter when setViewPager is called. Style setters either only
 * invalidate, for values that onDraw reads from the paints or size fields, or re-run
 * updateTabStyles, for values set on the tab views. Styles set before setViewPager still apply,
 * because it ends by restyling the new tabs.
 */
package com.telbevex.smartcleaner.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs for a ViewPager: one tab per page title of its adapter, an indicator under the
 * selected tab, and a tap on a tab switches to its page.
 */
public class SlidingTab extends LinearLayout {
    private ViewPager pager;
    /**
     * This is the index of the page at the left edge of the pager while it scrolls, and the
     * selected page once it settles.
     */
    private int currentPosition = 0;
    /**
     * This is the fraction, from 0 up to 1, scrolled from currentPosition towards the next page.
     */
    private float currentOffset = 0f;
    /**
     * When true, every tab gets weight 1 and a width of 0, so the tabs share the row equally. When
     * false, each tab is as wide as its text.
     */
    private boolean shouldExpand = false;
    private int underlineHeight = 2;
    private int indicatorHeight = 8;
    /**
     * This is in pixels, because updateTabStyles applies it with COMPLEX_UNIT_PX.
     */
    private int textSize = 24;
    private int textColor = Color.BLACK;
    private int selectedTextColor = Color.BLACK;
    /**
     * Zero passed to setBackgroundResource clears the tab's background.
     */
    private int tabBackground = 0;
    private final Paint rectPaint = new Paint();
    private final Paint underlinePaint = new Paint();
    private final Paint dividerPaint = new Paint();

    public SlidingTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // LinearLayout skips onDraw by default when it has no background, so without this call the
        // underline and indicator would never be drawn.
        setWillNotDraw(false);
        rectPaint.setColor(Color.WHITE);
        underlinePaint.setColor(0x1A000000);
        dividerPaint.setColor(0x1A000000);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Scrolling only repaints. Tab colours change only in onPageSelected.
                currentPosition = position;
                currentOffset = positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                // The offset is reset so the indicator sits exactly under the selected tab.
                currentOffset = 0f;
                updateTabStyles();
            }
        });
        // Calling this again replaces the earlier tabs instead of adding more after them.
        removeAllViews();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // The click listener needs a value that does not change, and i keeps changing as the
            // loop runs.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping moves the pager, and its onPageSelected callback then recolours the
                    // tabs.
                    SlidingTab.this.pager.setCurrentItem(position);
                }
            });
            addView(tab);
        }
        // The pager may start on a page other than 0, so the first styling uses its current item.
        currentPosition = pager.getCurrentItem();
        updateTabStyles();
    }

    private void updateTabStyles() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setLayoutParams(shouldExpand ? new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                    : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            tab.setBackgroundResource(tabBackground);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            // Only the tab at currentPosition gets selectedTextColor.
            tab.setTextColor(i == currentPosition ? selectedTextColor : textColor);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without children there is no tab for getChildAt to return.
        if (getChildCount() == 0) {
            return;
        }
        int height = getHeight();
        canvas.drawRect(0, height - underlineHeight, getWidth(), height, underlinePaint);
        for (int i = 0; i < getChildCount() - 1; i++) {
            View tab = getChildAt(i);
            // This draws a 1-pixel divider at the right edge of every tab except the last, over
            // the middle half of the height. With a height of 48, it runs from 12 to 36.
            canvas.drawRect(tab.getRight() - 1, height / 4, tab.getRight(), height * 3 / 4, dividerPaint);
        }
        // The indicator slides from the current tab towards the next as the page scrolls.
        View current = getChildAt(Math.min(currentPosition, getChildCount() - 1));
        float left = current.getLeft();
        float right = current.getRight();
        // The indicator's edges are interpolated only when a next tab exists. With the current tab
        // at 0–100, the next at 100–250 and an offset of 0.4, the indicator spans 40 to 160.
        if (currentOffset > 0f && currentPosition < getChildCount() - 1) {
            View next = getChildAt(currentPosition + 1);
            left = left + currentOffset * (next.getLeft() - left);
            right = right + currentOffset * (next.getRight() - right);
        }
        // The indicator is drawn after the underline, so it covers the underline where they
        // overlap.
        canvas.drawRect(left, height - indicatorHeight, right, height, rectPaint);
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        updateTabStyles();
    }

    /**
     * onDraw reads this paint, so repainting is enough and the tabs need no restyling.
     */
    public void setDividerColor(int color) {
        dividerPaint.setColor(color);
        invalidate();
    }

    public void setUnderlineHeight(int height) {
        this.underlineHeight = height;
        invalidate();
    }

    public void setIndicatorHeight(int height) {
        this.indicatorHeight = height;
        invalidate();
    }

    /**
     * The value is in pixels, not scaled pixels.
     */
    public void setTextSize(int textSizePx) {
        this.textSize = textSizePx;
        updateTabStyles();
    }

    public void setTextColor(int color) {
        this.textColor = color;
        updateTabStyles();
    }

    public void setIndicatorColor(int color) {
        rectPaint.setColor(color);
        invalidate();
    }

    public void setSelectedTextColor(int color) {
        this.selectedTextColor = color;
        updateTabStyles();
    }

    public void setTabBackground(int resId) {
        this.tabBackground = resId;
        updateTabStyles();
    }
}
