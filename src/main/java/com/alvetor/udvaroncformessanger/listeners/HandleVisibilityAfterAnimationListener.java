/*
 * Sets one or more views to visible or gone once an animation finishes, so a view animated out
 * disappears only after the animation has played. The chosen views are kept in a list, and the
 * start and repeat events do nothing.
 */
package com.alvetor.udvaroncformessanger.listeners;

import android.view.View;
import android.view.animation.Animation;

import java.util.ArrayList;
import java.util.List;

public class HandleVisibilityAfterAnimationListener implements Animation.AnimationListener {
    private boolean isVisible;
    /**
     * The list constructor stores the caller's list itself, so any later change to that list
     * changes which views are switched.
     */
    private List<View> viewes;


    public HandleVisibilityAfterAnimationListener(boolean isVisible, View view) {
        this.viewes = new ArrayList<>();
        viewes.add(view);
        this.isVisible = isVisible;
    }

    public HandleVisibilityAfterAnimationListener(boolean isVisible, List<View> viewes) {
        this.viewes = viewes;
        this.isVisible = isVisible;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        for (View view : viewes) {
            // GONE rather than INVISIBLE, so hidden views also give up their layout space.
            view.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
