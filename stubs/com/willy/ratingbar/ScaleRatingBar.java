// Stand-in for the rating bar library (com.willy.ratingbar), which no registry serves: the
// rating bar of RateDialog's layout.
package com.willy.ratingbar;

import android.content.Context;
import android.util.AttributeSet;

public class ScaleRatingBar extends BaseRatingBar {

    public ScaleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
