/*
 * Declares a RecyclerView scroll listener that leaves position changes, hiding and the scrolled
 * distance to subclasses.
 */
package com.alvetor.udvaroncformessanger.listeners;

import android.support.v7.widget.RecyclerView;

public abstract class HidingScrollListener extends RecyclerView.OnScrollListener {


    public abstract void onScrollPositionHasChanged(int firstVisibleItemPosition, boolean up);

    public abstract void onHide();

    public abstract void onScrolling(int scrolledDistance);

}
