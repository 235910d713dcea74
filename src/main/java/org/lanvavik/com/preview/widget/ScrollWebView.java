/*
 * A WebView that tells one optional listener each time its scroll position changes, without
 * passing the offsets.
 */
package org.lanvavik.com.preview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ScrollWebView extends WebView {

    /**
     * Only one listener is held: setting another replaces it, and null stops notifications.
     */
    public ScrollChangeListener listener;

    public ScrollWebView(Context context) {
        super(context);
    }

    public ScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The superclass runs first so the WebView's own scroll handling is done before the
        // listener is called.
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            listener.onScrolled();
        }
    }

    public void setOnCustomScrollChangeListener(ScrollChangeListener scrollChangeListener) {
        this.listener = scrollChangeListener;
    }

    public interface ScrollChangeListener {
        void onScrolled();
    }

}
