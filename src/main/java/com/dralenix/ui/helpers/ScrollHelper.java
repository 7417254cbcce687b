/*
 * Keeps one process-wide saved vertical scroll offset and picks a focus direction for a
 * ScrollView. Callers store an offset with setScrollY and take it back once with popScrollY, which
 * also resets it to 0.
 */
package com.dralenix.ui.helpers;

import android.widget.ScrollView;

public class ScrollHelper {
    private static ScrollHelper scrollHelper;

    private Integer scrollY = 0;

    public static synchronized ScrollHelper getInstance() {
        if (scrollHelper == null) {
            scrollHelper = new ScrollHelper();
        }
        return scrollHelper;
    }

    // Returns 33 (View.FOCUS_UP) or 130 (View.FOCUS_DOWN) depending on the scroll position.
    public int getScrollDirection(Integer height, ScrollView scrollView) {
        int direction;
        int top = scrollView.getScrollY();
        int bottom = scrollView.getScrollY() + height.intValue();
        int offset = scrollView.getChildAt(0).getHeight() - bottom;
        if (top > offset) {
            direction = 33;
        } else if (offset <= top && top != offset) {
            direction = 0;
        } else {
            direction = 130;
        }
        return direction;
    }

    public Integer getScrollY() {
        return this.scrollY;
    }

    /**
     * Pass a non-null value, because popScrollY unboxes the stored Integer.
     */
    public void setScrollY(Integer scrollY) {
        this.scrollY = scrollY;
    }

    /**
     * A second call without a setScrollY in between returns 0.
     */
    public int popScrollY() {
        int value = this.scrollY;
        this.scrollY = 0;
        return value;
    }
}
