package com.alvetor.udvaroncformessanger.listeners;

import android.animation.Animator;

/**
 * Animator listener with empty callbacks, so callers override only the ones they need.
 */
public class AnimatorHelperListener implements Animator.AnimatorListener {
    @Override
    public void onAnimationStart(Animator animation) {}

    @Override
    public void onAnimationEnd(Animator animation) {}

    @Override
    public void onAnimationCancel(Animator animation) {}

    @Override
    public void onAnimationRepeat(Animator animation) {}
}
