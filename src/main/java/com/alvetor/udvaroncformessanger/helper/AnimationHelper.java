/*
 * Static shortcuts for ViewPropertyAnimator animations on a view: vertical slides, fades and
 * scaling, plus a RecyclerView item animator that slides new items up while fading them in. The
 * translation methods call start; the fade and scale methods leave it out and rely on the view's
 * animator to start on its own on the next frame. Every method reconfigures the single animator
 * that belongs to the view, so a later call replaces settings such as duration and interpolator
 * made by an earlier one.
 */
package com.alvetor.udvaroncformessanger.helper;

import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.alvetor.udvaroncformessanger.listeners.AnimatorHelperListener;

public class AnimationHelper {

    public static void translationAnimation(View view, long duration, long startDelay,
                                            int posY, android.view.animation.BaseInterpolator interpolator, AnimatorHelperListener listener){
        // Uses the given interpolator. The listener stays attached to this view's animator for
        // later animations too.
        view.animate()
                .translationY(posY)
                .setInterpolator(interpolator)
                .setDuration(duration)
                .setStartDelay(startDelay)
                .setListener(listener)
                .start();
    }

    /**
     * Same slide as the overload above, but with a fixed DecelerateInterpolator of factor 2, so
     * the motion slows sharply near the end.
     */
    public static void translationAnimation(View view, long duration, long startDelay,
                                            int posY, AnimatorHelperListener listener){
        view.animate()
                .translationY(posY)
                .setInterpolator(new DecelerateInterpolator(2.0f))
                .setDuration(duration)
                .setStartDelay(startDelay)
                .setListener(listener)
                .start();
    }

    public static void translationHideAnimation(View view, long duration, long startDelay) {
        // Moving up by its own height places the view just above its laid-out top; a 120 px view
        // ends at translationY -120. Before layout the height is 0, so the view would not move. No
        // listener is set here, so one attached earlier by translationAnimation still fires.
        long topPos = - view.getHeight();
        view.animate()
                .translationY(topPos)
                .setInterpolator(new DecelerateInterpolator(2.0f))
                .setDuration(duration)
                .setStartDelay(startDelay)
                .start();
    }

    public static void translationShowAnimation(View view, long duration, long startDelay) {
        // Translation 0 puts the view back at its laid-out position, undoing
        // translationHideAnimation.
        long topPos = 0;
        view.animate()
                .translationY(topPos)
                .setInterpolator(new DecelerateInterpolator(2.0f))
                .setDuration(duration)
                .setStartDelay(startDelay)
                .start();
    }

    /**
     * The accelerating curve makes the fade speed up toward fully transparent; the view keeps its
     * layout space while invisible.
     */
    public static void alphaHideAnimation(View view, long duration, long startDelay) {
        view.animate()
                .alpha(0f)
                .setInterpolator(new AccelerateInterpolator(2f))
                .setDuration(duration)
                .setStartDelay(startDelay);
    }

    /**
     * Returns to full opacity with a decelerating curve, mirroring alphaHideAnimation.
     */
    public static void alphaShowAnimation(View view, long duration, long startDelay) {
        view.animate()
                .alpha(1f)
                .setInterpolator(new DecelerateInterpolator(2f))
                .setDuration(duration)
                .setStartDelay(startDelay);
    }

    public static void scaleHideAnimation(View view, long duration, long startDelay) {
        // Both chains configure the same animator of the view, so scaleX and scaleY shrink
        // together in one animation toward the view's pivot; the repeated settings are identical.
        view.animate()
                .scaleX(0f)
                .setInterpolator(new AccelerateInterpolator(2f))
                .setDuration(duration)
                .setStartDelay(startDelay);

        view.animate()
                .scaleY(0f)
                .setInterpolator(new AccelerateInterpolator(2f))
                .setDuration(duration)
                .setStartDelay(startDelay);
    }

    public static void scaleShowAnimation(View view, long duration, long startDelay) {
        // As in scaleHideAnimation, the two chains merge into one animation that grows both axes
        // back to full size.
        view.animate()
                .scaleX(1f)
                .setInterpolator(new DecelerateInterpolator(2f))
                .setDuration(duration)
                .setStartDelay(startDelay);

        view.animate()
                .scaleY(1f)
                .setInterpolator(new DecelerateInterpolator(2f))
                .setDuration(duration)
                .setStartDelay(startDelay);
    }

    /**
     * No-op implementation of the view Animation listener, so a subclass overrides only the
     * callbacks it needs; it is a separate type from the AnimatorHelperListener used by the
     * translation methods.
     */
    public static class AnimationHelperListener implements android.view.animation.Animation.AnimationListener{
        @Override
        public void onAnimationStart(android.view.animation.Animation animation) {}

        @Override
        public void onAnimationEnd(android.view.animation.Animation animation) {}

        @Override
        public void onAnimationRepeat(android.view.animation.Animation animation) {}
    }

    /**
     * Fills in BaseItemAnimator's hooks: prepareAnimateAdd sets each new item's starting state and
     * animateAddImpl animates it to its resting state.
     */
    public static class UdvaroncItemAnimatior extends com.alvetor.udvaroncformessanger.adapter.BaseItemAnimator {

        public UdvaroncItemAnimatior(RecyclerView recyclerView) {
            super(recyclerView);
        }

        @Override
        protected void prepareAnimateAdd(RecyclerView.ViewHolder holder) {
            // Each new item starts a quarter of its height lower and fully transparent; a 200 px
            // row starts 50 px down.
            ViewCompat.setTranslationY(holder.itemView, holder.itemView.getHeight() * 0.25f);
            ViewCompat.setAlpha(holder.itemView, 0);
        }

        @Override
        protected void animateAddImpl(RecyclerView.ViewHolder holder) {
            // Slides back to translation 0 and fades to opaque over the animator's add duration,
            // easing in.
            ViewCompat.animate(holder.itemView)
                    .translationY(0)
                    .alpha(1)
                    .setDuration(getAddDuration())
                    .setInterpolator(new AccelerateInterpolator(2.0f))
                    .start();
        }

        @Override
        protected void animateRemoveImpl(RecyclerView.ViewHolder holder) {

        }

        /**
         * Returning false tells RecyclerView that no change animation is pending, so changed items
         * update without one.
         */
        @Override
        public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, int fromLeft, int fromTop, int toLeft, int toTop) {
            return false;
        }
    }
}
