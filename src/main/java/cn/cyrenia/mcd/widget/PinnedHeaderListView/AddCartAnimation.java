/*
 * Plays an add-to-cart effect in which a dot image is added to rel_root at the tapped view's
 * position, flies along a parabola and is removed when the animation ends. The dot moves at a
 * constant horizontal speed vx. Its vertical start speed is upward with the same size as vx, so g
 * is solved from the vertical gap between the two views. Both terms are evaluated inside a
 * ValueAnimator that starts at once.
 */
package cn.cyrenia.mcd.widget.PinnedHeaderListView;

import android.animation.Animator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.cyrenia.ckj10737631.R;

/**
 * 加入购物车动画
 */
public class AddCartAnimation {
    /**
     * duration is used on two scales: the animator runs for duration*1000/2 ms (duration 2 gives
     * one second), while the path maths treats the flight as lasting duration time units.
     */
    public static void AddToCart(ImageView imageView, View cartView,
                                 Context context, final RelativeLayout rel_root, final int duration) {
        final ImageView view = new ImageView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imageView.getWidth(),
                imageView.getHeight());
        view.setImageResource(R.drawable.buy_dot);

        //确定起点位置（减去padding值根据自身调节）
        int[] root_location = new int[2];
        // Window coordinates of the root and of the source view are subtracted, and the root's
        // padding removed, to get margins inside rel_root.
        rel_root.getLocationInWindow(root_location);
        int[] start_location = new int[2];
        imageView.getLocationInWindow(start_location);

        //确定终点位置（购物车）
        int[] end_location = new int[2];
        cartView.getLocationInWindow(end_location);

        //起始位置
        params.leftMargin = start_location[0] - root_location[0] - rel_root.getPaddingLeft();
        params.topMargin = start_location[1] - root_location[1] - rel_root.getPaddingTop();
        rel_root.addView(view, params);

        //y方向上的抛物线
        final float vx;
        // With horizontal gap 400, cart width 80, image width 40 and duration 2, vx = (400 + 40 -
        // 20) / 2 = 210, so the dot ends horizontally centred on the cart.
        final float g;

        //Vx = (水平距离 + 终点宽度一半 - 起点宽度一半) / 运动时间
        vx = ((end_location[0] - start_location[0]) + cartView.getWidth() / 2 -
                imageView.getWidth() / 2) / duration;

        //由竖直方向距离和运动时间求加速度
        if (vx > 0) {
            // Continuing the example with vertical gap 300: g = 2 * (300 + 210*2) / 4 = 360, and
            // at fraction 1 y = 360*4/2 - 420 = 300, the vertical gap.
            g = (float) 2 * ((end_location[1] - start_location[1]) + vx * duration) / duration / duration;
        } else {
            // For zero or negative vx the sign flips, so the start speed stays upward with size
            // |vx| and y still ends at the vertical gap.
            g = (float) 2 * ((end_location[1] - start_location[1]) - vx * duration) / duration / duration;
        }

        ValueAnimator animator = new ValueAnimator();
        animator.setDuration(duration * 1000 / 2);

        // The evaluator ignores its start and end values and builds the point from fraction alone,
        // so one placeholder point is enough.
        animator.setObjectValues(new PointF(0, 0));
        animator.setEvaluator(new TypeEvaluator<PointF>() {
            @Override
            public PointF evaluate(float fraction, PointF startValue,
                                   PointF endValue) {
                PointF result = new PointF();
                result.x = vx * fraction * duration;//横轴在整个完整旅程中匀速运动，不断累加计算

                if (vx > 0) {//水平方向速度为正值
                    result.y = g * (duration * fraction) * (duration * fraction) / 2 - vx * fraction * duration;
                } else {
                    result.y = g * (duration * fraction) * (duration * fraction) / 2 + vx * fraction * duration;
                }
                return result;
            }
        });

        animator.start();

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                PointF pointF = (PointF) animation.getAnimatedValue();
                // Translation is added to the margins, so the dot starts on the source view.
                view.setTranslationX(pointF.x);
                view.setTranslationY(pointF.y);
            }
        });

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            // Removing the dot here keeps rel_root from gaining one view per tap.
            @Override
            public void onAnimationEnd(Animator animator) {
                //动画结束后，将view移除
                rel_root.removeView(view);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }
}
