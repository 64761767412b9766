// Stand-in for tyrantgit's HeartLayout (not served here): a layout that floats a heart up from
// its bottom centre and removes it when the float ends. The heart is an ImageView of the border
// drawable with the heart drawable, tinted with the colour, drawn over it (as the library does).
package tyrantgit.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

public class HeartLayout extends RelativeLayout {
    private static final long FLOAT_DURATION_MS = 3000;

    public HeartLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeart(int color, int heartResId, int heartBorderResId) {
        Drawable heart = ContextCompat.getDrawable(getContext(), heartResId).mutate();
        heart.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        Drawable border = ContextCompat.getDrawable(getContext(), heartBorderResId);

        ImageView view = new ImageView(getContext());
        view.setImageDrawable(new LayerDrawable(new Drawable[]{border, heart}));
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(CENTER_HORIZONTAL);
        addView(view, params);

        view.animate()
                .translationY(-getHeight())
                .alpha(0f)
                .setDuration(FLOAT_DURATION_MS)
                .withEndAction(() -> removeView(view));
    }
}
