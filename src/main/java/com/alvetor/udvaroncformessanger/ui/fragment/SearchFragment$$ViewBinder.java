/*
 * Fills SearchFragment's three view fields from its inflated layout and clears them again. bind
 * and unbind touch the same three fields, so a field added to one must be added to the other.
 */
package com.alvetor.udvaroncformessanger.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.alvetor.udvaroncformessanger.R;

public class SearchFragment$$ViewBinder<T extends SearchFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.search_greeting_listRv, "field 'mGreetingListRv'");
    target.mGreetingListRv = finder.castView(view, R.id.search_greeting_listRv, "field 'mGreetingListRv'");
    view = finder.findRequiredView(source, R.id.search_vertical_line, "field 'verticalLine'");
    target.verticalLine = view;
    // This lookup is required, so a layout lacking this id makes bind throw rather than leave the
    // warning text view null.
    view = finder.findRequiredView(source, R.id.search_empty_result_messageTv, "field 'searchWarningTv'");
    target.searchWarningTv = finder.castView(view, R.id.search_empty_result_messageTv, "field 'searchWarningTv'");
  }

  @Override public void unbind(T target) {
    target.mGreetingListRv = null;
    target.verticalLine = null;
    target.searchWarningTv = null;
  }
}
