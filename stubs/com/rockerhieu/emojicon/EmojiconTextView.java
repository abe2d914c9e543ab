/*
 * Stand-in for com.rockerhieu.emojicon.EmojiconTextView of the rockerhieu "emojicon" library,
 * which is not to be had here. Not the library: a plain TextView; emoji are drawn as the platform
 * draws them.
 */
package com.rockerhieu.emojicon;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class EmojiconTextView extends TextView {

    public EmojiconTextView(Context context) {
        super(context);
    }

    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiconTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
