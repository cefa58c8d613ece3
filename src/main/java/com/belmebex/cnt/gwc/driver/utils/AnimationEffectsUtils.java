package com.belmebex.cnt.gwc.driver.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;

public class AnimationEffectsUtils {

    /**左侧进入*/
    public static void fromLeftInto(Context context ,View view){
        view.setVisibility(View.VISIBLE);
        view.setAnimation(AnimationUtils.makeInAnimation(context,false));


    }
    /**右侧进入*/
    public static void fromRightInto(Context context ,View view){
        view.setVisibility(View.VISIBLE);
        view.setAnimation(AnimationUtils.makeInAnimation(context,true));
    }
    /**左侧移除*/
    public static void fromLeftRemoved(Context context ,View view){
        // The view is GONE at once; setAnimation only sets the out animation, it does not start
        // it.
        view.setVisibility(View.GONE);
        view.setAnimation(AnimationUtils.makeOutAnimation(context,false));
    }
    /**右侧移除*/
    public static void fromRightRemoved(Context context ,View view){
        view.setVisibility(View.GONE);
        view.setAnimation(AnimationUtils.makeOutAnimation(context,true));
    }

    /**
     *  移动到底部
     */
    public static void moveToViewBottom(View view) {
        view.setVisibility(View.GONE);
        // Moves from its own position down by its own full height over 500 ms; a 200 px tall view
        // ends 200 px lower.
        TranslateAnimation mHiddenAction = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 1.0f
        );
        mHiddenAction.setDuration(500);
        view.setAnimation(mHiddenAction);

    }

    /**
     * 移动到原来位置
     */
    public static void moveToViewLocation(View view) {
        view.setVisibility(View.VISIBLE);
        // The reverse: starts one own height below, e.g. 200 px for a 200 px view, and slides up
        // into place in 500 ms.
        TranslateAnimation mHiddenAction = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0
        );
        mHiddenAction.setDuration(500);
        view.setAnimation(mHiddenAction);
    }

    /**
     * 淡入淡出
     * hideView 消失的View
     * showView 显示的View
     */
    public static void fadeInFadeOut(final View hideView, final View showView) {
        // Set the content view to 0% opacity but visible, so that it is visible
        // (but fully transparent) during the animation.
        int mShortAnimationDuration = 1000;
        // The listener is cleared on showView below, so one left from an earlier call, when this
        // view was the hideView, cannot set it GONE after it fades in.
        showView.setAlpha(0f);
        showView.setVisibility(View.VISIBLE);

        // Animate the content view to 100% opacity, and clear any animation
        // listener set on the view.
        showView.animate()
                .alpha(1f)
                .setDuration(mShortAnimationDuration)
                .setListener(null);
        // Animate the loading view to 0% opacity. After the animation ends,
        // set its visibility to GONE as an optimization step (it won't
        // participate in layout passes, etc.)
        hideView.animate()
                .alpha(0f)
                .setDuration(mShortAnimationDuration)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // hideView turns GONE only after the full 1000 ms fade; until then it
                        // still takes part in layout.
                        hideView.setVisibility(View.GONE);
                    }
                });
    }

}
