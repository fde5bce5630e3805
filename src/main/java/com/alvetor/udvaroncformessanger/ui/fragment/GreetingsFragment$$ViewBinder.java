/*
 * Connects the two views of GreetingsFragment's layout to its package-visible fields. bind looks
 * each view up by id and throws if one is missing, then casts the list. unbind nulls both fields
 * so the fragment keeps no stale views.
 */
package com.alvetor.udvaroncformessanger.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.alvetor.udvaroncformessanger.R;

public class GreetingsFragment$$ViewBinder<T extends GreetingsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.home_greeting_listRv, "field 'mGreetingListRv'");
    target.mGreetingListRv = finder.castView(view, R.id.home_greeting_listRv, "field 'mGreetingListRv'");
    view = finder.findRequiredView(source, R.id.home_vertical_line, "field 'verticalLine'");
    target.verticalLine = view;
  }

  @Override public void unbind(T target) {
    target.mGreetingListRv = null;
    target.verticalLine = null;
  }
}
