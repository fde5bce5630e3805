/*
 * Queues added and removed rows until RecyclerView calls runPendingAnimations, then starts
 * removals before additions on each row's view animator, with the subclass supplying the visual
 * change. A row moves from a pending list to a running list and leaves it in finish. finish resets
 * the view and reports the row, and once all four lists are empty it reports the overall end.
 * endAnimation and endAnimations go through the same finish path, so a row is reported once
 * whether its animation ran, was cancelled or never started.
 */
package com.alvetor.udvaroncformessanger.adapter;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListenerAdapter;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Item animator whose subclasses animate added and removed rows on the row's view animator. Each
 * row is reported finished when that animator ends or is cancelled, so it can be recycled, and
 * its view is put back to full alpha and no translation. Moves are not animated.
 */
public abstract class BaseItemAnimator extends SimpleItemAnimator {

    /**
     * Rows queued by animateAdd or animateRemove but not yet started; runPendingAnimations empties
     * them.
     */
    private final List<RecyclerView.ViewHolder> mPendingAdditions = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> mPendingRemovals = new ArrayList<>();
    /**
     * Rows whose animation has started; finish removes a row from here, and isRunning stays true
     * while any of the four lists holds one.
     */
    private final List<RecyclerView.ViewHolder> mRunningAdditions = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> mRunningRemovals = new ArrayList<>();

    public BaseItemAnimator(RecyclerView recyclerView) {
    }

    protected abstract void prepareAnimateAdd(RecyclerView.ViewHolder holder);

    protected abstract void animateAddImpl(RecyclerView.ViewHolder holder);

    protected abstract void animateRemoveImpl(RecyclerView.ViewHolder holder);

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        // Ends whatever this row is still doing first, so a row queued twice is reported finished
        // before it is queued again.
        endAnimation(holder);
        prepareAnimateAdd(holder);
        mPendingAdditions.add(holder);
        // Returning true asks RecyclerView to call runPendingAnimations later.
        return true;
    }

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        endAnimation(holder);
        mPendingRemovals.add(holder);
        return true;
    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        // Moves are reported finished at once; returning false tells RecyclerView nothing was
        // queued for them.
        dispatchMoveFinished(holder);
        return false;
    }

    @Override
    public void runPendingAnimations() {
        for (RecyclerView.ViewHolder holder : mPendingRemovals) {
            start(holder, false, getRemoveDuration());
        }
        for (RecyclerView.ViewHolder holder : mPendingAdditions) {
            start(holder, true, getAddDuration());
        }
        // Cleared only after both loops; start touches just the running lists, so neither loop
        // sees its own list change.
        mPendingRemovals.clear();
        mPendingAdditions.clear();
    }

    /**
     * The row's animator is started once more after the subclass's part, so that the end comes
     * even when the subclass animates nothing; only the first end counts.
     */
    private void start(final RecyclerView.ViewHolder holder, final boolean isAdd, long duration) {
        (isAdd ? mRunningAdditions : mRunningRemovals).add(holder);
        ViewCompat.animate(holder.itemView).setDuration(duration).setListener(new ViewPropertyAnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(View view) {
                finish(holder, isAdd);
            }
        });
        if (isAdd) {
            animateAddImpl(holder);
        } else {
            animateRemoveImpl(holder);
        }
        ViewCompat.animate(holder.itemView).start();
    }

    private void finish(RecyclerView.ViewHolder holder, boolean isAdd) {
        // A holder can be removed only once, so a second end, for example a cancel followed by the
        // listener's end, returns here without reporting again.
        if (!(isAdd ? mRunningAdditions : mRunningRemovals).remove(holder)) {
            return;
        }
        // Drops the listener so a later animation on the same view cannot call finish for this
        // holder.
        ViewCompat.animate(holder.itemView).setListener(null);
        reset(holder.itemView);
        if (isAdd) {
            dispatchAddFinished(holder);
        } else {
            dispatchRemoveFinished(holder);
        }
        if (!isRunning()) {
            dispatchAnimationsFinished();
        }
    }

    private void reset(View view) {
        ViewCompat.setAlpha(view, 1);
        ViewCompat.setTranslationX(view, 0);
        ViewCompat.setTranslationY(view, 0);
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder holder) {
        // Cancelling finishes a running row through its listener; a pending row has no listener
        // yet, so it is moved to the running list to let finish remove and report it.
        ViewCompat.animate(holder.itemView).cancel();
        if (mPendingAdditions.remove(holder)) {
            mRunningAdditions.add(holder);
            finish(holder, true);
        }
        if (mPendingRemovals.remove(holder)) {
            mRunningRemovals.add(holder);
            finish(holder, false);
        }
    }

    @Override
    public void endAnimations() {
        // Copied because endAnimation removes rows from these lists while the loop runs.
        List<RecyclerView.ViewHolder> holders = new ArrayList<>(mPendingAdditions);
        holders.addAll(mPendingRemovals);
        holders.addAll(mRunningAdditions);
        holders.addAll(mRunningRemovals);
        for (RecyclerView.ViewHolder holder : holders) {
            endAnimation(holder);
        }
    }

    @Override
    public boolean isRunning() {
        return !mPendingAdditions.isEmpty() || !mPendingRemovals.isEmpty()
                || !mRunningAdditions.isEmpty() || !mRunningRemovals.isEmpty();
    }
}
