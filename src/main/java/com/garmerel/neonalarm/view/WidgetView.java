/*
 * A thin View base: getW and getH only pass on getWidth and getHeight, so both read zero until a
 * layout pass has sized the view.
 */
package com.garmerel.neonalarm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Base of the widget views, which are laid out and drawn off screen into a widget's bitmap; getW
 * and getH give the size they were laid out at.
 */
public class WidgetView extends View {

    public WidgetView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getW() {
        return getWidth();
    }

    public int getH() {
        return getHeight();
    }
}
