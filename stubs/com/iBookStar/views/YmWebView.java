// Stand-in for iBookStar's YmWebView, which no registry serves: a view that shows a plain book
// store page when asked to open it.
package com.iBookStar.views;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.TextView;

public class YmWebView extends TextView {
    private boolean swipeEnabled = true;

    public YmWebView(Context context) {
        super(context);
    }

    public void disableSwiperTouch() {
        swipeEnabled = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return swipeEnabled && super.onTouchEvent(event);
    }

    public void openBookStore() {
        setText("书城");
    }
}
