// Stand-in for SimpleRatingBar (com.willy.ratingbar, not served here): ScaleRatingBar, which in
// the library only adds a scale animation on change to BaseRatingBar.
package com.willy.ratingbar;

import android.content.Context;
import android.util.AttributeSet;

public class ScaleRatingBar extends BaseRatingBar {

    public ScaleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
