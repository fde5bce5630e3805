/*
 * Binds the four views of a greeting row into a GreetingsAdapter.ViewHolder and clears them again.
 * bind looks up each view id in the source, fails if one is missing, and casts it to the field's
 * type; unbind nulls every field so the holder no longer keeps the views.
 */
package com.alvetor.udvaroncformessanger.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alvetor.udvaroncformessanger.R;

public class GreetingsAdapter$ViewHolder$$ViewBinder<T extends GreetingsAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field name is used in the error text when the view is not found.
    view = finder.findRequiredView(source, R.id.list_item_initialGreetingsTv, "field 'mMessageTv'");
    target.mMessageTv = finder.castView(view, R.id.list_item_initialGreetingsTv, "field 'mMessageTv'");
    view = finder.findRequiredView(source, R.id.list_item_bottom_divider, "field 'bottomDivider'");
    target.bottomDivider = view;
    view = finder.findRequiredView(source, R.id.list_item_containerLl, "field 'mContainer'");
    target.mContainer = finder.castView(view, R.id.list_item_containerLl, "field 'mContainer'");
    view = finder.findRequiredView(source, R.id.list_item_indicator, "field 'listItemIndicator'");
    target.listItemIndicator = view;
  }

  @Override public void unbind(T target) {
    target.mMessageTv = null;
    target.bottomDivider = null;
    target.mContainer = null;
    target.listItemIndicator = null;
  }
}
