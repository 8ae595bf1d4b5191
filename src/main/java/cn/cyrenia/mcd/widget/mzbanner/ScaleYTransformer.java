package cn.cyrenia.mcd.widget.mzbanner;

import android.annotation.SuppressLint;
import android.support.v4.view.ViewPager;
import android.view.View;

@SuppressLint("NewApi")
public class ScaleYTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.9f;
    @Override
    public void transformPage(View view, float position) {

        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            view.setScaleY(MIN_SCALE);
        } else if (position <= 1) { // [-1,1]
            // Height shrinks with distance from the centre but never below MIN_SCALE. For example,
            // position 0.05 gives 0.95, and position 0.5 gives 0.9.
            view.setScaleY(Math.max(MIN_SCALE, 1 - Math.abs(position)));
        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            view.setScaleY(MIN_SCALE);
        }
    }
}
