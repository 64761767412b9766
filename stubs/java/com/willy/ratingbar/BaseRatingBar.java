// Stand-in for SimpleRatingBar (com.willy.ratingbar, not served here): BaseRatingBar, a row of
// five stars (plain "★"/"☆" text views). Tapping star i sets the rating to i and tells the
// listener with fromUser = true.
package com.willy.ratingbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Keeps a fixed five stars, fills whole stars by rounding and reads no attrs, unlike the library,
 * which takes star count from XML and fills partial stars.
 */
public class BaseRatingBar extends LinearLayout {
    private static final int NUM_STARS = 5;

    public interface OnRatingChangeListener {
        void onRatingChange(BaseRatingBar ratingBar, float rating, boolean fromUser);
    }

    private final TextView[] stars = new TextView[NUM_STARS];
    private float rating;
    private OnRatingChangeListener onRatingChangeListener;

    public BaseRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < NUM_STARS; i++) {
            final int starRating = i + 1;
            stars[i] = new TextView(context);
            stars[i].setTextSize(32);
            stars[i].setOnClickListener(v -> setRating(starRating));
            addView(stars[i]);
        }
        fillStars();
    }

    public float getRating() {
        return rating;
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.onRatingChangeListener = listener;
    }

    private void setRating(float rating) {
        if (this.rating == rating)
            return;
        this.rating = rating;
        fillStars();
        if (onRatingChangeListener != null)
            onRatingChangeListener.onRatingChange(this, rating, true);
    }

    private void fillStars() {
        for (int i = 0; i < NUM_STARS; i++) {
            stars[i].setText(i < Math.round(rating) ? "★" : "☆");
        }
    }
}
