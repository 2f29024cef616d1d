/*
 * A TextView whose isFocused always returns true, whatever its real focus state, so a marquee line
 * keeps scrolling even while another view holds focus.
 */
package com.jalririo.yingyudiandu.englishreading.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 跑马灯：总是当作有焦点，ellipsize="marquee" 的文字就会一直滚动。
 */
public class DT_TextView extends TextView {
    public DT_TextView(Context context) {
        super(context);
    }

    public DT_TextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
